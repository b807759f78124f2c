/*
 * Maps Follower objects to and from rows of the USER_FOLLOWER table through greenDAO's
 * AbstractDao, keyed by the String id column at ordinal 3. The bindValues overloads write seven
 * 1-based parameters in createTable's column order, and readEntity reads them back from 0-based
 * cursor columns shifted by an offset. The key methods all return the item's id. Unlike
 * FeedsItemDao, it keeps no session reference and defines no join queries.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_FOLLOWER".
*/
public class FollowerDao extends AbstractDao<Follower, String> {

    /**
     * The SQL below spells the table name out literally, so a rename has to change each string as
     * well as this constant.
     */
    public static final String TABLENAME = "USER_FOLLOWER";

    /**
     * Properties of entity Follower.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals set the column positions: the cursor reads offset + ordinal and the binders use
         * ordinal + 1. Id (3) is the only primary key.
         */
        public final static Property AccountType = new Property(0, String.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property Admin = new Property(1, boolean.class, "admin", false, "ADMIN");
        public final static Property FullName = new Property(2, String.class, "fullName", false, "FULL_NAME");
        public final static Property Id = new Property(3, String.class, "id", true, "ID");
        public final static Property Principal = new Property(4, boolean.class, "principal", false, "PRINCIPAL");
        public final static Property ProfilePic = new Property(5, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property Superadmin = new Property(6, boolean.class, "superadmin", false, "SUPERADMIN");
    }


    public FollowerDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; this DAO keeps no field for it and attaches nothing
     * extra to loaded followers.
     */
    public FollowerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, rerunning the statement leaves an existing table alone instead of
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_FOLLOWER\" (" + //
                "\"ACCOUNT_TYPE\" TEXT," + // 0: accountType
                "\"ADMIN\" INTEGER NOT NULL ," + // 1: admin
                "\"FULL_NAME\" TEXT," + // 2: fullName
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 3: id
                "\"PRINCIPAL\" INTEGER NOT NULL ," + // 4: principal
                "\"PROFILE_PIC\" TEXT," + // 5: profilePic
                "\"SUPERADMIN\" INTEGER NOT NULL );"); // 6: superadmin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_FOLLOWER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Follower entity) {
        // Clearing resets all seven parameters to NULL, so skipped null fields cannot carry over
        // values from an earlier bind on the same statement.
        stmt.clearBindings();
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(1, accountType);
        }
        // admin, principal and superadmin are primitive booleans, always bound as 1 or 0 to match
        // their NOT NULL columns.
        stmt.bindLong(2, entity.getAdmin() ? 1L: 0L);
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(3, fullName);
        }
 
        // id binds to parameter 4 (ordinal 3 plus one). A null id stays NULL, which the PRIMARY
        // KEY NOT NULL column rejects.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        stmt.bindLong(5, entity.getPrincipal() ? 1L: 0L);
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(6, profilePic);
        }
        stmt.bindLong(7, entity.getSuperadmin() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Follower entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement, so both must
        // change together.
        stmt.clearBindings();
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(1, accountType);
        }
        stmt.bindLong(2, entity.getAdmin() ? 1L: 0L);
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(3, fullName);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        stmt.bindLong(5, entity.getPrincipal() ? 1L: 0L);
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(6, profilePic);
        }
        stmt.bindLong(7, entity.getSuperadmin() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read at offset + 3, the Id ordinal.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public Follower readEntity(Cursor cursor, int offset) {
        Follower entity = new Follower();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Follower entity, int offset) {
        // Nullable text columns are checked with isNull so SQL NULL comes back as Java null.
        entity.setAccountType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Booleans read with getShort treat any non-zero value as true.
        entity.setAdmin(cursor.getShort(offset + 1) != 0);
        entity.setFullName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrincipal(cursor.getShort(offset + 4) != 0);
        entity.setProfilePic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSuperadmin(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Follower entity, long rowId) {
        // The String id is the key, so the SQLite rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Follower entity) {
        // A null follower yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Follower entity) {
        // A follower with a null id counts as keyless.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
