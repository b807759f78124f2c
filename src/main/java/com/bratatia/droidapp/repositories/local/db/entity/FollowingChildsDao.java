/*
 * Maps FollowingChilds objects to and from the FOLLOWING_CHILDS table as a greenDAO AbstractDao
 * keyed by the String id. The column order must be the same in every member: Properties ordinals,
 * the CREATE TABLE list, the bindValues indexes and the readEntity cursor offsets. Bind indexes
 * count from 1 and cursor offsets from 0, so the column with ordinal 2 is bound at index 3 and
 * read at offset + 2. The key always comes from the entity's own id and never from the SQLite row
 * id.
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
 * DAO for table "FOLLOWING_CHILDS".
*/
public class FollowingChildsDao extends AbstractDao<FollowingChilds, String> {

    public static final String TABLENAME = "FOLLOWING_CHILDS";

    /**
     * Properties of entity FollowingChilds.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and the fourth marks it as the primary key;
         * only Id sets that flag.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FullName = new Property(1, String.class, "fullName", false, "FULL_NAME");
        public final static Property ProfilePic = new Property(2, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property AccountType = new Property(3, String.class, "accountType", false, "ACCOUNT_TYPE");
    }

    public FollowingChildsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS "; with false,
        // creating a table that already exists makes SQLite fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOWING_CHILDS\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FULL_NAME\" TEXT," + // 1: fullName
                "\"PROFILE_PIC\" TEXT," + // 2: profilePic
                "\"ACCOUNT_TYPE\" TEXT);"); // 3: accountType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOWING_CHILDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FollowingChilds entity) {
        // Clearing first means a null field that is skipped below is stored as NULL rather than
        // keeping a value bound for the previous entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Index 1 is the ID column; a null id stays unbound, which conflicts with the NOT NULL
            // constraint on that column.
            stmt.bindString(1, id);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(2, fullName);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(3, profilePic);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(4, accountType);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload, but on a raw Android statement; any
     * change to one must also go into the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FollowingChilds entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(2, fullName);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(3, profilePic);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(4, accountType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway along a wider row; with offset 4,
        // the key is read from cursor column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FollowingChilds readEntity(Cursor cursor, int offset) {
        FollowingChilds entity = new FollowingChilds();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FollowingChilds entity, int offset) {
        // Each column is tested for NULL first, so a stored NULL becomes null here rather than a
        // value read from an empty cell.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFullName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProfilePic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccountType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FollowingChilds entity, long rowId) {
        // The rowId that SQLite assigns is ignored, since the text id the entity already holds is
        // the key.
        return entity.getId();
    }
    
    @Override
    public String getKey(FollowingChilds entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FollowingChilds entity) {
        // Reports true whenever id is set, whether or not that row has been stored yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity type.
        return true;
    }

}
