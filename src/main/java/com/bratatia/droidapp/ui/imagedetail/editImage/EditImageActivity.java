/*
 * Lets a user change the title, description, category and attached child or children of an image
 * that was already uploaded, then sends those changes to the server. onCreate runs init first,
 * which reads the image's details from the launching Intent, resolves the current user and starts
 * paging the image's existing artists into orgChildList. It then runs getView, which fills the
 * form and wires every click handler. The child and category pickers are started with request
 * codes 1, 2 and 3, and onActivityResult writes their answers into selectedChild, orgChildList,
 * isMultiChildSelected and selectedCategoryId. The Next button packs those fields into an
 * EditImage, calls AppController.editImage and closes the screen on success.
 */
package com.bratatia.droidapp.ui.imagedetail.editImage;

import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.EditImage;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.ChildResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.selectchild.multichildselect.SelectMultipleChildActivity;
import com.bratatia.droidapp.ui.selectchild.selectedchildlist.SelectedChildListActivity;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.ui.upload.SelectCategoryActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EditImageActivity extends BaseActivity {

    private static final String TAG = EditImageActivity.class.getSimpleName();
    private static final String TAG_CONTENT_URI = "content-uri";
    /**
     * The activity supplies its own LifecycleRegistry through getLifecycle, and init hands that
     * lifecycle to the AppController it builds.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private EditText edtTitle, edtDes, edtCategory;
    private Context mContext;
    private String userId = "";
    private String accType, contentID, imageUrl, imageTitle, imageDes, selectedChild, childProfilePic, childName;
    private CircleImageView imgSelectedChild;
    private RelativeLayout rlSelectedChild;
    private CurrentUser currentUser;
    /**
     * isMultiChildSelected decides what Next sends: every id in orgChildList when true, or only
     * selectedChild when false. It starts true when the Intent carries isMultiArtists.
     */
    private boolean isMultiChildSelected = false, isMultiArtists;
    private AppController appController;
    /**
     * Filled page by page from the multi-artist responses, passed to the pickers as the "list"
     * extra, and then cleared, refilled or replaced by what they return.
     */
    private ArrayList<Childs> orgChildList;
    private TextView txtSelectedChildName;
    private Typeface font;
    /**
     * Paging state for getMultiArtists: currentPage starts at PAGE_START and goes up once for each
     * response that carries a cursor, and curser holds that cursor (null once the last page has
     * arrived).
     */
    private boolean isLoading = false, isLastPage = false;
    private static final int PAGE_START = 1;
    private int currentPage = PAGE_START;
    private String curser = null;
    /**
     * Written into the saved state under TAG_CONTENT_URI by onSaveInstanceState, but only when it
     * is non-null.
     */
    private Uri contentUri;
    /**
     * Starts as the "catId" extra, is replaced by the category picker's "id" result, and is sent
     * unchanged inside EditImage.
     */
    private String selectedCategoryId;
    /**
     * Created on the first showProgressDialog call and reused by every later call.
     */
    private ProgressDialog mProgressDialog;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // setContentView must come before init and getView because both call findViewById. init
        // must also run before getView, since getView reads the extras and mFirebaseRemoteConfig
        // that init sets.
        setContentView(R.layout.activity_edit_image);
        updateStatusBarColor("#401AA5");
        mContext = EditImageActivity.this;
        init();
        getView();
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        appController = new AppController(mContext, getLifecycle());
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        orgChildList = new ArrayList<>();
        // Missing string extras leave their fields null, and missing boolean extras default to
        // false.
        Intent intent = getIntent();
        if (intent != null) {
            contentID = intent.getStringExtra("contentID");
            userId = intent.getStringExtra("userID");
            imageUrl = intent.getStringExtra("imageUrl");
            imageTitle = intent.getStringExtra("title");
            imageDes = intent.getStringExtra("description");
            selectedChild = intent.getStringExtra("childId");
            childName = intent.getStringExtra("childName");
            childProfilePic = intent.getStringExtra("childProfilePic");
            selectedCategoryId = intent.getStringExtra("catId");
            boolean canEdit = intent.getBooleanExtra("canEdit", false);
            boolean canDelete = intent.getBooleanExtra("canDelete", false);
            isMultiArtists = intent.getBooleanExtra("isMultiArtists", false);
            boolean isSchoolUpload = intent.getBooleanExtra("isSchoolUpload", false);
        }
        if (isMultiArtists) {
            isMultiChildSelected = true;
        }

        // When a cached user exists, its account type is read at once. Otherwise AppController
        // fetches the user, and the callback reads the cache again and leaves the screen through
        // onBackPressed if it is still empty. In both cases getMultiArtists starts without waiting
        // for the user.
        currentUser = FirebaseUserUtils.getCurrentUser(mContext);
        if (currentUser != null) {
            accType = currentUser.getAccountType();
            if (!accType.equals("VIEWER") && !accType.equals("CHILD")) {
                Log.d(TAG, "init() returned: get child");
            }
        } else {
            appController.getCurrentUser(() -> {
                currentUser = FirebaseUserUtils.getCurrentUser(mContext);
                if (currentUser != null) {
                    accType = currentUser.getAccountType();
                    if (!accType.equals("VIEWER") && !accType.equals("CHILD")) {
                        Log.d(TAG, "init() returned: get child");
                    }
                } else {
                    EditImageActivity.this.onBackPressed();
                }

            });
        }
        getMultiArtists();
    }

    /**
     * Builds the artists URL with ipp=60. The first page (currentPage == PAGE_START) is requested
     * without a cursor; a later page is requested only when curser is non-null, with &curs=
     * appended. For example, if the first response returns cursor "X", currentPage becomes 2 and
     * the next URL ends in "?ipp=60&curs=X".
     */
    private void getMultiArtists() {
        String url = AppConstants.API.MultiArtist(contentID) + "?ipp=60";
        Log.d(AppController.class.getSimpleName(), "URL Without Curser--" + url);
        if (currentPage > PAGE_START) {
            if (curser != null) {
                url += "&curs=" + curser;
                Log.d(AppController.class.getSimpleName(), "URL With Curser--" + url);
                appController.getMultiArtistsList(url, getChildsCallBack());
            }
        } else {
            appController.getMultiArtistsList(url, getChildsCallBack());
        }
    }

    /**
     * Each non-empty page is appended to orgChildList. If the response has a cursor, the callback
     * stores it, bumps currentPage and calls getMultiArtists again, so pages load one after
     * another. The chain stops with isLastPage true when a page comes back empty or without a
     * cursor.
     */
    private ICallback<ChildResponse.ChildResult> getChildsCallBack() {
        return new ICallback<ChildResponse.ChildResult>() {
            @Override
            public void getResponse(ChildResponse.ChildResult result) {
                List<Childs> resultsdata = result.getMatches();
                if (!resultsdata.isEmpty()) {
                    orgChildList.addAll(resultsdata);
                    if (result.getCurs() != null) {
                        Log.d(TAG, "Curser :" + result.getCurs());
                        curser = result.getCurs();
                        currentPage++;
                        getMultiArtists();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(TAG, "Number of data received: " + resultsdata.size());
                } else {
                    curser = null;
                    isLastPage = true;
                    Log.d(TAG, "NO CHILD");
                }
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError e) {
                e.printStackTrace();
                isLoading = false;
                // A null parse result shows no toast; an empty message falls back to the generic
                // text; any other message is shown as returned.
                String errorMsg = ParseNetworkErrors.parseVolleyError(e);
                if (errorMsg != null) {
                    Toast.makeText(EditImageActivity.this, (errorMsg.isEmpty()) ? "Oops! Some thing went wrong please try again later." : errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    private void getView() {
        ImageLoader imageLoader = AppSingleton.getInstance(mContext).getImageLoader();
        NetworkImageView imgPreview = findViewById(R.id.img_preview);
        // Volley's shared ImageLoader fills the preview and shows leader_profile both while it
        // loads and when it fails.
        imgPreview.setImageUrl(imageUrl, imageLoader);
        imgPreview.setDefaultImageResId(R.drawable.leader_profile);
        imgPreview.setErrorImageResId(R.drawable.leader_profile);


        edtTitle = findViewById(R.id.edt_title);
        edtTitle.setText(imageTitle);

        TextInputLayout txtLayoutDec = findViewById(R.id.txt_input_description);
        // The description hint is read from the remote config key upload_description_hint, not
        // from a string resource.
        txtLayoutDec.setHint(mFirebaseRemoteConfig.getString("upload_description_hint"));
        edtDes = findViewById(R.id.edt_description);
        edtDes.setText(imageDes);
        TextView btnAddChild = findViewById(R.id.btn_add_child);
        edtCategory = findViewById(R.id.edt_category);
        // Shows the category id with its first 18 characters removed, so any non-empty id passed
        // in must be at least 18 characters long.
        if (selectedCategoryId != null && (!selectedCategoryId.isEmpty()))
            edtCategory.setText(selectedCategoryId.substring(18, selectedCategoryId.length()));

        txtSelectedChildName = findViewById(R.id.txt_selected_child_name);
        txtSelectedChildName.setText(childName);
        imgSelectedChild = findViewById(R.id.img_selected_child);
        rlSelectedChild = findViewById(R.id.rl_selected);
        // Shows the picture of the child passed in through the Intent, with leader_profile as the
        // placeholder until Glide has loaded it.
        Glide.with(mContext)
                .load(childProfilePic)
                .centerCrop()
                .placeholder(R.drawable.leader_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .dontAnimate()
                .into(imgSelectedChild);
        findViewById(R.id.img_back_arrow).setOnClickListener(v -> finish());

        // CHILD and VIEWER accounts cannot pick a child, so the picker row is hidden and
        // selectedChild becomes the user's own id, which Next then sends. If init is still
        // fetching the user at this point, currentUser is null and the branch is skipped.
        if (currentUser != null && ("CHILD".equalsIgnoreCase(currentUser.getAccountType()) || "VIEWER".equalsIgnoreCase(currentUser.getAccountType()))) {
            View childOption = findViewById(R.id.rl_add_child_option);
            childOption.setVisibility(View.GONE);
            if (currentUser != null)
                selectedChild = currentUser.getId();
        }

        // The button is not focusable, so a tap goes straight to the click handler instead of
        // moving focus first.
        btnAddChild.setFocusable(false);
        // VIEWER accounts get the alert. SCHOOL and ORG accounts, and ASSOCIATE or EDUCATOR
        // accounts whose org is SCHOOL or ORG, get the multiple-child picker with the current
        // orgChildList. Everyone else gets the single-child picker. All three paths use request
        // code 1, so onActivityResult handles them together.
        btnAddChild.setOnClickListener(view -> {
            edtTitle.clearFocus();
            edtDes.clearFocus();
            if ("VIEWER".equalsIgnoreCase(currentUser.getAccountType())) {
                alertMsg();
            } else {
                if ("SCHOOL".equalsIgnoreCase(currentUser.getAccountType()) || "ORG".equalsIgnoreCase(currentUser.getAccountType())) {
                    Intent selectMultipleChild = new Intent(EditImageActivity.this, SelectMultipleChildActivity.class);
                    selectMultipleChild.putExtra("accountType", currentUser.getAccountType());
                    selectMultipleChild.putExtra("userId", userId);
                    selectMultipleChild.putExtra("from", 1);
                    selectMultipleChild.putParcelableArrayListExtra("list", orgChildList);
                    startActivityForResult(selectMultipleChild, 1);
                } else if (("ASSOCIATE".equalsIgnoreCase(currentUser.getAccountType()) || "EDUCATOR".equalsIgnoreCase(currentUser.getAccountType())) && currentUser.getOrg() != null) {
                    if ("SCHOOL".equalsIgnoreCase(currentUser.getOrg().getAccountType()) || "ORG".equalsIgnoreCase(currentUser.getOrg().getAccountType())) {
                        Intent selectMultipleChild = new Intent(EditImageActivity.this, SelectMultipleChildActivity.class);
                        selectMultipleChild.putExtra("accountType", currentUser.getAccountType());
                        selectMultipleChild.putExtra("userId", userId);
                        selectMultipleChild.putExtra("from", 1);
                        selectMultipleChild.putParcelableArrayListExtra("list", orgChildList);
                        startActivityForResult(selectMultipleChild, 1);
                    } else {
                        Intent selectChild = new Intent(EditImageActivity.this, SelectChildActivity.class);
                        selectChild.putExtra("userId", userId);
                        selectChild.putExtra("from", 1);
                        startActivityForResult(selectChild, 1);
                    }
                } else {
                    Intent selectChild = new Intent(EditImageActivity.this, SelectChildActivity.class);
                    selectChild.putExtra("userId", userId);
                    selectChild.putExtra("from", 1);
                    startActivityForResult(selectChild, 1);
                }
            }
        });

        // For a non-VIEWER user, the child id list holds either every orgChildList id in order
        // (multi mode) or just selectedChild. The progress dialog stays up until the callback
        // returns. On success the screen toasts and finishes; on failure only the dialog is
        // hidden, so the form stays filled and Next can be pressed again.
        findViewById(R.id.txt_next).setOnClickListener(view -> {
            if (!"VIEWER".equalsIgnoreCase(accType)) {
                Log.d(TAG, "Child ID" + selectedChild);

                ArrayList<String> childIdList;
                if (isMultiChildSelected) {
                    childIdList = new ArrayList<>(orgChildList.size());
                    for (int i = 0; i < orgChildList.size(); i++) {
                        childIdList.add(orgChildList.get(i).getId());
                    }
                } else {
                    childIdList = new ArrayList<>();
                    childIdList.add(selectedChild);
                }

                showProgressDialog();
                EditImage editImage = new EditImage(edtTitle.getText().toString(), edtDes.getText().toString(),
                        childIdList, selectedCategoryId);
                appController.editImage(contentID, editImage, new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean response) {
                        hideProgressDialog();
                        Toast.makeText(mContext, "Image edited", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        hideProgressDialog();
                    }
                });
            } else {
                alertMsg();
            }
        });
        // Making the category field non-focusable means a tap opens the category picker with
        // request code 2 rather than the keyboard; after the first click the field becomes
        // focusable.
        edtCategory.setFocusable(false);
        edtCategory.setOnClickListener(v -> {
            edtCategory.setFocusable(true);
            edtTitle.clearFocus();
            edtDes.clearFocus();
            Intent categoryIntent = new Intent(EditImageActivity.this, SelectCategoryActivity.class);
            startActivityForResult(categoryIntent, 2);
        });

        // The selected-child row opens the list of chosen children with request code 3, but only
        // in multi mode. In single mode the tap only writes a log line.
        rlSelectedChild.setOnClickListener(view -> {
            if (isMultiChildSelected) {
                Intent selectChild = new Intent(EditImageActivity.this, SelectedChildListActivity.class);
                selectChild.putExtra("accountType", accType);
                selectChild.putExtra("userId", userId);
                selectChild.putExtra("from", 1);
                selectChild.putParcelableArrayListExtra("list", orgChildList);
                startActivityForResult(selectChild, 3);
            } else {
                Log.d(TAG, "getView() returned: Sinlge child click");
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK changes anything here. A cancelled or any other result leaves all
        // selection state as it was.
        switch (resultCode) {
            case RESULT_OK:
                // Request 1 comes back from either child picker. The returned "id" becomes
                // selectedChild, and the row and name label are made visible.
                if (requestCode == 1) {
                    Log.d(TAG, "Returned Result:-" + intent.getStringExtra("id"));
                    rlSelectedChild.setVisibility(View.VISIBLE);
                    txtSelectedChildName.setVisibility(View.VISIBLE);

                    selectedChild = intent.getStringExtra("id");
                    if (selectedChild != null && !selectedChild.isEmpty()) {
                        // && binds tighter than ||, so EDUCATOR matches only when the user has an
                        // org, while SCHOOL, ORG and ASSOCIATE match on accType alone. On a match
                        // the returned list replaces orgChildList only when it is non-empty;
                        // otherwise the previous list is kept. On no match the screen switches to
                        // single mode and clears the list.
                        if (accType.equals(String.valueOf(AccountType.SCHOOL)) || "EDUCATOR".equalsIgnoreCase(currentUser.getAccountType()) && currentUser.getOrg() != null || accType.equals(String.valueOf(AccountType.ORG)) || accType.equals(String.valueOf(AccountType.ASSOCIATE))) {
                            isMultiChildSelected = true;
                            ArrayList<Childs> tempList = intent.getParcelableArrayListExtra("list");
                            if (tempList != null && !tempList.isEmpty()) {
                                orgChildList.clear();
                                orgChildList.addAll(tempList);
                            }
                            Log.d(TAG, "Final Selected Child:-" + selectedChild);
                        } else {
                            isMultiChildSelected = false;
                            orgChildList.clear();
                        }
                    }
                    // With two or more children in orgChildList, the label shows the
                    // multi-selected string and ch_profile_pic stays " " instead of one child's
                    // photo. With zero or one child, the returned "name" and "profilePic" are
                    // shown.
                    String ch_profile_pic = " ";

                    if (orgChildList.size() >= 2) {
                        txtSelectedChildName.setText(mContext.getString(R.string.lbl_mulit_selected));
                    } else {
                        txtSelectedChildName.setText(intent.getStringExtra("name"));
                        ch_profile_pic = intent.getStringExtra("profilePic");
                    }

                    Glide.with(mContext)
                            .load(ch_profile_pic)
                            .centerCrop()
                            .placeholder(R.drawable.leader_profile)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .crossFade()
                            .dontAnimate()
                            .into(imgSelectedChild);
                } else if (requestCode == 2) {
                    // Request 2 comes back from the category picker. Its id and name are stored,
                    // and the title is overwritten with one of the five preset phrases; nextInt(5)
                    // picks an index from 0 to 4.
                    Log.d(TAG, "Returned Result:-" + intent.getStringExtra("name"));
                    selectedCategoryId = intent.getStringExtra("id");
                    edtCategory.setText(intent.getStringExtra("name"));
                    String[] items = {"Show your love", "Do you like it?", "My Latest Upload", "My Latest creation", "Keep supporting me"};
                    int index = new Random().nextInt(items.length);
                    String item = items[index];
                    edtTitle.setText(item);
                } else if (requestCode == 3) {
                    // Request 3 comes back from the selected-children list. An empty or missing id
                    // means nothing is selected any more, so the row and label are hidden and
                    // orgChildList is cleared.
                    Log.d(TAG, "Returned Result:-" + intent.getStringExtra("id"));
                    rlSelectedChild.setVisibility(View.VISIBLE);
                    txtSelectedChildName.setVisibility(View.VISIBLE);

                    selectedChild = intent.getStringExtra("id");
                    if (selectedChild == null || selectedChild.isEmpty()) {
                        rlSelectedChild.setVisibility(View.GONE);
                        txtSelectedChildName.setVisibility(View.GONE);
                        orgChildList.clear();

                    } else {
                        // For the same account types as in request 1, orgChildList is reassigned
                        // to the list object the result carries rather than copied into the
                        // existing list. The name and photo are then taken from the result.
                        if (accType.equals(String.valueOf(AccountType.SCHOOL)) || "EDUCATOR".equalsIgnoreCase(currentUser.getAccountType()) && currentUser.getOrg() != null || accType.equals(String.valueOf(AccountType.ORG)) || accType.equals(String.valueOf(AccountType.ASSOCIATE))) {
                            isMultiChildSelected = true;
                            orgChildList.clear();
                            orgChildList = intent.getParcelableArrayListExtra("list");
                            Log.d(TAG, "Final Selected Child:-" + selectedChild);
                        }
                        txtSelectedChildName.setText(intent.getStringExtra("name"));
                        String ch_profile_pic = intent.getStringExtra("profilePic");
                        Glide.with(mContext)
                                .load(ch_profile_pic)
                                .centerCrop()
                                .placeholder(R.drawable.leader_profile)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .crossFade()
                                .dontAnimate()
                                .into(imgSelectedChild);
                    }

                }

                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    private void alertMsg() {
        // Both buttons finish the activity. Tapping outside only cancels the dialog, because no
        // cancel listener is set, so the screen stays open.
        AlertDialog alertDialog = new AlertDialog.Builder(EditImageActivity.this).setMessage("Artnest is platform showcasing the creativity of children. Viewers are, therefore, not allowed to upload any content. Please contact admin@artnest.example for any others help").setPositiveButton("Ok", (dialog1, which) -> EditImageActivity.this.finish()).setNegativeButton("Cancel", (dialog12, which) -> EditImageActivity.this.finish()).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The dialog cannot be cancelled, so the user cannot dismiss it while the edit request is
     * running; only hideProgressDialog removes it.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // from any callback.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The URI is added before super so that it is stored in the same Bundle the framework
        // saves.
        if (outState != null) {
            if (contentUri != null) {
                outState.putParcelable(TAG_CONTENT_URI, contentUri);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstance) {
        super.onRestoreInstanceState(savedInstance);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on every resume, including the return from EditProfileActivity. It reloads the cached
     * user, but the CHILD check uses the accType stored by init. A missing full name, a missing
     * class or a class of "Not specified" brings the profile dialog back each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentUser = FirebaseUserUtils.getCurrentUser(mContext);
        if (currentUser != null) {
            if (accType.equals("CHILD")) {
                if (currentUser.getFullName() == null || currentUser.getClassAttended() == null || "Not specified".equalsIgnoreCase(currentUser.getClassAttended()))
                    showProfileUpdateForceAlert(currentUser.getPrincipal());
            }
        }
    }

    /**
     * The message comes from the remote config key profile_update_alert_msg_upload. The dialog
     * cannot be cancelled or dismissed by an outside tap, so the user must choose. Ok opens
     * EditProfileActivity with isPrincipal and userType "Own" and a slide transition; Cancel
     * closes this screen.
     */
    private void showProfileUpdateForceAlert(Boolean isPrincipal) {
        String forceUpdateProfile = mFirebaseRemoteConfig.getString("profile_update_alert_msg_upload");
        AlertDialog mProfileUpdate = new AlertDialog.Builder(this).setTitle("Profile update").setMessage(forceUpdateProfile).setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(EditImageActivity.this, EditProfileActivity.class);
            intent.putExtra("isPrincipal", isPrincipal);
            intent.putExtra("userType", "Own");
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }).setNegativeButton("Cancel", (dialog, which) -> {
            EditImageActivity.this.finish();
            dialog.dismiss();

        }).create();
        mProfileUpdate.setCancelable(false);
        mProfileUpdate.setCanceledOnTouchOutside(false);

        mProfileUpdate.show();
    }

    public void updateStatusBarColor(String color) {
        // setStatusBarColor exists only from API 21. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (Build.VERSION.SDK_INT >= 21) {// Lollipop
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }
}
