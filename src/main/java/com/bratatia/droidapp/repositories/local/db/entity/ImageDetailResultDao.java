/*
 * Maps ImageDetailResult objects to rows of the IMAGE_DETAIL SQLite table through greenDAO's
 * AbstractDao, keyed by the text column ID. Writes pass through bindValues, which fills 1-based
 * statement parameters in column order, and reads pass through readEntity, which takes 0-based
 * cursor columns starting at a given offset. Deep loading builds one SELECT that left-joins the
 * CREATOR and UPLOADER tables on CREATR_ID and UPLOADR_ID. It then splits each joined row into the
 * image entity and its two related entities by counting columns. The DaoSession set by the
 * two-argument constructor is passed to attached entities and is used to reach the creator and
 * uploader DAOs, so the deep methods rely on it.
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
 * DAO for table "IMAGE_DETAIL".
*/
public class ImageDetailResultDao extends AbstractDao<ImageDetailResult, String> {

    /**
     * The SQL strings in createTable, dropTable and getSelectDeep spell the table name out
     * literally instead of reading this constant, so a rename must touch all of them.
     */
    public static final String TABLENAME = "IMAGE_DETAIL";

    /**
     * Deep SELECT prefix, null until the first getSelectDeep call builds it; it is then reused for
     * every deep query of this DAO instance.
     */
    private String selectDeep;

    /**
     * Properties of entity ImageDetailResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It equals the cursor offset used in readEntity
         * and is one less than the bind index in bindValues: for example, Id has ordinal 15, is
         * read at offset+15 and is bound at parameter 16.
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
         * Properties declared as boolean.class map to INTEGER NOT NULL columns that hold 1 or 0,
         * so they never carry a null.
         */
        public final static Property StarredByCaller = new Property(11, boolean.class, "starredByCaller", false, "STARRED_BY_CALLER");
        public final static Property StarredByCount = new Property(12, Long.class, "starredByCount", false, "STARRED_BY_COUNT");
        public final static Property Visibility = new Property(13, String.class, "visibility", false, "VISIBILITY");
        public final static Property CatId = new Property(14, String.class, "catId", false, "CAT_ID");
        /**
         * Id is the only property whose primary-key flag is true, matching the ID TEXT PRIMARY KEY
         * NOT NULL column.
         */
        public final static Property Id = new Property(15, String.class, "id", true, "ID");
        public final static Property Description = new Property(16, String.class, "description", false, "DESCRIPTION");
        public final static Property Title = new Property(17, String.class, "title", false, "TITLE");
        public final static Property ProfilePic = new Property(18, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property FollowedByCaller = new Property(19, boolean.class, "followedByCaller", false, "FOLLOWED_BY_CALLER");
        public final static Property CreatorPrincipal = new Property(20, boolean.class, "creatorPrincipal", false, "CREATOR_PRINCIPAL");
        public final static Property MultiArtist = new Property(21, boolean.class, "multiArtist", false, "MULTI_ARTIST");
        public final static Property UploaderSchool = new Property(22, boolean.class, "uploaderSchool", false, "UPLOADER_SCHOOL");
        public final static Property CanEdit = new Property(23, boolean.class, "canEdit", false, "CAN_EDIT");
        public final static Property CanDelete = new Property(24, boolean.class, "canDelete", false, "CAN_DELETE");
        public final static Property TypeForDisplay = new Property(25, String.class, "typeForDisplay", false, "TYPE_FOR_DISPLAY");
        /**
         * CreatrId and UploadrId are the join columns that getSelectDeep matches against
         * CREATOR.ID and UPLOADER.ID.
         */
        public final static Property CreatrId = new Property(26, String.class, "creatrId", false, "CREATR_ID");
        public final static Property UploadrId = new Property(27, String.class, "uploadrId", false, "UPLOADR_ID");
    }

