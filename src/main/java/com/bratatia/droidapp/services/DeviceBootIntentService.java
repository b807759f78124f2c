/*
 * Re-runs the app's in-app notification helpers each time the service is started. onCreate first
 * makes the service a foreground service on a low-importance channel. onHandleIntent then calls
 * each Utils day method in a fixed order and updates preference flags. The upload-once step runs
 * only for accounts marked as created. The activation flag is cleared on every run.
 */
package com.bratatia.droidapp.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

public class DeviceBootIntentService extends IntentService {
    public static String TAG = DeviceBootIntentService.class.getSimpleName();
    /**
     * Read with a default of false, so a device with no stored entry skips the upload-once step
     * and its flag write.
     */
    static final String KEY_IS_ACCOUNT_CREATED = "isAccountCreated";
    Context mContext;

    // Must create a default constructor
    public DeviceBootIntentService() {
        // Used to name the worker thread, important only for debugging.
        super(DeviceBootIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        String NOTIFICATION_CHANNEL_ID = "global_channel";
        // Notification channels exist only from API 26, so older devices skip this block. Creating
        // a channel whose ID already exists is allowed, and the other services here do the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Global Channel Name", NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.RED);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();
        // A foreground service must show a notification. ID 101 and the "global_channel" channel
        // are also used by the other services in this package.
        startForeground(101, notification);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        mContext = this;
        Log.d(TAG, "On Device boot handler");

        Utils.InAppNotificationDay1(mContext);
        Utils.InAppNotificationDay1Evng(mContext);
        Utils.InAppNotificationDay2(mContext);
        Utils.InAppNotificationDay3(mContext);
        Utils.InAppNotificationDay5(mContext);
        Utils.InAppNotificationDay10(mContext);
        Utils.InAppNotificationDay20(mContext);
        Utils.InAppNotificationDay30(this);

        // Both the upload-once notification and the isFirstTimeUploadFiveDay2 reset happen
        // together, and only when the account flag is true.
        if (SharedPrefsUtils.getBooleanPreference(mContext, KEY_IS_ACCOUNT_CREATED, false)) {
            Utils.InAppNotificationUploadedOnce(mContext);
            SharedPrefsUtils.setBooleanPreference(mContext, "isFirstTimeUploadFiveDay2", false);
        }


        // Cleared on every run, whether or not the account branch ran.
        SharedPrefsUtils.setBooleanPreference(this, "isInAppNotificationActivated2", false);
    }

}
