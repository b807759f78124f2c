/*
 * Shows a dialog-style screen after an upload fails, where the user can retry or cancel the stored
 * upload named by the "uploadID" intent extra. On retry, each stored UploadImage row with that id
 * has its bytes written to a new file on external storage. That file is sent through UploadManager
 * with title, description, type, token and, depending on the account type, forChild. The old row
 * is then replaced by a "Pending" row keyed by the id that execute() returns. On cancel, the
 * static IUploading listener is notified and the row is deleted. Both buttons log to Firebase
 * Analytics and CleverTap and rely on onCreate having set mCurrentUser, the remote config and
 * uploadID.
 */
package com.bratatia.droidapp.ui;

import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.interfaces.IUploading;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImage;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImageDao;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nusem.oz.uploadmanager.Builders.FileUploadDataBuilder;
import nusem.oz.uploadmanager.Builders.UploadManagerRequestBuilder;
import nusem.oz.uploadmanager.Model.NameValue;
import nusem.oz.uploadmanager.UploadManager;

@SuppressWarnings("ConstantConditions")
public class RetryUploadActivity extends BaseActivity {


    private static String sTAG = RetryUploadActivity.class.getSimpleName();
    /**
     * This activity's own registry, returned by getLifecycle in place of any the base class
     * provides.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private Context mContext;
    /**
     * Static, so it is set from outside before this screen opens and outlives any one instance;
     * only the cancel path calls it, and only when it is non-null.
     */
    public static IUploading uploading;
    private CurrentUser mCurrentUser;
    /**
     * Starts as the failed upload's id from the intent; retryUpload overwrites it with the new id
     * returned by execute().
     */
    String uploadID;
    @Override
    @NonNull
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        mContext = RetryUploadActivity.this;
        setContentView(R.layout.activity_retry_upload);
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        mFirebaseAnalytics = BratatiaApplication.getInstance().mFirebaseAnalytics;
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        // A transparent window background lets the dialog layout show over the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        getView();
        // This later false overrides the true set above, so a touch outside the window does not
        // close the screen; only the two buttons finish it.
        setFinishOnTouchOutside(false);
        // If there is no intent, uploadID stays null, and both buttons then skip all database and
        // upload work.
        if (!(getIntent() == null)) {
            uploadID = getIntent().getStringExtra("uploadID");
        }
    }

    private void getView() {
      // The failure message is taken from the remote config key, not from a string resource.
      String uploadfailed =  mFirebaseRemoteConfig.getString("upload_failed_msg");

       ( (TextView) findViewById(R.id.txt_upload_failed)).setText(uploadfailed);
        // retryUpload runs synchronously on the UI thread, including the file write and database
        // calls, so finish() runs only after the request has been queued or has failed.
        findViewById(R.id.btn_retry).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("userID", mCurrentUser.getId());
            mFirebaseAnalytics.logEvent("Upload_Retry", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            HashMap<String, Object> eventValue = new HashMap<>();
            eventValue.put("UserID", mCurrentUser.getId());
            Utils.cleverTapEventLog(mContext, eventValue, "Upload_Retry");
            retryUpload();
            finish();
        });

        findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            // The listener call and row deletion need a non-empty id, but the cancel analytics
            // events are logged in every case.
            if (!(uploadID == null) && !uploadID.isEmpty()) {
                if (!(uploading == null)) {
                    uploading.uploading();
                }
                // Removes every stored row whose Id equals uploadID, so a cancelled upload cannot
                // be retried later.
                LocalStorageUtil.deleteByProperty(new UploadImage(), UploadImageDao.Properties.Id, String.valueOf(uploadID));
            }
            Bundle bundle = new Bundle();
            bundle.putString("userID", mCurrentUser.getId());
            mFirebaseAnalytics.logEvent("Upload_Retry_Cancel", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            HashMap<String, Object> eventValue = new HashMap<>();
            eventValue.put("UserID", mCurrentUser.getId());
            Utils.cleverTapEventLog(mContext, eventValue, "Upload_Retry_Cancel");
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Writes the bytes to "<current millis>.jpg" under Bratatia/ProfilePic on external storage. It
     * returns null when opening or writing the file throws, and retryUpload treats that as an
     * empty image.
     */
    private Uri createDirectoryAndSaveFile(byte[] imageToSave) {
        // If mkdirs fails, the FileOutputStream below throws, the exception is caught, and the
        // method returns null.
        File direct = new File(Environment.getExternalStorageDirectory() + "/Bratatia/ProfilePic");

        if (!direct.exists()) {
            //noinspection ResultOfMethodCallIgnored,ResultOfMethodCallIgnored
            new File(Environment.getExternalStorageDirectory() + "/Bratatia/ProfilePic").mkdirs();
        }

        // Files are named with the current time in milliseconds plus ".jpg", so each retry writes
        // a new file rather than reusing the old one.
        File file = new File(direct, String.valueOf(System.currentTimeMillis()) + ".jpg");

        if (file.exists())
            file.delete();
        Uri resultUri = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(imageToSave);
            Log.d(sTAG, "Image Saved");
            resultUri = Uri.fromFile(file);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultUri;
    }

    private void retryUpload() {
        if (!(uploadID == null) && !uploadID.isEmpty()) {
            // Retries every stored row that matches the id; the list was fetched before the loop,
            // so reassigning uploadID inside it does not change which rows are processed.
            List<UploadImage> uploadImageList = LocalStorageUtil.getAllByProperty(new UploadImage(), UploadImageDao.Properties.Id, uploadID);
            UploadManagerRequestBuilder uploadManagerRequestBuilder;
            for (UploadImage uploadImage : uploadImageList) {
                if (!(uploadImageList == null) && !uploadImageList.isEmpty()) {
                    try {
                        // The stored image bytes are written to disk first because
                        // FileUploadDataBuilder takes a Uri, not a byte array.
                        Uri fileUri = createDirectoryAndSaveFile(uploadImage.getImage());

                        if (!(fileUri == null)) {
                            NameValue title = new NameValue("title", uploadImage.getTitle());
                            NameValue description = new NameValue("description", uploadImage.getDes());
                            NameValue category = new NameValue("type", uploadImage.getCategory());
                            // The token is fetched when the retry runs, not taken from the stored
                            // row.
                            NameValue token = new NameValue("token", FirebaseUserUtils.getUserToken(mContext));
                            // The image is sent as the multipart part "file", to the URL stored
                            // with the original row.
                            uploadManagerRequestBuilder = UploadManager.with(mContext)
                                    .addNetworkParameter(title)
                                    .addNetworkParameter(category)
                                    .addNetworkParameter(description)
                                    .addNetworkParameter(token)
                                    .uploadFile(new FileUploadDataBuilder(fileUri, mContext).setParamName("file")
                                            .build())
                                    .to(uploadImage.getUrl());
                            // Child accounts send no forChild; org and associate accounts send it only when set
                            if (mCurrentUser.getAccountType().equals(String.valueOf(AccountType.CHILD))) {
                                Log.d(sTAG, "retryUpload() returned: child principal ");
                            } else if (mCurrentUser.getAccountType().equals(String.valueOf(AccountType.ORG)) ||
                                    mCurrentUser.getAccountType().equals(String.valueOf(AccountType.ASSOCIATE))) {

                                if (!(uploadImage.getForChild() == null) && !uploadImage.getForChild().isEmpty()) {
                                    uploadManagerRequestBuilder.addNetworkParameter(new NameValue("forChild", uploadImage.getForChild()));
                                }
                            } else {
                                // Any other account type always gets forChild, even when it is
                                // null or empty.
                                uploadManagerRequestBuilder.addNetworkParameter(new NameValue("forChild", uploadImage.getForChild()));
                            }
                            // The old row is deleted before execute(); the replacement row saved
                            // below is keyed by the new id.
                            LocalStorageUtil.deleteByProperty(new UploadImage(), UploadImageDao.Properties.Id, uploadID);
                            uploadID = String.valueOf(uploadManagerRequestBuilder.execute());
                            Bundle bundle = new Bundle();
                            // Concatenating with "" logs the NameValue object's string form, not
                            // the raw title string.
                            bundle.putString("title", title + "");
                            mFirebaseAnalytics.logEvent("Upload_Retry_Start", bundle);
                            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                            HashMap<String, Object> eventValue = new HashMap<>();
                            eventValue.put("title", title + "");
                            Utils.cleverTapEventLog(mContext, eventValue, "Upload_Retry_Start");
                            Log.d(sTAG, "uploadFile() returned: UploadID" + uploadID);
                            if (!(fileUri == null)) {
                                byte[] imageByte;
                                // Reads the just-written file back through the content resolver to
                                // get bytes for the new row; the try-with-resources closes the
                                // stream, since getBytes does not.
                                try (InputStream imageStream = getContentResolver().openInputStream(
                                        fileUri)) {
                                    imageByte = getBytes(imageStream);
                                }

                                List<UploadImage> uploadList = new ArrayList<>();
                                UploadImage uploadImage2 = new UploadImage();
                                uploadImage2.setId(String.valueOf(uploadID));
                                uploadImage2.setImage(imageByte);
                                uploadImage2.setTitle(uploadImage.getTitle());
                                uploadImage2.setDes(uploadImage.getDes());
                                uploadImage2.setCategory(uploadImage.getCategory());
                                // A null forChild is stored as "" so the new row never holds null
                                // there.
                                if (!(uploadImage.getForChild() == null)) {
                                    uploadImage2.setForChild(uploadImage.getForChild());
                                } else {
                                    uploadImage2.setForChild("");
                                }
                                // The new row is marked Pending, with its start time set to now.
                                uploadImage2.setStatus("Pending");
                                uploadImage2.setUrl(uploadImage.getUrl());
                                uploadImage2.setStartTime(System.currentTimeMillis());
                                uploadList.add(uploadImage2);
                                LocalStorageUtil.put(uploadList.toArray());
                                Log.d(sTAG, "uploadFile detail saved in db " + uploadList.toString());
                            }
                        } else {
                            // With no file written, the old row is neither deleted nor sent, so it
                            // remains available for another retry.
                            Utils.firebaseEventLog("Upload_Exeception_UploadFile_Null_retry", "uploadfile", "uploadfile");
                            Toast.makeText(mContext, "Upload image is emplty, please select agian", Toast.LENGTH_LONG).show();
                        }
                    } catch (MalformedURLException | URISyntaxException e) {
                        Log.e(sTAG, "Something Went Worng" + e);

                        Bundle bundle = new Bundle();
                        bundle.putString("title", uploadImage.getTitle());
                        bundle.putString("forChild", uploadImage.getForChild());
                        bundle.putString("userID", mCurrentUser.getId());
                        bundle.putString("exeception", e.toString());
                        mFirebaseAnalytics.logEvent("Upload_Exeception_retry", bundle);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        HashMap<String, Object> eventValue = new HashMap<>();
                        eventValue.put("UserID", mCurrentUser.getId());
                        eventValue.put("exeception", e.toString());
                        Utils.cleverTapEventLog(mContext, eventValue, "Upload_Exeception_retry");

                    } catch (IOException e) {
                        e.printStackTrace();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", uploadImage.getTitle());
                        bundle.putString("forChild", uploadImage.getForChild());
                        bundle.putString("userID", mCurrentUser.getId());
                        bundle.putString("exeception", e.toString());
                        mFirebaseAnalytics.logEvent("Upload_Exeception_retry", bundle);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        HashMap<String, Object> eventValue = new HashMap<>();
                        eventValue.put("UserID", mCurrentUser.getId());
                        eventValue.put("exeception", e.toString());
                        Utils.cleverTapEventLog(mContext, eventValue, "Upload_Exeception_retry");
                    }

                }
            }
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1. For example, a
     * 2500-byte stream is read as 1024, 1024 and 452 bytes. The stream is not closed here, so the
     * caller owns closing it.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }


}