    /**
     * Set only by the two-argument constructor. getSelectDeep and loadCurrentDeep call through it
     * to reach the creator and uploader DAOs.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so attachEntity hands entities a null session and the deep-loading
     * methods have no session to reach the related DAOs.
     */
    public ImageDetailResultDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session, which is needed for attachEntity and for the joins
     * in the deep queries.
     */
    public ImageDetailResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index, so with ifNotExists true
        // neither creation fails when the object already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here matches the Property ordinals. Adding or moving a column means
        // changing Properties, both bindValues overloads and readEntity together.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_DETAIL\" (" +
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
                "\"FOLLOWED_BY_CALLER\" INTEGER NOT NULL ," + // 19: followedByCaller
                "\"CREATOR_PRINCIPAL\" INTEGER NOT NULL ," + // 20: creatorPrincipal
                "\"MULTI_ARTIST\" INTEGER NOT NULL ," + // 21: multiArtist
                "\"UPLOADER_SCHOOL\" INTEGER NOT NULL ," + // 22: uploaderSchool
                "\"CAN_EDIT\" INTEGER NOT NULL ," + // 23: canEdit
                "\"CAN_DELETE\" INTEGER NOT NULL ," + // 24: canDelete
                "\"TYPE_FOR_DISPLAY\" TEXT," + // 25: typeForDisplay
                "\"CREATR_ID\" TEXT," + // 26: creatrId
                "\"UPLOADR_ID\" TEXT);"); // 27: uploadrId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_IMAGE_DETAIL_ID_DATE_CREATED_DESC ON \"IMAGE_DETAIL\"" +
                " (\"ID\" ASC,\"DATE_CREATED\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is missing. Dropping the table
        // also drops the unique index created with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageDetailResult entity) {
        // The statement may be reused across entities, so bindings are cleared first. A field
        // skipped below because it is null then binds as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // Each nullable field is bound only when non-null, at parameter index ordinal + 1 because
        // statement parameters are 1-based; for example, dateCreated (ordinal 0) goes to parameter
        // 1.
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
        // Boolean fields are always bound, as 1L for true and 0L for false, so their NOT NULL
        // columns are always satisfied.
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
 
        // A null id leaves parameter 16 as NULL, which the ID column's NOT NULL primary-key
        // constraint rejects, so an id must be set before the entity is written.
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
        // Six boolean columns in a row, at parameters 20 to 25, matching ordinals 19 to 24.
        stmt.bindLong(20, entity.getFollowedByCaller() ? 1L: 0L);
        stmt.bindLong(21, entity.getCreatorPrincipal() ? 1L: 0L);
        stmt.bindLong(22, entity.getMultiArtist() ? 1L: 0L);
        stmt.bindLong(23, entity.getUploaderSchool() ? 1L: 0L);
        stmt.bindLong(24, entity.getCanEdit() ? 1L: 0L);
        stmt.bindLong(25, entity.getCanDelete() ? 1L: 0L);
 
        String typeForDisplay = entity.getTypeForDisplay();
        if (typeForDisplay != null) {
            stmt.bindString(26, typeForDisplay);
        }
 
        String creatrId = entity.getCreatrId();
        if (creatrId != null) {
            stmt.bindString(27, creatrId);
        }
 
        String uploadrId = entity.getUploadrId();
        if (uploadrId != null) {
            stmt.bindString(28, uploadrId);
        }
    }

    /**
     * This overload takes the platform SQLiteStatement and mirrors the DatabaseStatement overload
     * binding for binding, so any change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageDetailResult entity) {
        // Clears earlier bindings for the same reason as the DatabaseStatement overload, so
        // skipped null fields bind as NULL.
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
        // Bound unconditionally as 1 or 0, like the other boolean fields below at parameters 20 to
        // 25.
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
        stmt.bindLong(20, entity.getFollowedByCaller() ? 1L: 0L);
        stmt.bindLong(21, entity.getCreatorPrincipal() ? 1L: 0L);
        stmt.bindLong(22, entity.getMultiArtist() ? 1L: 0L);
        stmt.bindLong(23, entity.getUploaderSchool() ? 1L: 0L);
        stmt.bindLong(24, entity.getCanEdit() ? 1L: 0L);
        stmt.bindLong(25, entity.getCanDelete() ? 1L: 0L);
 
        String typeForDisplay = entity.getTypeForDisplay();
        if (typeForDisplay != null) {
            stmt.bindString(26, typeForDisplay);
        }
 
        String creatrId = entity.getCreatrId();
        if (creatrId != null) {
            stmt.bindString(27, creatrId);
        }
 
        String uploadrId = entity.getUploadrId();
        if (uploadrId != null) {
            stmt.bindString(28, uploadrId);
        }
    }

    /**
     * Runs the base-class attach step first, then gives the entity this DAO's session, which is
     * null if the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(ImageDetailResult entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // ID is column 15 counted from the offset. In a deep query the image columns come first,
        // so the offset there is 0.
        return cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
    }    

    @Override
    public ImageDetailResult readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument overload, so the column
        // mapping lives in one place.
        ImageDetailResult entity = new ImageDetailResult();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ImageDetailResult entity, int offset) {
        // Each nullable column is checked with isNull first, so a NULL column becomes a null field
        // instead of depending on what getLong or getString returns for NULL.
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
        // Boolean columns are NOT NULL and are read without a null check: a stored 1 becomes true
        // and a stored 0 becomes false.
        entity.setStarredByCaller(cursor.getShort(offset + 11) != 0);
        entity.setStarredByCount(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setVisibility(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCatId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDescription(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTitle(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProfilePic(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFollowedByCaller(cursor.getShort(offset + 19) != 0);
        entity.setCreatorPrincipal(cursor.getShort(offset + 20) != 0);
        entity.setMultiArtist(cursor.getShort(offset + 21) != 0);
        entity.setUploaderSchool(cursor.getShort(offset + 22) != 0);
        entity.setCanEdit(cursor.getShort(offset + 23) != 0);
        entity.setCanDelete(cursor.getShort(offset + 24) != 0);
        entity.setTypeForDisplay(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCreatrId(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setUploadrId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }
    
    /**
     * The key is the text ID column, not the SQLite rowid, so the rowid is ignored and the
     * entity's own id is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(ImageDetailResult entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(ImageDetailResult entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity directly, so it expects a non-null entity. An
     * entity whose id is null counts as having no key.
     */
    @Override
    public boolean hasKey(ImageDetailResult entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class issue UPDATE statements for this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds the query on first use: image columns as alias T, then creator columns as T0, then
     * uploader columns as T1, followed by the FROM clause with two LEFT JOINs. LEFT JOIN keeps
     * image rows that have no matching creator or uploader; the columns for the missing side come
     * back as NULL. The trailing space lets callers append "WHERE ..." directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCreatorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUploaderDao().getAllColumns());
            builder.append(" FROM IMAGE_DETAIL T");
            builder.append(" LEFT JOIN CREATOR T0 ON T.\"CREATR_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN UPLOADER T1 ON T.\"UPLOADR_ID\"=T1.\"ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Splits one joined row by column counts. The image columns occupy positions 0 to 27, so
     * creator columns start at offset 28 and uploader columns start at 28 plus the creator DAO's
     * column count. The order here must match the column order in getSelectDeep.
     */
    protected ImageDetailResult loadCurrentDeep(Cursor cursor, boolean lock) {
        // The lock flag is passed through to the base class when it loads the image entity.
        ImageDetailResult entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        entity.setCreator(loadCurrentOther(daoSession.getCreatorDao(), cursor, offset));
        offset += daoSession.getCreatorDao().getAllColumns().length;

        entity.setUploader(loadCurrentOther(daoSession.getUploaderDao(), cursor, offset));

        return entity;    
    }

    /**
     * Runs the deep SELECT with a WHERE on the primary-key column and returns at most one entity.
     * A null key returns null without querying, and the key's string form is bound to the single
     * placeholder.
     */
    public ImageDetailResult loadDeep(Long key) {
        // The base-class check ensures the entity has exactly one primary-key column, which the
        // one-element argument array depends on.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null. If the first row is not also the last, at least two
            // rows matched and an IllegalStateException reports the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock as true because no outer lock is held here, whereas
            // loadAllDeepFromCursor takes the identity-scope lock once for its whole loop and
            // passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ImageDetailResult objects. */
    public List<ImageDetailResult> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front. An empty cursor skips the loop and the lock
        // and returns an empty list, and this method leaves the cursor open for the caller.
        int count = cursor.getCount();
        List<ImageDetailResult> list = new ArrayList<ImageDetailResult>(count);
        
        if (cursor.moveToFirst()) {
            // identityScope is null when no identity scope is configured. Otherwise it is locked
            // once for all rows and given room for count entries before loading starts.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            // The finally block releases the identity-scope lock even if loading a row throws.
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
    
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor afterwards, including when reading fails.
     */
    protected List<ImageDetailResult> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ImageDetailResult> queryDeep(String where, String... selectionArg) {
        // The clause is appended right after the trailing space of the deep SELECT, so it must use
        // the aliases T, T0 and T1; for example, where "WHERE T.\"CAT_ID\"=?" with one argument
        // filters images by category. The arguments fill the ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
