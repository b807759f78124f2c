package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a new or edited comment; the text goes under "data", as comments are read back.
 */
public class AddComment {

    @SerializedName("data")
    @Expose
    private final String data;

    public AddComment(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
