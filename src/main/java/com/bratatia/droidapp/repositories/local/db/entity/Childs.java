/*
 * Holds one child profile, which Gson fills from JSON by the serialized names and Android can pass
 * between components as a Parcelable. Identity rests on the id alone: equals and hashCode both use
 * it and fall back to object identity when it is null. This lets such objects sit in sets and maps
 * without blank ones colliding. The Parcel constructor and writeToParcel must handle the six
 * fields in the same order.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A child profile (child-profiles, uploaded-for-kids, badge-wall "additionalData"); table CHILDS.
 * Parcelable so lists can travel in intents; equal by id.
 */
public class Childs implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("profilePic")
    private String profilePic;

    @Expose
    @SerializedName("classAttended")
    private String classAttended;

    @Expose
    @SerializedName("section")
    private String section;

    /**
     * As a primitive, this stays false when the JSON omits it.
     */
    @Expose
    @SerializedName("followedByCaller")
    private boolean followedByCaller;

    public Childs() {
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

    public String getClassAttended() {
        return this.classAttended;
    }

    public void setClassAttended(String classAttended) {
        this.classAttended = classAttended;
    }

    public String getSection() {
        return this.section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Returns the same flag as isFollowedByCaller; ChildsDao uses this form when binding.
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

    /**
     * Two Childs objects are equal when both have an id and the ids match. An object without an id
     * (a blank placeholder row) is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Childs other = (Childs) o;
        // Only ids are compared. Two objects with id "a" are equal even if their names differ, and
        // two objects with null ids are never equal unless they are the same instance.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Falling back to the identity hash agrees with equals for null ids. Setting the id after
        // the object is in a hash set or map changes its hash, and it is then no longer found
        // there.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    protected Childs(Parcel in) {
        id = in.readString();
        name = in.readString();
        profilePic = in.readString();
        classAttended = in.readString();
        section = in.readString();
        // The flag travels as a byte, and any nonzero value reads back as true.
        followedByCaller = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(profilePic);
        dest.writeString(classAttended);
        dest.writeString(section);
        dest.writeByte((byte) (followedByCaller ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which is true of these string and byte
        // fields.
        return 0;
    }

    // Qualified, because this package has an entity class named Creator as well.
    public static final Parcelable.Creator<Childs> CREATOR = new Parcelable.Creator<Childs>() {
        @Override
        public Childs createFromParcel(Parcel in) {
            return new Childs(in);
        }

        @Override
        public Childs[] newArray(int size) {
            // The array is only allocated; the Parcel code fills its slots.
            return new Childs[size];
        }
    };

}
