/*
 * Typed envelope for one page of a competition's artworks. The result carries curs, the artworks
 * on this page and the competition itself in additionalData. Any of these is null when the server
 * omits its key.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.CompetitionContent;
import com.bratatia.droidapp.entities.Competitions;

import java.util.List;

public class CompetitionContentResponse extends ResponseObj<CompetitionContentResponse.CompetitionContentResult> {

    public class CompetitionContentResult {
        String curs;
        List<CompetitionContent> matches;
        Competitions additionalData;

        public String getCurs() {
            return curs;
        }

        public List<CompetitionContent> getMatches() {
            return matches;
        }

        public Competitions getAdditionalData() {
            return additionalData;
        }

        @Override
        public String toString() {
            // additionalData is left out of this text.
            return "CompetitionContentResult{curs='" + curs + "', matches=" + matches + "}";
        }
    }
}
