/*
 * Holds the single dispMesg string from a JSON response and exposes it through a getter and
 * setter.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPassword {

    @SerializedName("dispMesg")
    @Expose
    private String dispMesg;

    public String getDispMesg() {
        return dispMesg;
    }

    public void setDispMesg(String dispMesg) {
        this.dispMesg = dispMesg;
    }

}
