/*
 * Models one feed item read from JSON, covering uploader and creator details, image links, star
 * state and count, visibility, category and display type. Gson fills it through the empty
 * constructor, while the eleven-argument constructor sets only part of the fields. Equality and
 * hashing rest on id alone, so sets and maps treat two items with the same id as one.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreLoginFeedsItem {

    /**
     * Kept as the raw JSON string; this class does no date parsing.
     */
    @SerializedName("dateCreated")
    @Expose
    private String dateCreated;
    @SerializedName("uploaderName")
    @Expose
    private String uploaderName;
    @SerializedName("uploaderId")
    @Expose
    private String uploaderId;
    @SerializedName("creatorId")
    @Expose
    private String creatorId;
    @SerializedName("creatorName")
    @Expose
    private String creatorName;
    @SerializedName("creatorClassAttended")
    @Expose
    private String creatorClassAttended;
    @SerializedName("galleryUrl")
    @Expose
    private String galleryUrl;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    /**
     * An int, so Gson needs an integer under mediumImgUrl; a value that does not parse as one
     * makes Gson throw JsonSyntaxException.
     */
    @SerializedName("mediumImgUrl")
    @Expose
    private int mediumImgUrl;
    @SerializedName("largeImgUrl")
    @Expose
    private String largeImgUrl;
    @SerializedName("smallImgUrl")
    @Expose
    private String smallImgUrl;
    /**
     * Explicitly false, which is also the primitive default; a missing key keeps it false.
     */
    @SerializedName("starredByCaller")
    @Expose
    private boolean starredByCaller = false;
    @SerializedName("starredByCount")
    @Expose
    private int starredByCount;
    @SerializedName("visibility")
    @Expose
    private String visibility;
    @SerializedName("catId")
    @Expose
    private String catId;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Also an int, so it follows the same parsing rule as mediumImgUrl.
     */
    @SerializedName("profilePic")
    @Expose
    private int profilePic;
    @SerializedName("multiArtist")
    @Expose
    private boolean multiArtist;
    @SerializedName("uploaderSchool")
    @Expose
    private boolean uploaderSchool;
    @SerializedName("followedByCaller")
    @Expose
    private boolean followedByCaller;

    /**
     * Not included in toString output.
     */
    @SerializedName("typeForDisplay")
    @Expose
    private String typeForDisplay;

    public PreLoginFeedsItem() {
    }

    /**
     * Sets eleven of the twenty-three fields, in an order that differs from the parameter list.
     * uploaderName, uploaderId, creatorId, galleryUrl, thumbnailUrl, largeImgUrl, smallImgUrl,
     * visibility and catId stay null, and multiArtist, uploaderSchool and followedByCaller stay
     * false.
     */
    public PreLoginFeedsItem(String id, int profilePic, String creatorName, String dateCreated, String creatorClassAttended, int mediumImgUrl, String title, String typeForDisplay, boolean starredByCaller, int starredByCount, String description) {
        this.dateCreated = dateCreated;
        this.creatorName = creatorName;
        this.creatorClassAttended = creatorClassAttended;
        this.mediumImgUrl = mediumImgUrl;
        this.starredByCaller = starredByCaller;
        this.starredByCount = starredByCount;
        this.id = id;
        this.description = description;
        this.title = title;
        this.profilePic = profilePic;
        this.typeForDisplay = typeForDisplay;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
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

    public int getMediumImgUrl() {
        return mediumImgUrl;
    }

    public void setMediumImgUrl(int mediumImgUrl) {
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
     * Returns the same field as isStarredByCaller, so either accessor name works.
     */
    public boolean getStarredByCaller() {
        return starredByCaller;
    }

    public int getStarredByCount() {
        return starredByCount;
    }

    public String getTypeForDisplay() {
        return typeForDisplay;
    }

    public void setTypeForDisplay(String typeForDisplay) {
        this.typeForDisplay = typeForDisplay;
    }

    public void setStarredByCount(int starredByCount) {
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
        return id;
    }

    /**
     * Because equals and hashCode depend on id, changing it after the item is in a HashSet or used
     * as a HashMap key leaves the item under its old hash, and lookups then miss it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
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

    public int getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(int profilePic) {
        this.profilePic = profilePic;
    }

    /**
     * isMultiArtist and getMultiArtist return the same field; uploaderSchool and followedByCaller
     * also have both accessor forms.
     */
    public boolean isMultiArtist() {
        return multiArtist;
    }

    public boolean getMultiArtist() {
        return multiArtist;
    }

    public void setMultiArtist(boolean multiArtist) {
        this.multiArtist = multiArtist;
    }

    public boolean isUploaderSchool() {
        return uploaderSchool;
    }

    public boolean getUploaderSchool() {
        return uploaderSchool;
    }

    public void setUploaderSchool(boolean uploaderSchool) {
        this.uploaderSchool = uploaderSchool;
    }

    public boolean getFollowedByCaller() {
        return followedByCaller;
    }

    public boolean isFollowedByCaller() {
        return followedByCaller;
    }

    public void setFollowedByCaller(boolean followedByCaller) {
        this.followedByCaller = followedByCaller;
    }

    /**
     * Two items are equal when they are of the same class and have equal non-null ids, whatever
     * their other fields hold: items with id a7 and different titles compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // PreLoginFeedsItem.
        if (o == null || getClass() != o.getClass()) return false;

        PreLoginFeedsItem that = (PreLoginFeedsItem) o;

        // items without an id are only equal to themselves, matching hashCode()
        return id != null && id.equals(that.id);
    }

    /**
     * Hashes the id when there is one, in line with equals; with a null id it falls back to
     * Object's identity hash, so distinct items without an id normally land in different buckets.
     */
    @Override
    public int hashCode() {
        if(id!=null)
            return id.hashCode();
        return super.hashCode();
    }


    /**
     * Builds a debug string labelled LatestFeedsItem from most fields; followedByCaller and
     * typeForDisplay are not included.
     */
    @Override
    public String toString() {
        return "LatestFeedsItem{" +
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
                '}';
    }
}
