/*
 * Routes app start-up. It reads the launching intent; a "message" extra marks the launch as a
 * notification tap, in which case it also captures the showOnTap and activity flags and logs an
 * analytics event picked by the "intentAction" extra. About one second later, on the main thread,
 * it sets the crash-report user id and chooses the next screen from the first-launch preference
 * and the two login checks. It then passes on the notification state and the launch data URI, and
 * finishes itself.
 */
package com.bratatia.droidapp.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.prelogin.PreLoginActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.Calendar;

/**
 * Splash Activity
 *
 * @see BaseActivity
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Set in onCreate and read later by the delayed routing code, which copies all three
     * notification values into the next screen's intent on every branch except first launch.
     */
    public boolean isTappedOnNotification = false;
    /**
     * Stays null unless the launch came from a notification that also carried a showOnTap extra.
     */
    public String showOnTap = null;
    /**
     * Read from the intent only when showOnTap is present, so it stays false for a notification
     * tap without showOnTap.
     */
    public boolean isActivityNoti = false;
    /**
     * Holds this activity so the delayed lambda can pass it to the preference helpers.
     */
    private Context mContext;

    /**
     * Override onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        Log.d(TAG, "BASE URL-" + AppConstants.API.BaseUrl);

        // The launch intent is captured here and used inside the delayed lambda, so its data URI
        // can still be forwarded a second later.
        Intent intent = getIntent();
        Log.d(TAG, "onCreate() returned: " + intent.getData());
        Log.d(TAG, "onCreate() returned: " + intent.getAction());
        Log.d(TAG, "onCreate() returned: " + intent.getDataString());
        Log.d(TAG, "onCreate() returned: " + intent.getStringExtra("message"));

        // A non-null "message" extra is the only test for a notification tap; the other
        // notification extras are read only inside this branch.
        if (intent.getStringExtra("message") != null) {
            isTappedOnNotification = true;

            // isActivityNotification is read only together with showOnTap and defaults to false
            // when absent.
            if (intent.getStringExtra("showOnTap") != null) {
                showOnTap = intent.getStringExtra("showOnTap");
                isActivityNoti = intent.getBooleanExtra("isActivityNotification", false);
            }

            String intentAction = intent.getStringExtra("intentAction");
            if (intentAction != null) {

                // Null, empty or unrecognised actions log nothing. Each known action logs one
                // event name with the same type/in_app pair, e.g. "day_5_no_upload" logs
                // NF_ST_Day05_No_Upload.
                if (!intentAction.isEmpty()) {

                    switch (intentAction) {
                        case "welcome":
                            Utils.firebaseEventLog("NF_ST_Welcome", "type", "in_app");
                            break;

                        case "welcome_acc_not_created":
                            Utils.firebaseEventLog("NF_ST_Welcome_No_Acc", "type", "in_app");
                            break;

                        case "welcome_6hr":
                            Utils.firebaseEventLog("NF_ST_Welcome_6_HR", "type", "in_app");
                            break;

                        case "day_1_acc_not_created":
                            Utils.firebaseEventLog("NF_ST_Day01_No_Acc", "type", "in_app");
                            break;

                        case "day_1":
                            Utils.firebaseEventLog("NF_ST_Day01", "type", "in_app");
                            break;

                        case "day_1_evng":
                            Utils.firebaseEventLog("NF_ST_Day01_Evng", "type", "in_app");
                            break;

                        case "day_2_acc_not_created":
                            Utils.firebaseEventLog("NF_ST_Day02_No_Acc", "type", "in_app");
                            break;

                        case "day_2_no_upload":
                            Utils.firebaseEventLog("NF_ST_Day02_No_Upload", "type", "in_app");
                            break;

                        case "day_3_not_open_app":
                            Utils.firebaseEventLog("NF_ST_Day03_App_Not_Opened", "type", "in_app");
                            break;

                        case "day_5_acc_not_created":
                            Utils.firebaseEventLog("NF_ST_Day05_No_Acc", "type", "in_app");
                            break;

                        case "day_5_no_upload":
                            Utils.firebaseEventLog("NF_ST_Day05_No_Upload", "type", "in_app");
                            break;

                        case "day_5_not_uploading":
                            Utils.firebaseEventLog("NF_ST_Uploading_Gap_05_Days", "type", "in_app");
                            break;

                        case "day_10_acc_not_created":
                            Utils.firebaseEventLog("NF_ST_Day10_No_Acc", "type", "in_app");
                            break;

                        case "day_10_no_open_app":
                            Utils.firebaseEventLog("NF_ST_Day10_App_Not_Opened", "type", "in_app");
                            break;

                        case "day_10_not_uploading":
                            Utils.firebaseEventLog("NF_ST_Uploading_Gap_10_Days", "type", "in_app");
                            break;

                        case "day_20_no_open_app":
                            Utils.firebaseEventLog("NF_ST_Day20_App_Not_Opened", "type", "in_app");
                            break;

                        case "day_20_not_uploading":
                            Utils.firebaseEventLog("NF_ST_Uploading_Gap_20_Days", "type", "in_app");
                            break;

                        case "day_30_no_open_app":
                            Utils.firebaseEventLog("NF_ST_Day30_App_Not_Opened", "type", "in_app");
                            break;
                    }
                }
            }
        } else {
            isTappedOnNotification = false;
        }

        Utils.printKeyHash(this);

        // Handler() binds to this thread's looper, so the routing below runs on the main thread
        // about 1000 ms after onCreate.
        new Handler().postDelayed(() -> {

            String firebaseUserId = FirebaseUserUtils.getFirebaseUserId();
            if (firebaseUserId != null) {
                // Tags later crash reports with the Firebase user id; skipped when no id is
                // available.
                Crashlytics.setUserIdentifier(firebaseUserId);
            }

            // A missing preference counts as a first launch, so with no stored value this branch
            // always wins.
            final boolean isFirstLaunch = SharedPrefsUtils.getBooleanPreference(mContext, "isFirstLaunch", true);
            if (isFirstLaunch) {
                // First launch forwards only the data URI, not the notification extras.
                startActivity(new Intent(this, PreLoginActivity.class).setData(intent.getData()));
                // Stores the current time moved to day 1 of the current month under
                // showNotificationTime: a launch on day 15 at 10:30 stores day 1 at 10:30 of that
                // same month.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                SharedPrefsUtils.setLongPreference(mContext, "showNotificationTime", calendar.getTimeInMillis());
            } else if (FirebaseUserUtils.isFirebaseLoggedIn() && FirebaseUserUtils.isPwnUserLoggedIn(this)) {
                Intent intent1 = new Intent(this, HomeActivity.class);
                intent1.putExtra("isTappedOnNotification", isTappedOnNotification);
                intent1.putExtra("showOnTap", showOnTap);
                intent1.putExtra("isActivityNoti", isActivityNoti);
                startActivity(intent1);
            } else if (FirebaseUserUtils.isFirebaseLoggedIn() && FirebaseUserUtils.getSignUpAccountType(this) != null) {
                Intent intent1 = new Intent(this, PreLoginActivity.class).setData(intent.getData());
                intent1.putExtra("isTappedOnNotification", isTappedOnNotification);
                intent1.putExtra("showOnTap", showOnTap);
                intent1.putExtra("isActivityNoti", isActivityNoti);
                startActivity(intent1);
            } else {
                // Any other state clears the login through logOut before pre-login is shown.
                FirebaseUserUtils.logOut(this);
                Intent intent1 = new Intent(this, PreLoginActivity.class).setData(intent.getData());
                intent1.putExtra("isTappedOnNotification", isTappedOnNotification);
                intent1.putExtra("showOnTap", showOnTap);
                intent1.putExtra("isActivityNoti", isActivityNoti);
                startActivity(intent1);
            }

            // Finishing removes the splash so back navigation from the next screen does not return
            // here.
            finish();
        }, 1000);
    }

}
