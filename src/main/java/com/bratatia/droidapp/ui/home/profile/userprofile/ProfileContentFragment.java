/*
 * Shows a user's gallery of images as a paginated grid or list. It first lists rows cached in the
 * local database, then fetches pages over the network and writes them back to that database. The
 * first request carries no cursor; each reply either stores a cursor for the scroll listener's
 * next request or marks the last page, and the fields currentPage, curser, isLoading and
 * isLastPage carry that state between listener and callback. Item actions open details or another
 * profile, star content, post comments, and share a rendered snapshot of an item. Sharing stores
 * the tapped position and view in fields, checks three runtime permissions, and resumes in
 * proceedAfterPermission at once, after the permission result, or after returning from app
 * settings.
 */
package com.bratatia.droidapp.ui.home.profile.userprofile;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.AddComment;
import com.bratatia.droidapp.entities.CommentMatch;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.UserGalleryResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.UserGalleryMatchResult;
import com.bratatia.droidapp.repositories.local.db.entity.UserGalleryMatchResultDao;
import com.bratatia.droidapp.ui.PicToShareActivity;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Uses mFirebaseRemoteConfig, showProgressDialog and hideProgressDialog, which it inherits from
 * BaseFragment.
 */
public class ProfileContentFragment extends BaseFragment {
    /**
     * getOwnGallery and getOtherGallery send a request without a cursor while currentPage is at or
     * below this value.
     */
    private static final int PAGE_START = 1;

    private CurrentUser mCurrentUser;
    public static String sTAG = ProfileContentFragment.class.getSimpleName();
    public static String ARG_CAT_ID = "catID";
    public static String ARG_ACC_TYPE = "accountType";
    private String userType;
    private String userID;
    private String categoryID;
    private ProgressBar mProgressBar;
    private LinearLayout llNoImages;
    private Context mContext;
    private ProfileContentAdapter mProfileContentAdapter;
    private AppController mAppController;
    /**
     * isLoading is set by the scroll listener when it asks for a page and cleared by both gallery
     * callback branches. isLastPage is set once a reply has no cursor or no items. Both are
     * exposed to the PaginationScrollListener through its overrides.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Raised by one before each further request and never lowered on failure. After a failed
     * second page it stays at 2, and the retry reuses the unchanged cursor.
     */
    private int currentPage = PAGE_START;
    /**
     * Server cursor from the last reply, appended as &curs= to the next request; null means there
     * is no further page to ask for.
     */
    private String curser = null;
    private String accountType;
    /**
     * Item view captured in onShare and read by proceedAfterPermission. It stays null until the
     * first share tap, which is what proceedAfterPermission checks before doing anything.
     */
    private View view;
    /**
     * position is the shared item's adapter position, set with view. type picks the layout: 0
     * gives a two-column grid and any other value a single-column list.
     */
    private int position, type;

