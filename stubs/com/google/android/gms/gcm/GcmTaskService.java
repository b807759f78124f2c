// Stand-in for GCM Network Manager (not served): the app's task service, started by GcmNetworkManager with the
// ACTION_TASK_READY intent; onRunTask runs on a worker thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(() -> {
            if (intent != null) onRunTask(new TaskParams(intent.getStringExtra("tag")));
            stopSelf(startId);
        }, "gcm-task").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
