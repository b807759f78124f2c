// Stand-in for Firebase Instance ID (served only as AndroidX builds): the device's push token, minted on first
// ask and again after the instance is deleted; as the real SDK does, a newly minted token sends INSTANCE_ID_EVENT
// so the app stores and registers it.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
            Application app = ActivityThread.currentApplication();
            app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName()));
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
