/*
 * Gson fills this result of an invite request with three strings taken from the annotated keys,
 * each one null if the server leaves its key out. The setters let a caller build or patch a result
 * by hand, for example in a test.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The caller's invite code, the link that carries it and the message to share it with.
 */
public class InviteResult {

    @SerializedName("inviteCode")
    @Expose
    private String inviteCode;
    @SerializedName("inviteUrl")
    @Expose
    private String inviteUrl;
    @SerializedName("inviteMsg")
    @Expose
    private String inviteMsg;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getInviteMsg() {
        return inviteMsg;
    }

    public void setInviteMsg(String inviteMsg) {
        this.inviteMsg = inviteMsg;
    }


}
