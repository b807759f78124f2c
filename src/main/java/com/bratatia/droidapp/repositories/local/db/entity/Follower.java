/*
 * Holds one follower record as a mutable bean that Gson fills from JSON, each private field taking
 * the key named in its @SerializedName; every field carries @Expose, so all of them still take
 * part when Gson is set to exclude fields without that annotation.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One follower of a profile (FollowerResponse matches); table USER_FOLLOWER, see FollowerDao.
 */
public class Follower {

    /**
     * A missing or null JSON value leaves the String fields null and the boolean fields false.
     */
    @Expose
    @SerializedName("accountType")
    private String accountType;

    @Expose
    @SerializedName("admin")
    private boolean admin;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("principal")
    private boolean principal;

    @Expose
    @SerializedName("profilePic")
    private String profilePic;

    @Expose
    @SerializedName("superadmin")
    private boolean superadmin;

    /**
     * The no-argument constructor lets Gson create the object before it sets the fields.
     */
    public Follower() {
    }

    public String getAccountType() {
        return this.accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Boolean getters here use the get prefix, not is, so code that looks for isAdmin will not
     * find it.
     */
    public boolean getAdmin() {
        return this.admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getPrincipal() {
        return this.principal;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

    public String getProfilePic() {
        return this.profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public boolean getSuperadmin() {
        return this.superadmin;
    }

    public void setSuperadmin(boolean superadmin) {
        this.superadmin = superadmin;
    }

}
