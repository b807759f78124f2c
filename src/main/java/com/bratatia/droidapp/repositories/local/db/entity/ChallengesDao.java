/*
 * Maps Challenges objects to rows of a four-column SQLite table keyed by a text id, using
 * greenDAO's AbstractDao. The Properties ordinals, the column order in createTable, the 1-based
 * bind positions and the cursor offsets all use the same order: id, tag, title, coverImageUrl.
 * Adding or moving a column therefore means changing all four places together. Writes go through
 * bindValues and reads through readKey and readEntity. The key is the id the entity already
 * carries, never a SQLite rowid.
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
 * DAO for table "CHALLENGES".
*/
public class ChallengesDao extends AbstractDao<Challenges, String> {

    public static final String TABLENAME = "CHALLENGES";

    /**
     * Properties of entity Challenges.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset 0 and bind position 1, and the true flag marks this
         * property as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property CoverImageUrl = new Property(3, String.class, "coverImageUrl", false, "COVER_IMAGE_URL");
    }

    public ChallengesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS "CHALLENGES" (".
        // The trailing space inside the constraint keeps it apart from the table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHALLENGES\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TAG\" TEXT," + // 1: tag
                "\"TITLE\" TEXT," + // 2: title
                "\"COVER_IMAGE_URL\" TEXT);"); // 3: coverImageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL fail instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHALLENGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Challenges entity) {
        // Clearing comes first because each null field below skips its bind. On a reused
        // statement, a skipped parameter would otherwise keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the id
        // must be set before insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(4, coverImageUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Challenges entity) {
        // Same mapping as the DatabaseStatement overload, for the raw Android statement; the two
        // must stay identical.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(4, coverImageUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets this row's columns start after other columns in the same cursor; the id
        // is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Challenges readEntity(Cursor cursor, int offset) {
        Challenges entity = new Challenges();
        // Delegating keeps a single column mapping for both new objects and refreshing existing
        // ones.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Challenges entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Challenges entity, long rowId) {
        // The rowId is ignored because the key is the text id already on the entity, so an insert
        // assigns nothing.
        return entity.getId();
    }
    
    @Override
    public String getKey(Challenges entity) {
        // A null entity yields a null key, whereas hasKey dereferences its argument and throws on
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Challenges entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets existing rows be updated in place through this DAO.
        return true;
    }

}
