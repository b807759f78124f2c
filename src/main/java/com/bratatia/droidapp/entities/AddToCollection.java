/*
 * Builds a request body that pairs one content id with the ids it should be added to;
 * SerializedName fixes the JSON keys as contentId and addToIds.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddToCollection {

    @SerializedName("contentId")
    @Expose
    private String contentId;
    @SerializedName("addToIds")
    @Expose
    private List<String> addToIds = null;


    /**
     * Stores the list reference as given, so later changes to the caller's list also show up in
     * this object.
     */
    public AddToCollection(String contentId, List<String> addToIds) {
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
