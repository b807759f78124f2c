/*
 * Maps UserGalleryMatchResult objects to rows of the USER_GALLERY SQLite table and back for
 * greenDAO's AbstractDao, keyed by the String ID column. Writes go through bindValues, which fills
 * statement parameters 1 to 25 in column order. Reads go through readEntity, which takes cursor
 * columns offset+0 to offset+24 in that same order, so the Property ordinals, the CREATE TABLE
 * column list and both methods must stay aligned. The deep methods build one SELECT that
 * left-joins CREATOR and UPLOADER and split each joined row into the entity plus its Creator and
 * Uploader, using the DaoSession passed to the constructor.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "USER_GALLERY".
 */
public class UserGalleryMatchResultDao extends AbstractDao<UserGalleryMatchResult, String> {

    /**
     * The same table name is also written out literally in createTable, dropTable and
     * getSelectDeep, so a rename has to touch all four places.
     */
    public static final String TABLENAME = "USER_GALLERY";

    /**
     * Properties of entity UserGalleryMatchResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column index: readEntity reads it at offset
         * plus that index, and bindValues binds it at that index plus one.
         */
        public final static Property DateCreated = new Property(0, Long.class, "dateCreated", false, "DATE_CREATED");
        public final static Property UploaderName = new Property(1, String.class, "uploaderName", false, "UPLOADER_NAME");
        public final static Property UploaderId = new Property(2, String.class, "uploaderId", false, "UPLOADER_ID");
        public final static Property CreatorId = new Property(3, String.class, "creatorId", false, "CREATOR_ID");
        public final static Property CreatorName = new Property(4, String.class, "creatorName", false, "CREATOR_NAME");
        public final static Property CreatorClassAttended = new Property(5, String.class, "creatorClassAttended", false, "CREATOR_CLASS_ATTENDED");
        public final static Property GalleryUrl = new Property(6, String.class, "galleryUrl", false, "GALLERY_URL");
        public final static Property ThumbnailUrl = new Property(7, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property MediumImgUrl = new Property(8, String.class, "mediumImgUrl", false, "MEDIUM_IMG_URL");
        public final static Property LargeImgUrl = new Property(9, String.class, "largeImgUrl", false, "LARGE_IMG_URL");
        public final static Property SmallImgUrl = new Property(10, String.class, "smallImgUrl", false, "SMALL_IMG_URL");
        /**
         * Fields typed boolean.class are primitives, so their columns are INTEGER NOT NULL and
         * bindValues binds them on every call instead of skipping null.
         */
        public final static Property StarredByCaller = new Property(11, boolean.class, "starredByCaller", false, "STARRED_BY_CALLER");
        public final static Property StarredByCount = new Property(12, Long.class, "starredByCount", false, "STARRED_BY_COUNT");
        public final static Property Visibility = new Property(13, String.class, "visibility", false, "VISIBILITY");
        public final static Property CatId = new Property(14, String.class, "catId", false, "CAT_ID");
        /**
         * Id is the only Property whose primary-key flag is true; readKey and readEntity both
         * depend on its ordinal 15.
         */
        public final static Property Id = new Property(15, String.class, "id", true, "ID");
        public final static Property Description = new Property(16, String.class, "description", false, "DESCRIPTION");
        public final static Property Title = new Property(17, String.class, "title", false, "TITLE");
        public final static Property ProfilePic = new Property(18, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property MultiArtist = new Property(19, boolean.class, "multiArtist", false, "MULTI_ARTIST");
        public final static Property UploaderSchool = new Property(20, boolean.class, "uploaderSchool", false, "UPLOADER_SCHOOL");
        public final static Property FollowedByCaller = new Property(21, boolean.class, "followedByCaller", false, "FOLLOWED_BY_CALLER");
        public final static Property TypeForDisplay = new Property(22, String.class, "typeForDisplay", false, "TYPE_FOR_DISPLAY");
        /**
         * CreatrId and UploadrId are the join columns that getSelectDeep matches against
         * CREATOR.ID and UPLOADER.ID to fill the entity's creator and uploader.
         */
        public final static Property CreatrId = new Property(23, String.class, "creatrId", false, "CREATR_ID");
        public final static Property UploadrId = new Property(24, String.class, "uploadrId", false, "UPLOADR_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity hands it to each entity,
     * and getSelectDeep and loadCurrentDeep dereference it, so deep loading needs the two-argument
     * constructor.
     */
    private DaoSession daoSession;

    /**
     * Cache for the joined SELECT text, built on the first getSelectDeep call and reused after
     * that.
     */
    private String selectDeep;

    public UserGalleryMatchResultDao(DaoConfig config) {
        super(config);
    }
    
    public UserGalleryMatchResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the prefix becomes "IF NOT EXISTS ", so calling this on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Property ordinals. Because ID is TEXT PRIMARY KEY, a plain
        // INSERT of a second row with an existing ID violates the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GALLERY\" (" + //
                "\"DATE_CREATED\" INTEGER," + // 0: dateCreated
                "\"UPLOADER_NAME\" TEXT," + // 1: uploaderName
                "\"UPLOADER_ID\" TEXT," + // 2: uploaderId
                "\"CREATOR_ID\" TEXT," + // 3: creatorId
                "\"CREATOR_NAME\" TEXT," + // 4: creatorName
                "\"CREATOR_CLASS_ATTENDED\" TEXT," + // 5: creatorClassAttended
                "\"GALLERY_URL\" TEXT," + // 6: galleryUrl
                "\"THUMBNAIL_URL\" TEXT," + // 7: thumbnailUrl
                "\"MEDIUM_IMG_URL\" TEXT," + // 8: mediumImgUrl
                "\"LARGE_IMG_URL\" TEXT," + // 9: largeImgUrl
                "\"SMALL_IMG_URL\" TEXT," + // 10: smallImgUrl
                "\"STARRED_BY_CALLER\" INTEGER NOT NULL ," + // 11: starredByCaller
                "\"STARRED_BY_COUNT\" INTEGER," + // 12: starredByCount
                "\"VISIBILITY\" TEXT," + // 13: visibility
                "\"CAT_ID\" TEXT," + // 14: catId
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 15: id
                "\"DESCRIPTION\" TEXT," + // 16: description
                "\"TITLE\" TEXT," + // 17: title
                "\"PROFILE_PIC\" TEXT," + // 18: profilePic
                "\"MULTI_ARTIST\" INTEGER NOT NULL ," + // 19: multiArtist
                "\"UPLOADER_SCHOOL\" INTEGER NOT NULL ," + // 20: uploaderSchool
                "\"FOLLOWED_BY_CALLER\" INTEGER NOT NULL ," + // 21: followedByCaller
                "\"TYPE_FOR_DISPLAY\" TEXT," + // 22: typeForDisplay
                "\"CREATR_ID\" TEXT," + // 23: creatrId
                "\"UPLOADR_ID\" TEXT);"); // 24: uploadrId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GALLERY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGalleryMatchResult entity) {
        // Statements are reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes a skipped parameter read as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // Each nullable field is bound only when non-null; an unbound parameter after
        // clearBindings is written as SQL NULL.
        Long dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(1, dateCreated);
        }
 
        String uploaderName = entity.getUploaderName();
        if (uploaderName != null) {
            stmt.bindString(2, uploaderName);
        }
 
        String uploaderId = entity.getUploaderId();
        if (uploaderId != null) {
            stmt.bindString(3, uploaderId);
        }
 
        String creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindString(4, creatorId);
        }
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(5, creatorName);
        }
 
        String creatorClassAttended = entity.getCreatorClassAttended();
        if (creatorClassAttended != null) {
            stmt.bindString(6, creatorClassAttended);
        }
 
        String galleryUrl = entity.getGalleryUrl();
        if (galleryUrl != null) {
            stmt.bindString(7, galleryUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(8, thumbnailUrl);
        }
 
        String mediumImgUrl = entity.getMediumImgUrl();
        if (mediumImgUrl != null) {
            stmt.bindString(9, mediumImgUrl);
        }
 
        String largeImgUrl = entity.getLargeImgUrl();
        if (largeImgUrl != null) {
            stmt.bindString(10, largeImgUrl);
        }
 
        String smallImgUrl = entity.getSmallImgUrl();
        if (smallImgUrl != null) {
            stmt.bindString(11, smallImgUrl);
        }
        // Primitive boolean stored as 1 for true and 0 for false, which fits the NOT NULL column.
        stmt.bindLong(12, entity.getStarredByCaller() ? 1L: 0L);
 
        Long starredByCount = entity.getStarredByCount();
        if (starredByCount != null) {
            stmt.bindLong(13, starredByCount);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(14, visibility);
        }
 
        String catId = entity.getCatId();
        if (catId != null) {
            stmt.bindString(15, catId);
        }
 
        // Parameter 16 is the ID key column, one more than its Property ordinal 15.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(16, id);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(17, description);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(18, title);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(19, profilePic);
        }
        // Parameters 20 to 22 are the three remaining boolean columns, each always bound as 0 or
        // 1.
        stmt.bindLong(20, entity.getMultiArtist() ? 1L: 0L);
        stmt.bindLong(21, entity.getUploaderSchool() ? 1L: 0L);
        stmt.bindLong(22, entity.getFollowedByCaller() ? 1L: 0L);
 
        String typeForDisplay = entity.getTypeForDisplay();
        if (typeForDisplay != null) {
            stmt.bindString(23, typeForDisplay);
        }
 
        String creatrId = entity.getCreatrId();
        if (creatrId != null) {
            stmt.bindString(24, creatrId);
        }
 
        String uploadrId = entity.getUploadrId();
        if (uploadrId != null) {
            // Parameter 25 is the last of the 25 columns, matching the last "?" of the insert and
            // update statements built from this table's columns.
            stmt.bindString(25, uploadrId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGalleryMatchResult entity) {
        // Same bindings as the DatabaseStatement overload for the platform SQLiteStatement type;
        // any column change has to be repeated in both methods.
        stmt.clearBindings();
 
        Long dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(1, dateCreated);
        }
 
        String uploaderName = entity.getUploaderName();
        if (uploaderName != null) {
            stmt.bindString(2, uploaderName);
        }
 
        String uploaderId = entity.getUploaderId();
        if (uploaderId != null) {
            stmt.bindString(3, uploaderId);
        }
 
        String creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindString(4, creatorId);
        }
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(5, creatorName);
        }
 
        String creatorClassAttended = entity.getCreatorClassAttended();
        if (creatorClassAttended != null) {
            stmt.bindString(6, creatorClassAttended);
        }
 
        String galleryUrl = entity.getGalleryUrl();
        if (galleryUrl != null) {
            stmt.bindString(7, galleryUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(8, thumbnailUrl);
        }
 
        String mediumImgUrl = entity.getMediumImgUrl();
        if (mediumImgUrl != null) {
            stmt.bindString(9, mediumImgUrl);
        }
 
        String largeImgUrl = entity.getLargeImgUrl();
        if (largeImgUrl != null) {
            stmt.bindString(10, largeImgUrl);
        }
 
        String smallImgUrl = entity.getSmallImgUrl();
        if (smallImgUrl != null) {
            stmt.bindString(11, smallImgUrl);
        }
        stmt.bindLong(12, entity.getStarredByCaller() ? 1L: 0L);
 
        Long starredByCount = entity.getStarredByCount();
        if (starredByCount != null) {
            stmt.bindLong(13, starredByCount);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(14, visibility);
        }
 
        String catId = entity.getCatId();
        if (catId != null) {
            stmt.bindString(15, catId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(16, id);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(17, description);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(18, title);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(19, profilePic);
        }
        stmt.bindLong(20, entity.getMultiArtist() ? 1L: 0L);
        stmt.bindLong(21, entity.getUploaderSchool() ? 1L: 0L);
        stmt.bindLong(22, entity.getFollowedByCaller() ? 1L: 0L);
 
        String typeForDisplay = entity.getTypeForDisplay();
        if (typeForDisplay != null) {
            stmt.bindString(23, typeForDisplay);
        }
 
        String creatrId = entity.getCreatrId();
        if (creatrId != null) {
            stmt.bindString(24, creatrId);
        }
 
        String uploadrId = entity.getUploadrId();
        if (uploadrId != null) {
            stmt.bindString(25, uploadrId);
        }
    }

    @Override
    protected final void attachEntity(UserGalleryMatchResult entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, the entity gets this DAO's session, which is
        // null when the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 15 of the row, relative to offset, is ID; offset lets the key be read from a
        // joined row where this table's columns do not start at 0.
        return cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
    }    

    /** @inheritdoc */
    @Override
    public UserGalleryMatchResult readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills every field through the three-argument readEntity.
        UserGalleryMatchResult entity = new UserGalleryMatchResult();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserGalleryMatchResult entity, int offset) {
        // Each nullable column is tested with isNull first, so a stored NULL stays null instead of
        // becoming whatever getLong or getString would return for it.
        entity.setDateCreated(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUploaderName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUploaderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatorId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatorName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatorClassAttended(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGalleryUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnailUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMediumImgUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLargeImgUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSmallImgUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Booleans are read as getShort(...) != 0, so a stored 1 gives true, 0 gives false, and
        // any other nonzero value also gives true.
        entity.setStarredByCaller(cursor.getShort(offset + 11) != 0);
        entity.setStarredByCount(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setVisibility(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCatId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDescription(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTitle(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProfilePic(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMultiArtist(cursor.getShort(offset + 19) != 0);
        entity.setUploaderSchool(cursor.getShort(offset + 20) != 0);
        entity.setFollowedByCaller(cursor.getShort(offset + 21) != 0);
        entity.setTypeForDisplay(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCreatrId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUploadrId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UserGalleryMatchResult entity, long rowId) {
        // The key is the entity's own String ID, so the SQLite rowId from the insert is not used
        // and the existing ID is returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserGalleryMatchResult entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserGalleryMatchResult entity) {
        // Dereferences entity directly, so a null argument throws NullPointerException; an entity
        // with a null ID counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity type.
        return true;
    }
    
    protected String getSelectDeep() {
        // Builds the text once, in the form "SELECT T.cols,T0.cols,T1.cols FROM USER_GALLERY T
        // LEFT JOIN CREATOR T0 ... LEFT JOIN UPLOADER T1 ...". The T, T0, T1 column order is
        // exactly what loadCurrentDeep walks through.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCreatorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUploaderDao().getAllColumns());
            builder.append(" FROM USER_GALLERY T");
            // LEFT JOIN keeps a gallery row even when CREATR_ID or UPLOADR_ID has no matching row;
            // the joined columns then come back NULL.
            builder.append(" LEFT JOIN CREATOR T0 ON T.\"CREATR_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN UPLOADER T1 ON T.\"UPLOADR_ID\"=T1.\"ID\"");
            // Trailing space lets callers append "WHERE ..." straight after, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected UserGalleryMatchResult loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this table's columns starting at index 0; offset then moves past them, to 25 given
        // the 25 Properties here.
        UserGalleryMatchResult entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // Creator columns start right after the gallery columns, at index 25.
        Creator creator = loadCurrentOther(daoSession.getCreatorDao(), cursor, offset);
        entity.setCreator(creator);
        // Moves past the Creator columns; if CreatorDao had 4 columns, for example, the Uploader
        // columns would start at 25 + 4 = 29.
        offset += daoSession.getCreatorDao().getAllColumns().length;

        Uploader uploader = loadCurrentOther(daoSession.getUploaderDao(), cursor, offset);
        entity.setUploader(uploader);

        return entity;    
    }

    public UserGalleryMatchResult loadDeep(Long key) {
        // Fails unless the table has exactly one primary-key column; a null key returns null
        // without running any query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // Copies the cached SELECT and adds a WHERE that compares T's primary-key column with a
        // "?" placeholder.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as its string form, so 42L is passed as "42" to fill the placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. A first row that is not also the last means more than one match,
            // which throws with the row count in the message.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single-row path has not locked the identity scope
            // itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed even when the query yields nothing or the uniqueness check
            // throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new UserGalleryMatchResult objects. */
    public List<UserGalleryMatchResult> loadAllDeepFromCursor(Cursor cursor) {
        // Sizes the list up front from the cursor's row count, so an empty cursor returns an empty
        // list.
        int count = cursor.getCount();
        List<UserGalleryMatchResult> list = new ArrayList<UserGalleryMatchResult>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop and reserves room for count
            // entries, which is why each row is loaded with lock false; the finally block makes
            // sure the lock is released even if a row fails to load.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<UserGalleryMatchResult> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Wraps loadAllDeepFromCursor so the cursor is always closed, including when reading a row
        // throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<UserGalleryMatchResult> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the SELECT's trailing space. Callers must
        // therefore supply the keyword and the table aliases themselves, such as "WHERE
        // T.\"CAT_ID\"=?", with selectionArg filling each "?" in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