    /**
     * Request code for the app settings screen; onActivityResult rechecks permissions only for
     * this code.
     */
    private static final int sREQUEST_PERMISSION_SETTING = 801;
    /**
     * Request code that onRequestPermissionsResult matches for the three permissions below.
     */
    private static final int sPERMISSION_CALLBACK_CONSTANT = 800;
    /**
     * checkForPermission and onActivityResult test entries 0 to 2 by index, so all three must stay
     * in this array.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public ProfileContentFragment() { }

    /**
     * Stores each argument under the key onCreate reads back; type goes in under viewType.
     */
    public static ProfileContentFragment getInstance(String userType, String id,
                                                     String accountType, int type) {
        ProfileContentFragment fragment = new ProfileContentFragment();
        Bundle args = new Bundle();
        args.putString("userType", userType);
        args.putString("userID", id);
        args.putString(ARG_ACC_TYPE, accountType);
        args.putInt("viewType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mAppController = new AppController(mContext, getLifecycle());
        // The current user is read once here; onComment and proceedAfterPermission rely on it
        // being set.
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        if (getArguments() != null) {
            userType = getArguments().getString("userType");
            userID = getArguments().getString("userID");
            // categoryID is always null here, so both gallery URLs are built without a category.
            categoryID = null;
            accountType = getArguments().getString(ARG_ACC_TYPE);
            // A missing viewType reads as 0, which selects the grid layout.
            type = getArguments().getInt("viewType");
            Log.d(sTAG, "Current UserID:" + userID);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_content, container, false);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view starts again from the first page, so the first request after it carries
        // no cursor, and paging is open again.
        currentPage = PAGE_START;
        curser = null;
        isLastPage = false;
        isLoading = false;
        getViews(view);
    }

    private void getViews(View view) {
        Typeface typoFaceAwsome = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        TextView txtNoUploadedIcon = view.findViewById(R.id.txt_upload_photo_icon);
        txtNoUploadedIcon.setTypeface(typoFaceAwsome);
        TextView txtNoUpload =  view.findViewById(R.id.txt_no_upload);
        // The empty-gallery text comes from remote config under no_own_upload_msg.
        txtNoUpload.setText(mFirebaseRemoteConfig.getString("no_own_upload_msg"));

        llNoImages = view.findViewById(R.id.ll_noImage);
        mProgressBar = view.findViewById(R.id.main_progress);
        RecyclerView profileContentRV = view.findViewById(R.id.rv_profile_content);

        // Cached rows are listed before any network reply arrives. A child profile gets only rows
        // whose creator id equals userID; every other user type gets all cached rows. Both lists
        // are newest first by creation date.
        List<UserGalleryMatchResult> userGalleryFromDB=null;
        if("child".equalsIgnoreCase(userType)){
             // Inside this branch the inline condition is always true, so the creator id filter is
             // always applied.
             userGalleryFromDB = LocalStorageUtil.getAllByProperty(new UserGalleryMatchResult(),
                    UserGalleryMatchResultDao.Properties.DateCreated, " desc ",
                    "child".equalsIgnoreCase(userType)?UserGalleryMatchResultDao.Properties.CreatorId.eq(userID):null);
        }else{
             userGalleryFromDB=LocalStorageUtil.getAllByOrder(new UserGalleryMatchResult(),
                    UserGalleryMatchResultDao.Properties.DateCreated, " desc "
            );
        }
        profileContentRV.setNestedScrollingEnabled(true);
        if (type == 0) {
            final GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
            profileContentRV.setLayoutManager(mLayoutManager);
            // Two columns with a spacing of 2 dp, converted to pixels for the decoration.
            profileContentRV.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(2, mContext), true));
            profileContentRV.setItemAnimator(new DefaultItemAnimator());
            profileContentRV.setHasFixedSize(true);
            // The lookup reads mProfileContentAdapter at layout time. By then the adapter has been
            // assigned just below, so the field is set when spans are asked for.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 1 spans both columns
                    switch (mProfileContentAdapter.getItemViewType(position)) {
                        case 1:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });

            // Mode 0 pairs the adapter with the grid. A null cache result becomes an empty list,
            // so the adapter always receives a list.
            mProfileContentAdapter = new ProfileContentAdapter(mContext, 0, (userGalleryFromDB!=null)?userGalleryFromDB:new ArrayList<>(), accountType);
            Log.d(sTAG, "UserGalleryFromDB--" + userGalleryFromDB);
            // Each trigger marks loading, moves to the next page number and asks for it. The
            // request goes out 200 ms later through a Handler on the thread that created it, here
            // the UI thread running scroll callbacks.
            profileContentRV.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
                @Override
                protected void loadMoreItems() {
                    isLoading = true;
                    currentPage += 1;
                    new Handler().postDelayed(() -> getUserGallery(), 200);
                }

                @Override
                public boolean isCursorAvailable() {
                    return curser != null;
                }

