/*
 * Holds a single canUse flag read from JSON; when the key is missing, the primitive stays false.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CanUseInviteCodeResult {

    @SerializedName("canUse")
    @Expose
    private boolean canUse;

    public boolean getCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

}
