/*
 * Shows a picture inside a randomly chosen frame with a name, then shares a snapshot of that
 * framed layout through the Facebook share SDK or through WhatsApp. Both share buttons set the
 * fb/whatspp flags and go through checkForPermission. Once camera and storage permissions are
 * held, proceedAfterPermission builds an item link from the intent's imageId, and
 * afterLinkGenration picks the channel from those flags. createImage writes the current rendering
 * of the frame view to external storage as a JPEG and returns a FileProvider URI for it.
 * Permission results, returns from the settings screen and Facebook dialog results all come back
 * through activity callbacks, which re-enter proceedAfterPermission or the shared CallbackManager.
 */
package com.bratatia.droidapp.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Intent extras imageId, image and name are read once in onCreate. imageUrl feeds Glide, and name
 * feeds the caption view and the share message. The activity exposes its own LifecycleRegistry
 * through getLifecycle.
 */
public class PicToShareActivity extends BaseActivity {

    private static final String sTAG = "PicToShareActivity";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so both
     * the first request and the RE-TRY in permissionDeniedCamera land in the same handler.
     */
    private static final int sPERMISSION_CALLBACK_CONSTANT = 400;
    /**
     * Request code for the app settings screen; onActivityResult re-checks permissions only when
     * this code comes back.
     */
    private static final int sREQUEST_PERMISSION_SETTING = 401;

    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private Context mContext;
    private ProgressDialog mProgressDialog;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    String id;
    String imageUrl;
    String name;
    String acctype;
    /**
     * The share buttons set exactly one of fb and whatspp to true before the permission check.
     * afterLinkGenration reads them later, possibly after a permission callback or a return from
     * settings, so they carry the chosen channel across those asynchronous steps.
     */
    boolean fb=false;
    boolean whatspp=false;
    private CurrentUser mCurrentUser;
    /**
     * Bound to callbackManager in onCreate; its results reach facebookCallback only through
     * callbackManager.onActivityResult.
     */
    private ShareDialog dialog;
    private CallbackManager callbackManager;


    @Override
    @NonNull
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity open when the user touches outside it; the cross icon wired in
        // getView is the close path.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_pic_of_the_day);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContext = this;
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        Utils.firebaseEventLog("pictosharescreen", "action", "open");
        callbackManager = CallbackManager.Factory.create();
        // Created before any share can start, so the callback is registered by the time a share
        // result comes back.
        dialog =new ShareDialog(this);
        dialog.registerCallback(callbackManager, facebookCallback);
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        // A missing user or account type falls back to CHILD, which selects the child-worded share
        // message in afterLinkGenration.
        if (mCurrentUser != null && mCurrentUser.getAccountType() != null)
            acctype = mCurrentUser.getAccountType();
        else {
            acctype = "CHILD";
        }

        Intent intent = getIntent();
        // Absent extras stay null. A null name is replaced only in the share paths, while id is
        // concatenated into the link as is.
        if (intent != null) {
            id = intent.getStringExtra("imageId");
            imageUrl = intent.getStringExtra("image");
            name = intent.getStringExtra("name");
        }

        int[] frameArrays = {1, 2, 3, 4};
        // nextInt(4) yields 0 to 3, so rand is one of 1 to 4 with equal chance. For example, index
        // 1 gives 2, which picks frame2 and shows the star.
        int rand = frameArrays[new Random().nextInt(frameArrays.length)];

