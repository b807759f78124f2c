/*
 * Runs the screen where a user picks or shoots one image, chooses a category and a child, and
 * starts a multipart upload of that image. The image arrives in one of three ways: shared from
 * another app, taken with the camera (request code 4), or picked from the gallery (request code
 * 5). Every route ends in createDirectoryAndSaveFile, which repoints contentUri at a re-encoded
 * copy. The child and category pickers return through onActivityResult and fill selectedChild,
 * orgChildList and selectedCategoryId. Tapping next validates the form, fetches a fresh upload URL
 * and then calls uploadFile, which starts the upload, may store a local pending record, and moves
 * on by account type.
 */
package com.bratatia.droidapp.ui.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.UploadURL;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.ChildResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImage;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.prelogin.PreLoginActivity;
import com.bratatia.droidapp.ui.selectchild.multichildselect.SelectMultipleChildActivity;
import com.bratatia.droidapp.ui.selectchild.selectedchildlist.SelectedChildListActivity;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.ui.upload.AddTo.AddToCollectionActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import nusem.oz.uploadmanager.Builders.FileUploadDataBuilder;
import nusem.oz.uploadmanager.Builders.UploadManagerRequestBuilder;
import nusem.oz.uploadmanager.Model.NameValue;
import nusem.oz.uploadmanager.UploadManager;

public class UploadActivity extends BaseActivity {
    private static final String TAG = "UploadActivity";
    /**
     * Returned by getLifecycle and passed to the AppController built in init; onDestroy removes
     * that controller from this registry as an observer.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    /**
     * Bundle key for contentUri across recreation. It is written by onSaveInstanceState and read
     * both in onCreate and in onRestoreInstanceState.
     */
    private static final String TAG_CONTENT_URI = "content-uri";
    /**
     * Endpoint that hands out a one-time upload target; getUploadURL queries it before each
     * upload.
     */
    private static String url = AppConstants.API.UploadURL();
    /**
     * Holds a single space until the upload-URL callback stores the real target, just before it
     * calls uploadFile.
     */
    private String uploadURL = " ";
    private String accType;
    private EditText edtTitle;
    private EditText edtDes;
    private ImageView imgPreview;
    private Context mContext;
    private TextView btnAddChild;
    private ProgressDialog mProgressDialog;
    private EditText edtCategory;
    private TextView txtSelectedChildName;
    private CircleImageView imgSelectedChild;
    private Typeface font;
    private String selectedCategoryId;
    private AppController mAppController;
    /**
     * Children chosen through the multi-select pickers. It is sent back to those pickers as "list"
     * so they can show the current selection, and its ids are joined into selectedChild.
     */
    private ArrayList<Childs> orgChildList;
    private String userId = "";
    /**
     * Points at the image to upload: first the camera output or the shared or picked source, then
     * the re-encoded copy written by createDirectoryAndSaveFile.
     */
    private Uri contentUri;
    private CurrentUser mCurrentUser;
    /**
     * Set to true only once an upload has been started. onDestroy logs an Upload_Cancel event
     * whenever it is still false.
     */
    private Boolean isNextClicked = false;
    /**
     * Set once an image is loaded. onResume runs its CHILD profile check only while this is true.
     */
    private boolean isImagePicked = false;
    /**
     * Either a single child id, or for multi-select accounts the ids of orgChildList joined by
     * commas, e.g. ids "a" and "b" become "a,b". It is sent as forChild.
     */
    private String selectedChild;
    private String selectedChildName = "";

    /**
     * True after a multi-select picker returns a child. A tap on the selected-child row then opens
     * the list editor (request 3) instead of the pickers.
     */
    private boolean isMultiChildSelected=false;

    private RelativeLayout rlSelectedChild;
    private CleverTapAPI cleverTap;
    /**
     * Defaults to "GALLERY", but the launcher path overwrites it with the "fab_input" extra, which
     * may be null.
     */
    private String uploadFrom= "GALLERY";



    /**
     * Hands out this activity's own registry rather than the one from the superclass, so
     * AppController and onDestroy work with the same lifecycle object.
     */
    @Override
    @NonNull
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        mContext = this;
        updateStatusBarColor("#401AA5");
        orgChildList = new ArrayList<>();

        // If CleverTap cannot be set up, the exception is only logged and cleverTap stays null.
        try {
            cleverTap= CleverTapAPI.getInstance(getApplicationContext());
        } catch (CleverTapMetaDataNotFoundException e) {
        } catch (CleverTapPermissionsNotSatisfied e) {
            Log.d(TAG, "onCreate() returned: clevertap");
        }

