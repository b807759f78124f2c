/*
 * Turns a scheduled broadcast into at most one in-app notification, chosen by the
 * "notificationType" extra, and stores most of the shown ones in the local database. onReceive
 * first fills the shared fields: the context, a fresh unread NotificationResult, the remote
 * config, and the installed and latest version codes. It then branches on the action. Several
 * branches read shared preferences (account-created flag, upload count, last app-open time) to
 * decide whether to post and which message to use. After showing a message, a branch may call
 * setNotificationData, which completes the shared result and passes it to saveNotifications for
 * insertion through DBHelper. The upload branch posts nothing and only starts
 * FetchUploadIntentService.
 */
package com.bratatia.droidapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.enums.InAppMsgType;
import com.bratatia.droidapp.enums.InAppNotificationType;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.utils.NotificationUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.Date;

public class InAppNotificationReceiver extends BroadcastReceiver {
   /**
    * Shared-preference keys this receiver only reads: an account-created flag, the upload count
    * kept as a string, and the last app-open time in epoch milliseconds, since it is subtracted
    * from System.currentTimeMillis.
    */
   static final String KEY_IS_ACCOUNT_CREATED = "isAccountCreated";
   static final String KEY_UPLOAD_COUNT = "uploadCount";
   static final String KEY_OPEN_APP_TIME = "appOpenTime";
   /**
    * Taken from the application singleton on every broadcast, so the latest fetched values are
    * used.
    */
   public FirebaseRemoteConfig mFirebaseRemoteConfig;
   Context mContext;
   /**
    * Both version codes are overwritten in onReceive before the UPDATE_APP branch compares them.
    */
   int currentVersionCode = 0;
   int latestAppVersion = 0;
   /**
    * Rebuilt per broadcast and filled by setNotificationData, so it must be created before any
    * branch runs.
    */
   NotificationResult notificationResult;
   private static String TAG = InAppNotificationReceiver.class.getSimpleName();

