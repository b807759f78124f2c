/*
 * Response shape whose payload pairs a curs string with a list of Follower. With no annotations,
 * Gson's field naming policy maps the JSON keys onto curs and matches.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.Follower;

import java.util.List;

public class FollowerResponse extends ResponseObj<FollowerResponse.FollowerResult> {

    public class FollowerResult {
        String curs;
        List<Follower> matches;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<Follower> getMatches() {
            return matches;
        }

        public void setMatches(List<Follower> matches) {
            this.matches = matches;
        }

        /**
         * Gives output such as FollowerResult{matches=[], curs='x'}; null values print as null
         * inside the text.
         */
        @Override
        public String toString() {
            return "FollowerResult{" +
                    "matches=" + matches +
                    ", curs='" + curs + '\'' +
                    '}';
        }
    }
}
