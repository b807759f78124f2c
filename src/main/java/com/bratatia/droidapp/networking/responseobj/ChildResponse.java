/*
 * Response shape whose payload pairs a curs string with a list of Childs. With no annotations,
 * Gson's field naming policy picks the JSON keys for both fields.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.Childs;

import java.util.List;

public class ChildResponse extends ResponseObj<ChildResponse.ChildResult> {

    public class ChildResult {
        String curs;
        List<Childs> matches;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<Childs> getMatches() {
            return matches;
        }

        public void setMatches(List<Childs> matches) {
            this.matches = matches;
        }
    }
}
