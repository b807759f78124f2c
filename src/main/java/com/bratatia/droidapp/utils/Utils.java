package com.bratatia.droidapp.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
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
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItemDao;
import com.bratatia.droidapp.services.InAppNotificationReceiver;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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

    // --- children, follows, invitations, link sharing, profiles and badge walls (issues 8 and 9)

    public static void ctEventLog(Context context, HashMap<String, Object> props, String event) {
        try {
            CleverTapAPI.getInstance(context.getApplicationContext()).event.push(event, props);
        } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
            Log.e("Utils", "ctEventLog " + event, e);
        }
    }

    public static Spanned fromHtml(String html) {
        if (html == null) html = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The side of a square feed picture: the screen width.
     */
    public static int feedImageMaxSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The height of a profile's content area: the screen height.
     */
    public static int profileContainerMaxSize(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * "3 minutes ago" and the like.
     */
    public static String getFeedTimeString(Long millis) {
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static void starSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0f);
    }

    private static final int[] BORDERS = {R.drawable.border_blue, R.drawable.border_pink, R.drawable.border_orange, R.drawable.border_green};

    public static int getRandomBorder() {
        return BORDERS[new Random().nextInt(BORDERS.length)];
    }

    /**
     * "school" becomes "School".
     */
    public static String capitalizedFirstChar(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }

    /**
     * Reads a JSON raw resource into the given type.
     */
    public static <T> T getDataFromRaw(Context context, int rawRes, Class<T> type) throws UnsupportedEncodingException {
        Reader reader = new InputStreamReader(context.getResources().openRawResource(rawRes), "UTF-8");
        try {
            return new Gson().fromJson(reader, type);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String encodeURL(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /**
     * A full number with its plus and country code, for example "+919812345678": 8 to 15 digits.
     */
    public static boolean isValidPhone(String fullNumberWithPlus) {
        return fullNumberWithPlus != null && fullNumberWithPlus.replaceAll("[\\s()-]", "").matches("\\+[1-9]\\d{7,14}");
    }

    /**
     * For a user with no name: the first time, offers to complete the profile and answers false
     * (the action waits); after that it answers true.
     */
    public static boolean profileUpdateDialog(Activity activity, boolean isPrincipal) {
        if (SharedPrefsUtils.getBooleanPreference(activity, "isProfileUpdateAsked", false)) return true;
        SharedPrefsUtils.setBooleanPreference(activity, "isProfileUpdateAsked", true);
        new AlertDialog.Builder(activity)
                .setTitle("Profile update")
                .setMessage(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("profile_update_alert_msg_comment"))
                .setPositiveButton("Ok", (dialog, id) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, EditProfileActivity.class);
                    intent.putExtra("isPrincipal", isPrincipal);
                    intent.putExtra("userType", "Own");
                    activity.startActivity(intent);
                })
                .setNegativeButton("Later", (dialog, id) -> dialog.dismiss())
                .show();
        return false;
    }

    /**
     * Stores the star flag of an artwork in the "my feeds" cache.
     */
    public static void isStarredByCaller(String contentId, boolean starred) {
        FeedsItem item = LocalStorageUtil.getByProperty(new FeedsItem(), FeedsItemDao.Properties.Id, contentId);
        if (item != null) {
            item.setStarredByCaller(starred);
            LocalStorageUtil.put(item);
        }
    }

    /**
     * Stores the star flag of an artwork in the latest-feed cache.
     */
    public static void isStarredByCallerLatest(String contentId, boolean starred) {
        LatestFeedsItem item = LocalStorageUtil.getByProperty(new LatestFeedsItem(), LatestFeedsItemDao.Properties.Id, contentId);
        if (item != null) {
            item.setStarredByCaller(starred);
            LocalStorageUtil.put(item);
        }
    }

    /**
     * Stores whether the caller follows a user on that user's cached latest-feed artworks.
     */
    public static void isFollowedByCaller(String userId, boolean followed) {
        List<LatestFeedsItem> items = LocalStorageUtil.getAllByProperty(new LatestFeedsItem(), LatestFeedsItemDao.Properties.CreatorId, userId);
        if (items != null && !items.isEmpty()) {
            for (LatestFeedsItem item : items) item.setFollowedByCaller(followed);
            LocalStorageUtil.put(items.toArray());
        }
    }

    /**
     * The id of a string resource by name, or 0 when there is none.
     */
    public static int getStringResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Won badges first, in their order, then the badges not won yet in reverse order.
     */
    public static List<Achivements> sortAndResverseNotWonBadges(List<Achivements> badges) {
        List<Achivements> won = new ArrayList<>();
        List<Achivements> notWon = new ArrayList<>();
        for (Achivements badge : badges) (badge.getAwardCount() > 0 ? won : notWon).add(badge);
        Collections.reverse(notWon);
        won.addAll(notWon);
        return won;
    }

    /**
     * Sorts in place by award count, highest first; equal counts keep their order.
     */
    public static void sortListReverse(List<Achivements> badges) {
        Collections.sort(badges, (a, b) -> Integer.compare(b.getAwardCount(), a.getAwardCount()));
    }

    /**
     * The link with the campaign it was shared from, or null when there is no link.
     */
    public static Uri dynamicLongLink(String link, String campaign) {
        if (link == null || link.isEmpty()) return null;
        return Uri.parse(link).buildUpon()
                .appendQueryParameter("utm_source", "android")
                .appendQueryParameter("utm_campaign", campaign)
                .build();
    }

    /**
     * Shortens the long link through the short-link service and offers the short link in a share
     * chooser. contentType is "profile", "badgewall" or "collection"; title, description and
     * imageUrl become the link's preview.
     */
    public static void createShortDynamicLink(Lifecycle lifecycle, Context context, String contentType, String name,
                                              String longLink, String userType, String title, String description,
                                              String imageUrl) {
        HashMap<String, Object> socialInfo = new HashMap<>();
        socialInfo.put("socialTitle", title);
        socialInfo.put("socialDescription", description);
        socialInfo.put("socialImageLink", imageUrl);
        HashMap<String, Object> linkInfo = new HashMap<>();
        linkInfo.put("link", longLink.replaceAll(" ", "%20"));
        linkInfo.put("socialMetaTagInfo", socialInfo);
        HashMap<String, Object> suffix = new HashMap<>();
        suffix.put("option", "SHORT");
        HashMap<String, Object> data = new HashMap<>();
        data.put("dynamicLinkInfo", linkInfo);
        data.put("suffix", suffix);
        new AppController(context, lifecycle).getShortLink(data, new ICallback<ShortDynamicLink>() {
            @Override
            public void getResponse(ShortDynamicLink link) {
                String who = name == null ? "" : name.replaceAll("\\.", " ");
                String text;
                switch (contentType) {
                    case "badgewall":
                        text = context.getString(R.string.children_share_badge_wall_link, who, link.getShortLink());
                        break;
                    case "collection":
                        text = context.getString(R.string.children_share_collection_link, title, link.getShortLink());
                        break;
                    default:
                        text = context.getString(R.string.children_share_profile_link, who, link.getShortLink());
                        break;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TEXT, text);
                Intent chooser = Intent.createChooser(share, "Share via");
                if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }

            @Override
            public void onFailure(VolleyError error) {
                Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
