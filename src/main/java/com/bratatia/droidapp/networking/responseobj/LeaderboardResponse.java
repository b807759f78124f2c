/*
 * Response shape whose payload, named Leaderboard rather than a Result type, pairs a curs string
 * with a list of LeaderBoardResult. Gson's field naming policy picks the keys.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.LeaderBoardResult;

import java.util.List;

public class LeaderboardResponse extends ResponseObj<LeaderboardResponse.Leaderboard> {

    public class Leaderboard {
        String curs;
        List<LeaderBoardResult> matches;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<LeaderBoardResult> getMatches() {
            return matches;
        }

        public void setMatches(List<LeaderBoardResult> matches) {
            this.matches = matches;
        }
    }
}
