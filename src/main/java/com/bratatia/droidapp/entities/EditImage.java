/*
 * Immutable request body for editing an artwork, serialized by Gson under the annotated keys. The
 * fields have no getters, so they are read by reflection during serialization.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of an artwork edit: title, description, the children it is for and its category.
 */
public class EditImage {

    @SerializedName("title")
    @Expose
    private final String title;
    @SerializedName("description")
    @Expose
    private final String description;
    @SerializedName("forChild")
    @Expose
    private final ArrayList<String> forChild;
    @SerializedName("type")
    @Expose
    private final String type;

    public EditImage(String title, String description, ArrayList<String> forChild, String type) {
        this.title = title;
        this.description = description;
        // The list is stored as passed, not copied, so later changes to the caller's list show up
        // in the body.
        this.forChild = forChild;
        this.type = type;
    }
}
