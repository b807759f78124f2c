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
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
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

    public static void firebaseEventLog(String event, String paramKey, String paramValue) {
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
        PendingIntent pendingIntent = inAppNotificationIntent(context, type);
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

    // --- image detail and comments

    public static Spanned fromHtml(String html) {
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * How long ago the time was, e.g. "5 minutes ago"; empty when it is unknown.
     */
    public static String getFeedTimeString(Long millis) {
        if (millis == null) return "";
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static void starSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0f);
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
     * Writes the star flag and count into the stored rows of both feeds.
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
     * For a user with no name: the first time, offers to complete the profile (Ok opens the
     * profile editor) and answers false, so the action waits; after that it answers true.
     */
    public static boolean profileUpdateDialog(Activity activity, boolean isPrincipal) {
        if (SharedPrefsUtils.getBooleanPreference(activity, "isProfileUpdateAsked", false)) return true;
        SharedPrefsUtils.setBooleanPreference(activity, "isProfileUpdateAsked", true);
        new AlertDialog.Builder(activity)
                .setTitle("Profile update")
                .setMessage(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("profile_update_alert_msg_comment"))
                .setPositiveButton("Ok", (dialog, which) -> {
                    Intent intent = new Intent(activity, EditProfileActivity.class);
                    intent.putExtra("isPrincipal", isPrincipal);
                    intent.putExtra("userType", "Own");
                    activity.startActivity(intent);
                })
                .setNegativeButton("Later", (dialog, which) -> dialog.dismiss())
                .show();
        return false;
    }

    // --- Discover, galleries, search and leaderboard

    private static final Random RANDOM = new Random();
    private static final int[] BORDERS = {R.drawable.random_border_1, R.drawable.random_border_2,
            R.drawable.random_border_3, R.drawable.random_border_4};

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Height of a feed picture: square on the screen's width.
     */
    public static int feedImageMaxSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getRandomBorder() {
        return BORDERS[RANDOM.nextInt(BORDERS.length)];
    }

    /**
     * True on the first call of each day, so the stored themed galleries are shuffled once a day.
     */
    public static boolean ThemedGalleryShuffling(Context context) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(SharedPrefsUtils.getStringPreference(context, AppConstants.sKEY_STORE_TIME_FOR_SHUFFLING))) {
            return false;
        }
        SharedPrefsUtils.setStringPreference(context, AppConstants.sKEY_STORE_TIME_FOR_SHUFFLING, today);
        return true;
    }

    public static String getYesterdayDateString() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(cal.getTime());
    }

    /**
     * The link to share, tagged with the campaign it is shared from.
     */
    public static Uri dynamicLongLink(String link, String campaign) {
        return Uri.parse(link).buildUpon().appendQueryParameter("utm_campaign", campaign).build();
    }

    /**
     * Shortens the deep link through the short-link service, then offers it to the share chooser
     * with the title and description.
     */
    public static void createShortDynamicLink(Lifecycle lifecycle, final Context context, String contentType, String name,
                                              String deepLink, String userType, final String title, final String description,
                                              String imageUrl) {
        HashMap<String, Object> socialMetaTagInfo = new HashMap<>();
        socialMetaTagInfo.put("socialTitle", title);
        socialMetaTagInfo.put("socialDescription", description);
        socialMetaTagInfo.put("socialImageLink", imageUrl);
        HashMap<String, Object> dynamicLinkInfo = new HashMap<>();
        dynamicLinkInfo.put("link", deepLink.replaceAll(" ", "%20"));
        dynamicLinkInfo.put("socialMetaTagInfo", socialMetaTagInfo);
        HashMap<String, Object> suffix = new HashMap<>();
        suffix.put("option", "SHORT");
        HashMap<String, Object> data = new HashMap<>();
        data.put("dynamicLinkInfo", dynamicLinkInfo);
        data.put("suffix", suffix);
        new AppController(context, lifecycle).getShortLink(data, new ICallback<ShortDynamicLink>() {
            @Override
            public void getResponse(ShortDynamicLink result) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TEXT, title + " - " + description + "\n" + result.getShortLink());
                context.startActivity(Intent.createChooser(share, "Share via"));
            }

            @Override
            public void onFailure(VolleyError e) {
                Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // --- upload, notifications and settings

    public static void cleverTapEventLog(Context context, java.util.HashMap<String, Object> props, String event) {
        try {
            CleverTapAPI.getInstance(context).event.push(event, props);
        } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
            Log.d("Utils", "cleverTapEventLog: " + e);
        }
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
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, inAppNotificationIntent(context, InAppNotificationType.UPLOADED_ONCE));
    }

    /** The broadcast of one reminder type to InAppNotificationReceiver, under that type's request code. */
    private static PendingIntent inAppNotificationIntent(Context context, InAppNotificationType type) {
        Intent intent = new Intent(context, InAppNotificationReceiver.class);
        intent.putExtra("notificationType", String.valueOf(type));
        return PendingIntent.getBroadcast(context, 100 + type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // --- children, follows, invitations, link sharing, profiles and badge walls

    /**
     * The height of a profile's content area: the screen height.
     */
    public static int profileContainerMaxSize(Context context) {
        return DeviceDimensionsHelper.getDisplayHeight(context);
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

    // --- start and sign-in

    /**
     * Logs the key hash of the app's signature, which the Facebook app settings ask for.
     */
    public static void printKeyHash(Activity activity) {
        try {
            android.content.pm.PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) return;
            for (android.content.pm.Signature signature : info.signatures) {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", android.util.Base64.encodeToString(md.digest(), android.util.Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException | java.security.NoSuchAlgorithmException e) {
            Log.e("KeyHash", "printKeyHash: " + e);
        }
    }

    // --- home screen and feeds, and the screens the feeds open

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

    private static Long countAfterStar(Long count, boolean starred) {
        long before = count == null ? 0 : count;
        return starred ? before + 1 : Math.max(before - 1, 0);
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
     * Drops the selection of a row removed at position and moves the later ones up by one. The
     * array is changed in place, so whoever holds it sees the shift.
     */
    public static void removeSelectionAt(SparseBooleanArray selected, int position) {
        SparseBooleanArray old = selected.clone();
        selected.clear();
        for (int i = 0; i < old.size(); i++) {
            int key = old.keyAt(i);
            if (key != position) {
                selected.put(key > position ? key - 1 : key, old.valueAt(i));
            }
        }
    }
}
