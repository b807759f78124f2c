package com.bratatia.droidapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/**
 * Re-arms the in-app reminders after a reboot, which clears every alarm, through DeviceBootIntentService.
 */
public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        ContextCompat.startForegroundService(context, new Intent(context, DeviceBootIntentService.class));
    }
}
