/*
 * Response shape whose payload pairs a curs string with a list of FollowingChilds. The fields have
 * no annotations, so Gson's field naming policy decides which JSON keys fill them.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.FollowingChilds;

import java.util.List;

public class FollowingResponse extends ResponseObj<FollowingResponse.FollowingResult> {

    public class FollowingResult {
        String curs;
        List<FollowingChilds> matches;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<FollowingChilds> getMatches() {
            return matches;
        }

        public void setMatches(List<FollowingChilds> matches) {
            this.matches = matches;
        }
    }
}
