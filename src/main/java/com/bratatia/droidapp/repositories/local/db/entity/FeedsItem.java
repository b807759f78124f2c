package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;

public class FeedsItem {

    /**
     * dateCreated is the creationDate of the post
     */
    @Expose
    @SerializedName("dateCreated")
    private Long dateCreated;

    /**
     * uploaderName is the name of the uploader
     */
    @Expose
    @SerializedName("uploaderName")
    private String uploaderName;

    /**
     * uploaderId is the id of the uploader
     */
    @Expose
    @SerializedName("uploaderId")
    private String uploaderId;

    /**
     * creatorId is the id of the creator
     */
    @Expose
    @SerializedName("creatorId")
    private String creatorId;

    /**
     * creatorName is the name of the creator
     */
    @Expose
    @SerializedName("creatorName")
    private String creatorName;

    /**
     * creatorClassAttended is, if any, the class the creator attended
     */
    @Expose
    @SerializedName("creatorClassAttended")
    private String creatorClassAttended;

    /**
     * galleryUrl is, if any, the gallery url of the post
     */
    @Expose
    @SerializedName("galleryUrl")
    private String galleryUrl;

    /**
     * thumbnailUrl is the small links to the creation
     */
    @Expose
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    /**
     * mediumImgUrl is the link of the creation
     */
    @Expose
    @SerializedName("mediumImgUrl")
    private String mediumImgUrl;

    /**
     * largeImgUrl is the link of the creation
     */
    @Expose
    @SerializedName("largeImgUrl")
    private String largeImgUrl;

    /**
     * smallImgUrl is the link of the creation
     */
    @Expose
    @SerializedName("smallImgUrl")
    private String smallImgUrl;

    /**
     * starredByCaller is a flag, if you have starred this post, this will be true
     */
    @Expose
    @SerializedName("starredByCaller")
    private boolean starredByCaller = false;

    /**
     * starredByCount is the number of stars the post has
     */
    @Expose
    @SerializedName("starredByCount")
    private Long starredByCount;

    /**
     * visibility is the visibility of the post
     */
    @Expose
    @SerializedName("visibility")
    private String visibility;

    /**
     * catId is the category id of the post
     */
    @Expose
    @SerializedName("catId")
    private String catId;

    /**
     * id is the id of the post
     */
    @Expose
    @SerializedName("id")
    private String id;


    /**
     * description is the description of the post
     */
    @Expose
    @SerializedName("description")
    private String description;


    /**
     * title is the title of the post
     */
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * profilePic is the profile picture url shown with the post
     */
    @Expose
    @SerializedName("profilePic")
    private String profilePic;

    /**
     * These are primitive booleans, so when the JSON omits the field it stays false rather than
     * null.
     */
    @Expose
    @SerializedName("multiArtist")
    private boolean multiArtist;

    @Expose
    @SerializedName("uploaderSchool")
    private boolean uploaderSchool;

    /**
     * Nested objects from JSON. setUploader and setCreator also copy their ids into uploadrId and
     * creatrId.
     */
    @Expose
    @SerializedName("uploader")
    private Uploader uploader;

    @Expose
    @SerializedName("creator")
    private Creator creator;

    @Expose
    @SerializedName("typeForDisplay")
    private String typeForDisplay;

    /**
     * Transient, so neither Gson nor Java serialization carries the session. It is set only
     * through __setDaoSession.
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient FeedsItemDao myDao;

    /**
     * Keys taken from the nested uploader and creator objects, separate from the uploaderId and
     * creatorId read from JSON. Nothing here keeps the two pairs equal.
     */
    private String uploadrId;
    private String creatrId;
    private transient String uploader__resolvedKey;
    private transient String creator__resolvedKey;

