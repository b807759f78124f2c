/*
 * Maps FeedsItem objects to and from rows of the MY_FEEDS table through greenDAO's AbstractDao,
 * keyed by the String id column. Writes go through the two bindValues overloads, which fill
 * 1-based statement parameters in the column order that createTable declares and the Properties
 * ordinals record. Reads go through readEntity, which uses 0-based cursor columns shifted by an
 * offset so that the same reader works inside a joined row. The deep-loading methods build a
 * SELECT that left-joins CREATOR and UPLOADER, then read the three column blocks of one cursor row
 * in sequence. Those methods, and attachEntity, rely on the DaoSession given to the two-argument
 * constructor.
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
 * DAO for table "MY_FEEDS".
*/
public class FeedsItemDao extends AbstractDao<FeedsItem, String> {

    /**
     * The SQL strings in this class spell the table name out literally rather than using this
     * constant, so a rename has to touch every one of them.
     */
    public static final String TABLENAME = "MY_FEEDS";

    /**
     * Properties of entity FeedsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is a column position: readEntity reads cursor column offset + ordinal, and
         * bindValues binds parameter ordinal + 1. Both depend on this numbering matching the
         * column order in createTable, so any column added or reordered must change all four
         * places together.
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
         * The boolean-typed properties map to NOT NULL INTEGER columns holding 0 or 1, which is
         * why neither the binders nor the readers give them a null branch.
         */
        public final static Property StarredByCaller = new Property(11, boolean.class, "starredByCaller", false, "STARRED_BY_CALLER");
        public final static Property StarredByCount = new Property(12, Long.class, "starredByCount", false, "STARRED_BY_COUNT");
        public final static Property Visibility = new Property(13, String.class, "visibility", false, "VISIBILITY");
        public final static Property CatId = new Property(14, String.class, "catId", false, "CAT_ID");
        /**
         * Id is the only property flagged as primary key (fourth argument true), and it is the
         * DAO's String key type; readKey reads it at cursor column offset + 15.
         */
        public final static Property Id = new Property(15, String.class, "id", true, "ID");
        public final static Property Description = new Property(16, String.class, "description", false, "DESCRIPTION");
        public final static Property Title = new Property(17, String.class, "title", false, "TITLE");
        public final static Property ProfilePic = new Property(18, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property MultiArtist = new Property(19, boolean.class, "multiArtist", false, "MULTI_ARTIST");
        public final static Property UploaderSchool = new Property(20, boolean.class, "uploaderSchool", false, "UPLOADER_SCHOOL");
        public final static Property TypeForDisplay = new Property(21, String.class, "typeForDisplay", false, "TYPE_FOR_DISPLAY");
        /**
         * CreatrId and UploadrId are the columns that getSelectDeep joins to CREATOR.ID and
         * UPLOADER.ID. CreatorId and UploaderId play no part in those joins.
         */
        public final static Property CreatrId = new Property(22, String.class, "creatrId", false, "CREATR_ID");
        public final static Property UploadrId = new Property(23, String.class, "uploadrId", false, "UPLOADR_ID");
    }

    /**
     * Set only by the two-argument constructor. getSelectDeep and loadCurrentDeep call its
     * getCreatorDao and getUploaderDao, and attachEntity hands it to every attached item.
     */
    private DaoSession daoSession;

    /**
     * Holds the deep SELECT prefix once getSelectDeep has built it, so the string is assembled a
     * single time per DAO instance.
     */
    private String selectDeep;

    public FeedsItemDao(DaoConfig config) {
        super(config);
    }
    
