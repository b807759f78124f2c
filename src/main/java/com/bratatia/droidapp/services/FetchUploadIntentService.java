/*
 * Checks how long ago the current user's gallery entry was created and acts on exact whole-day
 * counts of 5, 10 or 20. For each of those it shows an in-app notification once and stores a copy
 * in the local notification table. onHandleIntent builds fresh per-intent state and resolves the
 * user, going through AppController when FirebaseUserUtils returns none. fetchUploads then
 * requests the gallery, and its callback computes the day count and picks a message.
 * setNotificationData fills the shared NotificationResult and saveNotifications writes it through
 * DBHelper. The worker thread blocks on fetchDone until a callback counts it down, because the
 * gallery answer arrives through a callback.
 */
package com.bratatia.droidapp.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.enums.InAppMsgType;
import com.bratatia.droidapp.enums.InAppNotificationType;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.UserGalleryResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.UserGalleryMatchResult;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.NotificationUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FetchUploadIntentService extends IntentService {
    private static String TAG = FetchUploadIntentService.class.getSimpleName();
    Context mContext;
    AppController appController;
    /**
     * Created once per intent and filled by setNotificationData. At most one day branch runs per
     * response, so it is saved at most once per intent.
     */
    NotificationResult notificationResult;
    CurrentUser currentUser;
    String userID;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * One-count latch created per intent. Both gallery callbacks count it down, which releases the
     * wait at the end of onHandleIntent.
     */
    private CountDownLatch fetchDone;

    public FetchUploadIntentService() {
        super("FetchUploadIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        String NOTIFICATION_CHANNEL_ID = "global_channel";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Global Channel Name", NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.RED);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();
        startForeground(101, notification);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        mContext = this;
        // All fields are rebuilt per intent because one service instance handles queued intents
        // one after another.
        appController = new AppController(mContext);
        notificationResult = new NotificationResult();
        notificationResult.setRead(false);
        fetchDone = new CountDownLatch(1);
        currentUser = FirebaseUserUtils.getCurrentUser(mContext);
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        // Both branches set userID from the user returned by FirebaseUserUtils, and fetch once it
        // is known: in the first branch, when the callback runs.
        if (currentUser==null) {
            appController.getCurrentUser(() -> {
                currentUser = FirebaseUserUtils.getCurrentUser(mContext);
                userID = currentUser.getId();
                fetchUploads();
            });
        }
        else{
            userID = currentUser.getId();
            fetchUploads();
        }
        // The service waits for the answer, so it is not stopped before the check runs. A failed
        // user lookup never runs its callback, so the wait is bounded.
        try {
            // Returns after countDown or after two minutes, whichever comes first. The boolean
            // result is not checked, so a timeout ends the intent the same way as an answer.
            fetchDone.await(2, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the worker thread's interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Relies on onHandleIntent having already set userID, appController, notificationResult and
     * fetchDone.
     */
    public void fetchUploads() {
        appController.getUserGallery(AppConstants.API.CurrentUserGallery(userID, null), new ICallback<UserGalleryResponse.UserGalleryResult>() {
            @Override
            public void getResponse(UserGalleryResponse.UserGalleryResult result) {
                Log.d(TAG, "List Data :" + result.toString());
                List<UserGalleryMatchResult> uploads = result.getMatches();
                // A missing or empty match list sends nothing but still reaches the countDown
                // below.
                if (uploads!=null && !uploads.isEmpty()) {
                    Log.d(TAG, "Result :" + uploads.toString());
                    Log.d(TAG, "Number of data received: " + uploads.size());
                    // Only the first match is used. Its creation time is treated as epoch
                    // milliseconds by new Date.
                    Long uploadDate = uploads.get(0).getDateCreated();
                    Log.d(TAG, "UploadDate-------" + uploadDate);
                    Date creation = new Date(uploadDate);
                    Date todayDate = new Date(System.currentTimeMillis());
                    long diff = todayDate.getTime() - creation.getTime();
                    //1 day = 24 hour
                    long days = (diff / (1000 * 60 * 60 * 24));
                    int day = (int) days;
                    Log.d(TAG, "Difference in number of days : " + day);
                    String strCase = String.valueOf(InAppNotificationType.UPLOADED_ONCE);
                    /*===========Pushing the notification=======================*/
                    if (day == 5) {
                        // Each flag defaults to true and is set false after its notification, so
                        // each milestone fires at most once while its flag stays false. A check
                        // that runs on day 6 matches no branch.
                        if (SharedPrefsUtils.getBooleanPreference(mContext, "notUploadingForm5Days", true)) {
                            Log.d(TAG, "Hey Future Artist of the Day’s Mommy! Make an awesome upload, Earn stars & comments & become AOTD!");
                            // Shows the popup, then records the same title, message and image
                            // together with a tap target in the database.
                            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_5_not_uploading_title), String.valueOf(InAppMsgType.day_5_not_uploading), mContext.getString(R.string.noti_msg_last_upload_5_day), "https://i.imgur.com/7YyGynV.jpg");
                            setNotificationData("https://www.artshare.example/app/discover", mContext.getString(R.string.noti_msg_last_upload_5_day), mContext.getString(R.string.day_5_not_uploading_title), "https://i.imgur.com/7YyGynV.jpg");
                            SharedPrefsUtils.setBooleanPreference(mContext, "notUploadingForm5Days", false);
                        }
                    } else if (day == 10) {
                        if (SharedPrefsUtils.getBooleanPreference(mContext, "notUploadingForm10Days", true)) {
                            Log.d(TAG, "Your badges are waiting for you. End their wait - Start uploading & winning again");
                            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_10_not_uploading_title), String.valueOf(InAppMsgType.day_10_not_uploading), mContext.getString(R.string.noti_msg_last_upload_10_day), "https://i.imgur.com/iD11aX5.jpg");
                            setNotificationData("https://www.artshare.example/app/bw", mContext.getString(R.string.noti_msg_last_upload_10_day), mContext.getString(R.string.day_10_not_uploading_title), "https://i.imgur.com/iD11aX5.jpg");
                            SharedPrefsUtils.setBooleanPreference(mContext, "notUploadingForm10Days", false);
                        }
                    } else if (day == 20) {
                        if (SharedPrefsUtils.getBooleanPreference(mContext, "notUploadingForm20Days", true)) {
                            Log.d(TAG, "Awww. Wasn’t that latest drawing your child made just amazing? Share & let the world go week in the knees :)");
                            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_20_not_uploading_title), String.valueOf(InAppMsgType.day_20_not_uploading), mContext.getString(R.string.noti_msg_last_upload_20_day), "https://i.imgur.com/BN3PcWD.jpg");
                            setNotificationData("https://www.artshare.example/app/profile", mContext.getString(R.string.noti_msg_last_upload_20_day), mContext.getString(R.string.day_20_not_uploading_title), "https://i.imgur.com/BN3PcWD.jpg");
                            SharedPrefsUtils.setBooleanPreference(mContext, "notUploadingForm20Days", false);
                        }
                    }
                    /*===========Pushing the notification ENDS=======================*/

                }
                // Counted down after every response, with or without matches, so onHandleIntent
                // can return.
                fetchDone.countDown();
            }

            @Override
            public void onFailure(VolleyError e) {
                e.printStackTrace();
                // The parsed text is used only for logging, and an empty one is not logged.
                String errorMessage = ParseNetworkErrors.parseVolleyError(e);
                if (!errorMessage.isEmpty()) {
                    Log.d(TAG, errorMessage);
                }
                // Failures release the latch too, so the worker does not wait out the full two
                // minutes.
                fetchDone.countDown();
            }
        });
    }

    /**
     * Fills the per-intent NotificationResult and saves it. The creation time comes from the
     * current time passed through NotificationUtils.getTimeMilliSec.
     */
    void setNotificationData(String showOnTap, String notificationMsg, String notificationTitle, String imageUrl) {
        notificationResult.setShowOnTap(showOnTap);
        notificationResult.setCreationTime(NotificationUtils.getTimeMilliSec(String.valueOf(System.currentTimeMillis())));
        notificationResult.setNotificationMsg(notificationMsg);
        notificationResult.setNotificationTitle(notificationTitle);

        // A null or empty URL leaves the result's image URL as it was.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            notificationResult.setImageUrl(imageUrl);
        }

        // The type is always set here, so the null check in saveNotifications passes for every
        // call made from this method.
        notificationResult.setNotificationType(NotificationResult.NotificationType.InApp);
        notificationResult.setPopUpSeen(true);
        saveNotifications(notificationResult);
    }

    private void saveNotifications(NotificationResult notificationResult) {
        DBHelper dbHelper = new DBHelper(mContext);
        // Results with no type are not inserted.
        if (notificationResult.getNotificationType() != null)
            dbHelper.insertNotification(notificationResult);
    }
}
