package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A badge of a badge wall (AchievementsResponse matches); table ACHIVEMENTS. The same badge id is
 * shared by every user, so the row key is not the badge id: it is userId + ":" + id (see
 * getUserBadgeId), so each wall owner keeps an own copy of each badge. getId() still returns the
 * badge id (e.g. "first-upload").
 */
public class Achivements {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("displayName")
    private String displayName;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("awardCount")
    private int awardCount;

    /**
     * Owner of the wall this badge row belongs to; set by the caller, not sent by the server.
     */
    private String userId;

    public Achivements() {
    }

    /**
     * Primary key of the row, derived from userId and the badge id; null while the badge id is
     * unset. There is no setter: reading a row restores userId and id, which rebuild it.
     */
    public String getUserBadgeId() {
        if (id == null) {
            return null;
        }
        return (userId != null ? userId : "") + ":" + id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getAwardCount() {
        return this.awardCount;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
