/*
 * Response shape whose payload pairs a curs string with a list of NotificationResult. The fields
 * have no annotations, so Gson's field naming policy decides the JSON keys for both.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.NotificationResult;

import java.util.List;

public class NotificationsResponse extends ResponseObj<NotificationsResponse.NotificationRespResult> {

    public class NotificationRespResult {
        String curs;
        List<NotificationResult> matches;

        public String getCurs() {
            return curs;
        }

        public void setCurs(String curs) {
            this.curs = curs;
        }

        public List<NotificationResult> getMatches() {
            return matches;
        }

        public void setMatches(List<NotificationResult> matches) {
            this.matches = matches;
        }
    }
}
