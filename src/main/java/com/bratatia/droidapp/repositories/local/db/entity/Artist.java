/*
 * Gson fills this record of the artist of the day from the annotated JSON keys, and ArtistDao
 * stores it using the same field order for its columns. id is the table key. The public
 * no-argument constructor and the setters are what ArtistDao uses to rebuild an object from a row.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The artist of the day (GET artist-of-the-day result); table ARTIST. contentId and mediumImgUrl
 * are the featured image.
 */
public class Artist {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    @Expose
    @SerializedName("profilePic")
    private String profilePic;

    @Expose
    @SerializedName("mediumImgUrl")
    private String mediumImgUrl;

    @Expose
    @SerializedName("contentId")
    private String contentId;

    /**
     * Kept as a string, so it is stored and returned exactly as sent, with no numeric handling
     * here.
     */
    @Expose
    @SerializedName("totalScore")
    private String totalScore;

    /**
     * False when the key is absent; ArtistDao stores it as 0 or 1.
     */
    @Expose
    @SerializedName("principal")
    private boolean principal;

    /**
     * Used by ArtistDao.readEntity to create an empty object before filling it column by column.
     */
    public Artist() {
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

    public String getProfilePic() {
        return this.profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getMediumImgUrl() {
        return this.mediumImgUrl;
    }

    public void setMediumImgUrl(String mediumImgUrl) {
        this.mediumImgUrl = mediumImgUrl;
    }

    public String getContentId() {
        return this.contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTotalScore() {
        return this.totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Named getPrincipal rather than isPrincipal; ArtistDao calls it by this name.
     */
    public boolean getPrincipal() {
        return this.principal;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

}
