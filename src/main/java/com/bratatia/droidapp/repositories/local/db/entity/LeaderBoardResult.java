/*
 * Holds one leaderboard entry as a plain bean. Gson fills its fields from the JSON keys named in
 * @SerializedName, and LeaderBoardResultDao copies the same fields to and from the
 * LEADER_BOARD_RESULT columns through the getters and setters. The id doubles as the table's
 * primary key.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One leaderboard entry (LeaderboardResponse matches); table LEADER_BOARD_RESULT.
 */
public class LeaderBoardResult {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("profilePic")
    private String profilePic;

    /**
     * This field is primitive, so it stays 0 when the key is absent from the JSON, and it maps to
     * a NOT NULL INTEGER column.
     */
    @Expose
    @SerializedName("totalScore")
    private long totalScore;

    @Expose
    @SerializedName("followedByCaller")
    private boolean followedByCaller;

    /**
     * The DAO's readEntity builds each entity through this no-argument constructor before it sets
     * every field.
     */
    public LeaderBoardResult() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePic() {
        return this.profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public long getTotalScore() {
        return this.totalScore;
    }

    public void setTotalScore(long totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Returns the same field as isFollowedByCaller; LeaderBoardResultDao binds column 5 through
     * this form.
     */
    public boolean getFollowedByCaller() {
        return this.followedByCaller;
    }

    public boolean isFollowedByCaller() {
        return this.followedByCaller;
    }

    public void setFollowedByCaller(boolean followedByCaller) {
        this.followedByCaller = followedByCaller;
    }

}
