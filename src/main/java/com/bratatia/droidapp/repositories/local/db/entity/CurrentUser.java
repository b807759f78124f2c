package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;

/**
 * The signed-in principal: Gson result of GET api/profile, row of table CURRENT_USER_DETAIL
 * (columns fixed by CurrentUserDao) and, serialised with Gson, the copy kept in preferences.
 * Session fields are transient so Gson skips them.
 */
public class CurrentUser {

    @Expose
    @SerializedName("middleName")
    private String middleName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("shortBio")
    private String shortBio;

    @Expose
    @SerializedName("totalScore")
    private String totalScore;

    @Expose
    @SerializedName("uploadCount")
    private String uploadCount;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("following")
    private String following;

    @Expose
    @SerializedName("profileUrl")
    private String profileUrl;

    @Expose
    @SerializedName("allContentUrl")
    private String allContentUrl;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    @Expose
    @SerializedName("accountType")
    private String accountType;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("profileOrId")
    private String profileOrId;

    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("numFollowers")
    private String numFollowers;

    @Expose
    @SerializedName("numUploads")
    private String numUploads;

    @Expose
    @SerializedName("classAttended")
    private String classAttended;

    @Expose
    @SerializedName("numFollowing")
    private String numFollowing;

    @Expose
    @SerializedName("profilePic")
    private String profilePic;

    @Expose
    @SerializedName("phoneNumCc")
    private String phoneNumCc;

    @Expose
    @SerializedName("phoneNum")
    private String phoneNum;

    @Expose
    @SerializedName("principal")
    private boolean principal;

    @Expose
    @SerializedName("admin")
    private boolean admin;

    @Expose
    @SerializedName("superadmin")
    private boolean superadmin;

    /**
     * Key of the ORG row (the nested org's id), filled by callers before storing; not part of the
     * JSON.
     */
    private String orgId;

    @Expose
    @SerializedName("classAttendedEnum")
    private String classAttendedEnum;

    @Expose
    @SerializedName("section")
    private String section;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Nested "org" object from JSON; in the database it is a row of its own table, linked by orgId.
     */
    @Expose
    @SerializedName("org")
    private Org org;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CurrentUserDao myDao;

    private transient String org__resolvedKey;

    public CurrentUser() {
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getShortBio() {
        return this.shortBio;
    }

    public void setShortBio(String shortBio) {
        this.shortBio = shortBio;
    }

    public String getTotalScore() {
        return this.totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getUploadCount() {
        return this.uploadCount;
    }

    public void setUploadCount(String uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFollowing() {
        return this.following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getProfileUrl() {
        return this.profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getAllContentUrl() {
        return this.allContentUrl;
    }

    public void setAllContentUrl(String allContentUrl) {
        this.allContentUrl = allContentUrl;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getProfileOrId() {
        return this.profileOrId;
    }

    public void setProfileOrId(String profileOrId) {
        this.profileOrId = profileOrId;
    }

    public String getDob() {
        return this.dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getNumFollowers() {
        return this.numFollowers;
    }

    public void setNumFollowers(String numFollowers) {
        this.numFollowers = numFollowers;
    }

    public String getNumUploads() {
        return this.numUploads;
    }

    public void setNumUploads(String numUploads) {
        this.numUploads = numUploads;
    }

    public String getClassAttended() {
        return this.classAttended;
    }

    public void setClassAttended(String classAttended) {
        this.classAttended = classAttended;
    }

    public String getNumFollowing() {
        return this.numFollowing;
    }

    public void setNumFollowing(String numFollowing) {
        this.numFollowing = numFollowing;
    }

    public String getProfilePic() {
        return this.profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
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

    public boolean getPrincipal() {
        return this.principal;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

    public boolean getAdmin() {
        return this.admin;
    }

    public boolean isAdmin() {
        return this.admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean getSuperadmin() {
        return this.superadmin;
    }

    public boolean isSuperadmin() {
        return this.superadmin;
    }

    public void setSuperadmin(boolean superadmin) {
        this.superadmin = superadmin;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getClassAttendedEnum() {
        return this.classAttendedEnum;
    }

    public void setClassAttendedEnum(String classAttendedEnum) {
        this.classAttendedEnum = classAttendedEnum;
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
        myDao = daoSession != null ? daoSession.getCurrentUserDao() : null;
    }

}
