/*
 * Response shape whose payload pairs a curs string with a list of Challenges. The fields carry no
 * annotations, so Gson's field naming policy picks the JSON keys.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.Challenges;

import java.util.List;

public class ChallengesResponse extends ResponseObj<ChallengesResponse.ChallengesResult> {

    public class ChallengesResult {
        String curs;
        List<Challenges> matches;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<Challenges> getMatches() {
            return matches;
        }

        public void setMatches(List<Challenges> matches) {
            this.matches = matches;
        }
    }
}
