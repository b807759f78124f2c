/*
 * Handles a refreshed messaging token: saves it in private preferences and, when online,
 * subscribes to topics and registers the token with the backend. When offline, or when
 * registration later fails at the network level, it schedules a one-off GcmNetworkManager task on
 * GCMNetworkService that needs connectivity. In every path it ends by sending a local
 * "registrationComplete" broadcast carrying the token. onTokenRefresh must set resultCode and
 * mGcmNetworkManager before sendRegistrationToServer runs, because that method's asynchronous
 * failure callback reads both fields.
 */
package com.bratatia.droidapp.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.HashMap;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();
    private GcmNetworkManager mGcmNetworkManager;
    /**
     * Play services availability; it gates task scheduling both here and in the registration
     * failure callback.
     */
    int resultCode;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // getToken may return null; that null is still stored and broadcast.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Token--------" + (refreshedToken != null ? "received" : "null"));
        storeRegIdInPref(refreshedToken);
        // Computed before the online check because the offline branch and the later failure
        // callback both depend on it.
        resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        mGcmNetworkManager = GcmNetworkManager.getInstance(this);
        if (Utils.isConnected(MyFirebaseInstanceIDService.this)) {

            // "global" is subscribed on every online refresh; the other four topics only while the
            // first-time flag is still true.
            FirebaseMessaging.getInstance().subscribeToTopic("global");
            // The flag defaults to true and is cleared only on this online path, so an offline
            // first refresh leaves it set for a later one.
            if (SharedPrefsUtils.getBooleanPreference(this, AppConstants.sKEY_IS_FIRST_TIME_SUBSCRIBE, true)) {
                FirebaseMessaging.getInstance().subscribeToTopic("broadcast");
                FirebaseMessaging.getInstance().subscribeToTopic("activity");
                FirebaseMessaging.getInstance().subscribeToTopic("announcements");
                FirebaseMessaging.getInstance().subscribeToTopic("suggestions");
            SharedPrefsUtils.setBooleanPreference(MyFirebaseInstanceIDService.this, AppConstants.sKEY_IS_FIRST_TIME_SUBSCRIBE, false);
            }
            sendRegistrationToServer(refreshedToken);

        } else {
            // Runs within 0 to 30 seconds once a network connection is available, under the tag
            // "regular_task".
            OneoffTask task = new OneoffTask.Builder()
                    .setService(GCMNetworkService.class)
                    .setExecutionWindow(0L, 30L)
                    .setTag("regular_task")
                    .setUpdateCurrent(false)
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .setRequiresCharging(false)
                    .build();


            // Without Play services the task is not scheduled, so an offline refresh gets no
            // retry.
            if (resultCode == ConnectionResult.SUCCESS) {
                mGcmNetworkManager.schedule(task);
            }

        }
        // Sent on every path, including offline and before registration finishes; the token extra
        // may be null.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(MyFirebaseInstanceIDService.this).sendBroadcast(registrationComplete);

    }

    @SuppressWarnings("MissingPermission")
    private void sendRegistrationToServer(final String refreshedToken) {
        // Without a signed-in user token nothing is sent and nothing is retried.
        if (FirebaseUserUtils.getUserToken(this) != null) {
            Log.e(TAG, "sendRegistrationToServer");

            //Registers the current fcm_token and device id with the notification server so that device can receive the firebase noti
            String deviceId = null;
            // If reading ANDROID_ID fails, deviceId stays null and is still sent.
            try {
                deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Log.d(TAG, "sendRegistrationToServer() returned: " + e);
            }
            HashMap<String, Object> regData = new HashMap<>();
            regData.put("registrationToken", refreshedToken);
            regData.put("deviceId", deviceId);
            regData.put("src", "DROID");

                new AppController(this).registerForFCM(regData, new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean response) {
                        // Success is only logged; nothing is persisted to record that registration
                        // happened.
                        if(response != null) {
                            Log.d(TAG, "getResponse() returned: " + "FCM registration success");
                        }
                    }

                    @Override
                    public void onFailure(final VolleyError error) {
                        Log.d(TAG, "onFailure() returned: " + "FCM registration failed, task scheduled");
                        // Only transport-level failures schedule a retry; HTTP error responses do
                        // not.
                        if (error instanceof NetworkError || error instanceof NoConnectionError
                                || error instanceof TimeoutError) {


                            OneoffTask task = new OneoffTask.Builder()
                                    .setService(GCMNetworkService.class)
                                    .setExecutionWindow(0L, 30L)
                                    .setTag("regular_task")
                                    .setUpdateCurrent(false)
                                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                                    .setRequiresCharging(false)
                                    .build();


                            if (resultCode == ConnectionResult.SUCCESS) {
                                mGcmNetworkManager.schedule(task);
                            }
                        }

                        if (error.networkResponse != null) {
                            int code = error.networkResponse.statusCode;
                            // Logs an analytics event for any non-2xx status except 401, e.g. 500
                            // logs and 401 does not; errors with no response, such as a timeout,
                            // never log.
                            if ((code < 200 || code > 299) && code != 401) {
                                Utils.firebaseEventLog("Fail_to_register_fcm", "fcm", "fail");
                            }
                        }
                    }
                });
            } }



    /*Store the information in the shared preferences in relation with firbase the token*/
    private void storeRegIdInPref(String refreshedToken) {
        // The "ah_firebase" file and "regId" key must match getTokenFromPrefs; commit writes
        // synchronously before returning, and a null token removes the key.
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", refreshedToken);
        editor.commit();
    }

    /**
     * Returns null when no token has been stored.
     */
    private String getTokenFromPrefs() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        return pref.getString("regId", null);
    }
}