   @Override
   public void onReceive(Context context, Intent intent) {
      mContext = context;
      // A new result per call keeps a title, link or image from an earlier broadcast on the same
      // instance out of this one; it starts unread.
      notificationResult = new NotificationResult();
      notificationResult.setRead(false);
      mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
      currentVersionCode = Utils.getVersionCode(mContext);
      // Parsed before the branch for every action, so the remote value must be a decimal integer
      // string for any notification to be handled; otherwise parseInt throws
      // NumberFormatException.
      latestAppVersion = Integer.parseInt(mFirebaseRemoteConfig.getString("latest_version_code"));
      Log.d(TAG, "On Recevier");
      // A null or unknown action matches no branch and nothing happens; putting the enum string
      // first in each equals call keeps a null action from throwing.
      String action = intent.getStringExtra("notificationType");
      Log.d(TAG, "Action--:" + action);
      if (String.valueOf(InAppNotificationType.WELCOME).equals(action)) {
         Log.d(TAG, "Welcome 5 min");
         Log.d(TAG, "Kidoodle - Where every child is a superstar");
         // The first call shows the message; the second stores it with its tap target, so the
         // entry in the notification list matches what was shown.
         NotificationUtils.handleInAppNotifications(context, mContext.getString(R.string.welcome_title), String.valueOf(InAppMsgType.welcome), mContext.getString(R.string.noti_msg_welcom_acc_created), "https://i.imgur.com/tBioX8X.jpg");
         setNotificationData("https://www.kidoodle.example/app/feeds", mContext.getString(R.string.noti_msg_welcom_acc_created), mContext.getString(R.string.welcome_title), "https://i.imgur.com/tBioX8X.jpg");
      } else if (String.valueOf(InAppNotificationType.WELCOME_6_HR).equals(action)) {
         Log.d(TAG, "Welcome messgae after 6 hr");
         Log.d(TAG, "Maths, Science, GK. Challenges of all types. Take part now.");
         NotificationUtils.handleInAppNotifications(context, mContext.getString(R.string.welcome_6_hr_title), String.valueOf(InAppMsgType.welcome_6hr), mContext.getString(R.string.noti_msg_welcome_after_6_hr), "https://i.imgur.com/P31X5OO.jpg");
         setNotificationData("https://www.kidoodle.example/app/profile/a1b2c3d4e5", mContext.getString(R.string.noti_msg_welcome_after_6_hr), mContext.getString(R.string.welcome_6_hr_title), "https://i.imgur.com/P31X5OO.jpg");
      } else if (String.valueOf(InAppNotificationType.UPLOADED_ONCE).equals(action)) {
         // From Android O, a background component must use startForegroundService, and the started
         // service is then required to call startForeground promptly.
         if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mContext.startForegroundService(new Intent(mContext, FetchUploadIntentService.class));
         } else {
            mContext.startService(new Intent(mContext, FetchUploadIntentService.class));
         }
      } else if (String.valueOf(InAppNotificationType.UPDATE_APP).equals(action)) {
         Log.d(TAG, "New Update");
         // Posts only when the installed build is older, e.g. installed 41 and remote 42 shows it,
         // while 42 and 42 shows nothing. This message is never stored and uses the raw action as
         // its type.
         if (currentVersionCode < latestAppVersion) {
            NotificationUtils.handleInAppNotifications(context, mContext.getString(R.string.update), action, mContext.getString(R.string.app_update_notification_msg), null);
         }
      } else if (String.valueOf(InAppNotificationType.DAY_1).equals(action)) {
         Log.d(TAG, "Day 1 notifications");
         NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_1_title), String.valueOf(InAppMsgType.day_1), mContext.getString(R.string.noti_msg_day_1), "https://i.imgur.com/HFEnaJc.jpg");
         Log.d(TAG, "Discover the best of Kidoodle & follow your favourites");
         setNotificationData("https://www.kidoodle.example/app/leaderboard", mContext.getString(R.string.noti_msg_day_1), mContext.getString(R.string.day_1_title), "https://i.imgur.com/HFEnaJc.jpg");
      } else if (String.valueOf(InAppNotificationType.DAY_1_EVNG).equals(action)) {
         Log.d(TAG, "Day 1 evening notifications");
         // Defaults to false when the flag was never written, so an unknown state takes the
         // no-account message.
         if (SharedPrefsUtils.getBooleanPreference(context, KEY_IS_ACCOUNT_CREATED, false)) {
            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_1_title_evng), String.valueOf(InAppMsgType.day_1_evng), mContext.getString(R.string.noti_msg_day_1_evng), "https://i.imgur.com/wfCgHvN.jpg");
            Log.d(TAG, "Make your child smile. Time for the first upload");
            setNotificationData("https://www.kidoodle.example/app/upload", mContext.getString(R.string.noti_msg_day_1_evng), mContext.getString(R.string.day_1_title_evng), "https://i.imgur.com/wfCgHvN.jpg");
         } else {
            // The no-account variant is shown but not passed to setNotificationData, so it is not
            // stored.
            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_1_title_evng_no_acc), String.valueOf(InAppMsgType.day_1_acc_not_created), mContext.getString(R.string.noti_msg_day_1_acc_not_created), "https://i.imgur.com/GhVmj5C.jpg");
            Log.d(TAG, "Contests, stars & badges are waiting to be won!");

         }

      } else if (String.valueOf(InAppNotificationType.DAY_2).equals(action)) {
         Log.d(TAG, "Day 2 notifications");

         if (SharedPrefsUtils.getBooleanPreference(context, KEY_IS_ACCOUNT_CREATED, false)) {
            // Stored as a string; a null (never written) or "0" means no uploads yet, and any
            // other value suppresses the day-2 message entirely.
            String uploadCount = SharedPrefsUtils.getStringPreference(context, KEY_UPLOAD_COUNT);
            if (uploadCount == null || "0".equals(uploadCount)) {
               NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_2_title), String.valueOf(InAppMsgType.day_2_no_upload), mContext.getString(R.string.noti_msg_day_2), "https://i.imgur.com/hzLkVmV.png");
               Log.d(TAG, "Save all your child's drawings,crafts, projects on Kidoodle");
               setNotificationData("https://www.kidoodle.example/app/profile", mContext.getString(R.string.noti_msg_day_2), mContext.getString(R.string.day_2_title), "https://i.imgur.com/hzLkVmV.png");
            }
         } else {
            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_2_no_acc_title), String.valueOf(InAppMsgType.day_2_acc_not_created), mContext.getString(R.string.noti_msg_day_2_acc_not_created), "https://i.imgur.com/p9kjqkb.png");
            Log.d(TAG, " Discover content for every class on Kidoodle");

         }
      } else if (String.valueOf(InAppNotificationType.DAY_3).equals(action)) {
         Log.d(TAG, "Day 3 notifications");
         // Defaulting to the current time makes diff 0 when no open time was stored, so the day-3
         // message cannot fire.
         Long mOpenTime = SharedPrefsUtils.getLongPreference(mContext, KEY_OPEN_APP_TIME, System.currentTimeMillis());
         final Date dateObject1 = new Date(mOpenTime);
         Date dateObject2 = new Date(System.currentTimeMillis());
         // Whole days since the last app open, truncated: 3.5 days is 302,400,000 ms, and dividing
         // by 86,400,000 gives 3, while 2.9 days gives 2.
         final int diff = (int) ((dateObject2.getTime() - dateObject1.getTime()) / 86400000L);
         Log.d(TAG, "Difference in number of days : " + diff);
         if (SharedPrefsUtils.getBooleanPreference(context, KEY_IS_ACCOUNT_CREATED, false)) {
            // Only an exact match of 3 fires, so a broadcast landing on day 2 or 4 after the last
            // open posts nothing.
            if (diff == 3) {
               NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_3_title), String.valueOf(InAppMsgType.day_3_not_open_app), mContext.getString(R.string.noti_msg_day_3), "https://i.imgur.com/uYcnS1k.png");
               Log.d(TAG, "Have you taken part in our Daily Challenges yet? Head to the world of Kidoodle & get started");
               setNotificationData("https://www.kidoodle.example/app/feeds", mContext.getString(R.string.noti_msg_day_3), mContext.getString(R.string.day_3_title), "https://i.imgur.com/uYcnS1k.png");

            }
         }
      } else if (String.valueOf(InAppNotificationType.DAY_5).equals(action)) {
         Log.d(TAG, "Day 5 notifications");
         if (SharedPrefsUtils.getBooleanPreference(context, KEY_IS_ACCOUNT_CREATED, false)) {
            // Same rule as day 2: a missing or "0" count is the only case that posts.
            String uploadCount = SharedPrefsUtils.getStringPreference(context, KEY_UPLOAD_COUNT);
            if (uploadCount == null || "0".equals(uploadCount)) {
               NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_5_no_upload_title), String.valueOf(InAppMsgType.day_5_no_upload), mContext.getString(R.string.noti_msg_created_no_upload_5_day), "https://i.imgur.com/tkKqhPJ.jpg");
               Log.d(TAG, "Congrats on the winning the MEMBER badge. Many more badges to be won");
               setNotificationData("https://www.kidoodle.example/app/bw", mContext.getString(R.string.noti_msg_created_no_upload_5_day), mContext.getString(R.string.day_5_no_upload_title), "https://i.imgur.com/tkKqhPJ.jpg");

            }
         } else {
            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_5_no_acc_title), String.valueOf(InAppMsgType.day_5_acc_not_created), mContext.getString(R.string.noti_msg_acc_not_created_5_day), "https://i.imgur.com/ubqdQDG.png");
            Log.d(TAG, "Kids of Kidoodle are missing you. Arent you missing them? Come say Hi :)");

         }
      } else if (String.valueOf(InAppNotificationType.DAY_10).equals(action)) {
         Log.d(TAG, "Day 10 notifications");

         // Same day count as the day-3 branch, compared against 10.
         Long mOpenTime = SharedPrefsUtils.getLongPreference(mContext, KEY_OPEN_APP_TIME, System.currentTimeMillis());
         final Date dateObject1 = new Date(mOpenTime);
         Date dateObject2 = new Date(System.currentTimeMillis());
         int diff = (int) ((dateObject2.getTime() - dateObject1.getTime()) / 86400000L);
         Log.d(TAG, "Difference in number of days : " + diff);
         if (SharedPrefsUtils.getBooleanPreference(context, KEY_IS_ACCOUNT_CREATED, false)) {
            // Requires exactly 10 whole days since the last open and an existing account; without
            // an account, the account prompt is shown regardless of diff.
            if (diff == 10) {
               NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_10_not_open_title), String.valueOf(InAppMsgType.day_10_no_open_app), mContext.getString(R.string.noti_msg_not_open_10_day), "https://i.imgur.com/Wm4bxc5.jpg");
               Log.d(TAG, "Show your love for your favourite artists by Following them. Checkout the Kidoodle Leaderboard.");
               setNotificationData("https://www.kidoodle.example/app/leaderboard", mContext.getString(R.string.noti_msg_not_open_10_day), mContext.getString(R.string.day_10_not_open_title), "https://i.imgur.com/Wm4bxc5.jpg");

            }
         } else {
            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_10_no_acc_title), String.valueOf(InAppMsgType.day_10_acc_not_created), mContext.getString(R.string.noti_msg_acc_not_created_10_day), "https://i.imgur.com/0skox5a.jpg");
            Log.d(TAG, "Not created your Kidoodle account yet? We are waiting for you...");

         }
      } else if (String.valueOf(InAppNotificationType.DAY_20).equals(action)) {
         Log.d(TAG, "Day 20 notifications");

         Long mOpenTime = SharedPrefsUtils.getLongPreference(mContext, KEY_OPEN_APP_TIME, System.currentTimeMillis());
         final Date dateObject1 = new Date(mOpenTime);
         Date dateObject2 = new Date(System.currentTimeMillis());
         int diff = (int) ((dateObject2.getTime() - dateObject1.getTime()) / 86400000L);
         Log.d(TAG, "Difference in number of days : " + diff);
         // Unlike days 3 and 10, the day-20 and day-30 branches do not check the account flag;
         // only the day count decides.
         if (diff == 20) {
            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_20_not_open_title), String.valueOf(InAppMsgType.day_20_no_open_app), mContext.getString(R.string.noti_msg_not_open_20_day), "https://i.imgur.com/BeMypYY.jpg");
            Log.d(TAG, "Kya Baat Hai! Aren\u00e2\u20ac\u2122t these kids just brilliant! Check them out...");
            setNotificationData("https://www.kidoodle.example/app/feeds", mContext.getString(R.string.noti_msg_not_open_20_day), mContext.getString(R.string.day_20_not_open_title), "https://i.imgur.com/BeMypYY.jpg");

         }
      } else if (String.valueOf(InAppNotificationType.DAY_30).equals(action)) {
         Log.d(TAG, "Day 30 notifications");

         Long mOpenTime = SharedPrefsUtils.getLongPreference(mContext, KEY_OPEN_APP_TIME, System.currentTimeMillis());
         final Date dateObject1 = new Date(mOpenTime);
         Date dateObject2 = new Date(System.currentTimeMillis());
         int diff = (int) ((dateObject2.getTime() - dateObject1.getTime()) / 86400000L);
         Log.d(TAG, "Difference in number of days : " + diff);
         // Exactly 30 whole days since the last open, computed the same way as the other day
         // counts.
         if (diff == 30) {
            NotificationUtils.handleInAppNotifications(mContext, mContext.getString(R.string.day_30_not_open_title), String.valueOf(InAppMsgType.day_30_no_open_app), mContext.getString(R.string.noti_msg_not_open_30_day), "https://i.imgur.com/wVqYw76.jpg");
            Log.d(TAG, "30 Days since we last saw you. Sob Sob. Spread smiles by giving some of those stars today.");
            setNotificationData("https://www.kidoodle.example/app/feeds", mContext.getString(R.string.noti_msg_not_open_30_day), mContext.getString(R.string.day_30_not_open_title), "https://i.imgur.com/wVqYw76.jpg");

         }
      }
   }

   /**
    * Completes the shared result for the current broadcast: tap link, creation time (current
    * milliseconds passed as a string through NotificationUtils.getTimeMilliSec), text, title,
    * optional image, InApp type and pop-up seen, then stores it. Branches call it after
    * handleInAppNotifications has shown the same text.
    */
   void setNotificationData(String url, String message, String title, String imgUrl) {
      notificationResult.setShowOnTap(url);
      notificationResult.setCreationTime(NotificationUtils.getTimeMilliSec(String.valueOf(System.currentTimeMillis())));
      notificationResult.setNotificationMsg(message);
      notificationResult.setNotificationTitle(title);
      // A null or empty image URL leaves the field as the fresh result had it.
      if (imgUrl != null && !imgUrl.isEmpty()) {
         notificationResult.setImageUrl(imgUrl);
      }
      notificationResult.setNotificationType(NotificationResult.NotificationType.InApp);
      notificationResult.setPopUpSeen(true);
      saveNotifications(notificationResult);

   }

   /**
    * Opens a new DBHelper per save. The type check always passes on calls from
    * setNotificationData, since that method sets the type just before, so each such call inserts
    * one row.
    */
   private void saveNotifications(NotificationResult result) {
      DBHelper dbHelper = new DBHelper(mContext);
      if (result.getNotificationType() != null) {
         dbHelper.insertNotification(result);
      }

   }
}
