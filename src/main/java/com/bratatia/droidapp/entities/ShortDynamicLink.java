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
    @SerializedName("previewLink")
    @Expose
    private String previewLink;

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getPreviewLink() {
        return previewLink;
    }

    public void setPreviewLink(String previewLink) {
        this.previewLink = previewLink;
    }

    @Override
    public String toString() {
        return "ShortDynamicLink{shortLink='" + shortLink + "', previewLink='" + previewLink + "'}";
    }

}
