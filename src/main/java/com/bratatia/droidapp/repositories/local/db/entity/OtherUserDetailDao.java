/*
 * Maps OtherUserDetail to the OTHER_USER_DETAIL table for greenDAO, keyed by the String id.
 * bindValues writes the entity's 19 columns into a reused statement, and readEntity reads them
 * back in the same order as Properties and createTable, so a new column must be added in all of
 * them. The nested Org is not stored here, only its key in ORG_ID. The DAO keeps its DaoSession so
 * that attachEntity can hand it to each entity, which lets OtherUserDetail.getOrg fetch the Org
 * row from OrgDao on first use.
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
 * DAO for table "OTHER_USER_DETAIL".
*/
public class OtherUserDetailDao extends AbstractDao<OtherUserDetail, String> {

    public static final String TABLENAME = "OTHER_USER_DETAIL";

    /**
     * Properties of entity OtherUserDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column index in createTable and the cursor offset in readEntity, and
         * the bind index is one more, so Title at 16 binds as 17.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FullName = new Property(1, String.class, "fullName", false, "FULL_NAME");
        public final static Property ShortBio = new Property(2, String.class, "shortBio", false, "SHORT_BIO");
        public final static Property Principal = new Property(3, boolean.class, "principal", false, "PRINCIPAL");
        public final static Property AccountType = new Property(4, String.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property ClassAttended = new Property(5, String.class, "classAttended", false, "CLASS_ATTENDED");
        public final static Property ClassAttendedEnum = new Property(6, String.class, "classAttendedEnum", false, "CLASS_ATTENDED_ENUM");
        /**
         * The score and the counts are Strings stored as TEXT, so comparisons and ORDER BY on
         * these columns are textual, and "10" sorts before "9".
         */
        public final static Property TotalScore = new Property(7, String.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property NumFollowers = new Property(8, String.class, "numFollowers", false, "NUM_FOLLOWERS");
        public final static Property NumFollowing = new Property(9, String.class, "numFollowing", false, "NUM_FOLLOWING");
        public final static Property NumUploads = new Property(10, String.class, "numUploads", false, "NUM_UPLOADS");
        public final static Property ProfilePic = new Property(11, String.class, "profilePic", false, "PROFILE_PIC");
        public final static Property Dob = new Property(12, String.class, "dob", false, "DOB");
        public final static Property PhoneNumCc = new Property(13, String.class, "phoneNumCc", false, "PHONE_NUM_CC");
        public final static Property PhoneNum = new Property(14, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property Section = new Property(15, String.class, "section", false, "SECTION");
        public final static Property Title = new Property(16, String.class, "title", false, "TITLE");
        public final static Property FollowedByCaller = new Property(17, boolean.class, "followedByCaller", false, "FOLLOWED_BY_CALLER");
        /**
         * This column holds only the Org's key and has no foreign-key constraint, so an ORG_ID
         * with no matching ORG row is allowed; getOrg then returns null.
         */
        public final static Property OrgId = new Property(18, String.class, "orgId", false, "ORG_ID");
    }

    /**
     * Kept here so that attachEntity can pass the session to entities; without it getOrg could not
     * load the related Org.
     */
    private DaoSession daoSession;

    public OtherUserDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps it apart from the table name that follows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Besides ID, PRINCIPAL and FOLLOWED_BY_CALLER are the only NOT NULL columns, matching the
        // two primitive booleans, and every String column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OTHER_USER_DETAIL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FULL_NAME\" TEXT," + // 1: fullName
                "\"SHORT_BIO\" TEXT," + // 2: shortBio
                "\"PRINCIPAL\" INTEGER NOT NULL ," + // 3: principal
                "\"ACCOUNT_TYPE\" TEXT," + // 4: accountType
                "\"CLASS_ATTENDED\" TEXT," + // 5: classAttended
                "\"CLASS_ATTENDED_ENUM\" TEXT," + // 6: classAttendedEnum
                "\"TOTAL_SCORE\" TEXT," + // 7: totalScore
                "\"NUM_FOLLOWERS\" TEXT," + // 8: numFollowers
                "\"NUM_FOLLOWING\" TEXT," + // 9: numFollowing
                "\"NUM_UPLOADS\" TEXT," + // 10: numUploads
                "\"PROFILE_PIC\" TEXT," + // 11: profilePic
                "\"DOB\" TEXT," + // 12: dob
                "\"PHONE_NUM_CC\" TEXT," + // 13: phoneNumCc
                "\"PHONE_NUM\" TEXT," + // 14: phoneNum
                "\"SECTION\" TEXT," + // 15: section
                "\"TITLE\" TEXT," + // 16: title
                "\"FOLLOWED_BY_CALLER\" INTEGER NOT NULL ," + // 17: followedByCaller
                "\"ORG_ID\" TEXT);"); // 18: orgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops only this table; the ORG rows that ORG_ID points at are left in place.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OTHER_USER_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OtherUserDetail entity) {
        // The statement is reused across entities, so clearing first makes each null field below,
        // which is skipped, go in as NULL instead of a stale value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(2, fullName);
        }
 
        String shortBio = entity.getShortBio();
        if (shortBio != null) {
            stmt.bindString(3, shortBio);
        }
        // true binds 1 and false binds 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(4, entity.getPrincipal() ? 1L: 0L);
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(5, accountType);
        }
 
        String classAttended = entity.getClassAttended();
        if (classAttended != null) {
            stmt.bindString(6, classAttended);
        }
 
        String classAttendedEnum = entity.getClassAttendedEnum();
        if (classAttendedEnum != null) {
            stmt.bindString(7, classAttendedEnum);
        }
 
        String totalScore = entity.getTotalScore();
        if (totalScore != null) {
            stmt.bindString(8, totalScore);
        }
 
        String numFollowers = entity.getNumFollowers();
        if (numFollowers != null) {
            stmt.bindString(9, numFollowers);
        }
 
        String numFollowing = entity.getNumFollowing();
        if (numFollowing != null) {
            stmt.bindString(10, numFollowing);
        }
 
        String numUploads = entity.getNumUploads();
        if (numUploads != null) {
            stmt.bindString(11, numUploads);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(12, profilePic);
        }
 
        String dob = entity.getDob();
        if (dob != null) {
            stmt.bindString(13, dob);
        }
 
        String phoneNumCc = entity.getPhoneNumCc();
        if (phoneNumCc != null) {
            stmt.bindString(14, phoneNumCc);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(15, phoneNum);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(16, section);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(17, title);
        }
        // Column 18 is FOLLOWED_BY_CALLER, bound as 1 or 0 like PRINCIPAL at 4.
        stmt.bindLong(18, entity.getFollowedByCaller() ? 1L: 0L);
 
        // Only the key is written. An Org passed to setOrg reaches this column because setOrg
        // copies its id, but the Org row itself must be stored through OrgDao separately.
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(19, orgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OtherUserDetail entity) {
        // Follows the same sequence as the DatabaseStatement overload, for the SQLiteStatement
        // path, so any column change must be made in both.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(2, fullName);
        }
 
        String shortBio = entity.getShortBio();
        if (shortBio != null) {
            stmt.bindString(3, shortBio);
        }
        stmt.bindLong(4, entity.getPrincipal() ? 1L: 0L);
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(5, accountType);
        }
 
        String classAttended = entity.getClassAttended();
        if (classAttended != null) {
            stmt.bindString(6, classAttended);
        }
 
        String classAttendedEnum = entity.getClassAttendedEnum();
        if (classAttendedEnum != null) {
            stmt.bindString(7, classAttendedEnum);
        }
 
        String totalScore = entity.getTotalScore();
        if (totalScore != null) {
            stmt.bindString(8, totalScore);
        }
 
        String numFollowers = entity.getNumFollowers();
        if (numFollowers != null) {
            stmt.bindString(9, numFollowers);
        }
 
        String numFollowing = entity.getNumFollowing();
        if (numFollowing != null) {
            stmt.bindString(10, numFollowing);
        }
 
        String numUploads = entity.getNumUploads();
        if (numUploads != null) {
            stmt.bindString(11, numUploads);
        }
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(12, profilePic);
        }
 
        String dob = entity.getDob();
        if (dob != null) {
            stmt.bindString(13, dob);
        }
 
        String phoneNumCc = entity.getPhoneNumCc();
        if (phoneNumCc != null) {
            stmt.bindString(14, phoneNumCc);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(15, phoneNum);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(16, section);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(17, title);
        }
        stmt.bindLong(18, entity.getFollowedByCaller() ? 1L: 0L);
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(19, orgId);
        }
    }

    @Override
    protected final void attachEntity(OtherUserDetail entity) {
        // The base attachEntity runs first, then the session is handed to the entity. That also
        // sets the entity's own DAO, so its delete, refresh and update no longer throw
        // DaoException and getOrg can load from the database.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, 0 unless it follows another
        // table's columns in a joined query; a NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public OtherUserDetail readEntity(Cursor cursor, int offset) {
        // The entity returned here has no session yet; until attachEntity runs on it, getOrg
        // returns only the stored org field, and delete, refresh and update throw.
        OtherUserDetail entity = new OtherUserDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OtherUserDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFullName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShortBio(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // PRINCIPAL and FOLLOWED_BY_CALLER are NOT NULL, so they are read without an isNull check,
        // and any non-zero value, 2 as much as 1, reads as true.
        entity.setPrincipal(cursor.getShort(offset + 3) != 0);
        entity.setAccountType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassAttended(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassAttendedEnum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTotalScore(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNumFollowers(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNumFollowing(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNumUploads(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProfilePic(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDob(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhoneNumCc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhoneNum(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSection(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFollowedByCaller(cursor.getShort(offset + 17) != 0);
        // Only orgId is restored and org stays as it was, so on a fresh entity it is null until
        // getOrg loads it. When an entity whose org was already set is refreshed, getOrg keeps
        // returning that old object even if ORG_ID changed.
        entity.setOrgId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    @Override
    protected final String updateKeyAfterInsert(OtherUserDetail entity, long rowId) {
        // Returns the caller-set id; the SQLite rowId is not used as the key.
        return entity.getId();
    }
    
    @Override
    public String getKey(OtherUserDetail entity) {
        if(entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OtherUserDetail entity) {
        // The entity must not be null. This returns false when the id was never set, and such an
        // entity cannot be inserted, because ID is NOT NULL.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Fixed at true for this entity type, as in the other DAOs here.
        return true;
    }

}
