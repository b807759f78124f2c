/*
 * Maps ProfileCategoryResult objects to and from the PROFILE_CATEGORY_RESULT table: the static
 * methods create or drop the table, bindValues writes an entity's four fields into a reused insert
 * or update statement, and readEntity and readKey read them back from a cursor starting at a given
 * column offset. Properties, the CREATE TABLE text, the bind positions and the cursor offsets all
 * follow one column order, so a change to one must be made in all. The key is the entity's own
 * text id, not the SQLite row id.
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
 * DAO for table "PROFILE_CATEGORY_RESULT".
*/
public class ProfileCategoryResultDao extends AbstractDao<ProfileCategoryResult, String> {

    public static final String TABLENAME = "PROFILE_CATEGORY_RESULT";

    /**
     * Properties of entity ProfileCategoryResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's place in the table: bind position is that number plus
         * 1 and the cursor index is offset plus that number, e.g. Icon is 2, so it binds at 3 and
         * reads from offset + 2.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property PluralDisplayName = new Property(1, String.class, "pluralDisplayName", false, "PLURAL_DISPLAY_NAME");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
    }

    public ProfileCategoryResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROFILE_CATEGORY_RESULT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PLURAL_DISPLAY_NAME\" TEXT," + // 1: pluralDisplayName
                "\"ICON\" TEXT," + // 2: icon
                "\"IMAGE\" TEXT);"); // 3: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROFILE_CATEGORY_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProfileCategoryResult entity) {
        // Statements are reused between rows, so bindings are cleared first; any field skipped
        // below is then written as SQL NULL rather than the previous row's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, id);
        }
 
        String pluralDisplayName = entity.getPluralDisplayName();
        if (pluralDisplayName != null) {
            stmt.bindString(2, pluralDisplayName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProfileCategoryResult entity) {
        // Same binding for the platform SQLiteStatement type; both overloads must stay in step.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String pluralDisplayName = entity.getPluralDisplayName();
        if (pluralDisplayName != null) {
            stmt.bindString(2, pluralDisplayName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset, so the entity's columns can follow others in a
        // joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ProfileCategoryResult readEntity(Cursor cursor, int offset) {
        ProfileCategoryResult entity = new ProfileCategoryResult();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ProfileCategoryResult entity, int offset) {
        // A NULL column becomes a null field, not an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPluralDisplayName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ProfileCategoryResult entity, long rowId) {
        // The key is the text id, so the SQLite rowId is ignored and the entity is left unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(ProfileCategoryResult entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProfileCategoryResult entity) {
        // The entity must not be null; a null id marks it as having no key.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets update() rewrite an existing row by its id.
        return true;
    }

}
