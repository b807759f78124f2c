/*
 * Sets up one greenDAO session over a Database, with one DAO for each of nineteen entity types.
 * The constructor works in three passes: it copies each DAO's config from the shared map and gives
 * the copy an identity scope, then builds each DAO from its copy and this session, then registers
 * each DAO under its entity class. After construction, clear() empties every cached entity
 * instance in the session, and the getters hand out the DAOs. Entities reach their DAO through
 * this session too; for example, FeedsItem.__setDaoSession calls getFeedsItemDao to get the DAO
 * its delete, refresh and update methods use.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Sessions built from the same config map each work on their own config copies. Because of that,
 * each session's identity scope is separate from the scope of any other session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are the per-session config copies, one for each DAO. They are kept as fields so that
     * clear() can reach their identity scopes after construction.
     */
    private final DaoConfig achivementsDaoConfig;
    private final DaoConfig artistDaoConfig;
    private final DaoConfig challengesDaoConfig;
    private final DaoConfig childsDaoConfig;
    private final DaoConfig creatorDaoConfig;
    private final DaoConfig currentUserDaoConfig;
    private final DaoConfig feedsItemDaoConfig;
    private final DaoConfig followerDaoConfig;
    private final DaoConfig followingChildsDaoConfig;
    private final DaoConfig imageDetailResultDaoConfig;
    private final DaoConfig latestFeedsItemDaoConfig;
    private final DaoConfig leaderBoardResultDaoConfig;
    private final DaoConfig orgDaoConfig;
    private final DaoConfig otherUserDetailDaoConfig;
    private final DaoConfig profileCategoryResultDaoConfig;
    private final DaoConfig schoolUploadsResultDaoConfig;
    private final DaoConfig uploaderDaoConfig;
    private final DaoConfig uploadImageDaoConfig;
    private final DaoConfig userGalleryMatchResultDaoConfig;

    /**
     * Each DAO is created once in the constructor and never replaced. Every getter call therefore
     * returns the same instance for the life of the session.
     */
    private final AchivementsDao achivementsDao;
    private final ArtistDao artistDao;
    private final ChallengesDao challengesDao;
    private final ChildsDao childsDao;
    private final CreatorDao creatorDao;
    private final CurrentUserDao currentUserDao;
    private final FeedsItemDao feedsItemDao;
    private final FollowerDao followerDao;
    private final FollowingChildsDao followingChildsDao;
    private final ImageDetailResultDao imageDetailResultDao;
    private final LatestFeedsItemDao latestFeedsItemDao;
    private final LeaderBoardResultDao leaderBoardResultDao;
    private final OrgDao orgDao;
    private final OtherUserDetailDao otherUserDetailDao;
    private final ProfileCategoryResultDao profileCategoryResultDao;
    private final SchoolUploadsResultDao schoolUploadsResultDao;
    private final UploaderDao uploaderDao;
    private final UploadImageDao uploadImageDao;
    private final UserGalleryMatchResultDao userGalleryMatchResultDao;

    /**
     * The map must hold an entry for each of the nineteen DAO classes read below. If one is
     * missing, get returns null, the clone call on that null throws NullPointerException, and the
     * session is never built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        // The base session stores the database here. Java requires this call to come before any
        // other statement in the constructor.
        super(db);

        // The config is cloned rather than used straight from the map, so that giving it an
        // identity scope does not change the shared map entry. This keeps the map fit for seeding
        // further sessions, each with its own scope.
        achivementsDaoConfig = daoConfigMap.get(AchivementsDao.class).clone();
        // The same scope type passed in is applied to every one of the nineteen configs. That one
        // argument decides how entity instances are cached for the whole session.
        achivementsDaoConfig.initIdentityScope(type);

        artistDaoConfig = daoConfigMap.get(ArtistDao.class).clone();
        artistDaoConfig.initIdentityScope(type);

        challengesDaoConfig = daoConfigMap.get(ChallengesDao.class).clone();
        challengesDaoConfig.initIdentityScope(type);

        childsDaoConfig = daoConfigMap.get(ChildsDao.class).clone();
        childsDaoConfig.initIdentityScope(type);

        creatorDaoConfig = daoConfigMap.get(CreatorDao.class).clone();
        creatorDaoConfig.initIdentityScope(type);

        currentUserDaoConfig = daoConfigMap.get(CurrentUserDao.class).clone();
        currentUserDaoConfig.initIdentityScope(type);

        feedsItemDaoConfig = daoConfigMap.get(FeedsItemDao.class).clone();
        feedsItemDaoConfig.initIdentityScope(type);

        followerDaoConfig = daoConfigMap.get(FollowerDao.class).clone();
        followerDaoConfig.initIdentityScope(type);

        followingChildsDaoConfig = daoConfigMap.get(FollowingChildsDao.class).clone();
        followingChildsDaoConfig.initIdentityScope(type);

        imageDetailResultDaoConfig = daoConfigMap.get(ImageDetailResultDao.class).clone();
        imageDetailResultDaoConfig.initIdentityScope(type);

        latestFeedsItemDaoConfig = daoConfigMap.get(LatestFeedsItemDao.class).clone();
        latestFeedsItemDaoConfig.initIdentityScope(type);

        leaderBoardResultDaoConfig = daoConfigMap.get(LeaderBoardResultDao.class).clone();
        leaderBoardResultDaoConfig.initIdentityScope(type);

        orgDaoConfig = daoConfigMap.get(OrgDao.class).clone();
        orgDaoConfig.initIdentityScope(type);

        otherUserDetailDaoConfig = daoConfigMap.get(OtherUserDetailDao.class).clone();
        otherUserDetailDaoConfig.initIdentityScope(type);

        profileCategoryResultDaoConfig = daoConfigMap.get(ProfileCategoryResultDao.class).clone();
        profileCategoryResultDaoConfig.initIdentityScope(type);

        schoolUploadsResultDaoConfig = daoConfigMap.get(SchoolUploadsResultDao.class).clone();
        schoolUploadsResultDaoConfig.initIdentityScope(type);

        uploaderDaoConfig = daoConfigMap.get(UploaderDao.class).clone();
        uploaderDaoConfig.initIdentityScope(type);

        uploadImageDaoConfig = daoConfigMap.get(UploadImageDao.class).clone();
        uploadImageDaoConfig.initIdentityScope(type);

        userGalleryMatchResultDaoConfig = daoConfigMap.get(UserGalleryMatchResultDao.class).clone();
        userGalleryMatchResultDaoConfig.initIdentityScope(type);

        // DAOs are built only after all nineteen configs have their identity scope set. Each DAO
        // receives its own cloned config and this session, so entities it loads can be tied back
        // to this session.
        achivementsDao = new AchivementsDao(achivementsDaoConfig, this);
        artistDao = new ArtistDao(artistDaoConfig, this);
        challengesDao = new ChallengesDao(challengesDaoConfig, this);
        childsDao = new ChildsDao(childsDaoConfig, this);
        creatorDao = new CreatorDao(creatorDaoConfig, this);
        currentUserDao = new CurrentUserDao(currentUserDaoConfig, this);
        feedsItemDao = new FeedsItemDao(feedsItemDaoConfig, this);
        followerDao = new FollowerDao(followerDaoConfig, this);
        followingChildsDao = new FollowingChildsDao(followingChildsDaoConfig, this);
        imageDetailResultDao = new ImageDetailResultDao(imageDetailResultDaoConfig, this);
        latestFeedsItemDao = new LatestFeedsItemDao(latestFeedsItemDaoConfig, this);
        leaderBoardResultDao = new LeaderBoardResultDao(leaderBoardResultDaoConfig, this);
        orgDao = new OrgDao(orgDaoConfig, this);
        otherUserDetailDao = new OtherUserDetailDao(otherUserDetailDaoConfig, this);
        profileCategoryResultDao = new ProfileCategoryResultDao(profileCategoryResultDaoConfig, this);
        schoolUploadsResultDao = new SchoolUploadsResultDao(schoolUploadsResultDaoConfig, this);
        uploaderDao = new UploaderDao(uploaderDaoConfig, this);
        uploadImageDao = new UploadImageDao(uploadImageDaoConfig, this);
        userGalleryMatchResultDao = new UserGalleryMatchResultDao(userGalleryMatchResultDaoConfig, this);

        // Registering stores each DAO in the base session under its entity class. The base class's
        // generic, class-keyed operations look up the DAO there, so an entity class that is never
        // registered cannot be handled through them.
        registerDao(Achivements.class, achivementsDao);
        registerDao(Artist.class, artistDao);
        registerDao(Challenges.class, challengesDao);
        registerDao(Childs.class, childsDao);
        registerDao(Creator.class, creatorDao);
        registerDao(CurrentUser.class, currentUserDao);
        registerDao(FeedsItem.class, feedsItemDao);
        registerDao(Follower.class, followerDao);
        registerDao(FollowingChilds.class, followingChildsDao);
        registerDao(ImageDetailResult.class, imageDetailResultDao);
        registerDao(LatestFeedsItem.class, latestFeedsItemDao);
        registerDao(LeaderBoardResult.class, leaderBoardResultDao);
        registerDao(Org.class, orgDao);
        registerDao(OtherUserDetail.class, otherUserDetailDao);
        registerDao(ProfileCategoryResult.class, profileCategoryResultDao);
        registerDao(SchoolUploadsResult.class, schoolUploadsResultDao);
        registerDao(Uploader.class, uploaderDao);
        registerDao(UploadImage.class, uploadImageDao);
        registerDao(UserGalleryMatchResult.class, userGalleryMatchResultDao);
    }
    
    /**
     * Each config's identity scope is emptied, which drops the session's cached entity instances.
     * Later loads then build fresh objects from the database instead of returning the cached ones.
     * Stored rows are not touched, and each DAO object stays in place.
     */
    public void clear() {
        achivementsDaoConfig.clearIdentityScope();
        artistDaoConfig.clearIdentityScope();
        challengesDaoConfig.clearIdentityScope();
        childsDaoConfig.clearIdentityScope();
        creatorDaoConfig.clearIdentityScope();
        currentUserDaoConfig.clearIdentityScope();
        feedsItemDaoConfig.clearIdentityScope();
        followerDaoConfig.clearIdentityScope();
        followingChildsDaoConfig.clearIdentityScope();
        imageDetailResultDaoConfig.clearIdentityScope();
        latestFeedsItemDaoConfig.clearIdentityScope();
        leaderBoardResultDaoConfig.clearIdentityScope();
        orgDaoConfig.clearIdentityScope();
        otherUserDetailDaoConfig.clearIdentityScope();
        profileCategoryResultDaoConfig.clearIdentityScope();
        schoolUploadsResultDaoConfig.clearIdentityScope();
        uploaderDaoConfig.clearIdentityScope();
        uploadImageDaoConfig.clearIdentityScope();
        userGalleryMatchResultDaoConfig.clearIdentityScope();
    }

    /**
     * This and the getters below return the DAO built in the constructor; none of them creates a
     * new one.
     */
    public AchivementsDao getAchivementsDao() {
        return achivementsDao;
    }

    public ArtistDao getArtistDao() {
        return artistDao;
    }

    public ChallengesDao getChallengesDao() {
        return challengesDao;
    }

    public ChildsDao getChildsDao() {
        return childsDao;
    }

    public CreatorDao getCreatorDao() {
        return creatorDao;
    }

    public CurrentUserDao getCurrentUserDao() {
        return currentUserDao;
    }

    /**
     * FeedsItem.__setDaoSession stores this DAO as the item's myDao. Its delete, refresh and
     * update methods need that DAO, and throw a DaoException when it is null.
     */
    public FeedsItemDao getFeedsItemDao() {
        return feedsItemDao;
    }

    public FollowerDao getFollowerDao() {
        return followerDao;
    }

    public FollowingChildsDao getFollowingChildsDao() {
        return followingChildsDao;
    }

    public ImageDetailResultDao getImageDetailResultDao() {
        return imageDetailResultDao;
    }

    public LatestFeedsItemDao getLatestFeedsItemDao() {
        return latestFeedsItemDao;
    }

    public LeaderBoardResultDao getLeaderBoardResultDao() {
        return leaderBoardResultDao;
    }

    public OrgDao getOrgDao() {
        return orgDao;
    }

    public OtherUserDetailDao getOtherUserDetailDao() {
        return otherUserDetailDao;
    }

    public ProfileCategoryResultDao getProfileCategoryResultDao() {
        return profileCategoryResultDao;
    }

    public SchoolUploadsResultDao getSchoolUploadsResultDao() {
        return schoolUploadsResultDao;
    }

    public UploaderDao getUploaderDao() {
        return uploaderDao;
    }

    public UploadImageDao getUploadImageDao() {
        return uploadImageDao;
    }

    /**
     * This returns the last of the nineteen DAOs. Each of them was registered in the constructor
     * under its entity class.
     */
    public UserGalleryMatchResultDao getUserGalleryMatchResultDao() {
        return userGalleryMatchResultDao;
    }

}
