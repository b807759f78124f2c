/*
 * Response shape whose payload holds a list of SuggestedFollow and a curs string. @SerializedName
 * binds each field to the JSON keys "matches" and "curs".
 */
package com.bratatia.droidapp.networking.responseobj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratatia.droidapp.entities.SuggestedFollow;

import java.util.List;

public class SuggestedFollowResponse extends ResponseObj<SuggestedFollowResponse.SuggestedFollowResult> {

    public class SuggestedFollowResult {

        @Expose
        @SerializedName("matches")
        private List<SuggestedFollow> matches = null;

        @Expose
        @SerializedName("curs")
        private String curs;

        public List<SuggestedFollow> getMatches() {
            return matches;
        }

        public void setMatches(List<SuggestedFollow> matches) {
            this.matches = matches;
        }

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        /**
         * Output looks like SuggestedFollowResult{matches=[], curs='q'}, with the list printed
         * through its own toString.
         */
        @Override
        public String toString() {
            return "SuggestedFollowResult{" +
                    "matches=" + matches +
                    ", curs='" + curs + '\'' +
                    '}';
        }
    }
}
