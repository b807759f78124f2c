/*
 * Holds one challenge as an id, a title and an image string, with JSON keys set by SerializedName.
 * Gson builds it through the empty constructor and sets fields by reflection, while the
 * three-argument constructor lets code create entries directly.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscoverChallengesResult {

    @SerializedName("challengeId")
    @Expose
    private String challengeId;
    @SerializedName("challengeTitle")
    @Expose
    private String challengeTitle;
    @SerializedName("challengeImg")
    @Expose
    private String challengeImg;

    public DiscoverChallengesResult() {
    }

    /**
     * Assigns the arguments unchecked, so null values pass straight through to the getters.
     */
    public DiscoverChallengesResult(String challengeId, String challengeTitle, String challengeImg) {
        this.challengeId = challengeId;
        this.challengeTitle = challengeTitle;
        this.challengeImg = challengeImg;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public String getChallengeTitle() {
        return challengeTitle;
    }

    public void setChallengeTitle(String challengeTitle) {
        this.challengeTitle = challengeTitle;
    }

    public String getChallengeImg() {
        return challengeImg;
    }

    public void setChallengeImg(String challengeImg) {
        this.challengeImg = challengeImg;
    }
}
