/*
 * Gson fills this record from JSON, reading each field from the key named in its annotation and
 * leaving it null when that key is absent. It holds the author's user id, display name, profile
 * picture address and account type. The setters let a caller build or patch one by hand.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The author of a comment.
 */
public class CommentBy {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("profilePic")
    @Expose
    private String profilePic;
    /**
     * Kept as a raw string; no check of its allowed values is made here.
     */
    @SerializedName("accountType")
    @Expose
    private String accountType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }


}
