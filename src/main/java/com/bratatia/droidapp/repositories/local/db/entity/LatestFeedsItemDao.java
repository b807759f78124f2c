/*
 * Maps LatestFeedsItem objects to rows of the LATEST_FEEDS SQLite table for greenDAO. createTable
 * and dropTable manage the schema, the two bindValues overloads write an entity's 26 fields into a
 * statement, and the readEntity methods rebuild an entity from cursor columns. The column order in
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets must all agree,
 * because each of them is positional. The deep methods join CREATOR and UPLOADER through CREATR_ID
 * and UPLOADR_ID and fill the entity's creator and uploader in one query, using the DaoSession
 * given at construction.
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
 * DAO for table "LATEST_FEEDS".
*/
public class LatestFeedsItemDao extends AbstractDao<LatestFeedsItem, String> {

    /**
     * The same name appears as literal text in createTable, dropTable and getSelectDeep, so
     * renaming the table means changing each of those places as well.
     */
    public static final String TABLENAME = "LATEST_FEEDS";

    /**
     * Properties of entity LatestFeedsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. bindValues binds that column at
         * the position plus one, since statement parameters start at 1, and readEntity reads it at
         * offset plus the position. DATE_CREATED is position 0, so it is bound at parameter 1 and
         * read at offset + 0.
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
         * starredByCaller is a primitive boolean, so its column is NOT NULL and it is bound and
         * read without a null check, unlike the Long and String fields.
         */
        public final static Property StarredByCaller = new Property(11, boolean.class, "starredByCaller", false, "STARRED_BY_CALLER");
        public final static Property StarredByCount = new Property(12, Long.class, "starredByCount", false, "STARRED_BY_COUNT");
        public final static Property Visibility = new Property(13, String.class, "visibility", false, "VISIBILITY");
        public final static Property CatId = new Property(14, String.class, "catId", false, "CAT_ID");
        /**
         * Id is the only property whose primary-key flag is true; it is a String, so the key is
         * this text column rather than the SQLite rowid.
         */
        public final static Property Id = new Property(15, String.class, "id", true, "ID");
        public final static Property Description = new Property(16, String.class, "description", false, "DESCRIPTION");
        public final static Property Title = new Property(17, String.class, "title", false, "TITLE");
        public final static Property ProfilePic = new Property(18, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property MultiArtist = new Property(19, boolean.class, "multiArtist", false, "MULTI_ARTIST");
        public final static Property UploaderSchool = new Property(20, boolean.class, "uploaderSchool", false, "UPLOADER_SCHOOL");
        public final static Property FollowedByCaller = new Property(21, boolean.class, "followedByCaller", false, "FOLLOWED_BY_CALLER");
        public final static Property TypeForDisplay = new Property(22, String.class, "typeForDisplay", false, "TYPE_FOR_DISPLAY");
        public final static Property UseForComparison = new Property(23, String.class, "useForComparison", false, "USE_FOR_COMPARISON");
        /**
         * CreatrId and UploadrId are the values getSelectDeep joins against the ID columns of
         * CREATOR and UPLOADER; they are stored in columns separate from CreatorId and UploaderId.
         */
        public final static Property CreatrId = new Property(24, String.class, "creatrId", false, "CREATR_ID");
        public final static Property UploadrId = new Property(25, String.class, "uploadrId", false, "UPLOADR_ID");
    }

    /**
     * Set only by the two-argument constructor. attachEntity and every deep query method read it,
     * and getSelectDeep dereferences it.
     */
    private DaoSession daoSession;

    /**
     * Holds the deep SELECT prefix once the first getSelectDeep call has built it; later calls
     * reuse the same string.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so deep queries need the two-argument constructor instead.
     */
    public LatestFeedsItemDao(DaoConfig config) {
        super(config);
    }
    
