/*
 * Response shape carrying six boolean flags for push notifications, email and sharing uploads. The
 * fields have no annotations, so Gson's field naming policy maps JSON keys onto them. A flag
 * missing from the JSON keeps the boolean default of false.
 */
package com.bratatia.droidapp.networking.responseobj;

public class PrefResponse extends ResponseObj<PrefResponse.Prefs> {

      /**
       * Non-static inner class: outside a PrefResponse instance it must be built as outer.new
       * Prefs(...), because each Prefs holds a reference to its enclosing response.
       */
      public class Prefs {
        private boolean pushNotifAnnouncement;
        private boolean pushNotifActivity;
        private boolean pushNotifSuggestions;
        private boolean emailActivity;
        private boolean emailAnnouncement;
        private boolean uploadsAutoShareOnFb;

        /**
         * Leaves every flag false until a setter or deserialization assigns it.
         */
        public Prefs() {
        }

        /**
         * The six parameters are all booleans in field order. Swapping two of them still compiles
         * and silently sets the wrong preference.
         */
        public Prefs(boolean pushNotifAnnouncement, boolean pushNotifActivity, boolean pushNotifSuggestions, boolean emailActivity, boolean emailAnnouncement, boolean uploadsAutoShareOnFb) {
            this.pushNotifAnnouncement = pushNotifAnnouncement;
            this.pushNotifActivity = pushNotifActivity;
            this.pushNotifSuggestions = pushNotifSuggestions;
            this.emailActivity = emailActivity;
            this.emailAnnouncement = emailAnnouncement;
            this.uploadsAutoShareOnFb = uploadsAutoShareOnFb;
        }

        public boolean getPushNotifAnnouncement() {
            return pushNotifAnnouncement;
        }

        public void setPushNotifAnnouncement(boolean pushNotifAnnouncement) {
            this.pushNotifAnnouncement = pushNotifAnnouncement;
        }

        public boolean getPushNotifActivity() {
            return pushNotifActivity;
        }

        public void setPushNotifActivity(boolean pushNotifActivity) {
            this.pushNotifActivity = pushNotifActivity;
        }

        public boolean getEmailActivity() {
            return emailActivity;
        }

        public void setEmailActivity(boolean emailActivity) {
            this.emailActivity = emailActivity;
        }

        public boolean getEmailAnnouncement() {
            return emailAnnouncement;
        }

        public void setEmailAnnouncement(boolean emailAnnouncement) {
            this.emailAnnouncement = emailAnnouncement;
        }

        public boolean isUploadsAutoShareOnFb() {
            return uploadsAutoShareOnFb;
        }

        public void setUploadsAutoShareOnFb(boolean uploadsAutoShareOnFb) {
            this.uploadsAutoShareOnFb = uploadsAutoShareOnFb;
        }

        /**
         * pushNotifSuggestions is the only flag with both an is- and a get- reader, and both
         * return the same field. The other five flags each have one reader, some prefixed get and
         * uploadsAutoShareOnFb prefixed is.
         */
        public boolean isPushNotifSuggestions() {
            return pushNotifSuggestions;
        }

        public boolean getPushNotifSuggestions() {
            return pushNotifSuggestions;
        }

        public void setPushNotifSuggestions(boolean pushNotifSuggestions) {
            this.pushNotifSuggestions = pushNotifSuggestions;
        }
    }
}
