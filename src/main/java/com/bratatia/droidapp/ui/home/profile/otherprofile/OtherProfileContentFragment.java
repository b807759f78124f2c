/*
 * Shows another user's uploaded images for one category as a paged grid or list, and lets the
 * viewer open, star, comment on and share them. onCreate reads the arguments packed by
 * getInstance, and getViews picks the adapter and layout from viewType, attaches a scroll pager
 * and requests the first page through getUserGallery. The gallery callback appends each page,
 * keeps the next-page cursor and reinstalls the item click listener. Star changes are sent as a
 * local "feedupdated" broadcast that the receiver registered in onAttach applies back to the
 * adapter. Sharing stores the tapped position and view, checks camera and storage permissions,
 * then proceedAfterPermission chooses the message wording and createShortDynamicLink captures the
 * card as a JPEG and offers two share targets.
 */
package com.bratatia.droidapp.ui.home.profile.otherprofile;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.AddComment;
import com.bratatia.droidapp.entities.CommentMatch;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.UserGalleryResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.UserGalleryMatchResult;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.profile.userprofile.ProfileContentAdapter;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

/**
 * showProgressDialog, hideProgressDialog and mFirebaseRemoteConfig are used here without being
 * declared in this class, so they come through BaseFragment.
 */
public class OtherProfileContentFragment extends BaseFragment {

    private static String TAG = "OtherProfileContentFragment";
    /**
     * First page number; getUserGallery treats any currentPage at or below it as the initial
     * request, which is sent without a cursor.
     */
    private static final int PAGE_START = 1;
    /**
     * Argument keys written by getInstance and read back in onCreate; the two must stay identical
     * or the values come back null.
     */
    private static String ARG_CAT_ID = "catID";
    private static String ARG_ACC_TYPE = "accountType";
    private String catName;
    private String userName;
    private String userType;
    private String userID;
    private String categoryID;
    private String accountType;
    private AppController appController;
    private ProgressBar progressBar;
    private ProfileContentAdapter profileContentAdapter;
    private Context mContext;
    private CurrentUser mCurrentUser;
    private LinearLayout llNoImages;
    /**
     * Layout mode from the "viewType" argument: 0 builds a two-column grid, and any other value
     * builds a vertical list.
     */
    private int type;
    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult only acts on
     * results carrying this code.
     */
    private static final int sPERMISSION_CALLBACK_CONSTANT = 700;
    /**
     * Request code used when the system settings screen is opened, and checked again in
     * onActivityResult.
     */
    private static final int sREQUEST_PERMISSION_SETTING = 701;
    /**
     * The three permissions are checked by index 0, 1 and 2 in several places, so reordering or
     * resizing this array changes every one of those checks.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    int mTotalDy;
    /**
     * position and view keep the share target from onShare until permissions are settled. The
     * grant may arrive later through a callback, so the target cannot be passed as an argument.
     */
    private int position;
    private android.view.View view;

