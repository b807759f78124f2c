// Stand-in for GCM Network Manager (play-services-gcm is not served): a task for GcmNetworkManager.schedule.
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_ANY = 2;

    final Class<? extends GcmTaskService> service;
    final String tag;
    final int requiredNetwork;

    Task(Class<? extends GcmTaskService> service, String tag, int requiredNetwork) {
        this.service = service;
        this.tag = tag;
        this.requiredNetwork = requiredNetwork;
    }
}
