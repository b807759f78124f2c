/*
 * Maps CurrentUser objects to rows of the CURRENT_USER_DETAIL table for greenDAO, using the text
 * ID column as the key. Writes go through bindValues, which binds each getter to a 1-based
 * statement parameter in column order. Reads go through readEntity, which reads the cursor at
 * offset plus the 0-based column index. The Properties ordinals, the CREATE TABLE column order,
 * both bindValues methods and readEntity must stay in the same order. Deep queries LEFT JOIN the
 * ORG table on ORG_ID and use the DaoSession to read the Org columns that follow the user columns.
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
 * The key type is String because the primary key column ID is TEXT; greenDAO uses getKey, readKey
 * and hasKey for identity lookups, updates and deletes.
 */
public class CurrentUserDao extends AbstractDao<CurrentUser, String> {

    /**
     * The SQL in createTable, dropTable and getSelectDeep spells this name as literals, so
     * renaming the table means changing each of them as well.
     */
    public static final String TABLENAME = "CURRENT_USER_DETAIL";

    /**
     * Properties of entity CurrentUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal: it equals the 0-based cursor index
         * used in readEntity and is one less than the statement parameter index in bindValues,
         * e.g. MiddleName 0 is bound at parameter 1.
         */
        public final static Property MiddleName = new Property(0, String.class, "middleName", false, "MIDDLE_NAME");
        public final static Property LastName = new Property(1, String.class, "lastName", false, "LAST_NAME");
        public final static Property ShortBio = new Property(2, String.class, "shortBio", false, "SHORT_BIO");
        public final static Property TotalScore = new Property(3, String.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property UploadCount = new Property(4, String.class, "uploadCount", false, "UPLOAD_COUNT");
        /**
         * Id is the only property flagged as primary key, at ordinal 5, which is why readKey reads
         * column offset + 5.
         */
        public final static Property Id = new Property(5, String.class, "id", true, "ID");
        public final static Property Following = new Property(6, String.class, "following", false, "FOLLOWING");
        public final static Property ProfileUrl = new Property(7, String.class, "profileUrl", false, "PROFILE_URL");
        public final static Property AllContentUrl = new Property(8, String.class, "allContentUrl", false, "ALL_CONTENT_URL");
        public final static Property FullName = new Property(9, String.class, "fullName", false, "FULL_NAME");
        public final static Property AccountType = new Property(10, String.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property FirstName = new Property(11, String.class, "firstName", false, "FIRST_NAME");
        public final static Property ProfileOrId = new Property(12, String.class, "profileOrId", false, "PROFILE_OR_ID");
        public final static Property Dob = new Property(13, String.class, "dob", false, "DOB");
        public final static Property NumFollowers = new Property(14, String.class, "numFollowers", false, "NUM_FOLLOWERS");
        public final static Property NumUploads = new Property(15, String.class, "numUploads", false, "NUM_UPLOADS");
        public final static Property ClassAttended = new Property(16, String.class, "classAttended", false, "CLASS_ATTENDED");
        public final static Property NumFollowing = new Property(17, String.class, "numFollowing", false, "NUM_FOLLOWING");
        public final static Property ProfilePic = new Property(18, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property PhoneNumCc = new Property(19, String.class, "phoneNumCc", false, "PHONE_NUM_CC");
        public final static Property PhoneNum = new Property(20, String.class, "phoneNum", false, "PHONE_NUM");
        /**
         * The three boolean properties are stored as INTEGER NOT NULL columns holding 1 or 0.
         */
        public final static Property Principal = new Property(21, boolean.class, "principal", false, "PRINCIPAL");
        public final static Property Admin = new Property(22, boolean.class, "admin", false, "ADMIN");
        public final static Property Superadmin = new Property(23, boolean.class, "superadmin", false, "SUPERADMIN");
        public final static Property OrgId = new Property(24, String.class, "orgId", false, "ORG_ID");
        public final static Property ClassAttendedEnum = new Property(25, String.class, "classAttendedEnum", false, "CLASS_ATTENDED_ENUM");
        public final static Property Section = new Property(26, String.class, "section", false, "SECTION");
        public final static Property Title = new Property(27, String.class, "title", false, "TITLE");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all use it, so deep queries need the constructor that takes a session.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, which is enough for flat reads and writes but not for the
     * Org join.
     */
    public CurrentUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so entities can be attached to it and the Org DAO can be reached for
     * joined reads.
     */
    public CurrentUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in Properties order; only ID and the three boolean columns are NOT
        // NULL, so every other field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENT_USER_DETAIL\" (" + //
                "\"MIDDLE_NAME\" TEXT," + // 0: middleName
                "\"LAST_NAME\" TEXT," + // 1: lastName
                "\"SHORT_BIO\" TEXT," + // 2: shortBio
                "\"TOTAL_SCORE\" TEXT," + // 3: totalScore
                "\"UPLOAD_COUNT\" TEXT," + // 4: uploadCount
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 5: id
                "\"FOLLOWING\" TEXT," + // 6: following
                "\"PROFILE_URL\" TEXT," + // 7: profileUrl
                "\"ALL_CONTENT_URL\" TEXT," + // 8: allContentUrl
                "\"FULL_NAME\" TEXT," + // 9: fullName
                "\"ACCOUNT_TYPE\" TEXT," + // 10: accountType
                "\"FIRST_NAME\" TEXT," + // 11: firstName
                "\"PROFILE_OR_ID\" TEXT," + // 12: profileOrId
                "\"DOB\" TEXT," + // 13: dob
                "\"NUM_FOLLOWERS\" TEXT," + // 14: numFollowers
                "\"NUM_UPLOADS\" TEXT," + // 15: numUploads
                "\"CLASS_ATTENDED\" TEXT," + // 16: classAttended
                "\"NUM_FOLLOWING\" TEXT," + // 17: numFollowing
                "\"PROFILE_PIC\" TEXT," + // 18: profilePic
                "\"PHONE_NUM_CC\" TEXT," + // 19: phoneNumCc
                "\"PHONE_NUM\" TEXT," + // 20: phoneNum
                "\"PRINCIPAL\" INTEGER NOT NULL ," + // 21: principal
                "\"ADMIN\" INTEGER NOT NULL ," + // 22: admin
                "\"SUPERADMIN\" INTEGER NOT NULL ," + // 23: superadmin
                "\"ORG_ID\" TEXT," + // 24: orgId
                "\"CLASS_ATTENDED_ENUM\" TEXT," + // 25: classAttendedEnum
                "\"SECTION\" TEXT," + // 26: section
                "\"TITLE\" TEXT);"); // 27: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENT_USER_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CurrentUser entity) {
        // Clearing first resets every parameter to NULL, so a null field left unbound is stored as
        // NULL instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        String middleName = entity.getMiddleName();
        if (middleName != null) {
            stmt.bindString(1, middleName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(2, lastName);
        }
 
        String shortBio = entity.getShortBio();
        if (shortBio != null) {
            stmt.bindString(3, shortBio);
        }
 
        String totalScore = entity.getTotalScore();
        if (totalScore != null) {
            stmt.bindString(4, totalScore);
        }
 
        String uploadCount = entity.getUploadCount();
        if (uploadCount != null) {
            stmt.bindString(5, uploadCount);
        }
 
        // A null id leaves parameter 6 NULL, and the NOT NULL primary key makes the database
        // reject the insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(6, id);
        }
 
        String following = entity.getFollowing();
        if (following != null) {
            stmt.bindString(7, following);
        }
 
        String profileUrl = entity.getProfileUrl();
        if (profileUrl != null) {
            stmt.bindString(8, profileUrl);
        }
 
        String allContentUrl = entity.getAllContentUrl();
        if (allContentUrl != null) {
            stmt.bindString(9, allContentUrl);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(10, fullName);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(11, accountType);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(12, firstName);
        }
 
        String profileOrId = entity.getProfileOrId();
        if (profileOrId != null) {
            stmt.bindString(13, profileOrId);
        }
 
        String dob = entity.getDob();
        if (dob != null) {
            stmt.bindString(14, dob);
        }
 
        String numFollowers = entity.getNumFollowers();
        if (numFollowers != null) {
            stmt.bindString(15, numFollowers);
        }
 
        String numUploads = entity.getNumUploads();
        if (numUploads != null) {
            stmt.bindString(16, numUploads);
        }
 
        String classAttended = entity.getClassAttended();
        if (classAttended != null) {
            stmt.bindString(17, classAttended);
        }
 
        String numFollowing = entity.getNumFollowing();
        if (numFollowing != null) {
            stmt.bindString(18, numFollowing);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(19, profilePic);
        }
 
        String phoneNumCc = entity.getPhoneNumCc();
        if (phoneNumCc != null) {
            stmt.bindString(20, phoneNumCc);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(21, phoneNum);
        }
        // Booleans are always bound, true as 1 and false as 0, because their columns are NOT NULL.
        stmt.bindLong(22, entity.getPrincipal() ? 1L: 0L);
        stmt.bindLong(23, entity.getAdmin() ? 1L: 0L);
        stmt.bindLong(24, entity.getSuperadmin() ? 1L: 0L);
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(25, orgId);
        }
 
        String classAttendedEnum = entity.getClassAttendedEnum();
        if (classAttendedEnum != null) {
            stmt.bindString(26, classAttendedEnum);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(27, section);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(28, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CurrentUser entity) {
        // Repeats the DatabaseStatement version for the Android SQLiteStatement type; the indexes
        // in both methods must be changed together.
        stmt.clearBindings();
 
        String middleName = entity.getMiddleName();
        if (middleName != null) {
            stmt.bindString(1, middleName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(2, lastName);
        }
 
        String shortBio = entity.getShortBio();
        if (shortBio != null) {
            stmt.bindString(3, shortBio);
        }
 
        String totalScore = entity.getTotalScore();
        if (totalScore != null) {
            stmt.bindString(4, totalScore);
        }
 
        String uploadCount = entity.getUploadCount();
        if (uploadCount != null) {
            stmt.bindString(5, uploadCount);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(6, id);
        }
 
        String following = entity.getFollowing();
        if (following != null) {
            stmt.bindString(7, following);
        }
 
        String profileUrl = entity.getProfileUrl();
        if (profileUrl != null) {
            stmt.bindString(8, profileUrl);
        }
 
        String allContentUrl = entity.getAllContentUrl();
        if (allContentUrl != null) {
            stmt.bindString(9, allContentUrl);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(10, fullName);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(11, accountType);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(12, firstName);
        }
 
        String profileOrId = entity.getProfileOrId();
        if (profileOrId != null) {
            stmt.bindString(13, profileOrId);
        }
 
        String dob = entity.getDob();
        if (dob != null) {
            stmt.bindString(14, dob);
        }
 
        String numFollowers = entity.getNumFollowers();
        if (numFollowers != null) {
            stmt.bindString(15, numFollowers);
        }
 
        String numUploads = entity.getNumUploads();
        if (numUploads != null) {
            stmt.bindString(16, numUploads);
        }
 
        String classAttended = entity.getClassAttended();
        if (classAttended != null) {
            stmt.bindString(17, classAttended);
        }
 
        String numFollowing = entity.getNumFollowing();
        if (numFollowing != null) {
            stmt.bindString(18, numFollowing);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(19, profilePic);
        }
 
        String phoneNumCc = entity.getPhoneNumCc();
        if (phoneNumCc != null) {
            stmt.bindString(20, phoneNumCc);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(21, phoneNum);
        }
        // Same 1 or 0 encoding as the other bindValues, at parameters 22 to 24.
        stmt.bindLong(22, entity.getPrincipal() ? 1L: 0L);
        stmt.bindLong(23, entity.getAdmin() ? 1L: 0L);
        stmt.bindLong(24, entity.getSuperadmin() ? 1L: 0L);
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(25, orgId);
        }
 
        String classAttendedEnum = entity.getClassAttendedEnum();
        if (classAttendedEnum != null) {
            stmt.bindString(26, classAttendedEnum);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(27, section);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(28, title);
        }
    }

    @Override
    protected final void attachEntity(CurrentUser entity) {
        // After the base class has handled the entity, it is given this DAO's session so its own
        // code can use the session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor; with offset 0 the key is read
        // from column 5, and SQL NULL becomes a null key.
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }    

    @Override
    public CurrentUser readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills every field through the three-argument readEntity.
        CurrentUser entity = new CurrentUser();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CurrentUser entity, int offset) {
        // Each field is read from column offset + ordinal, and SQL NULL becomes a Java null.
        entity.setMiddleName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShortBio(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalScore(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUploadCount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFollowing(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProfileUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAllContentUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFullName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAccountType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFirstName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProfileOrId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDob(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNumFollowers(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNumUploads(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setClassAttended(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNumFollowing(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProfilePic(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPhoneNumCc(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPhoneNum(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Booleans are read as numbers, and any nonzero value becomes true, so a stored 1 reads
        // back as true.
        entity.setPrincipal(cursor.getShort(offset + 21) != 0);
        entity.setAdmin(cursor.getShort(offset + 22) != 0);
        entity.setSuperadmin(cursor.getShort(offset + 23) != 0);
        entity.setOrgId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setClassAttendedEnum(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSection(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTitle(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CurrentUser entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId returned by the insert is not
        // used.
        return entity.getId();
    }
    
    @Override
    public String getKey(CurrentUser entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CurrentUser entity) {
        // An entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh on this entity.
        return true;
    }
    
    /**
     * Cached join SQL, built on first use and reused by each later deep query.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The result has the form SELECT T.<user columns>,T0.<org columns> FROM
            // CURRENT_USER_DETAIL T LEFT JOIN ORG T0 ON T."ORG_ID"=T0."ID" followed by a space.
            // Because of LEFT JOIN, users with no matching Org still come back, with the Org
            // columns NULL.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getOrgDao().getAllColumns());
            builder.append(" FROM CURRENT_USER_DETAIL T");
            builder.append(" LEFT JOIN ORG T0 ON T.\"ORG_ID\"=T0.\"ID\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CurrentUser loadCurrentDeep(Cursor cursor, boolean lock) {
        // The user's columns occupy cursor indexes 0 to 27.
        CurrentUser entity = loadCurrent(cursor, 0, lock);
        // The Org columns start right after the user columns, so the offset equals the user column
        // count, 28.
        int offset = getAllColumns().length;

        // The Org is read from the cursor through the Org DAO at that offset and set on the user.
        Org org = loadCurrentOther(daoSession.getOrgDao(), cursor, offset);
        entity.setOrg(org);

        return entity;    
    }

    /**
     * The Long key is turned into its decimal string and bound as the single query parameter
     * against the ID column.
     */
    public CurrentUser loadDeep(Long key) {
        // Throws unless the entity has exactly one primary key column; here that column is ID.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."ID"=? so the key is matched only on the user table, not on the Org columns.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No rows returns null; more than one row throws IllegalStateException reporting the
            // row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not inside a batch that already holds the
            // identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new CurrentUser objects. */
    public List<CurrentUser> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count in advance; an empty cursor returns an empty list and
        // takes no lock.
        int count = cursor.getCount();
        List<CurrentUser> list = new ArrayList<CurrentUser>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries, so each row is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even when reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, this method takes ownership of the cursor and closes it even
     * when loading fails.
     */
    protected List<CurrentUser> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CurrentUser> queryDeep(String where, String... selectionArg) {
        // where is appended right after the join SQL, so it must begin with a clause such as
        // WHERE. Columns should carry the T or T0 alias because both tables have an ID column,
        // e.g. queryDeep("WHERE T.\"ORG_ID\"=?", orgId).
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
