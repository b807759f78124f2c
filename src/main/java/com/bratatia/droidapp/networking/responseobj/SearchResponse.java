/*
 * Response shape whose payload pairs a curs string with a list of Search. With no annotations,
 * Gson's field naming policy chooses the JSON keys for curs and matches.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.Search;

import java.util.List;

public class SearchResponse extends ResponseObj<SearchResponse.SearchResult> {

    public class SearchResult {
        String curs;
        List<Search> matches;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<Search> getMatches() {
            return matches;
        }

        public void setMatches(List<Search> matches) {
            this.matches = matches;
        }
    }
}
