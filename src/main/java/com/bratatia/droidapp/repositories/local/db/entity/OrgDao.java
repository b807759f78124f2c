/*
 * Maps Org to the ORG table for greenDAO, keyed by the org's String id, with its other two fields
 * stored as nullable TEXT. bindValues writes the three fields into a reused statement by 1-based
 * index, and readEntity reads them back by 0-based cursor offset. Both follow the order declared
 * in Properties and createTable. Rows here are what OtherUserDetail.getOrg loads by orgId.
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
 * DAO for table "ORG".
*/
public class OrgDao extends AbstractDao<Org, String> {

    public static final String TABLENAME = "ORG";

    /**
     * Properties of entity Org.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 fix the column order that createTable, bindValues and readEntity all
         * follow.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FullName = new Property(1, String.class, "fullName", false, "FULL_NAME");
        public final static Property AccountType = new Property(2, String.class, "accountType", false, "ACCOUNT_TYPE");
    }

    public OrgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The string is empty when ifNotExists is false, so creating a table that already exists
        // then fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORG\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FULL_NAME\" TEXT," + // 1: fullName
                "\"ACCOUNT_TYPE\" TEXT);"); // 2: accountType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Org entity) {
        // Bindings are cleared first so that a null field, which is left unbound below, is written
        // as NULL and not as the value bound for the previous Org.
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
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Org entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement, and the two must be kept in
        // step.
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
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the ID at offset, where this table's columns begin in the cursor row; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Org readEntity(Cursor cursor, int offset) {
        Org entity = new Org();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Org entity, int offset) {
        // Each column is checked with isNull, so a missing value comes back as null rather than as
        // an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFullName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Org entity, long rowId) {
        // Returns the existing id and ignores the SQLite rowId, because the key is a String.
        return entity.getId();
    }
    
    @Override
    public String getKey(Org entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Org entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
