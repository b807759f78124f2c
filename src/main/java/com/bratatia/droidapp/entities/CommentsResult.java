/*
 * Wraps one page of comments, holding a list of CommentMatch and a curs string read from the same
 * JSON response.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsResult {

    @SerializedName("matches")
    @Expose
    private List<CommentMatch> matches = null;

    public String getCurs() {
        return curs;
    }

    public void setCurs(String curs) {
        this.curs = curs;
    }

    /**
     * Field order in the class does not affect Gson mapping; curs stays null when the response
     * omits the key.
     */
    @SerializedName("curs")
    @Expose
    private String curs = null;

    public List<CommentMatch> getMatches() {
        return matches;
    }

    public void setMatches(List<CommentMatch> matches) {
        this.matches = matches;
    }

}
