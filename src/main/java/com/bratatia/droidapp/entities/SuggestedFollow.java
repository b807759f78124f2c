/*
 * Models one suggested account to follow, as Gson reads it from JSON whose keys match each
 * @SerializedName, with nested Uploader and Creator objects beside flat copies of ids, names and
 * image URLs. Identity rests on creatorId alone: equals and hashCode both use it, so hash-based
 * collections keep at most one suggestion per creator. Most getters return raw fields, but
 * getStarredByCount substitutes zero for a missing count, and the boolean flags are reachable
 * through both is- and get- accessors.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratatia.droidapp.repositories.local.db.entity.Creator;
import com.bratatia.droidapp.repositories.local.db.entity.Uploader;

public class SuggestedFollow {

	@Expose
	@SerializedName("catId")
	private String catId;
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("description")
	private String description;
	/**
	 * This is a boxed Long, so a missing or null JSON value stays null here rather than becoming
	 * 0.
	 */
	@Expose
	@SerializedName("dateCreated")
	private Long dateCreated;
	@Expose
	@SerializedName("title")
	private String title;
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
	@SerializedName("profilePic")
	private String profilePic;
	/**
	 * Primitive booleans default to false when the JSON omits the key.
	 */
	@Expose
	@SerializedName("multiArtist")
	private boolean multiArtist;
	@Expose
	@SerializedName("uploaderSchool")
	private boolean uploaderSchool;
	@Expose
	@SerializedName("uploaderName")
	private String uploaderName;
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
	@SerializedName("visibility")
	private String visibility;
	/**
	 * The explicit false matches the primitive default. Because the class has only the implicit
	 * no-argument constructor, Gson runs this initializer before it reads the JSON.
	 */
	@Expose
	@SerializedName("starredByCaller")
	private boolean starredByCaller = false;
	/**
	 * The count is kept boxed so a missing value stays null internally, and getStarredByCount
	 * hides that from callers.
	 */
	@Expose
	@SerializedName("starredByCount")
	private Long starredByCount;
	@Expose
	@SerializedName("uploader")
	private Uploader uploader;
	@Expose
	@SerializedName("creator")
	private Creator creator;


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

	/**
	 * 
	 * @return
	 *     The galleryUrl
	 */
	public String getGalleryUrl() {
		return galleryUrl;
	}

	/**
	 * 
	 * @param galleryUrl
	 *     The galleryUrl
	 */
	public void setGalleryUrl(String galleryUrl) {
		this.galleryUrl = galleryUrl;
	}

	/**
	 * 
	 * @return
	 *     The thumbnailUrl
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * 
	 * @param thumbnailUrl
	 *     The thumbnailUrl
	 */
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
	 * Returns the same value as isStarredByCaller, since both accessors read one field.
	 */
	public boolean getStarredByCaller() {
		return starredByCaller;
	}

	public Long getStarredByCount() {
		// The ternary unboxes to long and then reboxes. A null count yields 0L and a stored 5
		// yields 5, so callers never receive null.
		return (starredByCount != null)? starredByCount : 0;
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
		return id;
	}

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

	public Uploader getUploader() {
		return uploader;
	}

	/**
	 * Setting uploader does not change uploaderId or uploaderName, because the nested object and
	 * the flat fields are stored independently.
	 */
	public void setUploader(Uploader uploader) {
		this.uploader = uploader;
	}

	public Creator getCreator() {
		return creator;
	}

	public void setCreator(Creator creator) {
		this.creator = creator;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;

		// Comparing with getClass rather than instanceof means a subclass instance never equals a
		// SuggestedFollow, which keeps equals symmetric.
		if((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		SuggestedFollow follow = (SuggestedFollow)obj;
		// A null creatorId matches nothing except the same instance, which the check above
		// catches. Two objects with equal creatorId are equal even when their id or title differ.
		return creatorId != null && creatorId.equals(follow.creatorId);

	}

	@Override
	public int hashCode() {
		// This must agree with equals: equal creatorIds give equal hashes, and without a creatorId
		// the identity hash matches the identity-only equality. Changing creatorId while the
		// object is in a HashSet or is a HashMap key leaves it in the wrong bucket.
		if (creatorId != null)
			return creatorId.hashCode();
		return super.hashCode();
	}
}