    /**
     * Receives the star state broadcast by updateStarToStorage, from this fragment or from any
     * other sender of "feedupdated", and copies it onto the matching adapter item.
     */
    private BroadcastReceiver galleryUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("feedupdated") && profileContentAdapter != null) {
                boolean isStarredByCaller = intent.getBooleanExtra("gallery_star_flag", false);
                String contentId = intent.getStringExtra("gallery_content_id");
                // The item is looked up by content id. When this gallery does not hold that id,
                // nothing is changed, but the adapter is still refreshed below.
                UserGalleryMatchResult item = profileContentAdapter.getItemById(contentId);
                if (item != null) {
                    item.setStarredByCaller(isStarredByCaller);
                }
                profileContentAdapter.notifyDataSetChanged();
            }


        }
    };


    /**
     * Packs all profile and category values into the fragment arguments so they survive
     * recreation; onCreate reads them back under the same keys.
     */
    public static OtherProfileContentFragment getInstance(String categoryName, String userName, String userType, String userID, String catID, String accountType, int viewType) {
        OtherProfileContentFragment tabFragment = new OtherProfileContentFragment();
        Bundle args = new Bundle();
        args.putString("catName", categoryName);
        args.putString("userName", userName);
        args.putString("userType", userType);
        args.putString("userID", userID);
        args.putString(ARG_CAT_ID, catID);
        args.putString(ARG_ACC_TYPE, accountType);
        args.putInt("viewType", viewType);
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The controller is tied to this fragment's lifecycle and carries every network call made
        // here: gallery pages, stars and comments.
        appController = new AppController(mContext, getLifecycle());
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        if (getArguments() != null) {
            catName = getArguments().getString("catName");
            // A category named "All", matched without regard to case, is swapped for the
            // R.string.blank text before getViews puts it into the no-upload message.
            if (catName.equalsIgnoreCase("All")) {
                catName = mContext.getString(R.string.blank);
            }
            userName = getArguments().getString("userName");
            userType = getArguments().getString("userType");
            userID = getArguments().getString("userID");
            categoryID = getArguments().getString(ARG_CAT_ID);
            // For the all-category id the field is cleared, so OtherUserGallery is called with a
            // null category instead of that fixed value.
            if(categoryID.equals("ContentCategory:::all"))
            {
                categoryID=null;
            }
            accountType = getArguments().getString(ARG_ACC_TYPE);
            // A missing "viewType" reads as 0, which selects the grid layout.
            type = getArguments().getInt("viewType");
            Log.d(TAG, "CategoryID:" + categoryID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        return inflater.inflate(R.layout.fragment_profile_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViews(view);

    }

    /**
     * <p>getViews get views of activity or fragment.</p>
     *
     * @param view the fragment's root view
     */
    private void getViews(View view) {
        // The icon font is loaded from assets so the upload icon text renders as a glyph.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        TextView uplaodPhotoIcon = view.findViewById(R.id.txt_upload_photo_icon);
        TextView textNoUpload = view.findViewById(R.id.txt_no_upload);
        // The empty-gallery message is built from the user name and category name read in
        // onCreate.
        textNoUpload.setText(mContext.getString(R.string.no_upload_msg, userName, catName));
        uplaodPhotoIcon.setTypeface(font);
        llNoImages = view.findViewById(R.id.ll_noImage);
        progressBar = view.findViewById(R.id.main_progress);
        RecyclerView recyclerView = view.findViewById(R.id.rv_profile_content);
        recyclerView.setNestedScrollingEnabled(true);

        // Grid mode: the adapter receives mode 0 and a two-column GridLayoutManager.
        if (type == 0) {
            profileContentAdapter = new ProfileContentAdapter(mContext, 0, accountType);// 0 for Grid
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            recyclerView.setLayoutManager(gridLayoutManager);

            //Grid Layout Spacing
            int spanCount = 2;// 2 columns
            int spacing = 2;// 2 dp
            boolean includeEdge = true;
            // The 2 dp spacing is converted to pixels for the current screen before the decoration
            // is added, and outer edges are included.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, Utils.dpToPx(spacing, mContext), includeEdge));

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            // Adapter view type 1 spans both columns. Every other view type takes a single column,
            // so ordinary cells sit two per row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeaderOrFooter = (profileContentAdapter.getItemViewType(position) != 1);
                    return isHeaderOrFooter ? 1 : 2;
                }
            });

            // When more items are needed, loadMoreItems marks a load in progress and advances the
            // page counter. It then defers getUserGallery by 200 ms on a new Handler, so the next
            // request carries the stored cursor.
            recyclerView.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
                @Override
                protected void loadMoreItems() {
                    isLoading = true;
                    currentPage += 1;

                    // short delay before loading the next page
                    new Handler().postDelayed(() -> getUserGallery(), 200);
                }

                @Override
                public boolean isCursorAvailable() {
                    // A next page can be requested only while a cursor from the last response is
                    // held.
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
            // List mode uses the same pager logic without spacing or span rules, and the adapter
            // receives mode 1.
            profileContentAdapter = new ProfileContentAdapter(mContext, 1, accountType);//1 for List
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                @Override
                protected void loadMoreItems() {
                    isLoading = true;
                    currentPage += 1;

                    // short delay before loading the next page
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
        // The adapter is attached before the first request, so the callback always has a live
        // adapter to fill.
        recyclerView.setAdapter(profileContentAdapter);
        getUserGallery();


    }

    /**
     * Paging state shared by getUserGallery and its callback. curser holds the server's next-page
     * token, and isLastPage becomes true once a page comes back empty or without a token.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    private String curser = null;

    /**
     * Page 1 is fetched with the plain gallery URL. Later pages append "&curs=" plus the stored
     * cursor and show a loading footer first. For example, after page 1 returns a cursor, a scroll
     * raises currentPage to 2 and the same URL is sent with that cursor appended. With no cursor
     * on a later page, no request is made.
     */
    private void getUserGallery() {
        if (currentPage <= PAGE_START) {
            Log.d(TAG, "CategoryID:" + categoryID);
            appController.getUserGallery(AppConstants.API.OtherUserGallery(userType, userID, categoryID),
                    getUserGalleryCallBack());
        } else {
            if (curser != null) {
                profileContentAdapter.addLoadingFooter();
                appController.getUserGallery(AppConstants.API.OtherUserGallery(userType, userID, categoryID) + "&curs=" + curser,
                        getUserGalleryCallBack());
            }
        }
    }

    /**
     * <p>getUserGalleryCallBack builds the callback that fills the adapter with gallery pages.</p>
     *
     * @return ICallback<UserGalleryResponse.UserGalleryResult>
     */

    private ICallback<UserGalleryResponse.UserGalleryResult> getUserGalleryCallBack() {
        // The same callback shape serves every page: the progress bar and any loading footer are
        // removed first, then results are appended and the paging fields are updated.
        return new ICallback<UserGalleryResponse.UserGalleryResult>() {
            @Override
            public void getResponse(final UserGalleryResponse.UserGalleryResult userGalleryResult) {
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, "List Data :" + userGalleryResult.toString());
                profileContentAdapter.removeLoadingFooter();
                List<UserGalleryMatchResult> results = userGalleryResult.getMatches();
                if (results != null && !results.isEmpty()) {
                    profileContentAdapter.addAll(results);
                    // The click listener is set again after each non-empty page, and it always
                    // reads items from the adapter by position.
                    setUserGallaryItemClickListener(profileContentAdapter);
                    // A returned cursor is kept for the next scroll. Without one, this page was
                    // the last, and further loads stop.
                    if (userGalleryResult.getCurs() != null) {
                        Log.d(TAG, "Curser :" + userGalleryResult.getCurs());
                        curser = userGalleryResult.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(TAG, "Result :" + results.toString());
                    Log.d(TAG, "Number of data received: " + results.size());
                } else {
                    progressBar.setVisibility(View.GONE);
                    // The empty-gallery panel appears only when the very first page is empty. An
                    // empty later page just ends paging.
                    if (currentPage == PAGE_START) {
                        llNoImages.setVisibility(View.VISIBLE);
                    }
                    curser = null;
                    isLastPage = true;
                }
                // Clearing the flag here, for both full and empty pages, lets the pager request
                // again.
                isLoading = false;
            }


            @Override
            public void onFailure(VolleyError error) {
                // On failure the footer and progress bar are removed and isLoading is reset, so a
                // later scroll can retry. A toast is shown only when the parser returns a message,
                // and an empty message falls back to the generic text.
                ThrowableExtension.printStackTrace(error);
                profileContentAdapter.removeLoadingFooter();
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                if (errorMessage != null) {
                    Toast.makeText(getActivity(), errorMessage.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Installs one listener that carries every item action: opening detail, starring, commenting,
     * opening the uploader's profile and sharing.
     */
    private void setUserGallaryItemClickListener(ProfileContentAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new ProfileContentAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d(TAG, "Profile Item Click");
                // A position with no item gives a toast instead of opening the detail screen.
                if (mAdapter.getItem(position) != null) {
                    Intent imageDetailIntent = new Intent(getActivity(), ImageDetailActivity.class);
                    imageDetailIntent.putExtra("imageId", mAdapter.getItem(position).getId());
                    // isCommentClick 0 opens the detail screen in its normal mode, without comment
                    // focus.
                    imageDetailIntent.putExtra("isCommentClick", 0);
                    startActivity(imageDetailIntent);
                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onStarClcik(int position, Boolean isStarred) {
                Log.d(TAG, "Star Clicked");

                // The star request sends the state the adapter reported. On success that state is
                // stored and broadcast. On failure the opposite state is stored and broadcast, so
                // the item returns to its earlier star.
                if (mAdapter.getItem(position) != null) {
                    String contentId = mAdapter.getItem(position).getId();
                    appController.starContent(new Star(contentId, isStarred), new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean result) {
                            if (result) {
                                Log.d(TAG, "Star Success");
                                updateStarToStorage(contentId, isStarred);
                            } else {
                                Log.d(TAG, "Star Success");

                            }
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Log.d(TAG, "Star Fail");
                            // The state is negated here, so a failed star becomes unstarred again
                            // and a failed unstar becomes starred again.
                            updateStarToStorage(contentId, !isStarred);
                            String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                            if (errorMessage != null) {
                                Toast.makeText(getActivity(), errorMessage.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComment(int position, View v, String comment) {
                // A comment needs both an item and its id; otherwise only a toast is shown.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                    // Users with a full name comment directly. Without one, CHILD accounts get the
                    // blocking profile alert and their comment is not sent. Other accounts comment
                    // only if Utils.profileUpdateDialog returns true.
                    if (mCurrentUser.getFullName() != null) {
                        addComment(mAdapter.getItem(position).getId(), comment.trim(), position);
                    } else {
                        if ("CHILD".equalsIgnoreCase(mCurrentUser.getAccountType())) {
                            showProfileUpdateForceAlert(mCurrentUser.getPrincipal());
                        } else {
                            boolean goToProfile = Utils.profileUpdateDialog(getActivity(), mCurrentUser.getPrincipal());

                            if (goToProfile) {
                                addComment(mAdapter.getItem(position).getId(), comment.trim(), position);
                            }

                        }
                    }
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onUploadByClick(String userID) {
                // The uploader's id is passed straight on; goToProfile handles a null id.
                goToProfile(userID);
            }

            @Override
            public void onShare(int position, View v) {

                // The fragment fields are assigned, not locals, because proceedAfterPermission may
                // run later from a permission or settings callback.
                OtherProfileContentFragment.this.position = position;
                view = v;
                checkForPermission();

            }
        });
    }


    /**
     * Writes the star state through both Utils helpers, then broadcasts it. This fragment's own
     * receiver picks up the broadcast as well, so its adapter updates by the same path as any
     * other listener.
     */
    private void updateStarToStorage(String contentId, boolean isStarred) {
        Utils.isStarredByCaller(contentId, isStarred);
        Utils.isStarredByCallerLatest(contentId, isStarred);

        // Broadcast the new star state so listening adapters can refresh
        Intent intent = new Intent("feedupdated");
        intent.putExtra("gallery_star_flag", isStarred);
        intent.putExtra("gallery_content_id", contentId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered in onAttach and removed in onDetach, so it stays active
        // across view recreation for as long as the fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateBroadcastReceiver,
                new IntentFilter("feedupdated"));
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateBroadcastReceiver);
        super.onDetach();
    }

    /**
     * <p>goToProfile opens the profile of the given user.</p>
     *
     * @param userID id of the user whose profile is shown
     */
    private void goToProfile(String userID) {
        // Replaces the activity's fragment container with the uploader's profile and adds the
        // transaction to the back stack, so Back returns to this gallery.
        if (userID != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            OthersProfileFragment pFragment = OthersProfileFragment.newInstance(userID);
            ft.replace(R.id.fragment_container, pFragment, "OthersProfileFragment");
            ft.addToBackStack("OthersProfileFragment");
            ft.commit();
        } else {
            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * <p>showProfileUpdateForceAlert Method for showing profile update allert
     * for children.</p>
     *
     * @param isPrincipal boolean value if the logged in user is Principal.
     */
    private void showProfileUpdateForceAlert(Boolean isPrincipal) {
        // The alert text comes from remote config. The dialog cannot be dismissed by Back or an
        // outside touch, so the user must choose Ok or Cancel.
        String msg = mFirebaseRemoteConfig.getString("profile_update_alert_msg_comment");
        AlertDialog alertDialog = new AlertDialog
                .Builder(getActivity())
                .setTitle("Profile update")
                .setMessage(msg)
                .setPositiveButton("Ok", (dialog, id) -> {
                    dialog.dismiss();
                    Intent goToProfileUpdateActivity = new Intent(getActivity(), EditProfileActivity.class);
                    // Ok opens EditProfileActivity in "Own" mode and passes the principal flag
                    // through unchanged.
                    goToProfileUpdateActivity.putExtra("isPrincipal", isPrincipal);
                    goToProfileUpdateActivity.putExtra("userType", "Own");
                    startActivity(goToProfileUpdateActivity);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                })
                .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss())
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * <p>addComment posts a comment on a content item.</p>
     *
     * @param id         id of the content item
     * @param addComment comment text
     * @param position   adapter position whose edit box is cleared on success
     */

    private void addComment(String id, String addComment, final int position) {
        // A progress dialog covers the request. On success the comment box at the given adapter
        // position is cleared, so the position must still point at the same item.
        showProgressDialog("Processing....");
        appController.addComment(id, new AddComment(addComment), new ICallback<CommentMatch>() {
            @Override
            public void getResponse(CommentMatch result) {
                hideProgressDialog();
                if (result != null) {
                    hideProgressDialog();
                    Toast.makeText(mContext, "Comment added successfully", Toast.LENGTH_SHORT).show();
                    profileContentAdapter.emptyEditBox(position);


                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                hideProgressDialog();
                String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    // When the parsed error equals the remote-config not-found template, that
                    // template is formatted with "comment" as its argument before display. A null
                    // or empty error shows no toast at all.
                    if (errorMessage.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        errorMessage = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "comment");
                    }
                    Toast.makeText(mContext, (errorMessage == null) ? "Oops! Some thing went wrong please try again later." : errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    /**
     * Only the "image" type is handled; any other type returns without doing anything. Spaces in
     * the URL become %20 and dots in the name become spaces, so "a.b" is shown as "a b".
     */
    public void createShortDynamicLink(View inner_root, Context context, String type, String uploaderName, String url, String ownOrNot, String title, String description, String imageUrl) {
        url = url.replaceAll(" ", "%20");
        uploaderName = uploaderName != null ? uploaderName.replaceAll("\\.", " ") : null;
        String msg = "";
        switch (type) {
            case "image":
                // A null or empty name stops the share with a toast. This happens when
                // proceedAfterPermission found no creator name and left it as "".
                if (uploaderName == null || uploaderName.isEmpty()) {
                    Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                    return;
                }

                // The share context picks the string resource. Any unrecognised value falls back
                // to the wording used for "someone".
                switch (ownOrNot) {
                    case "own":
                        msg = context.getString(R.string.share_own_content, url);
                        break;
                    case "child":
                        msg = context.getString(R.string.share_mychilds_content, uploaderName, url);
                        break;
                    case "someone":
                        msg = context.getString(R.string.share_someone_content, uploaderName, url);
                        break;
                    case "someonebychild":
                        msg = context.getString(R.string.share_someone_content_by_child, uploaderName, url);
                        break;
                    default:
                        msg = context.getString(R.string.share_someone_content, uploaderName, url);
                        break;
                }

                // The img_bratatia overlay is shown only while the card is captured. Both outcomes
                // then hide it again and restore the icon row that createImage hid.
                inner_root.findViewById(R.id.img_bratatia).setVisibility(View.VISIBLE);
                Uri uri = createImage(inner_root);
                if (uri != null) {
                    inner_root.findViewById(R.id.ll_icons).setVisibility(View.VISIBLE);
                    inner_root.findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);
                    shareWithPopup(context, msg, uri);
                } else {
                    inner_root.findViewById(R.id.ll_icons).setVisibility(View.VISIBLE);
                    inner_root.findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);
                    Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                }
                break;

        }

    }

    /**
     * Hides the icon row, renders the card into a JPEG under a fixed folder in external storage,
     * and returns a content Uri for it. It returns null if the write fails.
     */
    private Uri createImage(View inner_root) {
        inner_root.findViewById(R.id.ll_icons).setVisibility(View.INVISIBLE);
        //create a file to write bitmap data
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory() + "/Bratatia/Images");
        // The folder is created on first use; mkdirs also creates any missing parent folders.
        if (!wallpaperDirectory.exists()) {
            File createrFile = new File(
                    Environment.getExternalStorageDirectory() + "/Bratatia/Images");
            createrFile.mkdirs();
        }


        // Files are named by the current time in milliseconds, so each share writes a new file
        // under /Bratatia/Images.
        final File finalImageFile = new File(wallpaperDirectory, String.valueOf(System.currentTimeMillis()) + ".jpg");

// Get the view to capture
        View captureView = inner_root.findViewById(R.id.inner_root);
        // The drawing cache is copied with createBitmap before it is disabled and destroyed, so
        // the bitmap stays valid afterwards.
        captureView.setDrawingCacheEnabled(true);
// Get the bitmap
        Bitmap bitmap = Bitmap.createBitmap(captureView.getDrawingCache());
        captureView.setDrawingCacheEnabled(false);
        captureView.destroyDrawingCache();

        if (finalImageFile.exists()) {
            finalImageFile.delete();
        }
        try (FileOutputStream out = new FileOutputStream(finalImageFile)) {
            // Quality 100 is the highest JPEG quality; the compression happens inside the try so
            // any write error leads to the null return.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Throwable e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return null;
        }
        // The authority string must match the FileProvider declared for the app. A failed write
        // above is printed and null is returned.
        return FileProvider.getUriForFile(mContext, "com.bratatia.droidapp.fileProvider", finalImageFile);

    }


    /**
     * Opens a share dialog with two target buttons and a close icon. Each target button starts its
     * share and then closes the dialog.
     */
    void shareWithPopup(Context context, String discription, Uri uri) {
        Typeface montserratSemiBoldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");

        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_share_with);


        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView txtShareWith = dialog.findViewById(R.id.txt_share_with);
        txtShareWith.setTypeface(montserratSemiBoldFont);

        dialog.findViewById(R.id.btn_share_whatspp).setOnClickListener(view -> {
            shareOnWhatsapp(context, discription, uri);
            dialog.dismiss();
        });


        dialog.findViewById(R.id.btn_share_facebook).setOnClickListener(view -> {
            shareOnFacebook(context, discription, uri);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.img_close).setOnClickListener(view -> dialog.dismiss());


        dialog.show();
    }

    /**
     * The send intent carries the JPEG Uri as a stream with the link text and is limited to one
     * package. If that app is absent, ActivityNotFoundException is caught and a toast shown. The
     * event is logged before the start is attempted.
     */
    public void shareOnWhatsapp(Context context, String promoLink, Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Bratatia");
        intent.putExtra(Intent.EXTRA_TEXT, promoLink);
        intent.setPackage("com.whatsapp");

        try {
            Utils.firebaseEventLog("share_feed_image_whatsapp", "source", "whatsapp");

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Whatsapp is not installed !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares only when the SDK's ShareDialog reports it can show photo content. The dialog is
     * created from this fragment, and the photo comes from the FileProvider Uri with the link in
     * its caption.
     */
    public void shareOnFacebook(Context context, String promoLink, Uri uri) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Utils.firebaseEventLog("share_feed_image_facebook", "source", "facebook");

            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri)
                    .setCaption("Hey check this image " + promoLink)
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(content);
        } else {
            Toast.makeText(context, "Facebook is not installed !", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Does nothing without a stored view, an item at the stored position, or an uploader.
     * Otherwise it works out the creator name and the share context, then builds the item link as
     * base URL + "app/item/" + id + "?type=image".
     */
    private void proceedAfterPermission() {
        if (view != null) {
            String creatorName = "";

            String currentUserAcc = mCurrentUser.getAccountType();
            if (profileContentAdapter.getItem(position) != null) {
                if (profileContentAdapter.getItem(position).getUploader() == null) {
                    return;
                }
                UserGalleryMatchResult resultContent = profileContentAdapter.getItem(position);
                String uploaderID = resultContent.getUploader().getId();
                String id = resultContent.getId();
                String itemTitle = resultContent.getTitle();
                String itemDescription = (resultContent.getDescription() != null) ? resultContent.getDescription() : "";
                String imageUrl = resultContent.getMediumImgUrl();
                // The creator name is decided in this order. Multi-artist items use the
                // multiple-artists label. ORG uploaders, and ASSOCIATE uploaders with an org, use
                // the creator's name if present; otherwise the org name for such an associate, or
                // else the uploader's name. Other account types use the creator's name or stay "".
                if (resultContent.isMultiArtist()) {
                    creatorName = mContext.getString(R.string.lbl_multiple_artists);
                } else {
                    if (resultContent.getUploader() != null) {
                        String accountype = resultContent.getUploader().getAccountType();
                        if (accountype.equalsIgnoreCase("ORG")
                                || (accountype.equalsIgnoreCase("ASSOCIATE") && resultContent.getUploader().getOrg() != null)) {
                            creatorName = resultContent.getCreator() != null ? resultContent.getCreator().getFullName(): (accountype.equalsIgnoreCase("ASSOCIATE") && resultContent.getUploader().getOrg() != null) ? resultContent.getUploader().getOrg().getFullName() : resultContent.getUploader().getFullName();
                        }
                        else
                        {
                            if(resultContent.getCreator()!=null)
                                creatorName= resultContent.getCreator().getFullName();
                        }

                    }
                }


                // Context choice: when the viewer is the uploader, CHILD gives "own" and other
                // types give "child". When someone else uploaded it, CHILD gives "someonebychild"
                // and other types give "someone".
                if (mCurrentUser.getId().equals(uploaderID)) {
                    if ("CHILD".equals(currentUserAcc)) {
                        createShortDynamicLink(view, mContext, "image", creatorName, AppConstants.API.getBaseUrl() + "app/item/" + id + "?type=image", "own", itemTitle, itemDescription, imageUrl);

                    } else {
                        createShortDynamicLink(view, mContext, "image", creatorName, AppConstants.API.getBaseUrl() + "app/item/" + id + "?type=image", "child", itemTitle, itemDescription, imageUrl);
                    }
                } else {
                    if ("CHILD".equals(currentUserAcc)) {
                        createShortDynamicLink(view, mContext, "image", creatorName, AppConstants.API.getBaseUrl() + "app/item/" + id + "?type=image", "someonebychild", itemTitle, itemDescription, imageUrl);
                    } else {
                        createShortDynamicLink(view, mContext, "image", creatorName, AppConstants.API.getBaseUrl() + "app/item/" + id + "?type=image", "someone", itemTitle, itemDescription, imageUrl);

                    }
                }
            }

        }
    }

    /**
     * Proceeds at once only when all three permissions are already granted; otherwise it asks for
     * all three with code 700.
     */
    private void checkForPermission() {

        if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermission();
        } else
            requestPermissions(permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == sPERMISSION_CALLBACK_CONSTANT) {
            // The flag ends true only if every result is granted, because the loop stops at the
            // first denial. An empty result array leaves it false and, through the length check
            // below, shows no dialog.
            boolean allgranted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }
            if (!allgranted && grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // Each denied permission is handled separately, so one denial pass can
                        // open several dialogs. When the rationale flag is false the settings
                        // dialog is shown; otherwise the re-try dialog is shown.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                            goToSettingsCamera();
                        } else if (permissionsRequired[0].equals(permission) || permissionsRequired[1].equals(permission) || permissionsRequired[2].equals(permission)) {
                            permissionDeniedCamera();
                        }
                    }
                }
            }
            if (allgranted) {
                proceedAfterPermission();
            }
        }
    }

    /**
     * RE-TRY asks again with the same request code, so its result returns to
     * onRequestPermissionsResult. I'M SURE just closes the dialog.
     */
    private void permissionDeniedCamera() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Permission denied");
        alertDialog.setMessage("We need this permission to store this image and share on facebook");
        alertDialog.setPositiveButton("I'M SURE", (dialog, which) -> dialog.cancel());

        alertDialog.setNegativeButton("RE-TRY", (dialog, which) -> {
            requestPermissions(permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);

        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Grant opens this app's details page in system settings with code 701, and onActivityResult
     * checks the permissions again when the user comes back.
     */
    private void goToSettingsCamera() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Need This Permission");
        builder.setMessage("We need this permission to store this image and share on facebook. Earlier you had clicked \"Don't ask again\" so you will have to " + "grant permission manually from settings->permission" + " and check all permissions ");

        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.cancel();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            startActivityForResult(intent, sREQUEST_PERMISSION_SETTING);
            Toast.makeText(mContext, "Go to Permissions to Grant Camera", Toast.LENGTH_LONG).show();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, the share goes ahead with the stored position and view
        // only if all three permissions are now granted.
        if (requestCode == sREQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }

        }

    }


}