                @Override
                public boolean isLastPage() {
                    return isLastPage;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }
            });
        } else {
            // The list variant uses adapter mode 1 and the same paging wiring, without span lookup
            // or spacing decoration.
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            profileContentRV.setLayoutManager(mLayoutManager);
            mProfileContentAdapter = new ProfileContentAdapter(mContext, 1, (userGalleryFromDB!=null)?userGalleryFromDB:new ArrayList<>(), accountType);
            Log.d(sTAG, "UserGalleryFromDB--" + userGalleryFromDB);
            profileContentRV.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
                @Override
                protected void loadMoreItems() {
                    isLoading = true;
                    currentPage += 1;
                    new Handler().postDelayed(() -> getUserGallery(), 200);
                }

                @Override
                public boolean isCursorAvailable() {
                    return curser != null;
                }

                @Override
                public boolean isLastPage() {
                    return isLastPage;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }
            });
        }
        profileContentRV.setAdapter(mProfileContentAdapter);
        setUserGallaryItemClickListener(mProfileContentAdapter);
        // The first request goes out with currentPage at PAGE_START, so it carries no cursor.
        getUserGallery();
    }

    private void getUserGallery() {
        // When cached rows are already listed, the spinner is hidden at once instead of waiting
        // for the network.
        if (mProfileContentAdapter != null && !mProfileContentAdapter.isEmpty())
            mProgressBar.setVisibility(View.GONE);
        // Only the exact, case-sensitive value Own selects the current user's endpoint. Every
        // other userType, child included, goes to the other-user endpoint, which also receives
        // userType.
        if ("Own".equals(userType)) {
            getOwnGallery();
        } else {
            getOtherGallery();
        }

    }

    private void getOwnGallery() {
        // Page 1 is requested without a cursor. Later pages need a stored cursor and show a
        // loading footer while waiting. With no cursor nothing is sent, and isLoading keeps the
        // value the scroll listener gave it.
        if (currentPage <= PAGE_START) {
            Log.d(sTAG, "CategoryID:" + categoryID);
            mAppController.getUserGallery(AppConstants.API.CurrentUserGallery(userID, categoryID)
                    , getUserGalleryCallBack());
        } else if (curser != null) {
            mProfileContentAdapter.addLoadingFooter();
            mAppController.getUserGallery(AppConstants.API.CurrentUserGallery(userID, categoryID)
                            + "&curs=" + curser
                    , getUserGalleryCallBack());
        }
    }

    private void getOtherGallery() {
        // Uses the same branching as getOwnGallery, against the other-user endpoint.
        if (currentPage <= PAGE_START) {
            Log.d(sTAG, "CategoryID:" + categoryID);
            mAppController.getUserGallery(AppConstants.API.OtherUserGallery(userType, userID, categoryID)
                    , getUserGalleryCallBack());
        } else if (curser != null) {
            mProfileContentAdapter.addLoadingFooter();
            mAppController.getUserGallery(
                    AppConstants.API.OtherUserGallery(userType, userID, categoryID)
                            + "&curs=" + curser
                    , getUserGalleryCallBack());
        }
    }

    /**
     * Each request gets a fresh callback object, and all of them share this fragment's paging
     * fields.
     */
    private ICallback<UserGalleryResponse.UserGalleryResult> getUserGalleryCallBack() {
        return new ICallback<UserGalleryResponse.UserGalleryResult>() {
            @Override
            public void getResponse(UserGalleryResponse.UserGalleryResult result) {
                Log.d(sTAG, "List Data :" + result.toString());
                // The footer is removed even when none was added, as on the first page.
                mProfileContentAdapter.removeLoadingFooter();
                mProgressBar.setVisibility(View.GONE);
                List<UserGalleryMatchResult> galleryMatchResultList = result.getMatches();
                if (galleryMatchResultList != null && !galleryMatchResultList.isEmpty()) {
                    // Before saving, each match gets its creator and uploader ids copied onto it,
                    // and each of those users gets its org id. Orgs and users are stored one by
                    // one, then all matches in one call, so the creator id filter in getViews can
                    // match these rows next time.
                    for (UserGalleryMatchResult k : galleryMatchResultList) {
                        if (k.getCreator() != null) {
                            k.setCreatrId(k.getCreator().getId());
                            if (k.getCreator().getOrg() != null) {
                                k.getCreator().setOrgId(k.getCreator().getOrg().getId());
                                LocalStorageUtil.put(k.getCreator().getOrg());
                            }
                            LocalStorageUtil.put(k.getCreator());
                        }
                        if (k.getUploader() != null) {
                            k.setUploadrId(k.getUploader().getId());
                            if (k.getUploader().getOrg() != null) {
                                k.getUploader().setOrgId(k.getUploader().getOrg().getId());
                                LocalStorageUtil.put(k.getUploader().getOrg());
                            }
                            LocalStorageUtil.put(k.getUploader());
                        }
                    }
                    LocalStorageUtil.put(galleryMatchResultList.toArray());
                    // Runs on every non-empty page, before the new items are appended to the
                    // adapter.
                    picToSharePopUp();
                    mProfileContentAdapter.addAll(galleryMatchResultList);
                    // For example, page 1 returns cursor abc, so the next scroll asks with
                    // &curs=abc. If that reply has no cursor, isLastPage becomes true and paging
                    // stops.
                    if (result.getCurs() != null) {
                        Log.d(sTAG, "Curser :" + result.getCurs());
                        curser = result.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(sTAG, "UserGalleryResultFromServer :" + galleryMatchResultList.toString());
                    Log.d(sTAG, "Number of data received: " + galleryMatchResultList.size());
                } else {
                    // The empty-state view appears only when the very first page comes back empty.
                    // Paging stops either way.
                    if (currentPage == PAGE_START) {
                        llNoImages.setVisibility(View.VISIBLE);
                    }
                    curser = null;
                    isLastPage = true;
                }
                // Cleared after both branches so the scroll listener can trigger the next page.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                // Clears the loading state but leaves curser and isLastPage as they were, so a
                // later scroll retries the same cursor.
                mProfileContentAdapter.removeLoadingFooter();
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                String errorMsg = ParseNetworkErrors.parseVolleyError(error);
                // A null parsed message shows no toast and an empty one shows the generic text.
                // Either toast appears only while the fragment is added and visible.
                if (errorMsg != null && isAdded() && isVisible()) {
                    Toast.makeText(getActivity(), errorMsg.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMsg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void setUserGallaryItemClickListener(ProfileContentAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new ProfileContentAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d(sTAG, "Profile Item Click");
                // Opens the detail screen only for an item that has an id, passing isCommentClick
                // as 0.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                    Intent imgDetailIntent = new Intent(getActivity(), ImageDetailActivity.class);
                    imgDetailIntent.putExtra("imageId", mAdapter.getItem(position).getId());
                    imgDetailIntent.putExtra("isCommentClick", 0);
                    startActivity(imgDetailIntent);
                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onStarClcik(int position, Boolean starred) {
                Log.d(sTAG, "Star Cliecked");
                if (mAdapter.getItem(position) != null) {
                    final String contentId = mAdapter.getItem(position).getId();
                    // starred is the state requested for the item. On success it is written and
                    // broadcast. A false reply only logs. On a network failure the opposite value
                    // is written and broadcast instead.
                    Star star = new Star(contentId, starred);
                    mAppController.starContent(star, new ICallback<Boolean>() {

                        @Override
                        public void getResponse(Boolean isSuccess) {
                            if (isSuccess) {
                                Log.d(sTAG, "Star Success");
                                updateStarToStorage(contentId, starred);

                            } else {
                                Log.d(sTAG, "Star Success");
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Log.d(sTAG, "Star Fail");
                            updateStarToStorage(contentId, !starred);
                            String errorMsg = ParseNetworkErrors.parseVolleyError(error);
                            if (errorMsg != null)
                                Toast.makeText(getActivity(), errorMsg.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMsg,
                                        Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onComment(int position, View v, String comment) {

                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                    // A user with a full name comments at once. Otherwise a child account gets the
                    // forced profile update alert and the comment is not sent. Other accounts
                    // comment only when Utils.profileUpdateDialog returns true. The text is
                    // trimmed before sending.
                    if (mCurrentUser.getFullName() != null) {
                        addComment(mAdapter.getItem(position).getId(), comment.trim(), position);
                    } else {
                        if ("CHILD".equalsIgnoreCase(mCurrentUser.getAccountType())) {
                            showProfileUpdateForceAlert(mCurrentUser.getPrincipal());
                        } else if (Utils.profileUpdateDialog(getActivity(), mCurrentUser.getPrincipal())) {
                            addComment(mAdapter.getItem(position).getId(), comment.trim(), position);
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUploadByClick(String uploaderId) {
                goToProfile(uploaderId);
            }

            @Override
            public void onShare(int position, View view) {
                // The position and view go into fields because proceedAfterPermission may run
                // later from a permission or settings callback rather than from here.
                ProfileContentFragment.this.position = position;
                ProfileContentFragment.this.view = view;
                checkForPermission();
            }
        });
    }

    /**
     * Passes the new flag to both Utils helpers, then broadcasts feedupdated locally. This
     * fragment's own galleryUpdateBroadcastReceiver receives it too and updates the matching
     * adapter item.
     */
    private void updateStarToStorage(String contentId, boolean starFlag) {

        Utils.isStarredByCaller(contentId,starFlag);
        Utils.isStarredByCallerLatest(contentId,starFlag);
        Intent stayUpdatedIntent = new Intent("feedupdated");
        stayUpdatedIntent.putExtra("gallery_star_flag", starFlag);
        stayUpdatedIntent.putExtra("gallery_content_id", contentId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(stayUpdatedIntent);
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when the Fragment is no longer started. This is generally
     * tied to {@link Activity#onStop() Activity.onStop} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Looks up the item by content id and sets its starred flag when it is present; a missing flag
     * extra reads as false. The adapter is redrawn whether or not the item was found.
     */
    private BroadcastReceiver galleryUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("feedupdated")) {
                if (mProfileContentAdapter != null) {
                    boolean starFlag = intent.getBooleanExtra("gallery_star_flag", false);
                    String contentId = intent.getStringExtra("gallery_content_id");
                    UserGalleryMatchResult result = mProfileContentAdapter.getItemById(contentId);
                    if (result != null)
                        result.setStarredByCaller(starFlag);
                    mProfileContentAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Removes the item with the broadcast content id if this list holds it, then redraws.
     */
    private BroadcastReceiver galleryUpdateDeleteBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("feeddeleted")) {
                if (mProfileContentAdapter != null) {
                    String contentId = intent.getStringExtra("gallery_content_id");
                    UserGalleryMatchResult result = mProfileContentAdapter.getItemById(contentId);
                    if (result != null) {
                        mProfileContentAdapter.remove(result);
                    }
                    mProfileContentAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both receivers listen from attach to detach, which can include times when no view or
        // adapter exists yet. Their handlers check the adapter for null for that reason.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateBroadcastReceiver,
                new IntentFilter("feedupdated"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateDeleteBroadcastReceiver,
                new IntentFilter("feeddeleted"));
    }

    @Override
    public void onDetach() {
        // Unregisters the same receiver instances that onAttach registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateDeleteBroadcastReceiver);
        super.onDetach();

    }

    /**
     * Decides whether to launch the share prompt. On the very first call it shows and clears the
     * first-time flag. After that it shows again only when the whole days since the last showing
     * equal exactly 7 and isPopupshareShown was reset by some call on another day. Example: shown
     * at T; a call at T+3 days resets the flag; a call at T+7 days 5 hours gives 7 and shows
     * again.
     */
    private void picToSharePopUp() {
        if (SharedPrefsUtils.getBooleanPreference(mContext, "isFirstTimePopupshare", true)) {
            storePopUpShareData();
            SharedPrefsUtils.setBooleanPreference(mContext, "isFirstTimePopupshare", false);
        } else {
            // With no stored time the default is now, so the difference is 0 days and no prompt is
            // shown.
            Long popupShownTime = SharedPrefsUtils.getLongPreference(getActivity(), "showPopupshareTime", System.currentTimeMillis());
            Date popupShowDate = new Date(popupShownTime);
            Date curentDate = new Date(System.currentTimeMillis());
            long diff = curentDate.getTime() - popupShowDate.getTime();
            // Integer division drops partial days: 6 days 23 hours gives 6, and 7 days 5 hours
            // gives 7.
            int daysDiff = (int) (diff / (1000 * 60 * 60 * 24));
            Log.d(sTAG, "Popup diff day " + daysDiff);
            if (daysDiff==7) {
                if (!SharedPrefsUtils.getBooleanPreference(mContext, "isPopupshareShown", true)) {
                    storePopUpShareData();
                }
            } else {
                // Any day count other than 7, including 0 right after a showing, clears the shown
                // flag so a later call on day 7 can show again. The stored time is not refreshed
                // here.
                SharedPrefsUtils.setBooleanPreference(mContext, "isPopupshareShown", false);
            }
        }
    }

    /**
     * The time and shown flag are written straight away, while the prompt itself launches 2 s
     * later.
     */
    private void storePopUpShareData() {
        SharedPrefsUtils.setLongPreference(mContext, "showPopupshareTime", System.currentTimeMillis());
        showPopUpShare();
        SharedPrefsUtils.setBooleanPreference(mContext, "isPopupshareShown", true);
    }

    private void showPopUpShare() {
        new Handler().postDelayed(() -> {
            // Reads all cached rows newest first, with no user filter. Reversing gives oldest
            // first, so the last element is the newest row. Example: [C, B, A] becomes [A, B, C]
            // and C is shared.
            List<UserGalleryMatchResult> userGalleryFromDB = LocalStorageUtil.getAllByOrder(new UserGalleryMatchResult(),
                    UserGalleryMatchResultDao.Properties.DateCreated, " desc ");
            if (userGalleryFromDB == null || userGalleryFromDB.size() == 0)
                return;
            Log.d(sTAG, "init() returned: " + userGalleryFromDB.toString());
            Collections.reverse(userGalleryFromDB);
            UserGalleryMatchResult result = userGalleryFromDB.get(userGalleryFromDB.size() - 1);
            // The fragment may have left the screen during the 2 s delay, so the activity starts
            // only while it is still added and visible.
            if (isAdded() && isVisible()) {
                Intent intent = new Intent(mContext, PicToShareActivity.class);
                intent.putExtra("imageId", result.getId());
                intent.putExtra("image", result.getThumbnailUrl());
                intent.putExtra("name", result.getCreatorName());
                startActivity(intent);
            }
        }, 2000L);
    }


    /**
     * Replaces fragment_container with the other user's profile and adds it to the back stack. A
     * null id shows the generic error instead.
     */
    private void goToProfile(String id) {
        if (id != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, OthersProfileFragment.newInstance(id), "OthersProfileFragment");
            ft.addToBackStack("OthersProfileFragment");
            ft.commit();
        } else {
            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back and outside touches are disabled, so only the two buttons close it. Ok opens
     * EditProfileActivity for the user's own profile and passes isPrincipal along.
     */
    private void showProfileUpdateForceAlert(Boolean isPrincipal) {
        String alertString = mFirebaseRemoteConfig.getString("profile_update_alert_msg_comment");
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Profile update")
                .setMessage(alertString)
                .setPositiveButton("Ok", (dialog, id) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                    intent.putExtra("isPrincipal", isPrincipal);
                    intent.putExtra("userType", "Own");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    //Action for "Cancel".
                    dialog.dismiss();
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void addComment(String contId, String comment, int position) {
        // The progress dialog is hidden in both callback paths.
        showProgressDialog("Processing....");
        mAppController.addComment(contId, new AddComment(comment)
                , new ICallback<CommentMatch>() {
                    @Override
                    public void getResponse(CommentMatch response) {
                        hideProgressDialog();
                        if (response != null) {
                            hideProgressDialog();
                            Toast.makeText(mContext, "Comment added successfully", Toast.LENGTH_SHORT).show();
                            // Clears the comment input at the item's position after a successful
                            // post.
                            mProfileContentAdapter.emptyEditBox(position);
                        } else {
                            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        hideProgressDialog();
                        String errorMsg = ParseNetworkErrors.parseVolleyError(error);

                        // A null or empty parsed message shows no toast.
                        if (errorMsg != null && !errorMsg.isEmpty()) {
                            // When the message equals the remote config not-found text, that text
                            // is reused as a format string with comment as its argument.
                            if (errorMsg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                errorMsg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "comment");
                            }
                            Toast.makeText(mContext, errorMsg == null ? "Oops! Some thing went wrong please try again later." : errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * No link service is called despite the name. It builds share text from string resources and
     * the deep link, renders the item view to an image, and opens the share popup.
     */
    public void createShortDynamicLink(View view, Context context, String contentType, String artistName,
                                       String deepLinkUrl, String ownership, String imgTitle,
                                       String description, String imgUrl) {
        String contentSharingText = null;
        // Only spaces are encoded: an item id a b gives app/item/a%20b?type=image.
        deepLinkUrl = deepLinkUrl.replaceAll(" ", "%20");
        if (artistName != null)
            artistName = artistName.replaceAll("\\.", " ");
        // Only the image content type goes on; any other type returns without feedback.
        switch (contentType) {
            case "image":
                // A null or empty artist name shows an error and nothing is captured.
                if (artistName == null || artistName.isEmpty()) {
                    Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Ownership picks the resource; own is the only one without the artist name, and
                // any unknown value falls back to the someone text.
                switch (ownership) {
                    case "someonebychild":
                        contentSharingText = context.getString(R.string.share_someone_content_by_child, artistName, deepLinkUrl);
                        break;
                    case "own":
                        contentSharingText = context.getString(R.string.share_own_content, deepLinkUrl);
                        break;
                    case "child":
                        contentSharingText = context.getString(R.string.share_mychilds_content, artistName, deepLinkUrl);
                        break;
                    case "someone":
                        contentSharingText = context.getString(R.string.share_someone_content, artistName, deepLinkUrl);
                        break;
                    default:
                        contentSharingText = context.getString(R.string.share_someone_content, artistName, deepLinkUrl);
                        break;
                }
                break;
            default:
                return;
        }
        // img_bratatia is made visible before the capture so it appears in the rendered image. It is
        // hidden again afterwards on both paths, and the icons that createImage hid are shown
        // again.
        view.findViewById(R.id.img_bratatia).setVisibility(View.VISIBLE);
        Uri uri = createImage(view);
        if (uri != null) {
            view.findViewById(R.id.ll_icons).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);
            shareWithPopup(context, contentSharingText, uri);

        } else {
            view.findViewById(R.id.ll_icons).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);
            Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();

        }
    }


    // Renders the item view into a JPEG on external storage and returns a shareable content uri
    private Uri createImage(View v) {
        // The icon row is hidden so it is left out of the snapshot; createShortDynamicLink shows
        // it again afterwards.
        v.findViewById(R.id.ll_icons).setVisibility(View.INVISIBLE);
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
        // Images go under Bratatia/Images at the external storage root; the folder is created when
        // absent.
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/Bratatia/Images");
        if (imagePath.exists() == false) {
            imagePath.mkdirs();
        }
        // Named by the current time in milliseconds, for example 1500000000000.jpg.
        File newFile = new File(imagePath, String.valueOf(System.currentTimeMillis()) + ".jpg");
        View innerView = v.findViewById(R.id.inner_root);
        // The bitmap is taken while the drawing cache is enabled; caching is then turned off and
        // the cache cleared.
        innerView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(innerView.getDrawingCache());
        innerView.setDrawingCacheEnabled(false);
        innerView.destroyDrawingCache();
        if (newFile.exists()) {
            newFile.delete();
        }
        // If writing fails, the error is printed and null is returned.
        try (FileOutputStream fout = new FileOutputStream(newFile)) {
            // 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        // The authority must match a FileProvider declared for the app, or the uri cannot be
        // built.
        return FileProvider.getUriForFile(mContext, "com.bratatia.droidapp.fileProvider", newFile);
    }

    /**
     * Each share button shares and then dismisses the dialog. The close icon, back and outside
     * touches only dismiss it.
     */
    void shareWithPopup(Context context, String text, Uri uri) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Montserrat-SemiBold.ttf");
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_share_with);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtShareWith = dialog.findViewById(R.id.txt_share_with);
        txtShareWith.setTypeface(typeface);

        dialog.findViewById(R.id.btn_share_whatspp).setOnClickListener(v -> {
            shareOnWhatsapp(context, text, uri);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_share_facebook).setOnClickListener(v -> {
            shareOnFacebook(context, text, uri);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();

    }

    public void shareOnWhatsapp(Context context, String text, Uri uri) {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setType("image/jpeg");
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Bratatia");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Limits the send intent to the WhatsApp package, so no chooser appears.
        whatsappIntent.setPackage("com.whatsapp");

        try {
            // The event is logged before the start attempt, so it is recorded even when WhatsApp
            // is missing and the toast follows.
            Utils.firebaseEventLog("share_feed_image_whatsapp", "source", "whatsapp");
            context.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, "Whatsapp is not installed !", Toast.LENGTH_SHORT).show();
        }

    }

    public void shareOnFacebook(Context context, String title, Uri uri) {
        // Shares only when ShareDialog reports it can show photo content. The caption is the fixed
        // prefix followed by the share text.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Utils.firebaseEventLog("share_feed_image_facebook", "source", "facebook");
            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri)
                    .setCaption("Hey check this image " + title).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(content);
        } else {
            Toast.makeText(context, "Facebook is not installed !", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkForPermission() {
        // All three permissions must already be granted to share at once; otherwise all three are
        // requested together.
        if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermission();
        } else {
            requestPermissions(permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);
        }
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
            } else {

                // Each denied permission is handled separately, so several denials can open
                // several dialogs. When no rationale should be shown, as after Don't ask again,
                // the settings dialog appears; otherwise the explanation dialog does.
                for (String permission : permissions) {
                    if (grantResults[Arrays.asList(permissions).indexOf(permission)] == PackageManager.PERMISSION_DENIED) {

                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {

                            goToSettingsCamera();
                        } else {
                            if (permissionsRequired[0].equals(permission) ||
                                    permissionsRequired[1].equals(permission) ||
                                    permissionsRequired[2].equals(permission)) {
                                permissionDeniedCamera();
                            }
                        }
                    }
                }
            }
        }
    }


    private void permissionDeniedCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Permission denied");
        builder.setMessage("We need this permission to store this image and share on facebook");
        builder.setPositiveButton("I'M SURE", (dialog, which) -> dialog.cancel());
        // RE-TRY requests all three again, which returns here through onRequestPermissionsResult.
        builder.setNegativeButton("RE-TRY", (dialog, which) -> requestPermissions(permissionsRequired, sPERMISSION_CALLBACK_CONSTANT));
        builder.setCancelable(false);
        builder.show();
    }

    private void goToSettingsCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Need This Permission");
        builder.setMessage("We need this permission to store this image and share on facebook. Earlier you had clicked \"Don't ask again\" so you will have to grant permission manually from settings->permission and check all permissions ");
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.cancel();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            // Opens this app's details screen; on return onActivityResult rechecks the
            // permissions.
            startActivityForResult(intent, sREQUEST_PERMISSION_SETTING);
            Toast.makeText(mContext, "Go to Permissions to Grant Camera", Toast.LENGTH_LONG).show();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == sREQUEST_PERMISSION_SETTING) {
            // Sharing resumes only if all three are now granted; otherwise nothing happens.
            if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED)

            {
                proceedAfterPermission();
            }
        }
    }

    private void proceedAfterPermission() {

        // A null view means no item has been tapped for sharing.
        if (view == null)
            return;
        String creatorName = "";
        // This local accountType is the current user's type, not the accountType argument.
        String accountType = mCurrentUser.getAccountType();
        UserGalleryMatchResult result = null;
        // Items without an uploader are not shared.
        if (mProfileContentAdapter.getItem(position) != null) {
            if (mProfileContentAdapter.getItem(position).getUploader() != null) {
                result = mProfileContentAdapter.getItem(position);
                String id = result.getUploader().getId();
                String imgId = result.getId();
                String imgTitle = result.getTitle();
                String description = result.getDescription() != null ? result.getDescription() : "";
                String imgUrl = result.getMediumImgUrl();
                // Multi-artist items use the shared label. For ORG uploaders, or ASSOCIATE
                // uploaders with an org, the creator's name is used when present; otherwise the
                // org's name for the associate, or the uploader's own name. For other uploaders
                // only a creator name is used, and without one the name stays empty, so
                // createShortDynamicLink shows an error.
                if (result.isMultiArtist()) {
                    creatorName = mContext.getString(R.string.lbl_multiple_artists);
                } else {
                    if (result.getUploader() != null) {
                        final String uploaderAccountType = result.getUploader().getAccountType();
                        if (uploaderAccountType.equalsIgnoreCase("ORG")
                                || (uploaderAccountType.equalsIgnoreCase("ASSOCIATE") && result.getUploader().getOrg() != null)
                                ) {
                            if (result.getCreator() != null) {
                                creatorName = result.getCreator().getFullName();
                            } else {
                                if (uploaderAccountType.equalsIgnoreCase("ASSOCIATE") && result.getUploader().getOrg() != null) {
                                    creatorName = result.getUploader().getOrg().getFullName();
                                } else {
                                    creatorName = result.getUploader().getFullName();
                                }
                            }
                        } else {
                            if (result.getCreator() != null)
                                creatorName = result.getCreator().getFullName();
                        }
                    }
                }

                // When the current user uploaded the item, a CHILD account shares it as own and
                // any other account as child. Otherwise CHILD maps to someonebychild and anything
                // else to someone. For example, a parent sharing their own upload gets the child
                // text with the artist name.
                if (mCurrentUser.getId().equals(id)) {
                    if ("CHILD".equals(accountType)) {
                        createShortDynamicLink(view, mContext, "image", creatorName, AppConstants.API.getBaseUrl() +
                                "app/item/" + imgId + "?type=image", "own", imgTitle, description, imgUrl);
                    } else {
                        createShortDynamicLink(view, mContext, "image", creatorName, AppConstants.API.getBaseUrl() +
                                "app/item/" + imgId + "?type=image", "child", imgTitle, description, imgUrl);
                    }
                } else {
                    if ("CHILD".equals(accountType)) {
                        createShortDynamicLink(view, mContext, "image", creatorName, AppConstants.API.getBaseUrl() +
                                "app/item/" + imgId + "?type=image", "someonebychild", imgTitle, description, imgUrl);
                    } else {
                        createShortDynamicLink(view, mContext, "image", creatorName, AppConstants.API.getBaseUrl() +
                                "app/item/" + imgId + "?type=image", "someone", imgTitle, description, imgUrl);
                    }
                }

            }
        }
    }
}
