/*
 * Maps UploadImage objects to the nine-column UPLOAD_IMAGE table: bindValues writes the fields
 * into a reused statement, the readEntity overloads rebuild an object from a cursor, and the key
 * methods treat the entity's text id as the primary key. Properties, the CREATE TABLE columns, the
 * bind positions 1 to 9 and the cursor offsets offset + 0 to offset + 8 follow one order, so
 * adding or moving a field means changing all four together. The picture is a BLOB in the same
 * row, so every load of an entity reads its bytes too.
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
 * DAO for table "UPLOAD_IMAGE".
*/
public class UploadImageDao extends AbstractDao<UploadImage, String> {

    public static final String TABLENAME = "UPLOAD_IMAGE";

    /**
     * Properties of entity UploadImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * byte[] maps to a BLOB column, bound with bindBlob and read with getBlob.
         */
        public final static Property Image = new Property(1, byte[].class, "image", false, "IMAGE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Des = new Property(3, String.class, "des", false, "DES");
        public final static Property Category = new Property(4, String.class, "category", false, "CATEGORY");
        public final static Property ForChild = new Property(5, String.class, "forChild", false, "FOR_CHILD");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        /**
         * The only primitive property; unlike the others its column is NOT NULL and it is never
         * null-checked.
         */
        public final static Property StartTime = new Property(8, long.class, "startTime", false, "START_TIME");
    }

    public UploadImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, running this on a database that already has the table makes
        // execSQL throw.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_IMAGE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"IMAGE\" BLOB," + // 1: image
                "\"TITLE\" TEXT," + // 2: title
                "\"DES\" TEXT," + // 3: des
                "\"CATEGORY\" TEXT," + // 4: category
                "\"FOR_CHILD\" TEXT," + // 5: forChild
                "\"STATUS\" TEXT," + // 6: status
                "\"URL\" TEXT," + // 7: url
                "\"START_TIME\" INTEGER NOT NULL );"); // 8: startTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadImage entity) {
        // Statements are reused between rows; clearing first makes every field skipped below a SQL
        // NULL instead of the last row's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL and the primary key's NOT NULL constraint rejects
            // the row.
            stmt.bindString(1, id);
        }
 
        byte[] image = entity.getImage();
        if (image != null) {
            stmt.bindBlob(2, image);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(4, des);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
 
        String forChild = entity.getForChild();
        if (forChild != null) {
            stmt.bindString(6, forChild);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
        // Bound without a null check because a long always has a value; an unset start time is
        // stored as 0.
        stmt.bindLong(9, entity.getStartTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadImage entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; a change to one must be made
        // to both.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        byte[] image = entity.getImage();
        if (image != null) {
            stmt.bindBlob(2, image);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(4, des);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
 
        String forChild = entity.getForChild();
        if (forChild != null) {
            stmt.bindString(6, forChild);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
        stmt.bindLong(9, entity.getStartTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UploadImage readEntity(Cursor cursor, int offset) {
        UploadImage entity = new UploadImage();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UploadImage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // An IMAGE column that is NULL becomes a null array, not an empty one.
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setForChild(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // No isNull check: the column is NOT NULL, so a stored row always has a value here.
        entity.setStartTime(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(UploadImage entity, long rowId) {
        // The text id is the key, so the SQLite rowId is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(UploadImage entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadImage entity) {
        // Expects a non-null entity; a null id reports the entity as having no key.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets update() rewrite an existing row by its id.
        return true;
    }

}
