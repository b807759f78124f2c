/*
 * Holds one badge as an id, a title and an image string, read from or written to JSON under keys
 * named like the fields.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Badges {

    /**
     * Expose only takes effect when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; otherwise every field is mapped anyway.
     */
    @SerializedName("badgeId")
    @Expose
    private String badgeId;
    @SerializedName("badgeTitle")
    @Expose
    private String badgeTitle;
    @SerializedName("badgeImg")
    @Expose
    private String badgeImg;

    /**
     * Gson can create an instance through this empty constructor and then set the fields by
     * reflection.
     */
    public Badges() {
    }

    public Badges(String badgeId, String badgeTitle, String badgeImg) {
        this.badgeId = badgeId;
        this.badgeTitle = badgeTitle;
        this.badgeImg = badgeImg;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public String getBadgeImg() {
        return badgeImg;
    }

    public void setBadgeImg(String badgeImg) {
        this.badgeImg = badgeImg;
    }
}
