/*
 * Maps Achivements objects to rows of the ACHIVEMENTS table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an object's fields into a statement in column
 * order, and readEntity fills an object from a cursor. The key is userBadgeId, which is recomputed
 * from the entity on every bind and key lookup and is not held in a field. A row's key therefore
 * follows any change to its userId or id. Column positions in Properties, createTable, bindValues
 * and readEntity must stay in step.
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
 * DAO for table "ACHIVEMENTS".
*/
public class AchivementsDao extends AbstractDao<Achivements, String> {

    public static final String TABLENAME = "ACHIVEMENTS";

    /**
     * Properties of entity Achivements.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as primary key although Achivements has no field for it; greenDAO reaches the
         * value through getKey and hasKey below.
         */
        public final static Property UserBadgeId = new Property(0, String.class, "userBadgeId", true, "USER_BADGE_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property AwardCount = new Property(4, int.class, "awardCount", false, "AWARD_COUNT");
        /**
         * If this is null when saving, the key starts with an empty owner, e.g. id "first-upload"
         * gives ":first-upload".
         */
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
    }

    public AchivementsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it when
        // the table exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_BADGE_ID is NOT NULL as the key, so an entity with a null badge id, which binds no
        // key, is rejected on insert. AWARD_COUNT is NOT NULL because awardCount is a primitive
        // int.
        db.execSQL("CREATE TABLE " + constraint + "\"ACHIVEMENTS\" (" + //
                "\"USER_BADGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userBadgeId
                "\"ID\" TEXT," + // 1: id
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"ICON\" TEXT," + // 3: icon
                "\"AWARD_COUNT\" INTEGER NOT NULL ," + // 4: awardCount
                "\"USER_ID\" TEXT);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACHIVEMENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Achivements entity) {
        // Clears values left from a previous entity on a reused statement, so every column skipped
        // below is written as NULL.
        stmt.clearBindings();
 
        // Computed, not stored: userId "u1" and id "first-upload" bind as "u1:first-upload".
        String userBadgeId = entity.getUserBadgeId();
        if (userBadgeId != null) {
            stmt.bindString(1, userBadgeId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        // Bound without a null check because an int cannot be null; a badge sent without
        // awardCount stores 0.
        stmt.bindLong(5, entity.getAwardCount());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Achivements entity) {
        // Same slot order as the DatabaseStatement overload; greenDAO picks one by statement type,
        // so both must change together.
        stmt.clearBindings();
 
        String userBadgeId = entity.getUserBadgeId();
        if (userBadgeId != null) {
            stmt.bindString(1, userBadgeId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getAwardCount());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this DAO's row, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Achivements readEntity(Cursor cursor, int offset) {
        Achivements entity = new Achivements();
        // Delegates so a fresh object and a reused one are filled the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Achivements entity, int offset) {
        // 0: userBadgeId is derived from the other columns and is not read back.
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No null check, since the column is NOT NULL.
        entity.setAwardCount(cursor.getInt(offset + 4));
        // Once both id and userId are set again, getKey on the loaded object returns the stored
        // USER_BADGE_ID; the order of the two setters does not matter.
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Achivements entity, long rowId) {
        // The SQLite row id is ignored; the text key is already known from the entity before
        // insert.
        return entity.getUserBadgeId();
    }
    
    @Override
    public String getKey(Achivements entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUserBadgeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Achivements entity) {
        // False when the badge id is null, even if userId is set, because getUserBadgeId then
        // returns null.
        return entity.getUserBadgeId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update, which finds its row by the key derived at that moment. After a change to
        // userId or id, it targets the new key, not the old row.
        return true;
    }

}
