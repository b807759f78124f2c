package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;

/**
 * Any profile by id (GET api/profile?id=...); table OTHER_USER_DETAIL. Same keys as CurrentUser
 * plus followedByCaller. The nested org survives a database round trip only if the caller sets
 * orgId and stores the Org row, as is done for CurrentUser.
 */
public class OtherUserDetail {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    @Expose
    @SerializedName("shortBio")
    private String shortBio;

    @Expose
    @SerializedName("principal")
    private boolean principal;

    @Expose
    @SerializedName("accountType")
    private String accountType;

    @Expose
    @SerializedName("classAttended")
    private String classAttended;

    @Expose
    @SerializedName("classAttendedEnum")
    private String classAttendedEnum;

    @Expose
    @SerializedName("totalScore")
    private String totalScore;

    @Expose
    @SerializedName("numFollowers")
    private String numFollowers;

    @Expose
    @SerializedName("numFollowing")
    private String numFollowing;

    @Expose
    @SerializedName("numUploads")
    private String numUploads;

    @Expose
    @SerializedName("profilePic")
    private String profilePic;

    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("phoneNumCc")
    private String phoneNumCc;

    @Expose
    @SerializedName("phoneNum")
    private String phoneNum;

    @Expose
    @SerializedName("section")
    private String section;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("followedByCaller")
    private boolean followedByCaller;

    /**
     * Key of the ORG row (the nested org's id), filled by callers before storing; not part of the
     * JSON.
     */
    private String orgId;

    /**
     * Nested "org" object from JSON; in the database it is a row of its own table, linked by orgId.
     */
    @Expose
    @SerializedName("org")
    private Org org;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OtherUserDetailDao myDao;

    private transient String org__resolvedKey;

    public OtherUserDetail() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortBio() {
        return this.shortBio;
    }

    public void setShortBio(String shortBio) {
        this.shortBio = shortBio;
    }

    public boolean getPrincipal() {
        return this.principal;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getClassAttended() {
        return this.classAttended;
    }

    public void setClassAttended(String classAttended) {
        this.classAttended = classAttended;
    }

    public String getClassAttendedEnum() {
        return this.classAttendedEnum;
    }

    public void setClassAttendedEnum(String classAttendedEnum) {
        this.classAttendedEnum = classAttendedEnum;
    }

    public String getTotalScore() {
        return this.totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getNumFollowers() {
        return this.numFollowers;
    }

    public void setNumFollowers(String numFollowers) {
        this.numFollowers = numFollowers;
    }

    public String getNumFollowing() {
        return this.numFollowing;
    }

    public void setNumFollowing(String numFollowing) {
        this.numFollowing = numFollowing;
    }

    public String getNumUploads() {
        return this.numUploads;
    }

    public void setNumUploads(String numUploads) {
        this.numUploads = numUploads;
    }

    public String getProfilePic() {
        return this.profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getDob() {
        return this.dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPhoneNumCc() {
        return this.phoneNumCc;
    }

    public void setPhoneNumCc(String phoneNumCc) {
        this.phoneNumCc = phoneNumCc;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getSection() {
        return this.section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getFollowedByCaller() {
        return this.followedByCaller;
    }

    public void setFollowedByCaller(boolean followedByCaller) {
        this.followedByCaller = followedByCaller;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * To-one relationship. The Org set from JSON or by a deep load is returned as is. When none is
     * set but orgId is, and this entity is attached to a session, the Org row is loaded once by
     * that key (null if there is no such row). Detached entities never throw here.
     */
    public Org getOrg() {
        String __key = this.orgId;
        if (org == null && __key != null && daoSession != null
                && !__key.equals(org__resolvedKey)) {
            Org orgNew = daoSession.getOrgDao().load(__key);
            synchronized (this) {
                org = orgNew;
                org__resolvedKey = __key;
            }
        }
        return org;
    }

    /**
     * Also copies the id of a non-null org into orgId. Passing null clears the object but leaves
     * orgId as it was.
     */
    public void setOrg(Org org) {
        synchronized (this) {
            this.org = org;
            if (org != null) {
                orgId = org.getId();
                org__resolvedKey = orgId;
            }
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getOtherUserDetailDao() : null;
    }

}
