/*
 * Response shape whose payload holds a list of LatestFeedsItem and a curs string. The JSON keys
 * "matches" and "curs" are bound through @SerializedName.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;

import java.util.List;

public class LatestFeedsResponse extends ResponseObj<LatestFeedsResponse.LatestFeedsResult> {

    public class LatestFeedsResult {

        @Expose
        @SerializedName("matches")
        private List<LatestFeedsItem> matches = null;

        @Expose
        @SerializedName("curs")
        private String curs;

        public List<LatestFeedsItem> getMatches() {
            return matches;
        }

        public void setMatches(List<LatestFeedsItem> matches) {
            this.matches = matches;
        }

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        /**
         * The printed label is FeedsResult, the same text FeedsResponse prints, e.g.
         * FeedsResult{matches=[], curs='a'}. Log lines from the two classes therefore look the
         * same.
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
