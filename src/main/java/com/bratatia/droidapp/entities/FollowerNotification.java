/*
 * Describes one follower entry read from JSON: account type, role flags, full name, id, profile
 * picture and a childFollowed value. The role flags are boxed Booleans, so each can be true,
 * false, or null when its key is absent. Every field has a plain getter and setter and no logic.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowerNotification {

    @SerializedName("accountType")
    @Expose
    private String accountType;
    /**
     * Writing if (getAdmin()) throws NullPointerException when admin is null; the same holds for
     * principal and superadmin.
     */
    @SerializedName("admin")
    @Expose
    private Boolean admin;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("principal")
    @Expose
    private Boolean principal;
    @SerializedName("profilePic")
    @Expose
    private String profilePic;
    @SerializedName("superadmin")
    @Expose
    private Boolean superadmin;
    /**
     * The field and accessor names differ from the JSON key: the key childFollowed fills childs,
     * which is read through getChilds.
     */
    @SerializedName("childFollowed")
    @Expose
    private String childs;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getPrincipal() {
        return principal;
    }

    public void setPrincipal(Boolean principal) {
        this.principal = principal;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public Boolean getSuperadmin() {
        return superadmin;
    }

    public void setSuperadmin(Boolean superadmin) {
        this.superadmin = superadmin;
    }

    public String getChilds() {
        return childs;
    }

    public void setChilds(String childs) {
        this.childs = childs;
    }
}
