/*
 * Shows a popup for a badge the user has just won and lets the user share it to Facebook or
 * WhatsApp. The badge id, title, image path, winner name, user type and user id come from intent
 * extras and fill the card, with the badge image loaded as an SVG through a Glide pipeline. Each
 * share button sets the fb or whatspp flag and calls checkForPermission, which continues in
 * proceedAfterPermission at once or after a grant arrives through onRequestPermissionsResult or
 * onActivityResult. proceedAfterPermission builds a profile web link and passes it to
 * afterLinkGenration, which reads the two flags to pick a target and shares a JPEG snapshot of the
 * card or a link. Facebook dialog results reach facebookCallback only because onActivityResult
 * forwards every result to callbackManager.
 */
package com.bratatia.droidapp.ui.home.profile.badgewall;

import android.Manifest;
import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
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
import com.bratatia.droidapp.helper.SvgDecoder;
import com.bratatia.droidapp.helper.SvgDrawableTranscoder;
import com.bratatia.droidapp.helper.SvgSoftwareLayerSetter;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Popup screen for a won badge; it closes from the cross icon or after a successful Facebook
 * share, never from a touch outside.
 */
public class WonBadgePopupActivity extends BaseActivity {

    private static final String sTAG = "WonBadgePopupActivity";
    /**
     * Request code for the runtime permission prompt and for the retry prompt, so both results
     * land in the same branch of onRequestPermissionsResult.
     */
    private static final int sPERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the app details settings screen; onActivityResult checks for it to re-test
     * the permissions when the user comes back.
     */
    private static final int sREQUEST_PERMISSION_SETTING = 101;
    /**
     * Badge id from the "badgeId" extra; setMsg2 switches on it to choose the second message line.
     */
    String id;
    /**
     * Relative image path from the "image" extra; getView appends it to the API base URL.
     */
    String imageUrl;
    /**
     * Lifecycle owner state handed out by getLifecycle instead of the one the base class would
     * supply.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    String name;
    String badgeTitle;
    String userId;
    /**
     * Compared with "principal" to choose between the principal link and the child-profile link
     * and between the two share message strings.
     */
    String userType;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Context mContext;
    private CurrentUser mCurrentUser;
    /**
     * SVG loading pipeline built once in onCreate and reused in getView: Uri to InputStream to SVG
     * to PictureDrawable.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;

    /**
     * Share target chosen by the last button tapped; each click sets one flag and clears the
     * other, and afterLinkGenration branches on them after the permission round trip.
     */
    boolean fb=false,
        whatspp=false;

    /**
     * Facebook share dialog registered with callbackManager, so every share it shows reports back
     * through facebookCallback.
     */
    private ShareDialog dialog;
    private CallbackManager callbackManager;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the popup open on outside touches, so it closes only through the cross icon or a
        // successful Facebook share.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_won_badge_popup);
        // A transparent window background leaves only the card from the layout visible, which
        // gives the popup look.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContext = WonBadgePopupActivity.this;
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;

        // Analytics event marking each time the popup opens.
        Utils.firebaseEventLog("badgepopup","action","open");

        // The callback manager must exist and be registered before any share is shown, because
        // onActivityResult hands Facebook results to it.
        callbackManager = CallbackManager.Factory.create();
        dialog=new ShareDialog(this);
        dialog.registerCallback(callbackManager, facebookCallback);

