/*
 * Response shape whose payload holds a list of UserGalleryMatchResult and a curs string.
 * @SerializedName binds each field to the JSON keys "matches" and "curs".
 */
package com.bratatia.droidapp.networking.responseobj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratatia.droidapp.repositories.local.db.entity.UserGalleryMatchResult;

import java.util.List;

public class UserGalleryResponse extends ResponseObj<UserGalleryResponse.UserGalleryResult> {

    public class UserGalleryResult {

        @Expose
        @SerializedName("matches")
        private List<UserGalleryMatchResult> matches = null;

        @Expose
        @SerializedName("curs")
        private String curs;

        public List<UserGalleryMatchResult> getMatches() {
            return matches;
        }

        public void setMatches(List<UserGalleryMatchResult> matches) {
            this.matches = matches;
        }

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }
    }
}
