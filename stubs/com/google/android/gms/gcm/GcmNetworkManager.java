// Stand-in for GCM Network Manager (play-services-gcm is not served): schedule starts the task's service at once,
// or, when the task needs a connection and there is none, as soon as the device is connected again.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext());
    }

    public void schedule(Task task) {
        final Intent run = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClass(context, task.service).putExtra("tag", task.tag);
        if (task.requiredNetwork != Task.NETWORK_STATE_CONNECTED || connected(context)) {
            context.startService(run);
            return;
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!connected(context)) return;
                context.unregisterReceiver(this);
                context.startService(run);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static boolean connected(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
