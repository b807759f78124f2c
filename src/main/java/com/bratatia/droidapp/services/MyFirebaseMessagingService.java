/*
 * Receives Firebase Cloud Messaging pushes, stores each as a NotificationResult row through
 * DBHelper, and shows a system notification. A notification block only plays a sound, plus a local
 * broadcast of its body when the app is in the foreground. A data map goes through
 * handleDataMessage, which parses its nested "payload" JSON into popup, follow, star, comment or
 * in-app records, or saves a generic record when there is no payload. After saving, it broadcasts
 * to foreground screens, builds a SplashActivity tap intent and shows a text or big-image
 * notification; payload-less pushes are shown only if a stored time is at least two days old. The
 * content and isBroadCastNotification fields carry state from the parsing step to the display step
 * of the same call.
 */
package com.bratatia.droidapp.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.bratatia.droidapp.entities.ContentBasic;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.ui.splash.SplashActivity;
import com.bratatia.droidapp.utils.NotificationUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Replaced by a new helper on every show call, so it only holds the last one used.
     */
    private NotificationUtils notificationUtils;
    /**
     * Set while parsing: true when the data message had no payload, which later puts display
     * behind the two-day check.
     */
    private boolean isBroadCastNotification = false;
    /**
     * Popup content taken from payload.popupNotif; reset to null at the start of each data
     * message, so a popup from an earlier push is not broadcast again.
     */
    String content;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "onMessageReceived() returned: " + remoteMessage.getNotification().getClickAction());
            handleNotification(remoteMessage.getNotification().getBody());
        }
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            Utils.firebaseEventLog("DATA_MESSAGE_RECEIVED", "Type", "PureDataMessage");
            try {
                // The data map is string-to-string, so the nested payload arrives as a string and
                // is parsed as JSON again inside handleDataMessage.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }
    private void handleNotification(String message) {
        // Foreground screens get the body through a local broadcast; the sound plays whether or
        // not the app is in the foreground.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        }
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.playNotificationSound();
    }
    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());
        content = null;
        // One result object is reused for every save in this call, so fields set for one record
        // (id, read flag, title, creation time, image) stay on later records unless overwritten.
        NotificationResult result=new NotificationResult();
        result.setRead(false);
        try {
            // optLong yields 0 when the key is missing or not numeric.
            Long id = json.optLong("id");
            if (id != null) {
                result.setId(id);
            }

            // optString returns an empty string for missing keys, which is why the checks below
            // test isEmpty.
            String showOnTap=json.optString("showOnTap");
            String title = json.optString("title");
            String message = json.optString("message");
            String imageUrl = json.optString("image");
            String timestamp = json.optString("timestamp");
            String payload=json.optString("payload");
            if (showOnTap != null && !showOnTap.isEmpty()) {
                Log.d(TAG, "Show on tap " + showOnTap);
                result.setShowOnTap(showOnTap);
            }
                // A non-empty payload marks a user-specific push; without one the message is
                // treated as a broadcast and saved as a generic Notification record instead.
                if (payload != null && !payload.isEmpty()) {
                isBroadCastNotification = false;
                JSONObject jsonObject = new JSONObject(payload);
                Log.e(TAG, "payload: " + jsonObject.toString());
                result.setCreationTime(NotificationUtils.getTimeMilliSec(timestamp));
                // A popup record keeps the whole popupNotif object as JSON text, and unlike the
                // other types here it is saved without setting the popup-seen flag.
                if (jsonObject!= null && jsonObject.has("popupNotif")){
                    // Kept in the field for the popupNotification broadcast sent later when the
                    // app is in the foreground.
                    content =jsonObject.optJSONObject("popupNotif").opt("content").toString();
                    Log.d(TAG, "Popup Notification content: "+content);
                    result.setNotificationMsg(message);
                    result.setNotificationTitle(title);
                    if(imageUrl!=null&&!imageUrl.isEmpty())
                        result.setImageUrl(imageUrl);
                    result.setPopupNotification(jsonObject.optJSONObject("popupNotif").toString());
                    result.setNotificationType(NotificationResult.NotificationType.PopUp);
                    saveNotifications(result);
                }

                // Checked independently of popupNotif, so a payload holding both saves two records
                // from the same result object, the second with its type and principals
                // overwritten.
                if (jsonObject!= null && jsonObject.has("follower")){
                    result.setByPrincipals(jsonObject.optJSONObject("follower").toString());
                    result.setNotificationType(NotificationResult.NotificationType.Follow);
                    result.setPopUpSeen(true);
                    saveNotifications(result);
                }
                // Each activity entry can yield two, one or zero records: both starredBy and
                // commentsBy save a Star then a Comment record, one of them saves one record,
                // neither saves nothing. The "on" value is stored first so the saved rows carry it
                // and the tap link can be built from it later.
                if (jsonObject!= null && jsonObject.has("activity")) {
                    JSONArray Array = jsonObject.getJSONArray("activity");
                    for (int i = 0; i < Array.length(); i++) {
                        JSONObject object = Array.getJSONObject(i);
                        if (object.has("on")) {
                            result.setActivityOnContent(String.valueOf(object.opt("on")));
                        }
                        if (object.has("starredBy") && object.has("commentsBy")) {
                            result.setByPrincipals(object.opt("starredBy").toString());
                            result.setNotificationType(NotificationResult.NotificationType.Star);
                            result.setPopUpSeen(true);
                            saveNotifications(result);
                            Log.d(TAG, "Notification both star/comment: starred saved");
                            result.setByPrincipals(object.opt("commentsBy").toString());
                            result.setNotificationType(NotificationResult.NotificationType.Comment);
                            result.setPopUpSeen(true);
                            saveNotifications(result);
                            Log.d(TAG, "Notification both star/comment: commented saved");
                        } else if (object.has("starredBy") && !object.has("commentsBy")) {
                            result.setByPrincipals(object.opt("starredBy").toString());
                            result.setNotificationType(NotificationResult.NotificationType.Star);
                            result.setPopUpSeen(true);
                            saveNotifications(result);
                            Log.d(TAG, "Notification star stared saved");
                        } else if (object.has("commentsBy") && !object.has("starredBy")) {
                            result.setByPrincipals(object.opt("commentsBy").toString());
                            result.setNotificationType(NotificationResult.NotificationType.Comment);
                            result.setPopUpSeen(true);
                            saveNotifications(result);
                            Log.d(TAG, "Notification comment: commented saved");
                        }
                    }
                }else if (jsonObject!= null && jsonObject.has("notification")) {
                    Log.d(TAG, "Notification Data:"+jsonObject.optJSONObject("notification"));
                    String notifyData=jsonObject.optJSONObject("notification").optString("text");
                    if (timestamp != null && !timestamp.isEmpty()) {
                        result.setCreationTime(NotificationUtils.getTimeMilliSec(timestamp));
                    }else{
                        result.setCreationTime(System.currentTimeMillis());
                    }
                    result.setNotificationMsg(notifyData);
                    result.setNotificationTitle(null);
                    result.setNotificationType(NotificationResult.NotificationType.InApp);
                    result.setPopUpSeen(true);
                    saveNotifications(result);
                }
            }else{
                isBroadCastNotification = true;
                genericNotification(id,showOnTap,timestamp,title,message,imageUrl);
            }
            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "timestamp: " + timestamp);

            // This runs after saving, so screens reacting to the broadcast can read the stored
            // records; the popup broadcast fires only when this push carried popupNotif content.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                // send Popup
                if(content!=null&&!content.isEmpty()){
                    Intent pushNotification1 = new Intent("popupNotification");
                    pushNotification1.putExtra("content", content);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification1);
                }
            }
            // Tapping the notification opens SplashActivity with the message, timestamp and, when
            // present, the showOnTap target.
            Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
            resultIntent.putExtra("message", message);
            resultIntent.putExtra("timestamp", timestamp);
            if(showOnTap!=null&&!showOnTap.isEmpty()) {
                resultIntent.putExtra("showOnTap", showOnTap);
                Log.d(TAG, "Show on tap " + showOnTap);
            }
            // The payload is parsed again to set the activity flag; when an entry had an "on"
            // value it is read as ContentBasic JSON and its id builds an item link that replaces
            // showOnTap, otherwise the flag is set back to false.
            if (payload != null && !payload.isEmpty()) {
                JSONObject jsonObject = new JSONObject(payload);
                if(jsonObject!= null &&jsonObject.has("activity")) {
                    resultIntent.putExtra("isActivityNotification",true);
                    if (result.getActivityOnContent()!= null) {
                        ContentBasic contentContent = new Gson().fromJson(result.getActivityOnContent(), ContentBasic.class);
                        resultIntent.putExtra("showOnTap", "https://www.app-host.example/app/item/" + contentContent.getId());
                    }else{
                        resultIntent.putExtra("isActivityNotification",false);
                    }
                }
            }
            // Broadcast pushes are shown only when the stored storeTimeForClearDB time is at least
            // two whole days old. The default passed is the current time, which would give 0 days
            // and no notification. Example: a stored time three days back gives diff 259,200,000
            // ms, divided by 86,400,000 ms per day gives 3, so the notification is shown.
            if (isBroadCastNotification){
                Long storeTime = SharedPrefsUtils.getLongPreference
                        (MyFirebaseMessagingService.this, "storeTimeForClearDB", System.currentTimeMillis());
                Date Date1 = new Date(storeTime);
                Date Date2 = new Date(System.currentTimeMillis());
                long diff = Date2.getTime() - Date1.getTime();
                // Integer division truncates, so 47 hours gives 1 day and the push is not shown.
                int days = (int) (diff / (1000 * 60 * 60 * 24));
                Log.d(TAG, "Broadcast notification day"+days);
                if (days>=2){
                    // check for image attachment
                    if (TextUtils.isEmpty(imageUrl)) {
                        showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
                    } else {
                        // image is present, show notification with image
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                    }
                }
            }else {
                // User-specific pushes are always displayed; a non-empty image URL picks the
                // big-image style.
                if (TextUtils.isEmpty(imageUrl)) {
                    showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
                } else {
                    // image is present, show notification with image
                    showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                }
            }
        } catch (JSONException e) {
            // Parse errors and any other exception are only logged; records saved before the
            // failure stay in the database.
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
    /**
     * Opens a new DBHelper for each save; records whose type was never set are skipped.
     */
    private void saveNotifications(NotificationResult result){
        DBHelper dbHelper=new DBHelper(getApplicationContext());
        if(result.getNotificationType()!=null)
            dbHelper.insertNotification(result);
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // Each call builds a new NotificationUtils for the given context and keeps it in the
        // field.
        notificationUtils = new NotificationUtils(context);

        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
     private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    /**
     * genericNotification : saves a notification that came without a payload
     * @param id: id number of notification
     * @param showOnTap: target to show when the notification is tapped
     * @param title : HEADER/TITLE of the notification
     * @param message : MESSAGE part of the notification
     * @param imageUrl : image of the notification
     * @param timestamp: time stamp of notification
     * */
     private void genericNotification(Long id, String showOnTap, String timestamp,String title, String message, String imageUrl){
        // Uses its own result object, so nothing set in handleDataMessage carries into this
        // record.
        NotificationResult result=new NotificationResult();

         result.setRead(false);
         if (id != null) {
             result.setId(id);

         }
         if (timestamp != null && !timestamp.isEmpty()) {
             result.setCreationTime(NotificationUtils.getTimeMilliSec(timestamp));
         }else{
             result.setCreationTime(System.currentTimeMillis());
         }
         if (showOnTap != null && !showOnTap.isEmpty()) {
             Log.d(TAG, "Show on tap " + showOnTap);
             result.setShowOnTap(showOnTap);
         }
         result.setNotificationMsg(message);
         result.setNotificationTitle(title);
         if(imageUrl!=null&&!imageUrl.isEmpty())
             result.setImageUrl(imageUrl);
         else result.setImageUrl("");
         // The type is always set here, so saveNotifications never skips this record.
         result.setNotificationType(NotificationResult.NotificationType.Notification);
         result.setPopUpSeen(true);
         saveNotifications(result);
    }
}
