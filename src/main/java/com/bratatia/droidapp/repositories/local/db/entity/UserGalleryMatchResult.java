package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;

/**
 * One item of a profile gallery; table USER_GALLERY, see UserGalleryMatchResultDao.
 */
public class UserGalleryMatchResult {

    @Expose
    @SerializedName("dateCreated")
    private Long dateCreated;

    @Expose
    @SerializedName("uploaderName")
    private String uploaderName;

    @Expose
    @SerializedName("uploaderId")
    private String uploaderId;

    @Expose
    @SerializedName("creatorId")
    private String creatorId;

    @Expose
    @SerializedName("creatorName")
    private String creatorName;

    @Expose
    @SerializedName("creatorClassAttended")
    private String creatorClassAttended;

    @Expose
    @SerializedName("galleryUrl")
    private String galleryUrl;

    @Expose
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @Expose
    @SerializedName("mediumImgUrl")
    private String mediumImgUrl;

    @Expose
    @SerializedName("largeImgUrl")
    private String largeImgUrl;

    @Expose
    @SerializedName("smallImgUrl")
    private String smallImgUrl;

    @Expose
    @SerializedName("starredByCaller")
    private boolean starredByCaller;

    @Expose
    @SerializedName("starredByCount")
    private Long starredByCount;

    @Expose
    @SerializedName("visibility")
    private String visibility;

    @Expose
    @SerializedName("catId")
    private String catId;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("profilePic")
    private String profilePic;

    @Expose
    @SerializedName("multiArtist")
    private boolean multiArtist;

    @Expose
    @SerializedName("uploaderSchool")
    private boolean uploaderSchool;

    @Expose
    @SerializedName("followedByCaller")
    private boolean followedByCaller;

    @Expose
    @SerializedName("typeForDisplay")
    private String typeForDisplay;

    /**
     * Key of the CREATOR row (the nested creator's id); not part of the JSON.
     */
    private String creatrId;

    /**
     * Key of the UPLOADER row (the nested uploader's id); not part of the JSON.
     */
    private String uploadrId;

    /**
     * Nested "creator" object from JSON; in the database it is a row of its own table, linked by
     * creatrId.
     */
    @Expose
    @SerializedName("creator")
    private Creator creator;

    /**
     * Nested "uploader" object from JSON; in the database it is a row of its own table, linked by
     * uploadrId.
     */
    @Expose
    @SerializedName("uploader")
    private Uploader uploader;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserGalleryMatchResultDao myDao;

    private transient String creator__resolvedKey;
    private transient String uploader__resolvedKey;

    public UserGalleryMatchResult() {
    }

