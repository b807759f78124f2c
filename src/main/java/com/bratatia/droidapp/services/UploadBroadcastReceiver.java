/*
 * Listens for upload-manager broadcasts about image uploads and reacts to progress, failure and
 * completion. onReceive caches the context, current user and FirebaseAnalytics instance before
 * handing the intent to the base class, and the callbacks read these fields. For
 * organization-related account types, failures and successes are logged to Firebase Analytics and
 * CleverTap; a failure then opens RetryUploadActivity, and a success shows a toast and deletes the
 * local UploadImage row with the same id. The static uploading listener, when set, is notified
 * after every failure and completion.
 */
package com.bratatia.droidapp.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.interfaces.IUploading;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImage;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImageDao;
import com.bratatia.droidapp.ui.RetryUploadActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.HashMap;

import nusem.oz.uploadmanager.Broadcast.UploadManagerBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadBroadcastReceiver extends UploadManagerBroadcastReceiver {

    private FirebaseAnalytics mFirebaseAnalytics;
    private CurrentUser mCurrentUser;
    private String uploadID;
    private String contentID;

    private static String sTAG = UploadBroadcastReceiver.class.getSimpleName();
    /**
     * Static, so one listener is shared by all receiver instances.
     */
    public static IUploading uploading;
    Context mContext;
    /**
     * The bundle and map are instance fields, so values put in one callback stay there for later
     * callbacks on the same receiver instance.
     */
    Bundle bundle = new Bundle();
    HashMap<String, Object> eventData = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before super.onReceive so they are ready for the callbacks below, which read them.
        mContext = context;
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        mFirebaseAnalytics = BratatiaApplication.getInstance().mFirebaseAnalytics;
        super.onReceive(context, intent);
    }

    @Override
    public void onProgress(int uploadId, int progress) {
        // Progress only records the id, used later by the retry dialog, and logs.
        uploadID = String.valueOf(uploadId);
        Log.d(sTAG, "Uploade in progres..........."+uploadId+"::"+progress);
    }


    @Override
    public void onError(int uploadId, Exception exception) {
        uploadID = String.valueOf(uploadId);
        // Reloads the current user rather than using the one cached in onReceive.
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        Log.e(sTAG, "Uploade fail",exception);

        // The listener is notified before the account-type check, so it hears about every failure.
        if (uploading != null) uploading.uploading();

        String accType = mCurrentUser.getAccountType();
        if (accType.equals(String.valueOf(AccountType.ORG)) ||
                accType.equals(String.valueOf(AccountType.ASSOCIATE)) ||
                accType.equals(String.valueOf(AccountType.SCHOOL)) ||
                accType.equals(String.valueOf(AccountType.EDUCATOR)) && mCurrentUser.getOrg() != null) {

            // upload_result holds "Fail" followed by the exception text.
            bundle.putString("upload_result", "Fail" + exception.toString());
            bundle.putString("userId", mCurrentUser.getId());
            bundle.putString("timestamp", String.valueOf(System.currentTimeMillis()));
            mFirebaseAnalytics.logEvent("Upload_Fail_Sync2", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            eventData.put("UserID", mCurrentUser.getId());
            eventData.put("Exception", exception.toString());
            Utils.cleverTapEventLog(mContext, eventData, "Upload_Fail_Sync2");

            // The retry screen opens only for the account types accepted above; other users get
            // just the listener callback.
            uploadRetryeDialog();
        }

    }

    @Override
    public void onCompleted(int uploadId, int serverResponseCode, String serverResponseMessage, String serverResponse) {
        Log.d(sTAG, "onCompleted() returned: UploadID "+uploadId);
        JSONObject resultJO = null;
        uploadID = String.valueOf(uploadId);
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);

        Log.d(sTAG, "x...........Code::"+serverResponseCode+ " Message:"+serverResponseMessage+" Response:"+serverResponse);

        try {
            // Expects a JSON body with a result object; a non-JSON body or a missing result throws
            // JSONException, skipping analytics, toast and local deletion, while the listener
            // below is still called.
            JSONObject json = new JSONObject(serverResponse);
             resultJO=json.getJSONObject("result");
            Log.d(sTAG, "ContentID--"+resultJO.optString("contentId"));
            contentID=resultJO.optString("contentId");
            String accType = mCurrentUser.getAccountType();
            if (accType.equals(String.valueOf(AccountType.ORG)) ||
                    accType.equals(String.valueOf(AccountType.ASSOCIATE)) ||
                    accType.equals(String.valueOf(AccountType.SCHOOL)) ||
                    accType.equals(String.valueOf(AccountType.EDUCATOR)) && mCurrentUser.getOrg() != null) {

                    bundle.putString("upload_result", contentID);
                    bundle.putString("userId", mCurrentUser.getId());
                    bundle.putString("timestamp", String.valueOf(System.currentTimeMillis()));
                    mFirebaseAnalytics.logEvent("Upload_Complete_Sync2", bundle);

                    eventData.put("UserID", mCurrentUser.getId());
                    Utils.cleverTapEventLog(mContext, eventData, "Upload_Complete_Sync2");

                    // Toast for successful upload
                    Toast.makeText(mContext, "Upload complete, it will added into your profile gallery soon.", Toast.LENGTH_SHORT).show();
                    // Removes the local UploadImage row whose Id equals the upload id, so the
                    // upload-manager id has to match the stored row id for cleanup to happen.
                    LocalStorageUtil.deleteByProperty(new UploadImage(), UploadImageDao.Properties.Id,String.valueOf(uploadId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (uploading != null) uploading.uploading();
    }

    private void uploadRetryeDialog(){
            // FLAG_ACTIVITY_NEW_TASK is required because the receiver context is not an activity;
            // the extra carries the last upload id recorded by a callback.
            Intent dialogIntent = new Intent(mContext, RetryUploadActivity.class);
            dialogIntent.putExtra("uploadID", uploadID);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(dialogIntent);
    }
}