        // The source encoder writes the raw downloaded stream to the disk cache and cacheDecoder
        // reads that cached file back through SvgDecoder, so a cached badge is decoded from its
        // original SVG bytes; the same image serves as placeholder and error image.
        requestBuilder = Glide.with( mContext )
                .using(Glide.buildStreamModelLoader(Uri.class, mContext), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.feedimgplaceholder)
                .error(R.drawable.feedimgplaceholder)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());

        // Extras are copied into fields before getView runs, because getView reads badgeTitle,
        // name, id and imageUrl.
        Intent wonIntent = getIntent();
        if (wonIntent != null) {
            id = wonIntent.getStringExtra("badgeId");
            imageUrl = wonIntent.getStringExtra("image");
            name = wonIntent.getStringExtra("name");
            badgeTitle = wonIntent.getStringExtra("badgeTitle");
            userType = wonIntent.getStringExtra("userType");
            userId = wonIntent.getStringExtra("userId");
        }
        getView();

    }

    /**
     * Binds the card: applies the bold font, sets the title and both messages, starts the badge
     * image load and wires the close and share buttons.
     */
    private void getView() {
        // The bold font is loaded from assets once and used for both the upper heading and the
        // first message.
        Typeface bold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");
        ((TextView) findViewById(R.id.txt_upper_text)).setTypeface(bold);
        findViewById(R.id.icon_cross).setOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.txt_title)).setText(badgeTitle);

        TextView txtMsg1 = findViewById(R.id.txt_msg1);
        txtMsg1.setTypeface(bold);
        // With a name the line reads "Congratulations " + name + "!"; a null or empty name leaves
        // plain "Congratulations".
        if (name != null && !name.isEmpty()) {
            txtMsg1.setText("Congratulations " + name + "!");
        } else {
            txtMsg1.setText("Congratulations");
        }
        setMsg2((TextView) findViewById(R.id.txt_msg2));

        ImageView imgShare = findViewById(R.id.img_share);

        // The badge image URL is the API base URL with the relative image path appended.
        Uri uri = Uri.parse(AppConstants.API.getBaseUrl()+imageUrl);
        // SOURCE caching keeps the original SVG bytes, which the cacheDecoder set on the builder
        // expects; dontAnimate here turns off the fade-in set on the shared builder for this load.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load(uri)

                .placeholder(R.drawable.feedimgplaceholder)
                .dontAnimate()
                .into(imgShare);

        // The flags are set before the permission check, so a result that arrives later through a
        // callback still knows which share was asked for.
        findViewById(R.id.btn_share).setOnClickListener(v->{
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
     * Sends an image and text to WhatsApp: it finds every activity that takes an ACTION_SEND of
     * image/jpeg, keeps those whose package name contains "com.whatsapp", and shows a chooser over
     * them; with no match it shows a toast and returns.
     */
    public void shareIntentSpecificApps(Context context,String str,Uri uri) {


        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        // The MIME type matches the JPEG that createImage writes, and the read grant lets the
        // receiving app open the FileProvider content Uri.
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);


        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            String name = info.activityInfo.name;
            Log.d("ShareIntent", "Package Name : " + packageName);
            Log.d("ShareIntent", "Name : " + name);


            // A substring match, so any installed package whose name contains "com.whatsapp"
            // becomes a target, each through its own explicit component intent.
            if (packageName.contains("com.whatsapp")) {

                Intent share = new Intent();
                share.setComponent(new ComponentName(packageName,name));
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM,uri);
                share.putExtra(Intent.EXTRA_SUBJECT, "Bratatia");
                share.putExtra(Intent.EXTRA_TEXT, str);

                targetedShareIntents.add(share);
            }
        }


        if(targetedShareIntents.isEmpty()){
            Toast.makeText(context,"Whatsapp is not installed !",Toast.LENGTH_SHORT).show();
            return;
       }

        // The first matching intent becomes the chooser's base and the rest go in as initial
        // intents; with exactly one match the extra array is empty and the chooser offers that app
        // alone.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
        chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
        // NEW_TASK lets the chooser start from a non-Activity context, and the read grant is
        // repeated on the chooser so the content Uri stays readable through it.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(chooserIntent);

    }

    /**
     * Snapshots rl_inner into external/Bratatia/Images/<currentTimeMillis>.jpg and returns a content
     * Uri for it. The authority string must match the FileProvider declared for the app.
     */
    private Uri createImage() {

       DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

        // The snapshot folder sits under the external storage root; mkdirs creates any missing
        // parent folders as well.
        File dir = new File(Environment.getExternalStorageDirectory()+"/Bratatia/Images");

        if (dir.exists()==false) {
            dir = new File(Environment.getExternalStorageDirectory()+"/Bratatia/Images");
            dir.mkdirs();
        }

        // Naming by the current millisecond gives each call its own file name.
        File file = new File(dir, String.valueOf(System.currentTimeMillis())+ ".jpg");

        View u = findViewById(R.id.rl_inner);

        // Snapshot the badge card into a bitmap
        u.setDrawingCacheEnabled(true);
        // The bitmap is copied while the drawing cache is enabled, because the cache is turned off
        // and destroyed on the next lines and the copy has to outlive it.
        Bitmap bitmap = Bitmap.createBitmap(u.getDrawingCache());
        u.setDrawingCacheEnabled(false);

        u.destroyDrawingCache();

        // Any earlier file with the same name is removed before the new one is written.
        if (file.exists())
            file.delete();

        // A write failure is printed and null is returned.
        try (FileOutputStream ostream = new FileOutputStream(file)) {

            // JPEG quality 100 is the highest the encoder takes, so the shared card loses as
            // little detail as possible.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return FileProvider.getUriForFile( mContext, "com.bratatia.droidapp.fileProvider", file);

    }



    /**
     * All three permissions in permissionsRequired must be granted; if they are, sharing goes on
     * at once, otherwise the system prompt opens and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkForPermission() {
        if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermission();
        } else {
            ActivityCompat.requestPermissions(this, permissionsRequired,
                    sPERMISSION_CALLBACK_CONSTANT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sharing goes on only when every result is granted: for results GRANTED, DENIED, GRANTED
        // the loop sets false at the second entry and stops, and an empty result array also leaves
        // it false.
        if (requestCode == sPERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {

                proceedAfterPermission();
            } else {
                // Each denied permission is handled on its own: with no rationale to show, the
                // settings dialog opens; otherwise, for one of the three required permissions, the
                // retry dialog opens, so several denials can stack several dialogs.
                for (int j = 0; j < permissions.length; j++) {
                    String permission = permissions[j];

                    if(grantResults[j] == PackageManager.PERMISSION_DENIED) {
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                            if (!showRationale) {
                                goToSettingsCamera();
                            } else if (permissionsRequired[0].equals(permission)
                                    || permissionsRequired[1].equals(permission)
                                    || permissionsRequired[2].equals(permission)) {
                                permissionDeniedCamera();
                            }

                    }

                }
            }

        }
    }

    /**
     * Builds the profile link and passes it on. The type check ignores case: userType "Principal"
     * with userId "42" gives base +
     * "app/bw/principals/42?type=badgewall&userid=42&usertype=principal", and any other type gives
     * the child-profiles path with usertype=child.
     */
    private void proceedAfterPermission() {
         showProgressDialog();

         String weblink;
        if(userType.equalsIgnoreCase("principal")){
            weblink = AppConstants.API.getBaseUrl() + "app/bw/principals/" +
                    userId +
                    "?type=badgewall&userid="+userId+"&usertype=principal";
        }else {
            weblink = AppConstants.API.getBaseUrl() + "app/bw/child-profiles/" +
                    userId +
                    "?type=badgewall&userid="+userId+"&usertype=child";
        }

         boolean fb=this.fb;
            if (weblink != null && !weblink.isEmpty()) {
                // The link is handed on in the same call; the progress dialog shown above is
                // hidden first thing in afterLinkGenration.
                Uri deepLink = Uri.parse(weblink);
                afterLinkGenration(deepLink);
            } else {
                hideProgressDialog();
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
            }


    }

    /**
     * Runs the share chosen by the flags. Facebook first tries a photo share of the card snapshot
     * and falls back to a link share, while WhatsApp sends the snapshot with a message and the
     * deep link.
     */
    private void afterLinkGenration( Uri deepLink) {
        hideProgressDialog();
        String msg="";
        if(fb){
            whatspp=false;
            // The photo path is taken only when the snapshot was written and the Facebook SDK can
            // show photo content; otherwise the link path below runs.
            Uri uri = createImage();

                if (uri != null && ShareDialog.canShow(SharePhotoContent.class)) {
                    // The photo caption carries the full deep link text, since a photo share has
                    // no separate link field.
                    SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).setCaption("Hey check this image "+deepLink.toString()).build();
                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                    // Uses the registered dialog, so a photo share reaches facebookCallback.
                    dialog.show(content);
                    Utils.firebaseEventLog("popup_badge_share_start","source","facebook");
                }else{
                    // The link share falls back to "My child" for a missing name and turns dots
                    // into spaces, so "a.b" becomes "a b"; the principal message takes only the
                    // badge title, the child message takes the name and the title.
                    if (name == null || name.isEmpty()) {
                        name = "My child";
                    }

                    name = name.replaceAll("\\.", " ");
                    if ("principal".equals(userType)) {
                        msg = mContext.getString(R.string.popup_badge_share_msg_by_principal,
                                badgeTitle);
                    } else {
                        msg = mContext.getString(R.string.popup_childs_badge_share_msg_by_principal,
                                name,
                                badgeTitle);
                    }

                    // The same profile link is rebuilt here and turned into a dynamic link tagged
                    // "badge_share"; a null result shows a toast in place of the dialog.
                    String weblink;
                    if(userType.equalsIgnoreCase("principal")){
                        weblink = AppConstants.API.getBaseUrl() + "app/bw/principals/" +
                                userId +
                                "?type=badgewall&userid="+userId+"&usertype=principal";
                    }else {
                        weblink = AppConstants.API.getBaseUrl() + "app/bw/child-profiles/" +
                                userId +
                                "?type=badgewall&userid="+userId+"&usertype=child";
                    }
                    Uri deepLinkShare= Utils.dynamicLongLink(weblink,"badge_share");
                    if(deepLinkShare!=null){
                        // The link share carries the message as a quote, a fixed hashtag and the
                        // dynamic link as its content URL.
                        ShareLinkContent content=new ShareLinkContent.Builder()
                                .setQuote(msg)
                                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#CreativeKids").build())
                                .setContentUrl(deepLinkShare)
                                .build();
                        dialog.show(content);
                        Utils.firebaseEventLog("popup_fb_share_start","source","facebook");
                    }
                    else{
                        Toast.makeText(mContext,"Opps something went wrong please try agian later",Toast.LENGTH_SHORT).show();
                    }
                }


        }else if(whatspp){
            fb=false;

            // For WhatsApp the name falls back to "I", not the "My child" used in the Facebook
            // branch, and dots become spaces the same way.
            if (name == null || name.isEmpty()) {
                name = "I";
            }

            name = name.replaceAll("\\.", " ");
            if ("principal".equals(userType)) {
                msg = mContext.getString(R.string.popup_badge_share_msg_by_principal,
                        badgeTitle);
            } else {
                msg = mContext.getString(R.string.popup_childs_badge_share_msg_by_principal,
                        name,
                        badgeTitle);
            }

            if (createImage() != null) {
                // The text sent is the message, one space, then the deep link.
                shareIntentSpecificApps(mContext, msg + " " + deepLink, createImage());
                Utils.firebaseEventLog("popup_whtsapp_share","source","whatsapp");
            } else {
                Toast.makeText(mContext, "Opps something went wrong please try agian later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A successful share closes the popup; cancel and error only log an analytics event and leave
     * it open, so the user can try again.
     */
    private FacebookCallback<Sharer.Result> facebookCallback=new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(getClass().getSimpleName(), "shared successfully");
            Utils.firebaseEventLog("popup_badge_fb_share_success","source","facebook");
            finish();
        }

        @Override
        public void onCancel() {
            Log.d(getClass().getSimpleName(), "sharing cancelled");
            Utils.firebaseEventLog("popup_badge_fb_share_cancel","source","facebook");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(getClass().getSimpleName(), "sharing error");
            Utils.firebaseEventLog("popup_badge_fb_share_error","source","facebook");
        }
    };

    /**
     * Explains a denial for which a rationale can be shown; "RE-TRY" asks again for the whole set
     * with the same request code, so the answer goes back through onRequestPermissionsResult, and
     * the dialog cannot be dismissed without a choice.
     */
    private void permissionDeniedCamera(){
         AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Permission denied");
        builder.setMessage("We need this permission to store this image and share on facebook");
        builder.setPositiveButton("I'M SURE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.setNegativeButton("RE-TRY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                ActivityCompat.requestPermissions(WonBadgePopupActivity.this,
                        permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Used when the system will not ask again; "Grant" opens this app's details page in Settings,
     * built from a "package" Uri, and waits for the result under the settings request code.
     */
    private void goToSettingsCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need This Permission");
        builder.setMessage("We need this permission to store this image and share on facebook. Earlier you had clicked \"Don't ask again\" so you will have to grant permission manually from settings->permission and check all permissions ");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, sREQUEST_PERMISSION_SETTING);
                Toast.makeText(getBaseContext(), "Go to Permissions to Grant Camera", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Order matters: indexes 0, 1 and 2 are read in checkForPermission, onRequestPermissionsResult
     * and onActivityResult. As a field initializer it is set when the activity is constructed,
     * before onCreate.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Back from Settings, sharing resumes only if all three permissions are now granted, with the
     * flags still set from the last button tap. Every result, whatever its code, is then forwarded
     * to callbackManager, which is how Facebook share results reach facebookCallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == sREQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Created on first use and reused after that; it is indeterminate and cannot be dismissed by
     * the user, so only hideProgressDialog closes it.
     */
    private ProgressDialog mProgressDialog;
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Maps the badge id to its string resource for the second message line; an id that matches no
     * case leaves the text null, and the TextView then shows no text.
     */
    private void setMsg2(TextView txtMsg2) {
        String userTypeText = null;
        switch (id) {
            case "member":
                userTypeText = mContext.getString(R.string.member);
                break;
            case "artist":
                userTypeText = mContext.getString(R.string.artist);
                break;
            case "citizen":
                userTypeText = mContext.getString(R.string.citizen);
                break;
            case "pro":
                userTypeText = mContext.getString(R.string.pro);
                break;
            case "super-pro":
                userTypeText = mContext.getString(R.string.super_pro);
                break;
            case "master":
                userTypeText = mContext.getString(R.string.master);
                break;
            case "mega-master":
                userTypeText = mContext.getString(R.string.mega_master);
                break;
            case "prince":
                userTypeText = mContext.getString(R.string.prince);
                break;
            case "king":
                userTypeText = mContext.getString(R.string.king);
                break;
            case "admired":
                userTypeText = mContext.getString(R.string.admired);
                break;
            case "hero":
                userTypeText = mContext.getString(R.string.hero);
                break;
            case "rockstar":
                userTypeText = mContext.getString(R.string.rockstar);
                break;
            case "champion":
                userTypeText = mContext.getString(R.string.champion);
                break;
            case "regular":
                userTypeText = mContext.getString(R.string.regular);
                break;
            case "all-rounder":
                userTypeText = mContext.getString(R.string.all_rounder);
                break;
            case "expert":
                userTypeText = mContext.getString(R.string.expert);
                break;
            case "verified":
                userTypeText = mContext.getString(R.string.verified);
                break;
            case "follow-man":
                userTypeText = mContext.getString(R.string.follow_man);
                break;
            case "followed":
                userTypeText = mContext.getString(R.string.followed);
                break;
            case "liked":
                userTypeText = mContext.getString(R.string.liked);
                break;
            case "popular":
                userTypeText = mContext.getString(R.string.popular);
                break;
            case "loved":
                userTypeText = mContext.getString(R.string.loved);
                break;
            case "superstar":
                userTypeText = mContext.getString(R.string.superstar);
                break;
            case "viral-star":
                userTypeText = mContext.getString(R.string.viral_star);
                break;
            case "icon":
                userTypeText = mContext.getString(R.string.icon);
                break;
            case "trendsetter":
                userTypeText = mContext.getString(R.string.trendsetter);
                break;
            case "ambassador":
                userTypeText = mContext.getString(R.string.ambassador);
                break;
            case "legend":
                userTypeText = mContext.getString(R.string.legend);
                break;
            case "plash":
                userTypeText = mContext.getString(R.string.plash);
                break;
            case "wonder-of-bratatia":
                userTypeText = mContext.getString(R.string.wonder_of_bratatia);
                break;
            case "captain-bratatia":
                userTypeText = mContext.getString(R.string.captain_bratatia);
                break;
            case "bratatia-man":
                userTypeText = mContext.getString(R.string.bratatia_man);
                break;
            case "iron-of-bratatia":
                userTypeText = mContext.getString(R.string.iron_of_bratatia);
                break;
            case "star-man":
                userTypeText = mContext.getString(R.string.star_man);
                break;
            case "bratatia-spider":
                userTypeText = mContext.getString(R.string.bratatia_spider);
                break;
            case "community-champ":
                userTypeText = mContext.getString(R.string.community_champ);
                break;
        }
        txtMsg2.setText(userTypeText);
    }

}
