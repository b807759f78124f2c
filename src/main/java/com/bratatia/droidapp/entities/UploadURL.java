/*
 * Gson fills this holder of one string, the upload address, from the "uploadUrl" key; it is null
 * if the key is absent.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The address that an image is posted to.
 */
public class UploadURL {

    @SerializedName("uploadUrl")
    @Expose
    private String uploadUrl;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }


}
