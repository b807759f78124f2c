/*
 * Sets up app-wide services once per process start: analytics SDK credentials, the default font,
 * Firebase Remote Config and Analytics, the API base URL, and a local database session that other
 * code reaches through the static getInstance(). onCreate then updates launch counters in shared
 * preferences, schedules one-time reminder alarms through AlarmManager, and deletes database rows
 * older than a remote-configured number of days. Remote Config is fetched asynchronously, so the
 * reads later in the same onCreate see defaults or values activated on an earlier launch. Each
 * welcome method builds a broadcast to InAppNotificationReceiver, tagged with a notification type,
 * and schedules it.
 */
package com.bratatia.droidapp.configuration;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bratatia.droidapp.BuildConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.enums.InAppNotificationType;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.DaoMaster;
import com.bratatia.droidapp.repositories.local.db.entity.DaoSession;
import com.bratatia.droidapp.services.InAppNotificationReceiver;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BratatiaApplication extends MultiDexApplication {


    /**
     * Set in onCreate, so getInstance() returns null for any caller that runs before the
     * application's onCreate has reached that assignment.
     */
    private static BratatiaApplication mInstance;

    public static final String TAG = BratatiaApplication.class.getSimpleName();


    public synchronized static BratatiaApplication getInstance() {
        return mInstance;
    }

    /**
     * Both Firebase fields are public and assigned in onCreate; they stay null until then.
     */
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    public FirebaseAnalytics mFirebaseAnalytics;




    @Override
    public void onCreate() {

        // Release builds also turn off Volley debug logging; both branches set the credentials and
        // register lifecycle callbacks before super.onCreate() runs.
        if(BuildConfig.BUILD_TYPE.equalsIgnoreCase("release")){
            // the production region
            VolleyLog.DEBUG = false;
            CleverTapAPI.changeCredentials("YOUR_CLEVERTAP_ACCOUNT_ID","YOUR_CLEVERTAP_TOKEN");
            ActivityLifecycleCallback.register(this);

        } else {
            // the development region
            CleverTapAPI.changeCredentials("YOUR_TEST_CLEVERTAP_ACCOUNT_ID","YOUR_TEST_CLEVERTAP_TOKEN");
            ActivityLifecycleCallback.register(this);

        }


        super.onCreate();



        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // From here on getInstance() returns this object, which the database cleanup below relies
        // on.
        mInstance = this;

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Remote Config settings, developer mode stays off
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(firebaseRemoteConfigSettings);

        // Set defaults for Remote Config
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Returns at once; the fetched values become visible only after the listener activates
        // them, usually after the base URL read below.
        fetchRemoteConfig();

        Log.e("Base url",AppConstants.API.BaseUrl);

        // Reads the base_url_2 key from defaults or earlier activated values, since this launch's
        // fetch has normally not completed yet.
        AppConstants.API.init(mFirebaseRemoteConfig.getString("base_url_2"));
        Log.e("Base url after",AppConstants.API.BaseUrl);


        // Opens or creates the named database; db, daoMaster and daoSession are then built from it
        // in this order and shared through the public fields.
        helper = new DaoMaster.DevOpenHelper(this, "bratatia-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        //For in app notfication welcome
        SharedPrefsUtils.setLongPreference(this,"appOpenTime",System.currentTimeMillis());

        //For rate us
        SharedPrefsUtils.setIntegerPreference(this,"appOpenCount",
                SharedPrefsUtils.getIntegerPreference(this,"appOpenCount",0) +1);

        //For invite friend app
        SharedPrefsUtils.setIntegerPreference(this,"appOpenCount2",
                SharedPrefsUtils.getIntegerPreference(this,"appOpenCount2",0) +1);

        // Reset to true on every launch, not only the first.
        SharedPrefsUtils.setBooleanPreference(this,"showUseIntviteOneTime" ,true);


        // The flag defaults to true, so only the first launch with no stored flag records the
        // invite start time and then clears the flag.
        if (SharedPrefsUtils.getBooleanPreference(this, "setInviteInitialTime", true)) {
            SharedPrefsUtils.setLongPreference(this, "isShowInvitePopupTime", System.currentTimeMillis());
            SharedPrefsUtils.setBooleanPreference(this, "setInviteInitialTime",false);
        }


        // A one-shot gate: the welcome alarms are scheduled on the first launch, then the flag is
        // stored as false so later launches skip this block.
        if (SharedPrefsUtils.getBooleanPreference(this, "isInAppNotificationActivated", true)) {
            //1 for first time
            InAppNotificationWelcom();

            //After 6 hours if it is less than 4 pm
            if (Integer.parseInt(Utils.getCurrentTime()) <= 16){
                // Only one of the two follow-up alarms is scheduled; a parsed value up to 16 picks
                // the 6-hour alarm, anything larger picks next morning.
                InAppNotificationWelcom6hr();
            }else{
                //After 4 pm show it next day at 10 am
                InAppNotificationWelcomNextDay();
            }

            // will not show from now time
            SharedPrefsUtils.setBooleanPreference(this, "isInAppNotificationActivated",false);
        }


        // A second one-shot gate that schedules the day-based reminders from Utils once, then
        // disables itself.
        if (SharedPrefsUtils.getBooleanPreference(this, "isInAppNotificationActivated2", true)) {
            Utils.InAppNotificationDay1(this);
            Utils.InAppNotificationDay1Evng(this);

            Utils.InAppNotificationDay2(this);
            Utils.InAppNotificationDay3(this);
            Utils.InAppNotificationDay5(this);
            Utils.InAppNotificationDay10(this);
            Utils.InAppNotificationDay20(this);
            Utils.InAppNotificationDay30(this);

            // will not show from now time
            SharedPrefsUtils.setBooleanPreference(this, "isInAppNotificationActivated2",false);
        }

        //For clear db
        if (!SharedPrefsUtils.getBooleanPreference(this, "isTimeStored", false)) {
            // Recorded only on the first launch, because isTimeStored becomes true right after.
            SharedPrefsUtils.setLongPreference(this, "storeTimeForClearDB", System.currentTimeMillis());
            SharedPrefsUtils.setBooleanPreference(this, "isTimeStored", true);
        }

        // Parsed outside the try below, so a non-numeric value throws NumberFormatException during
        // onCreate.
        int days = Integer.parseInt(mFirebaseRemoteConfig.getString("max_days_for_clear_db"));

        // The 24L forces long arithmetic: for 30 days, 30 × 86,400,000 = 2,592,000,000 ms, which
        // exceeds the int maximum; for 7 days the cutoff is now minus 604,800,000 ms.
        Long tsLong = System.currentTimeMillis()-(days * 24L * 60 * 60 * 1000);
        System.out.println(tsLong);

        // Failures while clearing are printed and swallowed, so startup continues and the
        // remaining state set above is kept.
        try {
            LocalStorageUtil.clearDataOlderThenNDays(BratatiaApplication.getInstance().helper.getWritableDb(),tsLong,"IMAGE_DETAIL");
            LocalStorageUtil.clearDataOlderThenNDays(BratatiaApplication.getInstance().helper.getWritableDb(),tsLong,"MY_FEEDS");
            LocalStorageUtil.clearDataOlderThenNDays(BratatiaApplication.getInstance().helper.getWritableDb(),tsLong,"LATEST_FEEDS");
            LocalStorageUtil.clearDataOlderThenNDays(BratatiaApplication.getInstance().helper.getWritableDb(),tsLong,"USER_GALLERY");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fetchRemoteConfig() {
        // One hour in seconds; developer mode is set to false in onCreate before this is called,
        // so this value is the one used.
        long cacheExpiration = 3600;

        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled())
            cacheExpiration = 0; // If your app is using developer mode, cacheExpiration is set to 0
        //  so each fetch will retrieve values from the service

        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "Fetch Successed");
                    // Makes the fetched values visible to later getString calls; on failure,
                    // defaults or earlier activated values stay in effect.
                    mFirebaseRemoteConfig.activateFetched();
                } else {
                    Log.d(TAG, "Fetch Failed");
                }

            }
        });
    }

    /**
     * All four are assigned in onCreate and remain null before it runs.
     */
    public DaoSession daoSession;
    public DaoMaster.DevOpenHelper helper;
    public DaoMaster daoMaster;
    public SQLiteDatabase db;



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files at base-context attach time, before onCreate runs.
        MultiDex.install(this);
    }


    /**
     * Prints the throwable, starts an activity for the given action in a new task, then ends the
     * process with status 1.
     */
    public void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();

        Intent intent = new Intent ();
        intent.setAction ("com.xxx.xxx.SEND_LOG");
        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK); 
        startActivity (intent);

        System.exit(1); // kill off the crashed app
    }


    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void InAppNotificationWelcom() {

        Log.d(TAG, "Show Welcome Notification");
        Intent intent = new Intent(this, InAppNotificationReceiver.class);
        intent.putExtra("notificationType", String.valueOf(InAppNotificationType.WELCOME));
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeat call reuses the same pending
        // broadcast and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        //below method sets the time as well the event to occur at that time so add the time when you want the event to occur
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // will show after five min
        cal.add(Calendar.MINUTE,5);

        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    public void InAppNotificationWelcom6hr() {

        Log.d(TAG, "Show Welcome Notification after 6 hr");
        Intent intent = new Intent(this, InAppNotificationReceiver.class);
        intent.putExtra("notificationType", String.valueOf(InAppNotificationType.WELCOME_6_HR));
        // Request code 11 is also used by InAppNotificationWelcomNextDay; onCreate calls only one
        // of the two per launch.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        //below method sets the time as well the event to occur at that time so add the time when you want the event to occur
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // will show after 6 hr
        cal.add(Calendar.HOUR,6);

        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }


    public void InAppNotificationWelcomNextDay() {

        Log.d(TAG, "Show Welcome Notification Next Day");
        Intent intent = new Intent(this, InAppNotificationReceiver.class);
        // Sends the WELCOME_6_HR type with request code 11, the same as
        // InAppNotificationWelcom6hr.
        intent.putExtra("notificationType", String.valueOf(InAppNotificationType.WELCOME_6_HR));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        //below method sets the time as well the event to occur at that time so add the time when you want the event to occur
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // will show after next day
        cal.add(Calendar.DAY_OF_MONTH,1);

        // will show at 10:05 am
        cal.set(Calendar.HOUR, 10);
        cal.set(Calendar.MINUTE, 5);
        cal.set(Calendar.SECOND, 1);
        // HOUR is the 12-hour field, so AM_PM must be set as well; otherwise a call after 4 pm
        // would stay in PM and give 10:05 PM. For a launch at 17:30, the alarm becomes 10:05:01 AM
        // the next day, with milliseconds carried over from now.
        cal.set(Calendar.AM_PM, Calendar.AM);

        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);


    }
}