    public Long getDateCreated() {
        return this.dateCreated;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getUploaderName() {
        return this.uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public String getUploaderId() {
        return this.uploaderId;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getCreatorId() {
        return this.creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return this.creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorClassAttended() {
        return this.creatorClassAttended;
    }

    public void setCreatorClassAttended(String creatorClassAttended) {
        this.creatorClassAttended = creatorClassAttended;
    }

    public String getGalleryUrl() {
        return this.galleryUrl;
    }

    public void setGalleryUrl(String galleryUrl) {
        this.galleryUrl = galleryUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getMediumImgUrl() {
        return this.mediumImgUrl;
    }

    public void setMediumImgUrl(String mediumImgUrl) {
        this.mediumImgUrl = mediumImgUrl;
    }

    public String getLargeImgUrl() {
        return this.largeImgUrl;
    }

    public void setLargeImgUrl(String largeImgUrl) {
        this.largeImgUrl = largeImgUrl;
    }

    public String getSmallImgUrl() {
        return this.smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public boolean getStarredByCaller() {
        return this.starredByCaller;
    }

    public boolean isStarredByCaller() {
        return this.starredByCaller;
    }

    public void setStarredByCaller(boolean starredByCaller) {
        this.starredByCaller = starredByCaller;
    }

    public Long getStarredByCount() {
        return this.starredByCount;
    }

    public void setStarredByCount(Long starredByCount) {
        this.starredByCount = starredByCount;
    }

    public String getVisibility() {
        return this.visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getCatId() {
        return this.catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfilePic() {
        return this.profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public boolean getMultiArtist() {
        return this.multiArtist;
    }

    public boolean isMultiArtist() {
        return this.multiArtist;
    }

    public void setMultiArtist(boolean multiArtist) {
        this.multiArtist = multiArtist;
    }

    public boolean getUploaderSchool() {
        return this.uploaderSchool;
    }

    public boolean isUploaderSchool() {
        return this.uploaderSchool;
    }

    public void setUploaderSchool(boolean uploaderSchool) {
        this.uploaderSchool = uploaderSchool;
    }

    public boolean getFollowedByCaller() {
        return this.followedByCaller;
    }

    public boolean isFollowedByCaller() {
        return this.followedByCaller;
    }

    public void setFollowedByCaller(boolean followedByCaller) {
        this.followedByCaller = followedByCaller;
    }

    public String getTypeForDisplay() {
        return this.typeForDisplay;
    }

    public void setTypeForDisplay(String typeForDisplay) {
        this.typeForDisplay = typeForDisplay;
    }

    public String getCreatrId() {
        return this.creatrId;
    }

    public void setCreatrId(String creatrId) {
        this.creatrId = creatrId;
    }

    public String getUploadrId() {
        return this.uploadrId;
    }

    public void setUploadrId(String uploadrId) {
        this.uploadrId = uploadrId;
    }

    /**
     * To-one relationship. The Creator set from JSON or by a deep load is returned as is. When none
     * is set but creatrId is, and this entity is attached to a session, the Creator row is loaded
     * once by that key (null if there is no such row). Detached entities never throw here.
     */
    public Creator getCreator() {
        String __key = this.creatrId;
        if (creator == null && __key != null && daoSession != null
                && !__key.equals(creator__resolvedKey)) {
            Creator creatorNew = daoSession.getCreatorDao().load(__key);
            synchronized (this) {
                creator = creatorNew;
                creator__resolvedKey = __key;
            }
        }
        return creator;
    }

    /**
     * Also copies the id of a non-null creator into creatrId. Passing null clears the object but
     * leaves creatrId as it was.
     */
    public void setCreator(Creator creator) {
        synchronized (this) {
            this.creator = creator;
            if (creator != null) {
                creatrId = creator.getId();
                creator__resolvedKey = creatrId;
            }
        }
    }

    /**
     * To-one relationship. The Uploader set from JSON or by a deep load is returned as is. When
     * none is set but uploadrId is, and this entity is attached to a session, the Uploader row is
     * loaded once by that key (null if there is no such row). Detached entities never throw here.
     */
    public Uploader getUploader() {
        String __key = this.uploadrId;
        if (uploader == null && __key != null && daoSession != null
                && !__key.equals(uploader__resolvedKey)) {
            Uploader uploaderNew = daoSession.getUploaderDao().load(__key);
            synchronized (this) {
                uploader = uploaderNew;
                uploader__resolvedKey = __key;
            }
        }
        return uploader;
    }

    /**
     * Also copies the id of a non-null uploader into uploadrId. Passing null clears the object but
     * leaves uploadrId as it was.
     */
    public void setUploader(Uploader uploader) {
        synchronized (this) {
            this.uploader = uploader;
            if (uploader != null) {
                uploadrId = uploader.getId();
                uploader__resolvedKey = uploadrId;
            }
        }
    }

    /**
     * Two UserGalleryMatchResult objects are equal when both have an id and the ids match. An
     * object without an id (a blank placeholder row) is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserGalleryMatchResult other = (UserGalleryMatchResult) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "UserGalleryMatchResult{" +
                "dateCreated=" + dateCreated +
                ", uploaderName='" + uploaderName + '\'' +
                ", uploaderId='" + uploaderId + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", creatorClassAttended='" + creatorClassAttended + '\'' +
                ", galleryUrl='" + galleryUrl + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", mediumImgUrl='" + mediumImgUrl + '\'' +
                ", largeImgUrl='" + largeImgUrl + '\'' +
                ", smallImgUrl='" + smallImgUrl + '\'' +
                ", starredByCaller=" + starredByCaller +
                ", starredByCount=" + starredByCount +
                ", visibility='" + visibility + '\'' +
                ", catId='" + catId + '\'' +
                ", id='" + id + '\'' +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", profilePic='" + profilePic + '\'' +
                ", multiArtist=" + multiArtist +
                ", uploaderSchool=" + uploaderSchool +
                ", followedByCaller=" + followedByCaller +
                ", typeForDisplay='" + typeForDisplay + '\'' +
                ", creatrId='" + creatrId + '\'' +
                ", uploadrId='" + uploadrId + '\'' +
                ", creator=" + creator +
                ", uploader=" + uploader +
                '}';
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
        myDao = daoSession != null ? daoSession.getUserGalleryMatchResultDao() : null;
    }

}
