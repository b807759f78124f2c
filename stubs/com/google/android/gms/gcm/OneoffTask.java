// Stand-in for GCM Network Manager (not served): a task run once. The execution window, update-current and
// charging settings are accepted; the stand-in runs the task as soon as its network need is met.
package com.google.android.gms.gcm;

public class OneoffTask extends Task {

    OneoffTask(Builder builder) {
        super(builder.service, builder.tag, builder.requiredNetwork);
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
