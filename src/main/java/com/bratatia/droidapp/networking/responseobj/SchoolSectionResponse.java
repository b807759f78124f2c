/*
 * Typed envelope whose result holds only a list of section strings, which is null if the server
 * omits it.
 */
package com.bratatia.droidapp.networking.responseobj;

import java.util.List;

public class SchoolSectionResponse extends ResponseObj<SchoolSectionResponse.SectionResult> {

    public class SectionResult {
        List<String> sections;

        public List<String> getSections() {
            return sections;
        }
    }
}
