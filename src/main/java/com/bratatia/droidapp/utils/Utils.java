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

    // --- start and sign-in (fully qualified names keep the imports above untouched)

    public static android.text.Spanned fromHtml(String html) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY);
        }
        return android.text.Html.fromHtml(html);
    }

    public static void hideKeyBoard(android.app.Activity activity) {
        android.view.View view = activity.getCurrentFocus();
        if (view != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Logs the key hash of the app's signature, which the Facebook app settings ask for.
     */
    public static void printKeyHash(android.app.Activity activity) {
        try {
            android.content.pm.PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) return;
            for (android.content.pm.Signature signature : info.signatures) {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                android.util.Log.d("KeyHash", android.util.Base64.encodeToString(md.digest(), android.util.Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException | java.security.NoSuchAlgorithmException e) {
            android.util.Log.e("KeyHash", "printKeyHash: " + e);
        }
    }
}
