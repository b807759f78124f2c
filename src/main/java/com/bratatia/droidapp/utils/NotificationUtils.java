/*
 * Builds and posts notifications from any Context, and holds static helpers for the app's
 * notifications. showNotificationMessage takes an id from the clock and uses it as both the
 * PendingIntent request code and the notification id. It later reuses that id from a worker thread
 * to replace the text version with a picture version. handleInAppNotifications gives it an intent
 * for the launcher screen, with a timestamp that getTimeMilliSec turns back into the
 * notification's time. The other static methods check whether the app is in the foreground, play
 * the default sound and cancel every notification the app has posted.
 */
package com.bratatia.droidapp.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bratatia.droidapp.R;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Shows system notifications on the "global_channel" channel. A notification with an image is
 * shown at once as text, then shown again with the picture once it has been downloaded.
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    public static final String CHANNEL_ID = "global_channel";

    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    public void showNotificationMessage(final String title, final String message, String timeStamp, Intent intent, final String imageUrl) {
        // An empty or null message posts nothing, even when a title or image is given.
        if (TextUtils.isEmpty(message)) return;
        // setFlags replaces any flags the caller put on the intent; NEW_TASK lets the intent start
        // an activity from a non-activity context such as a receiver, and CLEAR_TASK drops the
        // existing task so the target opens fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The remainder keeps the millis inside int range before the cast, e.g. 1,700,000,000,000
        // % 2,147,483,647 = 1,340,435,223; the same number is the request code, so each call gets
        // its own PendingIntent.
        final int id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        // FLAG_UPDATE_CURRENT lets a matching existing PendingIntent take this intent's extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later drop notifications posted to a channel that does not exist, so
            // the channel is created before each notify; creating it again with the same id keeps
            // the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, builder.build());
        if (!TextUtils.isEmpty(imageUrl)) {
            // Downloading on the main thread would throw, so the picture is fetched on a new
            // thread; it reuses the builder and id so the second notify replaces the text
            // notification, and a failed download leaves the text one in place.
            new Thread(() -> {
                Bitmap bitmap = getBitmapFromURL(imageUrl);
                if (bitmap != null) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
                    manager.notify(id, builder.build());
                }
            }).start();
        }
    }

    private static Bitmap getBitmapFromURL(String imageUrl) {
        // The stream is closed however decoding ends; a bad URL, a network error or undecodable
        // data all give null.
        try (InputStream in = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.d(TAG, "Notification image not loaded: " + e.getMessage());
            return null;
        }
    }

    public void playNotificationSound() {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can return null when the sound cannot be opened.
            if (ringtone != null) ringtone.play();
        } catch (Exception e) {
            Log.d(TAG, "No notification sound: " + e.getMessage());
        }
    }

    /**
     * Shows a reminder that opens the launcher screen, which logs the reminder's type.
     */
    public static void handleInAppNotifications(Context context, String title, String msgType, String message, String imageUrl) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The millis as text take the digits branch of getTimeMilliSec, so the notification shows
        // the time it was posted.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        intent.putExtra("message", message);
        intent.putExtra("timestamp", timeStamp);
        intent.putExtra("intentAction", msgType);
        new NotificationUtils(context).showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // With no process list, the app counts as being in the background.
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a foreground process whose package list holds this app's package name makes the
            // answer false.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(context.getPackageName())) return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes every notification this app has posted, including ones from other calls here.
     */
    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Accepts milliseconds as text or a "yyyy-MM-dd HH:mm:ss" time; anything else gives 0.
     */
    public static long getTimeMilliSec(String timeStamp) {
        if (timeStamp == null) return 0;
        // Digit-only text is read as millis; a digit string too long for a long throws
        // NumberFormatException, which is not caught here.
        if (timeStamp.matches("\\d+")) return Long.parseLong(timeStamp);
        try {
            // Other text, including the empty string, goes to the pattern in the device's default
            // time zone; text it cannot read gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeStamp).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
