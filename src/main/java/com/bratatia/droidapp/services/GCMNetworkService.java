/*
 * Handles tasks scheduled through GcmNetworkManager to register the device for push messages. The
 * one-off task subscribes to messaging topics, adding four more only while the first-time flag is
 * unset. It then posts the stored token with the device's Android ID to the app server. The
 * periodic task only logs. A registration that fails with a network, no-connection or timeout
 * error schedules the one-off task again. That retry uses the Play services status and manager
 * saved by onRunTask.
 */
package com.bratatia.droidapp.services;

import android.provider.Settings;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.HashMap;

public class GCMNetworkService extends GcmTaskService {

    private static final String TAG = GCMNetworkService.class.getSimpleName();

    // Tags identifying the scheduled tasks
    private static final String TAG_TASK_ONEOFF_LOG = "regular_task";
    /**
     * Handled in onRunTask only by logging and reporting success.
     */
    private static final String TAG_TASK_PERIODIC_LOG = "periodic_task";
    private GcmNetworkManager mGcmNetworkManager;
    /**
     * Play services status saved in onRunTask and read later by the registration failure callback
     * to decide whether a retry can be scheduled.
     */
    int resultCode;

    @Override
    public int onRunTask(TaskParams taskParams) {
        Log.i(TAG, "onRunTask");
        resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this);
        mGcmNetworkManager = GcmNetworkManager.getInstance(this);

        // Any tag other than the two constants reports RESULT_FAILURE.
        switch (taskParams.getTag()) {
            case TAG_TASK_ONEOFF_LOG:
                Log.i(TAG, TAG_TASK_ONEOFF_LOG);
                // global is subscribed on every run; the other four only while the first-time
                // flag, which defaults to true, is still set.
                FirebaseMessaging.getInstance().subscribeToTopic("global");
                if (SharedPrefsUtils.getBooleanPreference(this, AppConstants.sKEY_IS_FIRST_TIME_SUBSCRIBE, true)) {
                    FirebaseMessaging.getInstance().subscribeToTopic("broadcast");
                    FirebaseMessaging.getInstance().subscribeToTopic("activity");
                    FirebaseMessaging.getInstance().subscribeToTopic("announcements");
                    FirebaseMessaging.getInstance().subscribeToTopic("suggestions");
                    // Cleared after subscribing, so a retried task subscribes again only to
                    // global.
                    SharedPrefsUtils.setBooleanPreference(this, AppConstants.sKEY_IS_FIRST_TIME_SUBSCRIBE, false);
                }
                // The stored token is sent even when it is null. The task's result does not depend
                // on the registration outcome; retries come from onFailure scheduling a new task.
                sendRegistrationToServer(getTokenFromPrefs());
                return GcmNetworkManager.RESULT_SUCCESS;

            case TAG_TASK_PERIODIC_LOG:
                Log.i(TAG, TAG_TASK_PERIODIC_LOG);
                return GcmNetworkManager.RESULT_SUCCESS;

            default:
                return GcmNetworkManager.RESULT_FAILURE;
        }
    }

    private String getTokenFromPrefs() {
        return getApplicationContext().getSharedPreferences(
                "ah_firebase", MODE_PRIVATE).getString("regId", null);
    }

    private void sendRegistrationToServer(String token) {
        // sending token to your app server.
        String status = FirebaseUserUtils.getUserToken(this);
        // Registration is attempted only when a user token is stored. Otherwise nothing is sent
        // and no retry is scheduled.
        if (status != null) {

            Log.e(TAG, "sendRegistrationToServer: " + token);
            // The body carries the push token, this device's Android ID and the fixed source value
            // DROID.
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            HashMap<String, Object> body = new HashMap<>();
            body.put("registrationToken", token);
            body.put("deviceId", androidId);
            body.put("src", "DROID");

            new AppController(this).registerForFCM(body, new ICallback<Boolean>() {
                @Override
                public void getResponse(Boolean result) {
                    if (result != null) {
                        Log.d(TAG, "getResponse() returned: FCM registration success");
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    Log.d(TAG, "onFailure() returned: FCM registration failed, task scheduled");

                    // Only these connectivity error types lead to a retry; an error that carries
                    // an HTTP response of another type does not.
                    if (error instanceof NetworkError
                            || error instanceof NoConnectionError
                            || error instanceof TimeoutError) {

                        // Schedule a retry of the registration task
                        OneoffTask oneOff = new OneoffTask.Builder()
                                .setService(GCMNetworkService.class)
                                .setExecutionWindow(0, 30)
                                .setTag(TAG_TASK_ONEOFF_LOG)
                                .setUpdateCurrent(false)
                                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                                .setRequiresCharging(false)
                                .build();

                        // The retry runs within 0 to 30 seconds once a network is connected. It
                        // uses the one-off tag, so it repeats the whole one-off branch.
                        // setUpdateCurrent(false) keeps an already scheduled task with that tag
                        // instead of replacing it. Scheduling is skipped unless Play services
                        // reported SUCCESS.
                        if (resultCode == ConnectionResult.SUCCESS) {
                            mGcmNetworkManager.schedule(oneOff);
                        }
                    }

                    if (error.networkResponse != null) {
                        // Server Response
                        int statusCode = error.networkResponse.statusCode;

                        // Example: a 500 or 404 logs the failure event, while a 401 or any 2xx
                        // code does not.
                        if ((statusCode < 200 || statusCode > 299) && statusCode != 401) {
                            Utils.firebaseEventLog("Fail_to_register_fcm", "fcm", "fail");
                        }
                    }
                }
            });
        }
    }
}
