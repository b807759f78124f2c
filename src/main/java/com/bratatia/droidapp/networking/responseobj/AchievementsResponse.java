/*
 * Response shape whose ResponseObj payload is an AchievementsResult. That result holds a curs
 * string, a list of Achivements and one Childs object. The @SerializedName annotations tie each
 * field to a fixed JSON key. @Expose matters only if the Gson instance excludes fields that lack
 * it.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratatia.droidapp.repositories.local.db.entity.Achivements;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;

import java.util.List;

public class AchievementsResponse extends ResponseObj<AchievementsResponse.AchievementsResult> {

    public class AchievementsResult {
        @Expose
        @SerializedName("curs")
        String curs;

        @Expose
        @SerializedName("matches")
        List<Achivements> matches;

        /**
         * Filled from the JSON key "additionalData", so renaming the field keeps the mapping but
         * changing the annotation breaks it.
         */
        @Expose
        @SerializedName("additionalData")
        private Childs childs;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<Achivements> getMatches() {
            return matches;
        }

        public void setMatches(List<Achivements> matches) {
            this.matches = matches;
        }

        public Childs getChilds() {
            return childs;
        }

        public void setChilds(Childs childs) {
            this.childs = childs;
        }
    }
}
