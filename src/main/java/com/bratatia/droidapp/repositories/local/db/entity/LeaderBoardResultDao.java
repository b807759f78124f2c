/*
 * Maps LeaderBoardResult to the LEADER_BOARD_RESULT table for greenDAO's AbstractDao, keyed by the
 * entity's String id. The base class calls bindValues to write an entity into a prepared insert or
 * update statement, and calls readKey and readEntity to rebuild one from a cursor row. All three
 * follow the column order declared in Properties and createTable, from ID at 0 to
 * FOLLOWED_BY_CALLER at 4. No key is generated, so the id must be set before insert.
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
 * DAO for table "LEADER_BOARD_RESULT".
*/
public class LeaderBoardResultDao extends AbstractDao<LeaderBoardResult, String> {

    public static final String TABLENAME = "LEADER_BOARD_RESULT";

    /**
     * Properties of entity LeaderBoardResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must equal the column's position in createTable and the offset read in
         * readEntity, and the bind index is that ordinal plus one: TotalScore at 3 binds as 4.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ProfilePic = new Property(2, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property TotalScore = new Property(3, long.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property FollowedByCaller = new Property(4, boolean.class, "followedByCaller", false, "FOLLOWED_BY_CALLER");
    }

    public LeaderBoardResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LEADER_BOARD_RESULT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PROFILE_PIC\" TEXT," + // 2: profilePic
                "\"TOTAL_SCORE\" INTEGER NOT NULL ," + // 3: totalScore
                "\"FOLLOWED_BY_CALLER\" INTEGER NOT NULL );"); // 4: followedByCaller
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEADER_BOARD_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeaderBoardResult entity) {
        // Statements are reused, so old bindings are cleared first; a null string below is then
        // left unbound and goes in as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(3, profilePic);
        }
        stmt.bindLong(4, entity.getTotalScore());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(5, entity.getFollowedByCaller() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeaderBoardResult entity) {
        // Does the same binding as the DatabaseStatement overload, for the SQLiteStatement path;
        // the two must change together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(3, profilePic);
        }
        stmt.bindLong(4, entity.getTotalScore());
        stmt.bindLong(5, entity.getFollowedByCaller() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; it is 0 unless they
        // follow another table's columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public LeaderBoardResult readEntity(Cursor cursor, int offset) {
        LeaderBoardResult entity = new LeaderBoardResult();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LeaderBoardResult entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProfilePic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalScore(cursor.getLong(offset + 3));
        // Any non-zero stored value reads back as true, and because both this column and
        // TOTAL_SCORE are NOT NULL, neither is checked with isNull.
        entity.setFollowedByCaller(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(LeaderBoardResult entity, long rowId) {
        // The key is the entity's own id, not SQLite's rowId, so insert leaves it unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(LeaderBoardResult entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeaderBoardResult entity) {
        // Unlike getKey, this needs a non-null entity, and it reports no key while the id is
        // unset.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