        imgPreview = findViewById(R.id.img_preview);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (intent!=null) {
            // A share is handled only when both the action and the MIME type are present; a share
            // with a null type falls through to the launcher branch below.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    // A missing flag counts as a first launch, so a device that has never stored
                    // it takes the pre-login route.
                    if (SharedPrefsUtils.getBooleanPreference(mContext, "isFirstLaunch", true)) {

                        // Stores the first day of the current month at the current time of day;
                        // for example, a share on the 17th at 10:30 stores the 1st of that month
                        // at 10:30.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        SharedPrefsUtils.setLongPreference(mContext, "showNotificationTime", calendar.getTimeInMillis());

                        startActivity(new Intent(UploadActivity.this, PreLoginActivity.class));
                        finish();
                    } else if (FirebaseUserUtils.isFirebaseLoggedIn() && FirebaseUserUtils.isPwnUserLoggedIn(UploadActivity.this)) {
                        init();
                        getView();
                        // The shared image comes in as EXTRA_STREAM. A missing stream leaves the
                        // form empty with no image and no message.
                        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        if (uri != null) {
                            imgPreview.setImageURI(uri);
                            contentUri = uri;
                            isImagePicked = true;
                            if (contentUri!=null){
                                try {
                                    // Decodes the full bitmap from the shared URI so it can be
                                    // re-encoded into the app's own JPEG copy; an IOException
                                    // shows a toast and keeps the original URI.
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
                                    createDirectoryAndSaveFile(bitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, mContext.getString(R.string.unable_to_get_image_from_gallery), Toast.LENGTH_LONG).show();
                                }
                            }else {
                                Toast.makeText(mContext, mContext.getString(R.string.unable_to_get_image_from_gallery), Toast.LENGTH_LONG).show();
                            }


                        }

                    } else if (FirebaseUserUtils.isFirebaseLoggedIn() && FirebaseUserUtils.getSignUpAccountType(UploadActivity.this) != null) {

                        // Firebase is signed in but sign-up recorded an account type, so the user
                        // goes back to pre-login without being logged out.
                        Intent mIntent = new Intent(UploadActivity.this, PreLoginActivity.class);
                        startActivity(mIntent);
                        finish();

                    } else {
                        // Neither session is usable, so Firebase is signed out before the
                        // pre-login screen opens.
                        FirebaseUserUtils.logOut(UploadActivity.this);
                        Intent mIntent = new Intent(UploadActivity.this, PreLoginActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                }
            } else {
                // Regular entry from inside the app. init runs before getView because getView
                // reads accType and mFirebaseRemoteConfig, which init fills in.
                init();
                getView();
                uploadFrom= intent.getStringExtra("fab_input");
                userId = getIntent().getStringExtra("userID");
                Log.d(TAG, "Fab Action:--"+ uploadFrom);
                // After recreation the saved URI is restored here, which stops the camera or
                // gallery from opening a second time.
                if (savedInstanceState != null && savedInstanceState.containsKey(TAG_CONTENT_URI)) {
                    contentUri = savedInstanceState.getParcelable(TAG_CONTENT_URI);

                } else {
                    if (contentUri == null) {
                        // "CAMERA", in any letter case, opens the camera and any other non-empty
                        // value opens the gallery; a null or empty extra also opens the gallery
                        // but logs no analytics.
                        if (uploadFrom != null && !uploadFrom.isEmpty()) {
                            if ("CAMERA".equalsIgnoreCase(uploadFrom)) {
                                openCamera();
                            } else {
                                openGallery();
                            }

                            // The screen-view event goes to Firebase and to CleverTap, both keyed
                            // by the userID extra.
                            Bundle bundle = new Bundle();
                            bundle.putString("userID", userId);
                            mFirebaseAnalytics.logEvent("Upload_Screen", bundle);
                            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("UserID", userId);
                            cleverTap.event.push("Upload_Screen",param);

                        } else {
                            openGallery();
                        }
                    }
                }
            }
        }else {
            init();
            getView();
        }

    }

    /**
     * Loads the font, controller, remote config, analytics and current user. It fetches the
     * default child for PARENT accounts and for EDUCATOR accounts with no org.
     */
    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        mAppController = new AppController(mContext, getLifecycle());
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        mFirebaseAnalytics = BratatiaApplication.getInstance().mFirebaseAnalytics;
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        // With a cached user, accType is set synchronously, so the getView call that follows
        // already sees it.
        if (mCurrentUser != null) {
            accType = mCurrentUser.getAccountType();
            if (accType.equals(String.valueOf(AccountType.PARENT)) || (accType.equals(String.valueOf(AccountType.EDUCATOR)) && mCurrentUser.getOrg()==null)) {
                getChild();
            }
        } else {
            // With no cached user, the profile is fetched first and the screen is closed if it is
            // still missing. accType is then set after getView has run, so the button label falls
            // back to the "finish" text.
            mAppController.getCurrentUser(() -> {
                mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
                if (mCurrentUser != null) {
                    accType = mCurrentUser.getAccountType();
                    if (accType.equals(String.valueOf(AccountType.PARENT)) || (accType.equals(String.valueOf(AccountType.EDUCATOR)) && mCurrentUser.getOrg()==null)) {
                        getChild();
                    }
                } else {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Binds the form views and sets the next-button label and any prefilled fields from the
     * account type. It also wires every click handler, and each picker returns through
     * onActivityResult.
     */
    private void getView() {
        imgPreview = findViewById(R.id.img_preview);
        edtTitle = findViewById(R.id.edt_title);
        edtDes = findViewById(R.id.edt_description);
        TextInputLayout input_layout = findViewById(R.id.txt_input_description);
        input_layout.setHint(mFirebaseRemoteConfig.getString("upload_description_hint"));
        btnAddChild = findViewById(R.id.btn_add_child);
        edtCategory = findViewById(R.id.edt_category);
        txtSelectedChildName = findViewById(R.id.txt_selected_child_name);
        imgSelectedChild = findViewById(R.id.img_selected_child);
        rlSelectedChild = findViewById(R.id.rl_selected);
        findViewById(R.id.img_back_arrow).setOnClickListener(v -> finish());
        // SCHOOL, ORG, ASSOCIATE and EDUCATOR with an org get the title, description and category
        // saved by the last nextOperation, plus a "finish" label. Other known types get "next"; an
        // unknown type gets "finish".
        if (accType != null && !accType.isEmpty()){
            if (accType.equals("SCHOOL") || accType.equals("ORG") || accType.equals("ASSOCIATE") || (accType.equals("EDUCATOR") && mCurrentUser.getOrg()!=null)){
                edtTitle.setText(SharedPrefsUtils.getStringPreference(mContext, "uploadTitle"));
                edtDes.setText(SharedPrefsUtils.getStringPreference(mContext, "uploadDes"));
                edtCategory.setText(SharedPrefsUtils.getStringPreference(mContext, "uploadCategory"));
                selectedCategoryId = SharedPrefsUtils.getStringPreference(mContext, "uploadCategoryId");
                ((TextView) findViewById(R.id.txt_next)).setText(getString(R.string.finish_title));
            }
            else {
                ((TextView) findViewById(R.id.txt_next)).setText(getString(R.string.next));
             }
        }else {
            ((TextView) findViewById(R.id.txt_next)).setText(getString(R.string.finish_title));
        }

        // CHILD and VIEWER accounts upload for themselves: the child option is hidden and their
        // own id and name are used as the selection.
        if (mCurrentUser!=null && ("CHILD".equalsIgnoreCase(mCurrentUser.getAccountType()) || "VIEWER".equalsIgnoreCase(mCurrentUser.getAccountType()))){
            findViewById(R.id.rl_add_child_option).setVisibility(View.GONE);
            selectedChild = mCurrentUser.getId();
            selectedChildName = mCurrentUser.getFullName();
        }

        // Not focusable, so a tap goes straight to the click handler instead of first taking
        // focus.
        btnAddChild.setFocusable(false);
        // SCHOOL and ORG get the multi-select picker, seeded with the current orgChildList.
        // ASSOCIATE and EDUCATOR accounts with an org get it only when their org is SCHOOL or ORG,
        // otherwise the single picker. Everyone else gets the single picker. All return with
        // request code 1. The rlSelectedChild handler repeats this tree, so change both together.
        btnAddChild.setOnClickListener(v -> {
            edtTitle.clearFocus();
            edtDes.clearFocus();
            // A VIEWER tap shows the no-upload dialog, and both of its buttons close the screen.
            if (!"VIEWER".equalsIgnoreCase(mCurrentUser.getAccountType())) {

                if ("SCHOOL".equalsIgnoreCase(mCurrentUser.getAccountType()) || "ORG".equalsIgnoreCase(mCurrentUser.getAccountType())) {
                    Intent intent = new Intent(UploadActivity.this, SelectMultipleChildActivity.class);
                    intent.putExtra("accountType", mCurrentUser.getAccountType());
                    intent.putExtra("userId", userId);
                    intent.putExtra("from", 1);
                    intent.putParcelableArrayListExtra("list", orgChildList);
                    startActivityForResult(intent, 1);
                } else if (("ASSOCIATE".equalsIgnoreCase(mCurrentUser.getAccountType())|| "EDUCATOR".equalsIgnoreCase(mCurrentUser.getAccountType())) && mCurrentUser.getOrg()!=null) {

                    if ("SCHOOL".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType()) ||"ORG".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType()) ) {

                        Intent intent = new Intent(UploadActivity.this, SelectMultipleChildActivity.class);
                        intent.putExtra("accountType", mCurrentUser.getAccountType());
                        intent.putExtra("userId", userId);
                        intent.putExtra("from", 1);
                        intent.putParcelableArrayListExtra("list", orgChildList);
                        startActivityForResult(intent, 1);

                    } else {
                        Intent intent = new Intent(UploadActivity.this, SelectChildActivity.class);
                        intent.putExtra("accountType", mCurrentUser.getAccountType());
                        intent.putExtra("userId", userId);
                        intent.putExtra("from", 1);
                        startActivityForResult(intent, 1);
                    }
                }else {

                    Intent intent = new Intent(UploadActivity.this, SelectChildActivity.class);
                    intent.putExtra("accountType", mCurrentUser.getAccountType());
                    intent.putExtra("userId", userId);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 1);
                }


            } else {
                alertMsg();
            }
        });

        // VIEWER accounts are stopped here as well, even though they can reach the form.
        findViewById(R.id.txt_next).setOnClickListener(v -> {
            if (!"VIEWER".equalsIgnoreCase(accType)) {
                nextOperation();
            } else {
                alertMsg();
            }
        });

        // Kept unfocusable so the first tap opens the category picker (request 2) instead of the
        // keyboard; the chosen name and id come back in onActivityResult.
        edtCategory.setFocusable(false);
        edtCategory.setOnClickListener(v -> {
            edtCategory.setFocusable(true);
            edtTitle.clearFocus();
            edtDes.clearFocus();
            startActivityForResult(new Intent(UploadActivity.this, SelectCategoryActivity.class), 2);
        });

        rlSelectedChild.setOnClickListener(v -> {
            // Once a multi-selection exists, the row opens the list editor with the current
            // orgChildList. Its result (request 3) can replace or clear the selection.
            if (isMultiChildSelected){
                Intent intent = new Intent(UploadActivity.this, SelectedChildListActivity.class);
                intent.putExtra("accountType", accType);
                intent.putExtra("userId", userId);
                intent.putExtra("from", 1);
                intent.putParcelableArrayListExtra("list", orgChildList);
                startActivityForResult(intent, 3);
            }
            else {
                edtTitle.clearFocus();
                edtDes.clearFocus();
                if (!"VIEWER".equalsIgnoreCase(mCurrentUser.getAccountType())) {

                    if ("SCHOOL".equalsIgnoreCase(mCurrentUser.getAccountType()) || "ORG".equalsIgnoreCase(mCurrentUser.getAccountType())) {
                        Intent intent = new Intent(UploadActivity.this, SelectMultipleChildActivity.class);
                        intent.putExtra("accountType", mCurrentUser.getAccountType());
                        intent.putExtra("userId", userId);
                        intent.putExtra("from", 1);
                        intent.putParcelableArrayListExtra("list", orgChildList);
                        startActivityForResult(intent, 1);
                    } else if (("ASSOCIATE".equalsIgnoreCase(mCurrentUser.getAccountType())|| "EDUCATOR".equalsIgnoreCase(mCurrentUser.getAccountType())) && mCurrentUser.getOrg()!=null) {

                        if ("SCHOOL".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType()) ||"ORG".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType()) ) {

                            Intent intent = new Intent(UploadActivity.this, SelectMultipleChildActivity.class);
                            intent.putExtra("accountType", mCurrentUser.getAccountType());
                            intent.putExtra("userId", userId);
                            intent.putExtra("from", 1);
                            intent.putParcelableArrayListExtra("list", orgChildList);
                            startActivityForResult(intent, 1);

                        } else {
                            Intent intent = new Intent(UploadActivity.this, SelectChildActivity.class);
                            intent.putExtra("accountType", mCurrentUser.getAccountType());
                            intent.putExtra("userId", userId);
                            intent.putExtra("from", 1);
                            startActivityForResult(intent, 1);
                        }
                    } else {

                        Intent intent = new Intent(UploadActivity.this, SelectChildActivity.class);
                        intent.putExtra("accountType", mCurrentUser.getAccountType());
                        intent.putExtra("userId", userId);
                        intent.putExtra("from", 1);
                        startActivityForResult(intent, 1);
                    }


                } else {
                    alertMsg();
                }
            }

        });

    }

    /**
     * Loads the user's children and takes the first one as the default selection, setting its name
     * and avatar. It logs whether the user has any children.
     */
    private void getChild() {
        String requrl = AppConstants.API.Childs();
        mAppController.getChildList(requrl, new ICallback<ChildResponse.ChildResult>() {
            @Override
            public void getResponse(ChildResponse.ChildResult result) {
                // An empty list hides the selected-child row and name; selectedChild stays unset,
                // so nextOperation will ask for a child.
                if (!result.getMatches().isEmpty()) {
                    Childs childs = result.getMatches().get(0);
                    int childCount = result.getMatches().size();
                    selectedChild = childs.getId();
                    txtSelectedChildName.setText(childs.getName());
                    selectedChildName = childs.getName();
                    String childProfilePic = childs.getProfilePic();
                    Glide.with(mContext)
                            .load(childProfilePic)
                            .centerCrop()
                            .placeholder(R.drawable.leader_profile)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .crossFade()
                            .dontAnimate()
                            .into(imgSelectedChild);

                    // The CleverTap event carries the user id and name along with a Has_Child flag
                    // based on the number of children returned.
                    HashMap<String, Object> param= new HashMap<>();
                    param.put("UserID", userId);
                    param.put("UserName", mCurrentUser.getFullName());

                    if (childCount >=1){
                        Utils.firebaseEventLog("Upload_Has_Child", "child_count", String.valueOf(childCount));
                        param.put("Has_Child", "true");

                    }else {
                        Utils.firebaseEventLog("Upload_Has_No_Ch  ild", "userID" ,userId);
                        param.put("Has_Child", "false");
                    }
                    Utils.cleverTapEventLog(mContext, param,"Uploader_Child");


                } else {
                    rlSelectedChild.setVisibility(View.GONE);
                    txtSelectedChildName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // The parsed network error is shown as a short toast; an empty message shows
                // nothing.
                String responseMessage = ParseNetworkErrors.parseVolleyError(error);

                if (!responseMessage.isEmpty()) {
                    Toast.makeText(UploadActivity.this, responseMessage == null ? "Oops! Some thing went wrong please try again later." : responseMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Step one of the upload: its callback stores the returned URL and goes on to uploadFile.
     */
    private void getUploadURL() {
        mAppController.getUploadURL(url, getUploadURLCallBack());
    }

    /**
     * Each call builds a new callback. On success it stores the URL before calling uploadFile,
     * which reads uploadURL. On failure it dismisses the progress dialog shown by nextOperation.
     */
    private ICallback<UploadURL> getUploadURLCallBack() {
        return new ICallback<UploadURL>() {
            @Override
            public void getResponse(UploadURL response) {
                Log.d(TAG, "Uploade URL :" + response.getUploadUrl());
                uploadURL = response.getUploadUrl();
                uploadFile();
            }

            @Override
            public void onFailure(VolleyError error) {
                hideProgressDialog();
                error.printStackTrace();
                String responseMessage = ParseNetworkErrors.parseVolleyError(error);

                if (!responseMessage.isEmpty()) {
                    Toast.makeText(UploadActivity.this, responseMessage == null ? "Oops! Some thing went wrong please try again later." : responseMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Request codes: 1 is a child picker, 2 the category picker, 3 the selected-list editor, 4 the
     * camera, 5 the gallery. Any result other than RESULT_OK is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns "id", "name", "profilePic" and, for multi-select, a "list"; an empty
        // or missing id leaves the current display unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Log.d(TAG, "Returned Result:-" + data.getStringExtra("id"));
            rlSelectedChild.setVisibility(View.VISIBLE);
            txtSelectedChildName.setVisibility(View.VISIBLE);
            selectedChild = data.getStringExtra("id");
                    if (selectedChild!=null && !selectedChild.isEmpty()) {
                        // For multi-select accounts the returned id is replaced by the joined ids
                        // of the whole list. If the list comes back empty, the previous
                        // orgChildList is kept and its ids are used.
                        if (accType.equals(String.valueOf(AccountType.SCHOOL))|| ("EDUCATOR".equalsIgnoreCase(mCurrentUser.getAccountType()) && mCurrentUser.getOrg()!=null)  || accType.equals(String.valueOf(AccountType.ORG)) || accType.equals(String.valueOf(AccountType.ASSOCIATE))) {
                            isMultiChildSelected=true;
                            List<Childs> childList = data.getParcelableArrayListExtra("list");
                            if (childList!=null && !childList.isEmpty()){
                                orgChildList.clear();
                                orgChildList.addAll(childList);
                            }

                            // Joins the ids on every pass; only the last join counts, and it holds
                            // all ids. For example, three children give "a,b,c".
                            List<String> ids = new ArrayList<String>(orgChildList.size());
                            for (int i = 0; i < orgChildList.size(); i++) {
                                ids.add(orgChildList.get(i).getId());
                                selectedChild = TextUtils.join(",", ids);

                            }
                            Log.d(TAG, "Final Selected Child:-" + selectedChild);
                        }

                        String url= " ";
                        // Two or more children show the "multiple selected" label and skip the
                        // returned avatar. A single child, or an account that never fills
                        // orgChildList, shows the returned name and picture.
                        if (orgChildList.size()>=2){
                            txtSelectedChildName.setText(mContext.getString(R.string.lbl_mulit_selected));
                            selectedChildName = mContext.getString(R.string.lbl_mulit_selected);
                        }else {
                            txtSelectedChildName.setText(data.getStringExtra("name"));
                            selectedChildName = data.getStringExtra("name");
                             url = data.getStringExtra("profilePic");
                        }
                        Glide.with(mContext)
                                .load(url)
                                .centerCrop()
                                .placeholder(R.drawable.leader_profile)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .crossFade()
                                .dontAnimate()
                                .into(imgSelectedChild);
                    }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
           Log.d(TAG, "Returned Result:-" + data.getStringExtra("name"));
            // Only the category id is sent with the upload; the name is shown in the field and
            // saved to preferences by nextOperation.
            selectedCategoryId = data.getStringExtra("id");
            edtCategory.setText(data.getStringExtra("name"));
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            Log.d(TAG, "Returned Result:-" + data.getStringExtra("id"));
            rlSelectedChild.setVisibility(View.VISIBLE);
            txtSelectedChildName.setVisibility(View.VISIBLE);
            selectedChild = data.getStringExtra("id");
            if (selectedChild!=null && !selectedChild.isEmpty()) {
                // Same joining as request 1, except that the editor's returned list replaces
                // orgChildList outright.
                if (accType.equals(String.valueOf(AccountType.SCHOOL))|| ("EDUCATOR".equalsIgnoreCase(mCurrentUser.getAccountType()) && mCurrentUser.getOrg()!=null) || accType.equals(String.valueOf(AccountType.ORG)) || accType.equals(String.valueOf(AccountType.ASSOCIATE))) {
                    isMultiChildSelected=true;
                    orgChildList.clear();
                    orgChildList = data.getParcelableArrayListExtra("list");
                    List<String> ids = new ArrayList<String>(orgChildList.size());
                    for (int i = 0; i < orgChildList.size(); i++) {
                        ids.add(orgChildList.get(i).getId());
                        selectedChild = TextUtils.join(",", ids);

                    }
                    Log.d(TAG, "Final Selected Child:-" + selectedChild);
                }

                txtSelectedChildName.setText(data.getStringExtra("name"));
                selectedChildName = data.getStringExtra("name");
                String url = data.getStringExtra("profilePic");
                Glide.with(mContext)
                        .load(url)
                        .centerCrop()
                        .placeholder(R.drawable.leader_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(imgSelectedChild);
            }else {
                // The editor returned no id, so the selection is cleared and the row hidden;
                // nextOperation will then ask again for accounts that need a child.
                rlSelectedChild.setVisibility(View.GONE);
                txtSelectedChildName.setVisibility(View.GONE);
                orgChildList.clear();
            }
        }else if (requestCode == 4 && resultCode == Activity.RESULT_OK){

            Log.d(TAG, "onActivityResult() returned: ");
            try {
                Log.d(TAG, "onActivityResult URI"+contentUri);
                // The camera wrote to the contentUri set in openCamera(), so the result intent is not
                // read. contentUri outlives recreation through onSaveInstanceState. Re-encoding
                // then repoints contentUri at the saved copy.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
                createDirectoryAndSaveFile(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if (requestCode == 5 && resultCode == Activity.RESULT_OK){

            Log.d(TAG, "onActivityResult() returned: ");

            // Tries the MediaStore DATA column for a file path first. If that column is missing,
            // it decodes straight from the content URI. With neither, it shows an alert.
            Uri selectedImage =  data.getData();
            String[] filePath = { MediaStore.Images.Media.DATA };
            Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
            if(c!=null){

                c.moveToFirst();
            }
            // A null cursor gives index 0, so the file-path branch runs with a null path.
            int columnIndex = c!=null ? c.getColumnIndex(filePath[0]):0;
            if (columnIndex < 0 && c != null) {
                c.close();
            }
            // Here the cursor is closed after reading the path; on the negative-index branch above
            // it was already closed.
            if (columnIndex >= 0){

                String picturePath = c!=null ? c.getString(columnIndex):null;
                if(c!=null){
                    c.close();}

                Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
                Log.e(TAG,"path of image from gallery......****"+picturePath);
                createDirectoryAndSaveFile(thumbnail);

            }else if (selectedImage!=null){

                // Fallback for providers that expose no file path: the bitmap is read through the
                // content resolver.
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    createDirectoryAndSaveFile(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    alertMsg(getString(R.string.unable_to_get_image_from_gallery));
                }

            }else {

               alertMsg(getString(R.string.unable_to_get_image_from_gallery));
            }

        }else if(requestCode == 203 && resultCode == Activity.RESULT_OK){
            HashMap<String, Object> param= new HashMap<>();
        }
    }

    /**
     * Step two of the upload. It needs uploadURL from the callback, contentUri from image
     * selection, and accType and the form values set earlier. Every exit dismisses the progress
     * dialog.
     */
    private void uploadFile() {
        if (uploadURL.equals(" ") && uploadURL.isEmpty()) {
            Toast.makeText(mContext, "Get Upload URL First", Toast.LENGTH_SHORT).show();
            return;
        }else {
            // The description defaults to a single space, and a field that holds exactly one space
            // is sent as that default.
            String description=" ";
            if (edtDes.getText()!=null && !edtDes.getText().toString().equals(" ")){
                description = edtDes.getText().toString();
            }
            try {
                if (contentUri!=null) {
                        NameValue title = new NameValue("title", edtTitle.getText().toString());
                        NameValue des = new NameValue("description", description);
                        NameValue category = new NameValue("type", this.selectedCategoryId);
                        NameValue token = new NameValue("token", FirebaseUserUtils.getUserToken(mContext));
                        // Multipart request: title, type (the category id), description and the
                        // user token as fields, and the image under the "file" part, sent to the
                        // URL obtained just before.
                        UploadManagerRequestBuilder uploadManagerRequestBuilder = UploadManager.with(this)
                                .addNetworkParameter(title)
                                .addNetworkParameter(category)
                                .addNetworkParameter(des)
                                .addNetworkParameter(token)
                                .uploadFile(new FileUploadDataBuilder(
                                                this.contentUri,
                                                this
                                        ).setParamName("file")
                                                .build()
                                )
                                .to(uploadURL);

                    // forChild rules: CHILD never sends it, ORG and ASSOCIATE send it only when a
                    // child is chosen, and every other type always sends it.
                    if (accType.equals(String.valueOf(AccountType.CHILD))) {
                        Log.d(TAG, "uploadFile() returned: child principal");
                    }else if (!accType.equals(String.valueOf(AccountType.ORG)) && !accType.equals(String.valueOf(AccountType.ASSOCIATE))) {
                        NameValue forChild = new NameValue("forChild", selectedChild);
                        uploadManagerRequestBuilder.addNetworkParameter(forChild);
                    }else {
                        if (selectedChild!=null && !selectedChild.isEmpty()){
                            NameValue forChild = new NameValue("forChild", this.selectedChild);
                            uploadManagerRequestBuilder.addNetworkParameter(forChild);
                        }
                    }

                    // execute starts the upload and returns its id, which becomes the key of the
                    // local record below.
                    int uploadID = uploadManagerRequestBuilder.execute();
                    Log.d(TAG, "uploadFile() returned: UploadID" + uploadID);

                    // keep a local record of the pending upload for org, associate, school and org educator accounts
                    if (this.contentUri != null && (accType.equals(String.valueOf(AccountType.ORG))
                            || accType.equals(String.valueOf(AccountType.ASSOCIATE))||accType.equals(String.valueOf(AccountType.SCHOOL)) || (accType.equals(String.valueOf(AccountType.EDUCATOR)) && mCurrentUser.getOrg()!=null) )) {
                        UploadImage uploadImage = new UploadImage();
                        // The whole image is read into memory for the record; the stream is closed
                        // in finally even if reading fails.
                        InputStream iStream = getContentResolver().openInputStream(contentUri);
                        byte []  inputData;
                        try {
                            inputData = getBytes(iStream);
                        } finally {
                            iStream.close();
                        }
                        uploadImage.setId(String.valueOf(uploadID));
                        uploadImage.setImage(inputData);
                        uploadImage.setTitle(edtTitle.getText().toString());
                        uploadImage.setDes(description);
                        uploadImage.setCategory(this.selectedCategoryId);
                        if (selectedChild!=null)
                            {uploadImage.setForChild(this.selectedChild);}
                        else{uploadImage.setForChild("");}
                        uploadImage.setStatus("Pending");
                        uploadImage.setUrl(uploadURL);
                        uploadImage.setStartTime(System.currentTimeMillis());


                        List<UploadImage> uploadImageList = new ArrayList<UploadImage>();
                        uploadImageList.add(uploadImage);
                        // Saves the record as Pending with its start time, URL, form fields and
                        // image bytes.
                        LocalStorageUtil.put((Object[]) uploadImageList.toArray());
                        Log.d(TAG, "uploadFile detail saved in db "+ uploadImageList.toString());
                    }
                    // Marked before leaving so that onDestroy does not log this as a cancelled
                    // upload.
                    this.isNextClicked = true;
                    hideProgressDialog();
                    // Same account group as the record above: it logs Upload_Start_Sync2 and
                    // returns to the profile tab with CLEAR_TOP. Other accounts log Upload_Start
                    // and open the collection screen without finishing this one.
                    if (accType.equals("SCHOOL") || accType.equals("ORG") || accType.equals("ASSOCIATE") || (accType.equals("EDUCATOR") && mCurrentUser.getOrg()!=null)){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", edtTitle.getText().toString());
                        bundle.putString("forChild", selectedChild);
                        bundle.putString("userID", userId);
                        mFirebaseAnalytics.logEvent("Upload_Start_Sync2", bundle);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

                        HashMap<String, Object> param= new HashMap<>();
                        param.put("UserID", userId);
                        Utils.cleverTapEventLog(mContext, param, "Upload_Start_Sync2");

                        Intent intent = new Intent(UploadActivity.this, HomeActivity.class);
                        intent.putExtra("fragmentName", "ProfileFragment");
                        intent.putExtra("from", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", edtTitle.getText().toString());
                        bundle.putString("forChild", selectedChild);
                        bundle.putString("userID", userId);
                        mFirebaseAnalytics.logEvent("Upload_Start", bundle);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

                        HashMap<String, Object> param= new HashMap<>();
                        param.put("UserID", userId);
                        Utils.cleverTapEventLog(mContext, param, "Upload_Start");

                        // The collection screen gets a single-space imageID and the child's
                        // display name, which may be the "multiple selected" label.
                        Intent intent = new Intent(UploadActivity.this, AddToCollectionActivity.class);
                        intent.putExtra("from", 0);
                        intent.putExtra("imageID", " ");
                        intent.putExtra("childName", selectedChildName);
                        startActivity(intent);
                    }
                }else {
                    hideProgressDialog();
                    Utils.firebaseEventLog("Upload_Exeception_UploadFile_Null", "uploadfile", "uploadfile");
                    Toast.makeText(mContext, "Upload image is emplty, please select agian" , Toast.LENGTH_SHORT).show();
                }
            } catch (MalformedURLException | URISyntaxException e) {
                hideProgressDialog();
                Log.e(TAG,"Something Went Worng"+e);
                logExecption(e);
            } catch (IOException e) {
                hideProgressDialog();
                e.printStackTrace();
                Log.e(TAG,"Something Went Worng"+e);
                logExecption(e);

            }

        }
    }

   /**
    * Sends the exception text with the title, child and user to both Firebase and CleverTap under
    * Upload_Exeception.
    */
   public void logExecption(Exception e){
       Bundle bundle = new Bundle();
       bundle.putString("title", edtTitle.getText().toString());
       bundle.putString("forChild", selectedChild);
       bundle.putString("userID", userId);
       bundle.putString("exeception", e.toString());
       mFirebaseAnalytics.logEvent("Upload_Exeception", bundle);
       mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

       HashMap<String, Object> param= new HashMap<>();
       param.put("UserID", userId);
       param.put("exeception", e.toString());
       Utils.cleverTapEventLog(mContext, param, "Upload_Exeception");
   }

    /**
     * Validates title, category and child in that order, and only the first failure is flagged and
     * focused. A valid form saves its fields for the next visit and starts the two-step upload.
     */
    private void nextOperation() {
        // Reset errors.
        edtTitle.setError(null);
        edtCategory.setError(null);

        String title = edtTitle.getText().toString();
        String category = edtCategory.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(title)) {
            edtTitle.setError(mFirebaseRemoteConfig.getString("error_field_required"));
            Toast.makeText(mContext, "Please add title", Toast.LENGTH_SHORT).show();
            focusView = edtTitle;
            cancel = true;
        }else if (TextUtils.isEmpty(category)) {
            edtCategory.setError(mFirebaseRemoteConfig.getString("error_field_required"));
            focusView = edtCategory;
            cancel = true;
            Toast.makeText(mContext, "Please Select Category", Toast.LENGTH_SHORT).show();
        }else if ((selectedChild==null||selectedChild.isEmpty()) && !accType.equalsIgnoreCase("ORG") && !accType.equalsIgnoreCase("ASSOCIATE")) {
            Toast.makeText(mContext, "Please Select Child", Toast.LENGTH_SHORT).show();
            focusView = btnAddChild;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the first form field with an error.
            isNextClicked = false;
            focusView.requestFocus();
        }else {
            // These keys are read back by getView to prefill the form for SCHOOL, ORG, ASSOCIATE
            // and EDUCATOR accounts with an org.
            SharedPrefsUtils.setStringPreference(mContext, "uploadTitle", title);
            SharedPrefsUtils.setStringPreference(mContext, "uploadDes", edtDes.getText()+"");
            SharedPrefsUtils.setStringPreference(mContext, "uploadCategory", category);
            SharedPrefsUtils.setStringPreference(mContext, "uploadCategoryId", selectedCategoryId);
            // The dialog cannot be cancelled, and it stays up until the URL callback fails or
            // uploadFile dismisses it.
            showProgressDialog();
                   getUploadURL();
        }
    }

    /**
     * Shown to VIEWER accounts; both buttons close the screen, and so does a tap outside.
     */
    private void alertMsg(){
        AlertDialog dialogBuilder = new AlertDialog.Builder(this)
                .setMessage("Bratatia is platform showcasing the creativity of children. Viewers are, therefore, not allowed to upload any content. Please contact help@contact.example for any others help")
                .setPositiveButton("Ok", (dialog, which) -> finish())
                .setNegativeButton("Cancel", (dialog, which) -> finish())
                .create();
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(true);
    }

    /**
     * Generic message dialog whose OK button only dismisses it; the screen stays open.
     */
    private void alertMsg(String msg){
        AlertDialog dialogBuilder = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("Ok", null)
                .create();
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(true);
    }

    /**
     * The dialog is created once, on first use, and reused after that; setCancelable(false) blocks
     * the back key while it shows.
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

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Saves the camera or picked URI so that a recreated activity, for example after the camera
     * app returns, still knows which file to read.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && contentUri != null) {
            outState.putParcelable(TAG_CONTENT_URI, contentUri);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the same key that onCreate reads, so either path alone brings back contentUri.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(TAG_CONTENT_URI)) {
            contentUri = savedInstanceState.getParcelable(TAG_CONTENT_URI);
        }
    }

    /**
     * Refreshes the user on every resume. A CHILD account with an image loaded but no full name,
     * or with a class that is missing or "Not specified", gets the forced profile dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        if (mCurrentUser != null && isImagePicked) {
            if (accType.equals("CHILD")){
                if (mCurrentUser.getFullName() == null ||
                        mCurrentUser.getClassAttended() == null ||
                        "Not specified".equalsIgnoreCase(mCurrentUser.getClassAttended())) {
                    showProfileUpdateForceAlert(mCurrentUser.getPrincipal());
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Logs Upload_Cancel unless an upload was started, then detaches the controller from the
     * lifecycle.
     */
    @Override
    protected void onDestroy() {
        if (!isNextClicked) {
            Bundle bundle = new Bundle();
            bundle.putString("reason", "Back_Press");
            bundle.putString("userID", userId);
            mFirebaseAnalytics.logEvent("Upload_Cancel", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            HashMap<String, Object> param= new HashMap<>();
            param.put("UserID", userId);
            Utils.cleverTapEventLog(mContext, param, "Upload_Cancel");
        }

        getLifecycle().removeObserver(mAppController);
        mAppController = null;
        super.onDestroy();
    }

    /**
     * Cannot be dismissed by back or an outside tap: OK opens the profile editor and Cancel closes
     * this screen.
     */
    private void showProfileUpdateForceAlert(Boolean principal) {
        String msg = mFirebaseRemoteConfig.getString("profile_update_alert_msg_upload");
        AlertDialog dialogBuilder = new AlertDialog.Builder(this)
                .setTitle("Profile update")
                .setMessage(msg)
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, EditProfileActivity.class);
                    intent.putExtra("isPrincipal", principal);
                    intent.putExtra("userType", "Own");
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    finish();
                    dialog.dismiss();
                })
                .create();
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.show();
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1. The caller owns the
     * stream and must close it.
     */
    public  byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Points contentUri at a new timestamp-named JPEG through the FileProvider and starts the
     * camera with request code 4. Both branches do the same, except that the first one creates the
     * folder.
     */
    public void openCamera(){

        try
        {
            // Any exception, such as a missing camera app or a path the provider does not cover,
            // is only printed and nothing opens.
            File imagesFolder = new File(Environment.getExternalStorageDirectory(),"Android/data/com.bratatia.bratatia.fileProvider");
            if (!imagesFolder.exists()){
                imagesFolder.mkdirs();
                // Write access goes both as an intent flag and as explicit grants, because the URI
                // travels in EXTRA_OUTPUT rather than in the intent data.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File image = new File(Environment.getExternalStorageDirectory(),"Android/data/com.bratatia.bratatia.fileProvider/"+String.valueOf(System.currentTimeMillis())+".jpg");
                contentUri = FileProvider.getUriForFile(mContext,
                        "com.bratatia.droidapp.fileProvider",
                        image);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,contentUri);

                // Grants read and write on contentUri to every package that can handle the capture
                // intent, so whichever camera the user picks can write the file.
                List<ResolveInfo> resInfoList =
                        this.getPackageManager()
                                .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                //granting URI permissions
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName,
                            contentUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // onActivityResult reads contentUri instead of the returned intent, which is why
                // the URI is saved across recreation.
                startActivityForResult(takePictureIntent, 4);

            }else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File image = new File(Environment.getExternalStorageDirectory(),"Android/data/com.bratatia.bratatia.fileProvider/"+String.valueOf(System.currentTimeMillis())+".jpg");
                contentUri = FileProvider.getUriForFile(mContext,
                        "com.bratatia.droidapp.fileProvider",
                        image);
                Log.d(TAG, "Camera URI"+contentUri);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,contentUri);

                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                List<ResolveInfo> resInfoList =
                        this.getPackageManager()
                                .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                //granting URI permissions
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName,
                            contentUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }


                startActivityForResult(takePictureIntent, 4);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the system image picker with request code 5, and checks first that some app can handle
     * it so startActivityForResult cannot throw.
     */
    public void openGallery(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (photoPickerIntent.resolveActivity(mContext.getPackageManager()) != null) {
            startActivityForResult(photoPickerIntent, 5);
        }
        else {
            Toast.makeText(mContext, R.string.unable_to_find_gallery, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 75 into Bratatia/ProfilePic under external storage,
     * named by the current millis. It then repoints contentUri at that file, so the upload sends
     * this copy rather than the source. For CHILD, PARENT and educators with no org it opens the
     * category picker straight away. Any exception is caught and only printed.
     */
    private void createDirectoryAndSaveFile( Bitmap image) {

        // The folder is created on first use; if mkdirs fails, opening the output stream below
        // throws and is caught.
        File imageDirectory = new File(Environment.getExternalStorageDirectory() + "/Bratatia/ProfilePic");
        if (!imageDirectory.exists()) {
            File file = new File(Environment.getExternalStorageDirectory() + "/Bratatia/ProfilePic");
            file.mkdirs();
        }
        File wallpaperDirectory = imageDirectory;

        // A millisecond timestamp names each copy, so two images saved in the same millisecond
        // would share a name and the older file is deleted first.
        File wallpaper = new File(wallpaperDirectory, String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (wallpaper.exists()) {
            wallpaper.delete();

        }
        try (FileOutputStream fos = new FileOutputStream(wallpaper)) {

            image.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            Log.d(TAG, "Image Saved");

            contentUri = Uri.fromFile(wallpaper);
            HashMap<String, Object> param= new HashMap<>();
            param.put("UserID", userId);
            // Reads mCurrentUser, so the user must already be loaded, otherwise the catch block
            // below swallows the exception.
            param.put("UserName", mCurrentUser.getFullName());

            if (contentUri==null){
                param.put("Exception", "Uri is null");
                Utils.firebaseEventLog("Upload_Exeception_Uri_Null", "exeception", "Uri is null");
                Utils.cleverTapEventLog(mContext, param, "Upload_Exeception_Uri_Null");
                Toast.makeText(this, "Unable to find image, please try agian", Toast.LENGTH_SHORT).show();
            }else {
                isImagePicked = true;
                Glide.with(mContext).load(contentUri).placeholder(R.drawable.leader_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(imgPreview);
            }

            // For these accounts the category picker opens automatically right after an image is
            // chosen, so they go from image to category without an extra tap.
            if (accType.equals("CHILD") || accType.equals("PARENT") || (accType.equals("EDUCATOR") && mCurrentUser.getOrg()==null)) {
                startActivityForResult(new Intent(this, SelectCategoryActivity.class), 2);
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only on API 21 and later. The colour string must be a format that Color.parseColor accepts,
     * or it throws IllegalArgumentException.
     */
    public void updateStatusBarColor(String color) {// Color must be in hexadecimal fromat
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }
}
