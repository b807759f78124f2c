/*
 * Maps Artist objects to rows of the ARTIST table for greenDAO. createTable and dropTable make and
 * remove the schema. bindValues copies the seven fields into statement slots 1 to 7, and
 * readEntity copies cursor columns offset + 0 to offset + 6 back. The key is the stored ID column,
 * taken straight from the entity's id. Column order in Properties, createTable, bindValues and
 * readEntity must match, or values land in the wrong fields.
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
 * DAO for table "ARTIST".
*/
public class ArtistDao extends AbstractDao<Artist, String> {

    public static final String TABLENAME = "ARTIST";

    /**
     * Properties of entity Artist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; each ordinal matches the column index
         * readEntity adds to offset.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FullName = new Property(1, String.class, "fullName", false, "FULL_NAME");
        public final static Property ProfilePic = new Property(2, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property MediumImgUrl = new Property(3, String.class, "mediumImgUrl", false, "MEDIUM_IMG_URL");
        public final static Property ContentId = new Property(4, String.class, "contentId", false, "CONTENT_ID");
        public final static Property TotalScore = new Property(5, String.class, "totalScore", false, "TOTAL_SCORE");
        /**
         * Declared as boolean but stored as INTEGER, since SQLite has no boolean column type.
         */
        public final static Property Principal = new Property(6, boolean.class, "principal", false, "PRINCIPAL");
    }

    public ArtistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL, so an Artist with a null id, which binds nothing for slot 1, is rejected
        // on insert. PRINCIPAL is NOT NULL because bindValues always writes 0 or 1 there.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTIST\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FULL_NAME\" TEXT," + // 1: fullName
                "\"PROFILE_PIC\" TEXT," + // 2: profilePic
                "\"MEDIUM_IMG_URL\" TEXT," + // 3: mediumImgUrl
                "\"CONTENT_ID\" TEXT," + // 4: contentId
                "\"TOTAL_SCORE\" TEXT," + // 5: totalScore
                "\"PRINCIPAL\" INTEGER NOT NULL );"); // 6: principal
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Artist entity) {
        // Clears values left from a previous entity on a reused statement, so each column skipped
        // below is written as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Statement slots count from 1 while cursor columns count from 0: id is slot 1 here
            // and column offset + 0 in readEntity.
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
 
        String mediumImgUrl = entity.getMediumImgUrl();
        if (mediumImgUrl != null) {
            stmt.bindString(4, mediumImgUrl);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(5, contentId);
        }
 
        String totalScore = entity.getTotalScore();
        if (totalScore != null) {
            stmt.bindString(6, totalScore);
        }
        // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getPrincipal() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Artist entity) {
        // Same slot order as the DatabaseStatement overload; greenDAO picks one by statement type,
        // so both must change together.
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
 
        String mediumImgUrl = entity.getMediumImgUrl();
        if (mediumImgUrl != null) {
            stmt.bindString(4, mediumImgUrl);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(5, contentId);
        }
 
        String totalScore = entity.getTotalScore();
        if (totalScore != null) {
            stmt.bindString(6, totalScore);
        }
        stmt.bindLong(7, entity.getPrincipal() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this DAO's row, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Artist readEntity(Cursor cursor, int offset) {
        Artist entity = new Artist();
        // Delegates so a fresh object and a reused one are filled the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Artist entity, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code works when
        // they do not start at index 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFullName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProfilePic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMediumImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalScore(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Read with getShort from a NOT NULL column: 0 gives false, 1 or any other value gives
        // true.
        entity.setPrincipal(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(Artist entity, long rowId) {
        // The SQLite row id is ignored; the text id bound before insert stays the key.
        return entity.getId();
    }
    
    @Override
    public String getKey(Artist entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Artist entity) {
        // False for a null id; such an Artist has no key to update or delete by.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update, which finds the row to change by the entity's current id.
        return true;
    }

}
