/*
 * Holds one followed profile as a mutable bean of four String fields, each filled by Gson from the
 * JSON key in its @SerializedName; FollowingChildsDao reads and writes the same four values as
 * table columns.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A profile the user follows (FollowingResponse matches); table FOLLOWING_CHILDS.
 */
public class FollowingChilds {

    /**
     * FollowingChildsDao uses this value as the primary key, so an entity whose id is null reports
     * no key from hasKey.
     */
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
    @SerializedName("accountType")
    private String accountType;

    /**
     * FollowingChildsDao.readEntity creates instances through this constructor before it copies
     * cursor values in.
     */
    public FollowingChilds() {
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

    public String getAccountType() {
        return this.accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

}
