/*
 * Maps Creator objects to a five-column table keyed by their text id, with the same ordering rule
 * across Properties, createTable, the bind positions and the cursor offsets. Unlike a plain DAO,
 * it keeps the DaoSession and hands it to each entity it attaches. That session is what lets
 * Creator.getOrg load the linked Org by ORG_ID, and what lets Creator.delete, refresh and update
 * run. Only orgId is written; the nested Org object is never bound here and needs its own DAO to
 * be stored.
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
 * DAO for table "CREATOR".
*/
public class CreatorDao extends AbstractDao<Creator, String> {

    public static final String TABLENAME = "CREATOR";

    /**
     * Properties of entity Creator.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FullName = new Property(1, String.class, "fullName", false, "FULL_NAME");
        public final static Property AccountType = new Property(2, String.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property ClassAttended = new Property(3, String.class, "classAttended", false, "CLASS_ATTENDED");
        /**
         * ORG_ID is the only stored link to an Org row; the nested Org object itself has no
         * column.
         */
        public final static Property OrgId = new Property(4, String.class, "orgId", false, "ORG_ID");
    }

    /**
     * Kept so attachEntity can pass it on, giving each attached Creator access to the Org DAO and
     * to this DAO.
     */
    private DaoSession daoSession;

    public CreatorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORG_ID has no FOREIGN KEY constraint, so a row can name an Org that does not exist;
        // Creator.getOrg then returns null.
        db.execSQL("CREATE TABLE " + constraint + "\"CREATOR\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FULL_NAME\" TEXT," + // 1: fullName
                "\"ACCOUNT_TYPE\" TEXT," + // 2: accountType
                "\"CLASS_ATTENDED\" TEXT," + // 3: classAttended
                "\"ORG_ID\" TEXT);"); // 4: orgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CREATOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Creator entity) {
        // Clearing first ensures that each null field skipped below is stored as NULL, not as an
        // earlier value.
        stmt.clearBindings();
 
        // A null id leaves the NOT NULL primary key unbound, and the insert fails.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(2, fullName);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(3, accountType);
        }
 
        String classAttended = entity.getClassAttended();
        if (classAttended != null) {
            stmt.bindString(4, classAttended);
        }
 
        // A null orgId is stored as NULL, and Creator.getOrg then never attempts a load.
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(5, orgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Creator entity) {
        // Binds exactly as the DatabaseStatement overload does; the two must change together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(2, fullName);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(3, accountType);
        }
 
        String classAttended = entity.getClassAttended();
        if (classAttended != null) {
            stmt.bindString(4, classAttended);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(5, orgId);
        }
    }

    @Override
    protected final void attachEntity(Creator entity) {
        // The base attach runs first, then the session is set. Without the session,
        // Creator.delete, refresh and update throw DaoException, and getOrg cannot load the Org.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The id is read from the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Creator readEntity(Cursor cursor, int offset) {
        Creator entity = new Creator();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Creator entity, int offset) {
        // Only orgId is restored here; the Org object stays unset until getOrg loads it through
        // the session.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFullName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassAttended(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrgId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Creator entity, long rowId) {
        // The rowId is ignored because the text id already serves as the key.
        return entity.getId();
    }
    
    @Override
    public String getKey(Creator entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Creator entity) {
        // Throws for a null entity, since it calls getId directly.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True permits updating existing rows, which Creator.update relies on.
        return true;
    }

}
