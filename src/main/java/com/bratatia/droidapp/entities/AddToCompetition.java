/*
 * Builds a request body that pairs one content id with a list of target ids; SerializedName fixes
 * the JSON keys as contentId and addToIds.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddToCompetition {

    @SerializedName("contentId")
    @Expose
    private String contentId;
    @SerializedName("addToIds")
    @Expose
    private List<String> addToIds = null;


    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list change
     * what gets sent.
     */
    public AddToCompetition(String contentId, List<String> addToIds) {
        this.contentId = contentId;
        this.addToIds = addToIds;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public List<String> getAddToIds() {
        return addToIds;
    }

    public void setAddToIds(List<String> addToIds) {
        this.addToIds = addToIds;
    }
}
