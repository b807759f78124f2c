package com.bratatia.droidapp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.enums.InAppNotificationType;
import com.bratatia.droidapp.services.InAppNotificationReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens and services.
 */
public final class Utils {

    private Utils() {
    }

    public static void fbbEventLog(String event, String paramKey, String paramValue) {
        Bundle bundle = new Bundle();
        bundle.putString(paramKey, paramValue);
        BratatiaApplication.getInstance().mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * The hour of the day, 0 to 23, as text.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("H", Locale.US).format(new Date());
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void InAppNotificationDay1(Context context) {
        setInAppNotificationAlarm(context, InAppNotificationType.DAY_1, 1, -1);
    }

    public static void InAppNotificationDay1Evng(Context context) {
        setInAppNotificationAlarm(context, InAppNotificationType.DAY_1_EVNG, 1, 19);
    }

    public static void InAppNotificationDay2(Context context) {
        setInAppNotificationAlarm(context, InAppNotificationType.DAY_2, 2, -1);
    }

    public static void InAppNotificationDay3(Context context) {
        setInAppNotificationAlarm(context, InAppNotificationType.DAY_3, 3, -1);
    }

    public static void InAppNotificationDay5(Context context) {
        setInAppNotificationAlarm(context, InAppNotificationType.DAY_5, 5, -1);
    }

    public static void InAppNotificationDay10(Context context) {
        setInAppNotificationAlarm(context, InAppNotificationType.DAY_10, 10, -1);
    }

    public static void InAppNotificationDay20(Context context) {
        setInAppNotificationAlarm(context, InAppNotificationType.DAY_20, 20, -1);
    }

    public static void InAppNotificationDay30(Context context) {
        setInAppNotificationAlarm(context, InAppNotificationType.DAY_30, 30, -1);
    }

    /**
     * Arms a broadcast to InAppNotificationReceiver after the given number of days, at the given
     * hour of that day (or at this time of day when the hour is -1). Each type has its own request
     * code, clear of the 0 and 11 that the welcome alarms use.
     */
    private static void setInAppNotificationAlarm(Context context, InAppNotificationType type, int days, int hourOfDay) {
        Intent intent = new Intent(context, InAppNotificationReceiver.class);
        intent.putExtra("notificationType", String.valueOf(type));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100 + type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        if (hourOfDay >= 0) {
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, 0);
        } else {
            cal.add(Calendar.MINUTE, 1);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    // --- upload, notifications and settings (issues 10 and 11; fully qualified names keep the imports above untouched)

    public static void ctEventLog(Context context, java.util.HashMap<String, Object> props, String event) {
        try {
            com.clevertap.android.sdk.CleverTapAPI.getInstance(context).event.push(event, props);
        } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException
                | com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
            android.util.Log.d("Utils", "ctEventLog: " + e);
        }
    }

    public static android.text.Spanned fromHtml(String html) {
        return android.os.Build.VERSION.SDK_INT >= 24
                ? android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY) : android.text.Html.fromHtml(html);
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * How long ago the time was, e.g. "5 minutes ago"; empty when it is unknown.
     */
    public static String getFeedTimeString(Long millis) {
        if (millis == null) return "";
        return android.text.format.DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isConnected(Context context) {
        android.net.NetworkInfo info = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Arms a daily UPLOADED_ONCE broadcast, the first a day from now: FetchUploadIntentService looks for a gap
     * of exactly 5, 10 or 20 days since the last upload, so it has to look every day.
     */
    public static void InAppNotificationUploadedOnce(Context context) {
        Intent intent = new Intent(context, InAppNotificationReceiver.class);
        intent.putExtra("notificationType", String.valueOf(InAppNotificationType.UPLOADED_ONCE));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100 + InAppNotificationType.UPLOADED_ONCE.ordinal(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
