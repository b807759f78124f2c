/*
 * Holds one content category, filled by Gson from JSON through the @SerializedName fields and by
 * ProfileCategoryResultDao from table rows through the setters, with id doubling as the table's
 * primary key.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A content category (GET api/content/cat); table PROFILE_CATEGORY_RESULT. id is the full
 * "ContentCategory:::<key>" id; icon and image are URLs.
 */
public class ProfileCategoryResult {

    /**
     * Primary key of the table: it must be non-null before an insert, because the ID column is NOT
     * NULL.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("pluralDisplayName")
    private String pluralDisplayName;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * Gson and the DAO's readEntity both start from this empty instance.
     */
    public ProfileCategoryResult() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPluralDisplayName() {
        return this.pluralDisplayName;
    }

    public void setPluralDisplayName(String pluralDisplayName) {
        this.pluralDisplayName = pluralDisplayName;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
