/*
 * Maps Childs objects to a six-column SQLite table keyed by their text id, using greenDAO's
 * AbstractDao. Properties ordinals, the createTable column order, the 1-based bind positions and
 * the cursor offsets all share one order, so a schema change must touch each of them. The five
 * string fields bind only when non-null and so may be stored as NULL. The followedByCaller flag is
 * always written as 1 or 0 into a NOT NULL integer column and read back by comparing with 0. The
 * key is the entity's own id, never a SQLite rowid.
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
 * DAO for table "CHILDS".
*/
public class ChildsDao extends AbstractDao<Childs, String> {

    public static final String TABLENAME = "CHILDS";

    /**
     * Properties of entity Childs.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ProfilePic = new Property(2, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property ClassAttended = new Property(3, String.class, "classAttended", false, "CLASS_ATTENDED");
        public final static Property Section = new Property(4, String.class, "section", false, "SECTION");
        /**
         * The boolean.class type pairs with the INTEGER column; true and false are stored as 1 and
         * 0.
         */
        public final static Property FollowedByCaller = new Property(5, boolean.class, "followedByCaller", false, "FOLLOWED_BY_CALLER");
    }

    public ChildsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FOLLOWED_BY_CALLER is the only non-key column declared NOT NULL, which bindValues
        // satisfies by always binding it.
        db.execSQL("CREATE TABLE " + constraint + "\"CHILDS\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PROFILE_PIC\" TEXT," + // 2: profilePic
                "\"CLASS_ATTENDED\" TEXT," + // 3: classAttended
                "\"SECTION\" TEXT," + // 4: section
                "\"FOLLOWED_BY_CALLER\" INTEGER NOT NULL );"); // 5: followedByCaller
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHILDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Childs entity) {
        // Clearing first makes every skipped null field bind as NULL rather than keep a value from
        // an earlier use of the statement.
        stmt.clearBindings();
 
        // A null id leaves the NOT NULL primary key unbound, so inserting such an entity fails.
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
 
        String classAttended = entity.getClassAttended();
        if (classAttended != null) {
            stmt.bindString(4, classAttended);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(5, section);
        }
        // Unlike the strings, this is bound unconditionally: true becomes 1L and false becomes 0L,
        // so the NOT NULL column never receives NULL.
        stmt.bindLong(6, entity.getFollowedByCaller() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Childs entity) {
        // Mirrors the DatabaseStatement overload bind for bind; changing one without the other
        // would make the two statement types write different rows.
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
 
        String classAttended = entity.getClassAttended();
        if (classAttended != null) {
            stmt.bindString(4, classAttended);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(5, section);
        }
        stmt.bindLong(6, entity.getFollowedByCaller() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor; the id is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Childs readEntity(Cursor cursor, int offset) {
        Childs entity = new Childs();
        // A fresh entity is filled through the shared reader, so loading and refreshing use one
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Childs entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProfilePic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassAttended(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSection(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // There is no null check because the column is NOT NULL. getShort compared with 0 turns
        // any nonzero stored value into true.
        entity.setFollowedByCaller(cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(Childs entity, long rowId) {
        // The rowId is not used, because the primary key is the text id supplied before insert.
        return entity.getId();
    }
    
    @Override
    public String getKey(Childs entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Childs entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True allows existing rows to be updated in place.
        return true;
    }

}
