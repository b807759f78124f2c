/*
 * Ties the 19 DAO classes of schema version 63 together so greenDAO can create tables and open
 * sessions. An OpenHelper opens the database and, on first creation, builds every table through
 * createAllTables. A DaoMaster wraps the opened Database and registers each DAO class. newSession
 * then hands the resulting configs to a DaoSession. DevOpenHelper handles a version change by
 * dropping and recreating all tables, which discards stored rows.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 63): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This number is passed to each helper; opening an existing database with a different stored
     * version makes the helper call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 63;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Tables are created one DAO at a time in this order; a DAO left out of this list gets no
        // table.
        AchivementsDao.createTable(db, ifNotExists);
        ArtistDao.createTable(db, ifNotExists);
        ChallengesDao.createTable(db, ifNotExists);
        ChildsDao.createTable(db, ifNotExists);
        CreatorDao.createTable(db, ifNotExists);
        CurrentUserDao.createTable(db, ifNotExists);
        FeedsItemDao.createTable(db, ifNotExists);
        FollowerDao.createTable(db, ifNotExists);
        FollowingChildsDao.createTable(db, ifNotExists);
        ImageDetailResultDao.createTable(db, ifNotExists);
        LatestFeedsItemDao.createTable(db, ifNotExists);
        LeaderBoardResultDao.createTable(db, ifNotExists);
        OrgDao.createTable(db, ifNotExists);
        OtherUserDetailDao.createTable(db, ifNotExists);
        ProfileCategoryResultDao.createTable(db, ifNotExists);
        SchoolUploadsResultDao.createTable(db, ifNotExists);
        UploaderDao.createTable(db, ifNotExists);
        UploadImageDao.createTable(db, ifNotExists);
        UserGalleryMatchResultDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing true lets an upgrade run even when some of these tables are missing from the old
        // schema.
        AchivementsDao.dropTable(db, ifExists);
        ArtistDao.dropTable(db, ifExists);
        ChallengesDao.dropTable(db, ifExists);
        ChildsDao.dropTable(db, ifExists);
        CreatorDao.dropTable(db, ifExists);
        CurrentUserDao.dropTable(db, ifExists);
        FeedsItemDao.dropTable(db, ifExists);
        FollowerDao.dropTable(db, ifExists);
        FollowingChildsDao.dropTable(db, ifExists);
        ImageDetailResultDao.dropTable(db, ifExists);
        LatestFeedsItemDao.dropTable(db, ifExists);
        LeaderBoardResultDao.dropTable(db, ifExists);
        OrgDao.dropTable(db, ifExists);
        OtherUserDetailDao.dropTable(db, ifExists);
        ProfileCategoryResultDao.dropTable(db, ifExists);
        SchoolUploadsResultDao.dropTable(db, ifExists);
        UploaderDao.dropTable(db, ifExists);
        UploadImageDao.dropTable(db, ifExists);
        UserGalleryMatchResultDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it supplies no onUpgrade, so each concrete helper must define its own
     * upgrade path.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        @SuppressWarnings("Convert2Diamond")
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only on a new database, where no table exists
            // yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        @SuppressWarnings("Convert2Diamond")
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped and then rebuilt empty by onCreate, so all stored data is
            // lost on each version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the named database through DevOpenHelper, so a schema version change
        // wipes its data.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so that both constructors
        // share the same setup.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration builds a DaoConfig for each DAO class in daoConfigMap, and each session is
        // created from these configs.
        registerDaoClass(AchivementsDao.class);
        registerDaoClass(ArtistDao.class);
        registerDaoClass(ChallengesDao.class);
        registerDaoClass(ChildsDao.class);
        registerDaoClass(CreatorDao.class);
        registerDaoClass(CurrentUserDao.class);
        registerDaoClass(FeedsItemDao.class);
        registerDaoClass(FollowerDao.class);
        registerDaoClass(FollowingChildsDao.class);
        registerDaoClass(ImageDetailResultDao.class);
        registerDaoClass(LatestFeedsItemDao.class);
        registerDaoClass(LeaderBoardResultDao.class);
        registerDaoClass(OrgDao.class);
        registerDaoClass(OtherUserDetailDao.class);
        registerDaoClass(ProfileCategoryResultDao.class);
        registerDaoClass(SchoolUploadsResultDao.class);
        registerDaoClass(UploaderDao.class);
        registerDaoClass(UploadImageDao.class);
        registerDaoClass(UserGalleryMatchResultDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope, so within one session loading the same key again
        // returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to turn
        // off entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
