/*
 * Response shape whose payload carries one string read from the JSON key "invite-popup-msg".
 * Hyphens cannot appear in a Java field name, so @SerializedName maps that key to invitePopupMsg.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoteConfigResponse extends ResponseObj<RemoteConfigResponse.RemoteConfigResult> {

    public class RemoteConfigResult{

        @Expose
        @SerializedName("invite-popup-msg")
        private String invitePopupMsg;

        public String getInvitePopupMsg() {
            return invitePopupMsg;
        }

        public void setInvitePopupMsg(String invitePopupMsg) {
            this.invitePopupMsg = invitePopupMsg;
        }
    }

}
