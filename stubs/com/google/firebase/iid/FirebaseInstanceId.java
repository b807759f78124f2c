// Stand-in for Firebase Instance ID (served only as AndroidX builds): the device's push token, minted on first
// ask; deleting the instance drops it and sends INSTANCE_ID_EVENT so the app asks again and gets a new one.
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
        if (token == null) token = "fcm-" + UUID.randomUUID();
        return token;
    }

    public void deleteInstanceId() throws IOException {
        synchronized (this) {
            token = null;
        }
        Application app = ActivityThread.currentApplication();
        app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName()));
    }
}
