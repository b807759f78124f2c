// Stand-in for Firebase Instance ID (FirebaseInstanceIdService is in no served version): the app's service is
// started with the com.google.firebase.INSTANCE_ID_EVENT intent and runs onTokenRefresh on a worker thread.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(() -> {
            onTokenRefresh();
            stopSelf(startId);
        }, "fcm-token").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