    public LatestFeedsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statements, so with ifNotExists
        // true, rerunning this on an existing schema raises no error for either statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties positions. ID and the four boolean columns
        // are NOT NULL, and every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LATEST_FEEDS\" (" + //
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
                "\"USE_FOR_COMPARISON\" TEXT," + // 23: useForComparison
                "\"CREATR_ID\" TEXT," + // 24: creatrId
                "\"UPLOADR_ID\" TEXT);"); // 25: uploadrId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LATEST_FEEDS_ID_DATE_CREATED_DESC ON \"LATEST_FEEDS\"" +
                " (\"ID\" ASC,\"DATE_CREATED\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes together with the table, so the unique index needs no
        // separate statement here.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LATEST_FEEDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LatestFeedsItem entity) {
        // The statement may be reused across entities, and a nullable field that is null is
        // skipped below. Clearing first makes such a parameter NULL instead of leaving the
        // previous entity's value in place.
        stmt.clearBindings();
 
        // Each nullable field is bound only when it is non-null, so the column receives NULL
        // otherwise. For example, an item with no title leaves parameter 18 unbound.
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
        // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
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
 
        // id is bound like the other strings, but the ID column is NOT NULL, so SQLite rejects a
        // row whose id is null.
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
 
        String useForComparison = entity.getUseForComparison();
        if (useForComparison != null) {
            stmt.bindString(24, useForComparison);
        }
 
        String creatrId = entity.getCreatrId();
        if (creatrId != null) {
            stmt.bindString(25, creatrId);
        }
 
        String uploadrId = entity.getUploadrId();
        if (uploadrId != null) {
            stmt.bindString(26, uploadrId);
        }
    }

    /**
     * Performs the same bindings for a plain Android SQLiteStatement; when a column changes, both
     * overloads must keep identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LatestFeedsItem entity) {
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
 
        String useForComparison = entity.getUseForComparison();
        if (useForComparison != null) {
            stmt.bindString(24, useForComparison);
        }
 
        String creatrId = entity.getCreatrId();
        if (creatrId != null) {
            stmt.bindString(25, creatrId);
        }
 
        String uploadrId = entity.getUploadrId();
        if (uploadrId != null) {
            stmt.bindString(26, uploadrId);
        }
    }

    @Override
    protected final void attachEntity(LatestFeedsItem entity) {
        // The base class attaches the entity first; the session is then stored on the entity
        // through __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 15 counted from offset, matching the Id property's position; a NULL
        // there yields a null key.
        return cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
    }    

    @Override
    public LatestFeedsItem readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and delegates to the three-argument readEntity, so both read
        // paths share one column mapping.
        LatestFeedsItem entity = new LatestFeedsItem();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LatestFeedsItem entity, int offset) {
        // offset is the cursor index of this entity's first column: 0 for plain queries, and also
        // 0 in the deep join, where the LATEST_FEEDS columns come first. Nullable columns are
        // checked with isNull, so a NULL yields a null field rather than a default value.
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
        // The boolean columns are NOT NULL, so they are read directly without isNull; any non-zero
        // short, such as the 1 written by bindValues, becomes true.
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
        entity.setUseForComparison(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCreatrId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUploadrId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    @Override
    protected final String updateKeyAfterInsert(LatestFeedsItem entity, long rowId) {
        // The rowId from the insert is ignored, because the key is the entity's own string ID,
        // which is already set when the row is bound.
        return entity.getId();
    }
    
    @Override
    public String getKey(LatestFeedsItem entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LatestFeedsItem entity) {
        // Expects a non-null entity; the entity counts as keyed when its string ID is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing rows of this entity to be updated by key.
        return true;
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The prefix is built lazily because it needs the creator and uploader DAOs from
            // daoSession. The column lists run in the order LATEST_FEEDS, CREATOR, UPLOADER, and
            // loadCurrentDeep depends on that order when it computes offsets.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCreatorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUploaderDao().getAllColumns());
            builder.append(" FROM LATEST_FEEDS T");
            // LEFT JOIN keeps a feed row even when no creator or uploader row matches; in that
            // case the joined columns are NULL.
            builder.append(" LEFT JOIN CREATOR T0 ON T.\"CREATR_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN UPLOADER T1 ON T.\"UPLOADR_ID\"=T1.\"ID\"");
            // The trailing space lets callers append a clause directly, as loadDeep and queryDeep
            // both do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected LatestFeedsItem loadCurrentDeep(Cursor cursor, boolean lock) {
        LatestFeedsItem entity = loadCurrent(cursor, 0, lock);
        // The creator columns start right after this table's columns. With 26 columns here, the
        // creator block begins at cursor index 26, and the uploader block begins at 26 plus the
        // creator column count.
        int offset = getAllColumns().length;

        // The offset is advanced only after the creator is read, so the uploader read starts at
        // the first UPLOADER column.
        entity.setCreator(loadCurrentOther(daoSession.getCreatorDao(), cursor, offset));
        offset += daoSession.getCreatorDao().getAllColumns().length;

        entity.setUploader(loadCurrentOther(daoSession.getUploaderDao(), cursor, offset));

        return entity;    
    }

    public LatestFeedsItem loadDeep(Long key) {
        // Requires exactly one primary-key column; for this table that column is ID.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // Appends WHERE and an equality condition on the key column with a ? placeholder, aliased
        // to the feed table T.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its decimal text, so 42 becomes "42" and is compared with the text
        // ID column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No matching row returns null. More than one row throws IllegalStateException
            // carrying the row count, since a key lookup must match at most one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load runs outside any identity-scope lock, unlike
            // the loop in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed in finally, so it is released on the null return and when an
            // exception is thrown.
            cursor.close();
        }
    }  
    
    /** Reads all available rows from the given cursor and returns a list of new LatestFeedsItem objects. */
    public List<LatestFeedsItem> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the cursor's row count. An empty cursor fails moveToFirst, skips
        // the locking and returns an empty list.
        int count = cursor.getCount();
        List<LatestFeedsItem> list = new ArrayList<LatestFeedsItem>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // When an identity scope is in use, it is locked once for the whole loop and sized
                // for count entries, so each loadCurrentDeep call passes lock false instead of
                // locking per row.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps the scope from staying locked when reading a row
                // throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether reading all rows succeeds or throws.
     */
    protected List<LatestFeedsItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LatestFeedsItem> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep select's trailing space, so it must start with
        // a keyword such as WHERE or ORDER BY, or be empty to load every row. It should name the
        // feed table's columns through the alias T, and selectionArg fills its ? placeholders in
        // order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
