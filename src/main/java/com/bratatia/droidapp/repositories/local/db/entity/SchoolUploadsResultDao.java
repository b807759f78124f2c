/*
 * Stores SchoolUploadsResult objects in a one-column table whose only column, ID, is both the data
 * and the primary key: bindValues writes the id, readEntity and readKey read that same column, and
 * getKey and updateKeyAfterInsert return it unchanged.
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
 * DAO for table "SCHOOL_UPLOADS_RESULT".
*/
public class SchoolUploadsResultDao extends AbstractDao<SchoolUploadsResult, String> {

    public static final String TABLENAME = "SCHOOL_UPLOADS_RESULT";

    /**
     * Properties of entity SchoolUploadsResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 means bind position 1 and cursor index offset + 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    }

    public SchoolUploadsResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The only column is the TEXT primary key, so each distinct id is one row and a second
        // plain insert of the same id fails on the key.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHOOL_UPLOADS_RESULT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHOOL_UPLOADS_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SchoolUploadsResult entity) {
        // Clearing first means a null id leaves position 1 NULL, which the NOT NULL key rejects,
        // instead of reusing the previous id.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SchoolUploadsResult entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // For a row whose columns start at offset, e.g. 3 in a joined query, the key is read from
        // cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SchoolUploadsResult readEntity(Cursor cursor, int offset) {
        SchoolUploadsResult entity = new SchoolUploadsResult();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SchoolUploadsResult entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SchoolUploadsResult entity, long rowId) {
        // rowId is ignored; the key stays the entity's own id.
        return entity.getId();
    }
    
    @Override
    public String getKey(SchoolUploadsResult entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SchoolUploadsResult entity) {
        // A null id means the entity has no key yet; the entity itself must not be null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