    public Long getDateCreated() {
        return dateCreated;
    }
    
    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }
    
    public String getUploaderName() {
        return uploaderName;
    }
    
    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }
    
    public String getCreatorName() {
        return creatorName;
    }
    
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorClassAttended() {
        return creatorClassAttended;
    }
    
    public void setCreatorClassAttended(String creatorClassAttended) {
        this.creatorClassAttended = creatorClassAttended;
    }
    
    public String getGalleryUrl() {
        return galleryUrl;
    }
    
    public void setGalleryUrl(String galleryUrl) {
        this.galleryUrl = galleryUrl;
    }
    
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
    
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
    
    public String getMediumImgUrl() {
        return mediumImgUrl;
    }
    
    public void setMediumImgUrl(String mediumImgUrl) {
        this.mediumImgUrl = mediumImgUrl;
    }
    
    public String getLargeImgUrl() {
        return largeImgUrl;
    }
    
    public void setLargeImgUrl(String largeImgUrl) {
        this.largeImgUrl = largeImgUrl;
    }
    
    public String getSmallImgUrl() {
        return smallImgUrl;
    }
    
    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    /**
     * Same value as isStarredByCaller; both accessor styles read the one field.
     */
    public boolean getStarredByCaller() {
        return this.starredByCaller;
    }

    public Long getStarredByCount() {
        return starredByCount;
    }

    public void setStarredByCount(Long starredByCount) {
        this.starredByCount = starredByCount;
    }
    
    public boolean isStarredByCaller() {
        return starredByCaller;
    }
    
    public void setStarredByCaller(boolean starredByCaller) {
        this.starredByCaller = starredByCaller;
    }
    
    public String getVisibility() {
        return visibility;
    }
    
    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
    
    public String getCatId() {
        return catId;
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
    
    public String getUploaderId() {
        return uploaderId;
    }
    
    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }
    
    public String getCreatorId() {
        return creatorId;
    }
    
    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
    
    public String getProfilePic() {
        return profilePic;
    }
    
    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
    
    public boolean isMultiArtist() {
        return multiArtist;
    }

    public boolean getMultiArtist() {
        return this.multiArtist;
    }

    public void setMultiArtist(boolean multiArtist) {
        this.multiArtist = multiArtist;
    }
    
    public boolean isUploaderSchool() {
        return uploaderSchool;
    }
    
    public boolean getUploaderSchool() {
        return this.uploaderSchool;
    }
    
    public void setUploaderSchool(boolean uploaderSchool) {
        this.uploaderSchool = uploaderSchool;
    }
    
    public String getCreatrId() {
        return creatrId;
    }
    
    public void setCreatrId(String creatrId) {
        this.creatrId = creatrId;
    }
    
    public String getUploadrId() {
        return uploadrId;
    }
    
    public void setUploadrId(String uploadrId) {
        this.uploadrId = uploadrId;
    }
    
    public Uploader getUploader() {
        return uploader;
    }

    public Creator getCreator() {
        return creator;
    }

    /**
     * Passing null clears the creator object but leaves creatrId at the previous id.
     */
    public void setCreator(Creator creator) {
        this.creator = creator;
        if(creator!=null)
            creatrId = creator.getId();
    }

    /**
     * Passing null clears the uploader object but leaves uploadrId at the previous id.
     */
    public void setUploader(Uploader uploader) {
        this.uploader = uploader;
        if(uploader!=null)
            uploadrId = uploader.getId();
    }

    /**
     * Two items are equal when their ids match, whatever the other fields hold. An item without
     * an id equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a FeedsItem.
        if (o == null || getClass() != o.getClass()) return false;

        FeedsItem feedsItem = (FeedsItem) o;

        return id != null && id.equals(feedsItem.id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals for items that have an id. An item without one falls back to its
        // identity hash, so it hashes by instance.
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        // The nested creator and uploader are printed through their own toString.
        return "FeedsItem{" +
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
        // myDao is set only when __setDaoSession gets a non-null session. A new or detached item
        // throws here instead of reaching the DAO.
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
        // Reloads the fields from the stored row and follows the same attachment rule as delete.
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
        // Writes the current field values to the stored row and follows the same attachment rule
        // as delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
    public String getTypeForDisplay() {
        return typeForDisplay;
    }

    public void setTypeForDisplay(String typeForDisplay) {
        this.typeForDisplay = typeForDisplay;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the item, after which delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getFeedsItemDao() : null;
    }
}
