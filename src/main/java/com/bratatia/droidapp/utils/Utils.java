package com.bratatia.droidapp.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.BuildConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.ShortDynamicLink;
import com.bratatia.droidapp.enums.InAppNotificationType;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Achivements;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItemDao;
import com.bratatia.droidapp.repositories.local.db.entity.ImageDetailResult;
import com.bratatia.droidapp.repositories.local.db.entity.ImageDetailResultDao;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItemDao;
import com.bratatia.droidapp.services.InAppNotificationReceiver;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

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

    // --- home screen and feeds (issue 5), and the screens the feeds open

    private static SoundPool sStarSoundPool;
    private static int sStarSoundId;

    public static void ctEventLog(Context context, HashMap<String, Object> props, String event) {
        try {
            CleverTapAPI.getInstance(context).event.push(event, props);
        } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
            Log.e("Utils", "CleverTap unavailable", e);
        }
    }

    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The tallest a feed picture may be: two thirds of the screen height.
     */
    public static int feedImageMaxSize(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
    }

    /**
     * The height of the content area under a profile header: half the screen height.
     */
    public static int profileContainerMaxSize(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    /**
     * How long ago a moment was: "Just now", "5 min ago", "3 hrs ago", "2 days ago", then the date.
     */
    public static String getFeedTimeString(Long millis) {
        if (millis == null) {
            return "";
        }
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "Just now";
        } else if (minutes < 60) {
            return minutes + " min ago";
        } else if (minutes < 60 * 24) {
            long hours = minutes / 60;
            return hours + (hours == 1 ? " hr ago" : " hrs ago");
        } else if (minutes < 60 * 24 * 7) {
            long days = minutes / (60 * 24);
            return days + (days == 1 ? " day ago" : " days ago");
        }
        return new SimpleDateFormat("d MMM yyyy", Locale.US).format(new Date(millis));
    }

    /**
     * Plays the short star sound. The sound is loaded once and played as soon as it is ready.
     */
    public static void starSound(Context context) {
        if (sStarSoundPool == null) {
            sStarSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            sStarSoundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                if (status == 0) {
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            });
            sStarSoundId = sStarSoundPool.load(context.getApplicationContext(), R.raw.star_sound, 1);
        } else {
            sStarSoundPool.play(sStarSoundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * One of the coloured frames drawn around gallery pictures, picked at random.
     */
    public static int getRandomBorder() {
        int[] borders = {R.drawable.border_blue, R.drawable.border_orange, R.drawable.border_pink};
        return borders[new Random().nextInt(borders.length)];
    }

    /**
     * Stores a star change in the cached following feed (MY_FEEDS): the flag, and the count by
     * one when the flag changes.
     */
    public static void isStarredByCaller(String contentId, boolean starred) {
        FeedsItem item = LocalStorageUtil.getByProperty(new FeedsItem(), FeedsItemDao.Properties.Id, contentId);
        if (item != null && item.isStarredByCaller() != starred) {
            item.setStarredByCaller(starred);
            item.setStarredByCount(countAfterStar(item.getStarredByCount(), starred));
            LocalStorageUtil.put(item);
        }
    }

    /**
     * Stores a star change in the cached latest feed (LATEST_FEEDS), as isStarredByCaller does.
     */
    public static void isStarredByCallerLatest(String contentId, boolean starred) {
        LatestFeedsItem item = LocalStorageUtil.getByProperty(new LatestFeedsItem(), LatestFeedsItemDao.Properties.Id, contentId);
        if (item != null && item.isStarredByCaller() != starred) {
            item.setStarredByCaller(starred);
            item.setStarredByCount(countAfterStar(item.getStarredByCount(), starred));
            LocalStorageUtil.put(item);
        }
    }

    /**
     * Stores a star change in the cached artwork details (IMAGE_DETAIL).
     */
    public static void updateImageDetailStars(String contentId, boolean starred) {
        ImageDetailResult item = LocalStorageUtil.getByProperty(new ImageDetailResult(), ImageDetailResultDao.Properties.Id, contentId);
        if (item != null && item.isStarredByCaller() != starred) {
            item.setStarredByCaller(starred);
            item.setStarredByCount(countAfterStar(item.getStarredByCount(), starred));
            LocalStorageUtil.put(item);
        }
    }

    /**
     * Writes a known star flag and count into both cached feeds.
     */
    public static void updateStarAndStarCountInFeed(String contentId, boolean starred, long count) {
        FeedsItem item = LocalStorageUtil.getByProperty(new FeedsItem(), FeedsItemDao.Properties.Id, contentId);
        if (item != null) {
            item.setStarredByCaller(starred);
            item.setStarredByCount(count);
            LocalStorageUtil.put(item);
        }
        LatestFeedsItem latest = LocalStorageUtil.getByProperty(new LatestFeedsItem(), LatestFeedsItemDao.Properties.Id, contentId);
        if (latest != null) {
            latest.setStarredByCaller(starred);
            latest.setStarredByCount(count);
            LocalStorageUtil.put(latest);
        }
    }

    private static Long countAfterStar(Long count, boolean starred) {
        long before = count == null ? 0 : count;
        return starred ? before + 1 : Math.max(before - 1, 0);
    }

    /**
     * Stores whether the caller follows a user on the cached latest-feed rows and artwork details
     * that user created.
     */
    public static void isFollowedByCaller(String userId, boolean followed) {
        List<LatestFeedsItem> items = LocalStorageUtil.getAllByProperty(new LatestFeedsItem(), LatestFeedsItemDao.Properties.CreatrId, userId);
        if (items != null && !items.isEmpty()) {
            for (LatestFeedsItem item : items) {
                item.setFollowedByCaller(followed);
            }
            LocalStorageUtil.put(items.toArray(new LatestFeedsItem[0]));
        }
        List<ImageDetailResult> details = LocalStorageUtil.getAllByProperty(new ImageDetailResult(), ImageDetailResultDao.Properties.CreatrId, userId);
        if (details != null && !details.isEmpty()) {
            for (ImageDetailResult detail : details) {
                detail.setFollowedByCaller(followed);
            }
            LocalStorageUtil.put(details.toArray(new ImageDetailResult[0]));
        }
    }

    /**
     * Before commenting without a name: true lets the comment go; otherwise a dialog asks for the
     * name (and opens the profile editor) unless the user chose to skip it once already.
     */
    public static boolean profileUpdateDialog(Activity activity, boolean isPrincipal) {
        if (SharedPrefsUtils.getBooleanPreference(activity, "isProfileUpdateSkipped", false)) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Profile update")
                .setMessage(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("profile_update_alert_msg_comment"))
                .setPositiveButton("Ok", (dialog, which) -> {
                    Intent intent = new Intent(activity, EditProfileActivity.class);
                    intent.putExtra("isPrincipal", isPrincipal);
                    intent.putExtra("userType", "Own");
                    activity.startActivity(intent);
                })
                .setNegativeButton("Skip", (dialog, which) -> SharedPrefsUtils.setBooleanPreference(activity, "isProfileUpdateSkipped", true))
                .show();
        return false;
    }

    /**
     * A long dynamic link that opens the app at the given link, tagged with a campaign.
     */
    public static Uri dynamicLongLink(String link, String campaign) {
        return Uri.parse(AppConstants.API.getBaseUrl()).buildUpon()
                .appendQueryParameter("link", link)
                .appendQueryParameter("apn", BuildConfig.APPLICATION_ID)
                .appendQueryParameter("utm_campaign", campaign)
                .build();
    }

    /**
     * Shortens a link to a profile, a badge wall or a collection and offers it to share.
     */
    public static void createShortDynamicLink(Lifecycle lifecycle, Context context, String contentType, String name, String deepLink,
                                              String userType, String userName, String title, String imageUrl) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("longDynamicLink", dynamicLongLink(deepLink.replaceAll(" ", "%20"), contentType).toString());
        new AppController(context, lifecycle).getShortLink(data, new ICallback<ShortDynamicLink>() {
            @Override
            public void getResponse(ShortDynamicLink response) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_link_msg, name, response.getShortLink()));
                context.startActivity(Intent.createChooser(share, title));
            }

            @Override
            public void onFailure(VolleyError error) {
                Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String capitalizedFirstChar(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }

    /**
     * Reads a raw JSON resource into the given type.
     */
    public static <T> T getDataFromRaw(Context context, int rawRes, Class<T> type) throws UnsupportedEncodingException {
        InputStream in = context.getResources().openRawResource(rawRes);
        return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type);
    }

    public static String encodeURL(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /**
     * A full international number: a plus sign and 8 to 15 digits.
     */
    public static boolean isValidPhone(String fullNumberWithPlus) {
        return fullNumberWithPlus != null && fullNumberWithPlus.matches("\\+[0-9]{8,15}");
    }

    public static <T> Comparator<T> nullsFirst(Comparator<T> comparator) {
        return (a, b) -> {
            if (a == null || b == null) {
                return a == b ? 0 : a == null ? -1 : 1;
            }
            return comparator.compare(a, b);
        };
    }

    /**
     * Won badges first, in their order, then the badges not won yet in reverse order.
     */
    public static List<Achivements> sortAndResverseNotWonBadges(List<Achivements> badges) {
        List<Achivements> won = new ArrayList<>();
        List<Achivements> notWon = new ArrayList<>();
        for (Achivements badge : badges) {
            (badge.getAwardCount() > 0 ? won : notWon).add(badge);
        }
        Collections.reverse(notWon);
        won.addAll(notWon);
        return won;
    }

    public static void sortListReverse(List<Achivements> badges) {
        Collections.reverse(badges);
    }

    /**
     * The id of the string resource with this name, or 0 when there is none.
     */
    public static int getStringResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
