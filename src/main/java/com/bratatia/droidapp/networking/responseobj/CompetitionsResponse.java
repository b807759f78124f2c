/*
 * Response shape whose payload pairs a curs string with a list of Competitions. The fields have no
 * annotations, so Gson's field naming policy decides the JSON keys.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.Competitions;

import java.util.List;

public class CompetitionsResponse extends ResponseObj<CompetitionsResponse.CompetitionsResult> {

    public class CompetitionsResult {
        String curs;
        List<Competitions> matches;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<Competitions> getMatches() {
            return matches;
        }

        public void setMatches(List<Competitions> matches) {
            this.matches = matches;
        }
    }
}