    public FeedsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the CREATE TABLE and the CREATE UNIQUE INDEX statements,
        // so with ifNotExists true, a second call leaves both the table and the index in place
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are declared in Properties ordinal order, which gives every property its
        // position in the statement and the cursor. Only ID and the three boolean columns are NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_FEEDS\" (" + //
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
                "\"TYPE_FOR_DISPLAY\" TEXT," + // 21: typeForDisplay
                "\"CREATR_ID\" TEXT," + // 22: creatrId
                "\"UPLOADR_ID\" TEXT);"); // 23: uploadrId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MY_FEEDS_ID_DATE_CREATED_DESC ON \"MY_FEEDS\"" +
                " (\"ID\" ASC,\"DATE_CREATED\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_FEEDS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedsItem entity) {
        // Clearing first resets every parameter to NULL. Fields skipped below because they are
        // null are therefore stored as NULL, and do not keep values left over from an entity bound
        // earlier on a reused statement.
        stmt.clearBindings();
 
        // Parameter index is the property ordinal plus one, because statement parameters are
        // 1-based: dateCreated (ordinal 0) binds to 1, and id (ordinal 15) binds to 16.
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
        // Primitive booleans are bound unconditionally as 1 for true and 0 for false, matching the
        // NOT NULL column and the non-zero test in readEntity.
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
 
        // A null id leaves parameter 16 as NULL, and SQLite rejects that row because ID is
        // declared PRIMARY KEY NOT NULL.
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
 
        String typeForDisplay = entity.getTypeForDisplay();
        if (typeForDisplay != null) {
            stmt.bindString(22, typeForDisplay);
        }
 
        String creatrId = entity.getCreatrId();
        if (creatrId != null) {
            stmt.bindString(23, creatrId);
        }
 
        String uploadrId = entity.getUploadrId();
        if (uploadrId != null) {
            stmt.bindString(24, uploadrId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedsItem entity) {
        // Same binding sequence as the DatabaseStatement overload, but applied to Android's
        // SQLiteStatement directly. Any column change has to be mirrored in both overloads.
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
 
        String typeForDisplay = entity.getTypeForDisplay();
        if (typeForDisplay != null) {
            stmt.bindString(22, typeForDisplay);
        }
 
        String creatrId = entity.getCreatrId();
        if (creatrId != null) {
            stmt.bindString(23, creatrId);
        }
 
        String uploadrId = entity.getUploadrId();
        if (uploadrId != null) {
            stmt.bindString(24, uploadrId);
        }
    }

    @Override
    protected final void attachEntity(FeedsItem entity) {
        super.attachEntity(entity);
        // After the base class attachment, each item also receives the DAO's session, which is
        // null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at offset + 15, the Id ordinal. With offset 0 that is column 15 of a plain
        // MY_FEEDS row, or of the T block that starts each deep-select row.
        return cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
    }    

    /** @inheritdoc */
    @Override
    public FeedsItem readEntity(Cursor cursor, int offset) {
        // Allocates a fresh item and delegates all column reads to the three-argument readEntity.
        FeedsItem entity = new FeedsItem();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FeedsItem entity, int offset) {
        // Nullable columns are checked with isNull first, so SQL NULL comes back as a Java null
        // rather than whatever getLong or getString would yield for NULL.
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
        // Booleans are read with getShort, and any non-zero value counts as true. There is no null
        // check because the column is NOT NULL.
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
        entity.setTypeForDisplay(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCreatrId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUploadrId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FeedsItem entity, long rowId) {
        // The key is the String id already on the item, so the SQLite rowId passed in is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FeedsItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FeedsItem entity) {
        // An item whose id is null counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds "SELECT T.cols,T0.cols,T1.cols FROM MY_FEEDS T LEFT JOIN CREATOR T0 ... LEFT JOIN
     * UPLOADER T1 ...", where T0 and T1 take every column of their DAO. The block order (feed
     * item, creator, uploader) is exactly what loadCurrentDeep reads back. Because the joins are
     * LEFT joins, an item with no matching creator or uploader still returns a row, and the
     * unmatched block is all NULL.
     */
    @SuppressWarnings("SameParameterValue")
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCreatorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUploaderDao().getAllColumns());
            builder.append(" FROM MY_FEEDS T");
            builder.append(" LEFT JOIN CREATOR T0 ON T.\"CREATR_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN UPLOADER T1 ON T.\"UPLOADR_ID\"=T1.\"ID\"");
            // The trailing space lets callers append "WHERE ..." or any other clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads this table's block from column 0, then moves the offset past it. For example, the 24
     * MY_FEEDS columns put the creator block at offset 24, and the uploader block at 24 plus the
     * creator DAO's column count. The lock flag is passed only to this table's loadCurrent call.
     */
    protected FeedsItem loadCurrentDeep(Cursor cursor, boolean lock) {
        FeedsItem entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Creator creator = loadCurrentOther(daoSession.getCreatorDao(), cursor, offset);
        entity.setCreator(creator);
        offset += daoSession.getCreatorDao().getAllColumns().length;

        Uploader uploader = loadCurrentOther(daoSession.getUploaderDao(), cursor, offset);
        entity.setUploader(uploader);

        return entity;    
    }

    /**
     * Returns null for a null key or when no row matches, and throws IllegalStateException when
     * more than one row matches. The key is turned into a string with toString and bound as the
     * only selection argument for the primary-key condition that follows.
     */
    public FeedsItem loadDeep(Long key) {
        // The base class check that this entity has exactly one primary-key column, which the
        // single "?" argument below assumes.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends one T.column=? condition per primary-key column; for this table that is
        // T."ID"=?.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single read happens outside any identity-scope lock held
            // by the caller.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed in every case, including the null return and the exception.
            cursor.close();
        }
    }
        
    /** Reads all available rows from the given cursor and returns a list of new FeedsItem objects. */
    public List<FeedsItem> loadAllDeepFromCursor(Cursor cursor) {
        // The row count both sizes the list and reserves identity-scope room up front. An empty
        // cursor returns an empty list without ever locking. This method does not close the
        // cursor; the caller owns it.
        int count = cursor.getCount();
        List<FeedsItem> list = new ArrayList<FeedsItem>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop, which is why loadCurrentDeep is
                // called with lock false for each row.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether loading returns normally or throws.
     */
    protected List<FeedsItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FeedsItem> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the deep prefix, so it must start with its own
        // keyword and use the aliases T, T0 and T1. For example, "WHERE T.\"CAT_ID\"=?" with one
        // argument selects the items in one category together with their creators and uploaders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
}
