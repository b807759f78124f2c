/*
 * Response shape whose payload holds a list of FeedsItem and a curs string. @SerializedName binds
 * each field to the JSON keys "matches" and "curs".
 */
package com.bratatia.droidapp.networking.responseobj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItem;

import java.util.List;

public class FeedsResponse extends ResponseObj<FeedsResponse.FeedsResult> {

    public class FeedsResult {

        @Expose
        @SerializedName("matches")
        private List<FeedsItem> matches = null;

        @Expose
        @SerializedName("curs")
        private String curs;

        public List<FeedsItem> getMatches() {
            return matches;
        }

        public void setMatches(List<FeedsItem> matches) {
            this.matches = matches;
        }

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        /**
         * Prints the list through its own toString and quotes curs, e.g. FeedsResult{matches=[],
         * curs='abc'}. A null curs prints as 'null'.
         */
        @Override
        public String toString() {
            return "FeedsResult{" +
                    "matches=" + matches +
                    ", curs='" + curs + '\'' +
                    '}';
        }
    }
}
