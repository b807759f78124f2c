/*
 * Gson fills this record of one competition from the keys in its annotations, and the setters
 * allow building one by hand. Every field is a plain string and is null when its key is missing.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An active competition; its name may hold HTML.
 */
public class Competitions {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Kept as text exactly as sent; any date parsing or comparison is left to the caller.
     */
    @SerializedName("endDate")
    @Expose
    private String endDate;
    /**
     * Address of the wide cover picture; null if the server leaves it out.
     */
    @SerializedName("landscapePicUrl")
    @Expose
    private String landscapePicUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLandscapePicUrl() {
        return landscapePicUrl;
    }

    public void setLandscapePicUrl(String landscapePicUrl) {
        this.landscapePicUrl = landscapePicUrl;
    }


}
