/*
 * Gson fills this record's single field, the short link, from the "shortLink" key; there is no
 * setter.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of the short-link service.
 */
public class ShortDynamicLink {

    @SerializedName("shortLink")
    @Expose
    private String shortLink;

    public String getShortLink() {
        return shortLink;
    }

    @Override
    public String toString() {
        // Wraps the value in quotes, so a null link prints as 'null' and an empty one as ''.
        return "ShortDynamicLink{shortLink='" + shortLink + "'}";
    }

}