        getView(rand);
    }

    /**
     * Wires the close and share buttons and dresses the frame layout for the given variant. Cases
     * 1 and 3 use frame1 but differ in banner and balloon. Cases 2 and 4 use frame2, with 2
     * showing the star instead of a banner. A value outside 1 to 4 leaves the layout's default
     * backgrounds.
     */
    private void getView(int rand) {
        findViewById(R.id.icon_cross).setOnClickListener(v -> finish());
        ImageView imgShare = findViewById(R.id.img_share);
        switch (rand) {
            case 1:
                findViewById(R.id.rl_frame).setBackground(ContextCompat.getDrawable(mContext, R.drawable.frame1));
                findViewById(R.id.img_frame).setBackground(ContextCompat.getDrawable(mContext, R.drawable.banner1));
                break;
            case 2:
                findViewById(R.id.rl_frame).setBackground(ContextCompat.getDrawable(mContext, R.drawable.frame2));
                findViewById(R.id.img_star).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.rl_frame).setBackground(ContextCompat.getDrawable(mContext, R.drawable.frame1));
                findViewById(R.id.img_frame).setBackground(ContextCompat.getDrawable(mContext, R.drawable.banner2));
                findViewById(R.id.img_ballon).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.rl_frame).setBackground(ContextCompat.getDrawable(mContext, R.drawable.frame2));
                findViewById(R.id.img_frame).setBackground(ContextCompat.getDrawable(mContext, R.drawable.banner2));
                findViewById(R.id.img_ballon).setVisibility(View.VISIBLE);
                break;
        }

        // RESULT keeps the transformed image in Glide's disk cache, so reopening the same URL can
        // skip the download.
        Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().into(imgShare);
        TextView txt_name = findViewById(R.id.txt_name);
        txt_name.setText(name);

        // Each button clears the other flag, so the most recent tap decides the channel.
        findViewById(R.id.btn_share).setOnClickListener(v ->{
            fb=true;
            whatspp=false;
            checkForPermission();
        });

        findViewById(R.id.btn_share_whatspp).setOnClickListener(v->{
            whatspp=true;
            fb=false;
            checkForPermission();
        });


    }

    /**
     * Finds every activity that accepts an image/jpeg ACTION_SEND and keeps only those whose
     * package name contains com.whatsapp. Each match gets a targeted intent carrying the image URI
     * and text. The first targeted intent becomes the chooser's main intent and the rest go in
     * EXTRA_INITIAL_INTENTS. With no match, a toast is shown and nothing starts.
     */
    public void shareIntentSpecificApps(Context context, String textToShare, Uri imageToShare) {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager pm = context.getPackageManager();
        // shareIntent serves only as a query template; the stream and text extras go on the
        // per-target intents built below.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

        for (final ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            String className = info.activityInfo.name;
            Log.d("ShareIntent", "Package Name : " + packageName);
            Log.d("ShareIntent", "Name : " + className);
            // contains also matches packages whose names extend this string, so more than one
            // target can be collected.
            if (packageName.contains("com.whatsapp")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, className));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, imageToShare);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Bratatia");
                intent.putExtra(Intent.EXTRA_TEXT, textToShare);
                targetedShareIntents.add(intent);

            }
        }
        if (targetedShareIntents.isEmpty()) {
            Toast.makeText(context, "Whatsapp is not installed !", Toast.LENGTH_SHORT).show();
        } else {

            // remove(0) takes the first target out of the list, so it is not offered a second time
            // through the initial intents.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            // NEW_TASK lets the chooser start from the passed context even when that context is
            // not an activity.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Grants the receiving app read access to the FileProvider content URI; without it the
            // target could not open the image.
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(chooserIntent);
        }
    }

    /**
     * Renders the rl_inner view from its drawing cache into a bitmap and writes it as a JPEG at
     * quality 100 under Bratatia/Images in external storage. It returns a content URI from the
     * app's FileProvider authority, or null if writing fails. The file is named with the current
     * epoch milliseconds plus .jpg, so each call creates a new file.
     */
    private Uri createImage(){
        CharSequence date = DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
        String appName = "Bratatia/";

        String iconsStoragePath = Environment.getExternalStorageDirectory() + "/" + appName + "Images";
        // Check for directory exists or not
        File sdDir = new File(iconsStoragePath);
        if (!sdDir.exists())
            new File(Environment.getExternalStorageDirectory() + "/" + appName + "Images").mkdirs();

        File newFile = new File(sdDir, String.valueOf(System.currentTimeMillis())+".jpg");

        // Snapshot of the framed picture layout
        View view = findViewById(R.id.rl_inner);
        view.setDrawingCacheEnabled(true);

        // The bitmap is made from the cache before the next two lines disable and destroy that
        // cache.
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        // Removes any file already present under the same millisecond name before writing.
        if(newFile.exists()) newFile.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        }catch (Throwable e){
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try { out.close(); } catch (Exception ignored) { }
            }
        }

        // getUriForFile requires a provider registered under this authority whose configured paths
        // cover the file.
        Uri contentUri= FileProvider.getUriForFile(mContext, "com.bratatia.droidapp.fileProvider", newFile);

        return contentUri;
    }

    /**
     * If any one of the three permissions is missing, all three are requested together; otherwise
     * the share continues directly. The answer to the request arrives asynchronously in
     * onRequestPermissionsResult.
     */
    private void checkForPermission() {
        if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);
        } else
            proceedAfterPermission();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == sPERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                proceedAfterPermission();

            } else if (grantResults.length > 0) {
                // For each denied permission the handler picks one of two dialogs. If the system
                // will no longer show a rationale, as after Don't ask again, the settings dialog
                // is shown; otherwise the retry dialog is shown. Each denial opens its own dialog,
                // so several denials stack several dialogs.
                for (String perms:permissions) {
                    // indexOf finds this permission's position, and the grant result at that same
                    // position in the parallel array is checked.
                    if (grantResults[Arrays.asList(permissions).indexOf(perms)] == PackageManager.PERMISSION_DENIED){
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this,perms)) {
                            goToSettingsCamera();
                        }
                        else {
                            if(permissionsRequired[0].equals(perms) || permissionsRequired[1].equals(perms) || permissionsRequired[2].equals(perms))
                                permissionDeniedCamera();
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the item's share link from the base URL and id and hands it on; for id 42 it is base
     * + "app/item/42?type=image". The progress dialog shown here is hidden first thing in
     * afterLinkGenration.
     */
    private void proceedAfterPermission() {
        showProgressDialog();
        String link = AppConstants.API.getBaseUrl() + "app/item/" + id + "?type=image";

        if (link != null && !link.isEmpty()) {
            afterLinkGenration(Uri.parse(link));
        }
        else {
            hideProgressDialog();
            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Shares through the channel chosen by the flags. For Facebook with a saved image and a dialog
     * that can show photos, the photo is shared with the link in its caption. Otherwise a link
     * share carries a quote, a hashtag and a link from Utils.dynamicLongLink. For WhatsApp, the
     * image goes out with the message and link as text through shareIntentSpecificApps. With
     * neither flag set, nothing is shared.
     */
    private void afterLinkGenration(Uri shareUri){
        hideProgressDialog();
        if (fb){

            whatspp=false;

            Uri contentUri=  createImage();

            if (contentUri != null && ShareDialog.canShow(SharePhotoContent.class)) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setImageUrl(contentUri).setCaption("Hey check this image " + shareUri.toString()).build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo).build();
                new ShareDialog(this).show(content);
                Utils.firebaseEventLog("popup_fb_share_start", "source", "facebook");

            }
            else if (ShareDialog.canShow(ShareLinkContent.class)) {

                // The default name differs by channel: My child here, me in the WhatsApp branch.
                // Dots become spaces, so "A.B" becomes "A B", and the result is stored back into
                // name.
                if (name == null || name.isEmpty())
                    name = "My child";
                name=name.replaceAll("\\.", " ");
                // CHILD accounts get a fixed message; any other account type gets popup_share_msg
                // formatted with the name.
                String shareMsg = "CHILD".equals(acctype)?mContext.getString(R.string.popup_share_msg_by_child):mContext.getString(R.string.popup_share_msg,name);

               String link=AppConstants.API.getBaseUrl() + "app/item/" + id + "?type=image";

                Uri uri=Utils.dynamicLongLink(link,"pic_to_share");
                if(uri != null) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setQuote(shareMsg)
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag("#CreativeKids")
                                    .build())
                            .setContentUrl(uri)
                            .build();

                    // Uses the dialog registered with callbackManager, so this link share reports
                    // to facebookCallback.
                    dialog.show(linkContent);
                    Utils.firebaseEventLog("popup_fb_share_start", "source", "facebook");

                }
                else{
                    Toast.makeText(mContext, "Opps something went wrong please try agian later", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (whatspp) {
            fb=false;
            if (name == null || name.isEmpty())
                name = "me";
            name=name.replaceAll("\\.", " ");

            String shareMsg = "CHILD".equals(acctype)?mContext.getString(R.string.popup_share_msg_by_child):mContext.getString(R.string.popup_share_msg,name);

             // The snapshot reads the frame layout as currently drawn, including the randomly
             // chosen frame.
             Uri contentUri=  createImage();
            if(contentUri != null) {

                // The share text is the message, a space and the item link, for example msg + " "
                // + base + "app/item/42?type=image".
                shareIntentSpecificApps(mContext, shareMsg + " " + shareUri, contentUri);
                Utils.firebaseEventLog("popup_whtsapp_share", "source", "whatsapp");
            }
            else{
                Toast.makeText(mContext, "Opps something went wrong please try agian later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The order matters: checkForPermission, onActivityResult and the denial handler index entries
     * 0 to 2.
     */
    private String[] permissionsRequired = new String[]{android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * Retry dialog for a denial that may still be asked again. RE-TRY re-issues the same request,
     * whose answer returns to onRequestPermissionsResult. The dialog is not cancelable, so one of
     * its two buttons must be chosen.
     */
    private void permissionDeniedCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission denied");
        builder.setMessage("We need this permission to store this image and share on facebook");
        builder.setPositiveButton("I'M SURE", (dialog, which) -> dialog.cancel());

        builder.setNegativeButton("RE-TRY", (dialog, which) -> {
            ActivityCompat.requestPermissions(PicToShareActivity.this, permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);

        });
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Grant opens this app's details page in system settings through startActivityForResult, so
     * returning from it triggers the permission re-check in onActivityResult.
     */
    private void goToSettingsCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need This Permission");
        builder.setMessage("We need this permission to store this image and share on facebook. Earlier you had clicked \"Don't ask again\" so you will have to grant permission manually from settings->permission and check all permissions ");
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.cancel();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, sREQUEST_PERMISSION_SETTING);
            Toast.makeText(getBaseContext(), "Go to Permissions to Grant Camera", Toast.LENGTH_LONG).show();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.show();

    }

    /**
     * Back from settings, the share goes on only if all three permissions are now granted, and the
     * flags from the earlier button tap still pick the channel. Every result, whatever its code,
     * is also passed to callbackManager so that Facebook dialog results reach facebookCallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == sREQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reuses one dialog instance, created on the first show. It cannot be cancelled by the user,
     * so it stays until hideProgressDialog dismisses it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Success finishes the activity; cancel and error only log, leaving the screen open for
     * another attempt.
     */
    FacebookCallback<Sharer.Result> facebookCallback=new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(getClass().getSimpleName(),"shared successfully");
            Utils.firebaseEventLog("popup_fb_share_success", "source", "facebook");
            finish();

        }

        @Override
        public void onCancel() {

            Log.d(getClass().getSimpleName(),"sharing cancelled");
            Utils.firebaseEventLog("popup_fb_share_cancel", "source", "facebook");
        }

        @Override
        public void onError(FacebookException error) {

            Log.d(getClass().getSimpleName(),"sharing error");
            Utils.firebaseEventLog("popup_fb_share_error", "source", "facebook");
        }
    };

}
