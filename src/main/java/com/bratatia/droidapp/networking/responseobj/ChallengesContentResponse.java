/*
 * Response shape whose payload pairs a curs string with a list of ChallengesContent. The fields
 * carry no annotations, so Gson's field naming policy decides which JSON keys fill curs and
 * matches.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.ChallengesContent;

import java.util.List;

public class ChallengesContentResponse extends ResponseObj<ChallengesContentResponse.ChallengesContentResult> {

    public class ChallengesContentResult {
        String curs;
        List<ChallengesContent> matches;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<ChallengesContent> getMatches() {
            return matches;
        }

        public void setMatches(List<ChallengesContent> matches) {
            this.matches = matches;
        }
    }
}
