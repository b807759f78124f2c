/*
 * Shows one category of a user's images as a two-column paged grid, where the viewer can open,
 * star or comment on an image or go to its uploader's profile. onCreate reads the factory
 * arguments and onViewCreated builds the grid through getViews. getUserGallery then picks the
 * own-gallery or other-user URL and loads pages through AppController, using the cursor from each
 * response for the next request. Star changes are written through Utils and sent as a local
 * "feedupdated" broadcast. Receivers registered from onAttach to onDetach apply "feedupdated" and
 * "feeddeleted" broadcasts to the adapter's items, and the paging fields are shared by the scroll
 * listener and the response callback.
 */
package com.bratatia.droidapp.ui.home.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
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
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.home.profile.userprofile.ProfileCategoriesFragment;
import com.bratatia.droidapp.ui.home.profile.userprofile.ProfileContentAdapter;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.ArrayList;
import java.util.List;

public class UserGalleryFragment extends BaseFragment {
    /**
     * Log tag taken from ProfileCategoriesFragment's simple name, so this fragment's log lines
     * appear under that name.
     */
    private static final String sTAG = ProfileCategoriesFragment.class.getSimpleName();
    private Context mContext;
    private AppController mAppController;
    private ProgressBar mProgressBar;
    private String categoryName;
    private String categoryID;
    private ProfileContentAdapter mProfileContentAdapter;
    private RecyclerView mRecyclerView;
    private CurrentUser mCurrentUser;
    /**
     * Only the exact value "Own" selects the own-gallery endpoint; any other value, including
     * null, is passed to OtherUserGallery as the user type.
     */
    private String userType;
    private String userID;
    private String accountType;
    private LinearLayout llNoImages;
    /**
     * Bundle keys for newInstance; getInstance and onCreate use the same literal strings, so a
     * renamed key must be changed in all three places.
     */
    private static String ARG_CAT_ID = "categoryId";
    private static String ARG_CAT_NAME = "categoryName";
    private String type;

    /**
     * @return A new instance of fragment UserGalleryFragment.
     */
    public static UserGalleryFragment newInstance(String catId, String catName) {
        UserGalleryFragment fragment = new UserGalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CAT_ID, catId);
        args.putString(ARG_CAT_NAME, catName);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Puts all five values into the arguments bundle under the keys onCreate reads back; passing
     * userType "Own" sends loading to the current user's gallery endpoint.
     */
    public static UserGalleryFragment getInstance(final String categoryId,
                                                  final String categoryName,
                                                  final String userType,
                                                  final String userID,
                                                  final String accType) {
        final UserGalleryFragment userGalleryFragment = new UserGalleryFragment();
        final Bundle args = new Bundle();
        args.putString("categoryName", categoryName);
        args.putString("categoryId", categoryId);
        args.putString("userType", userType);
        args.putString("userID", userID);
        args.putString("accType", accType);
        userGalleryFragment.setArguments(args);
        return userGalleryFragment;
    }

    public UserGalleryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity serves as the context for fonts, toasts, the adapter and the controller,
        // and AppController is tied to this fragment's lifecycle.
        mContext = getActivity();
        mAppController = new AppController(mContext,getLifecycle());
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        // Without arguments all five fields stay null, and the title, endpoint and adapter account
        // type are then built from nulls.
        if (getArguments() != null) {
            categoryName = getArguments().getString("categoryName");
            categoryID = getArguments().getString("categoryId");
            userType = getArguments().getString("userType");
            userID = getArguments().getString("userID");
            accountType = getArguments().getString("accType");
            Log.d(sTAG,"Current UserID:" + userID);
        }
    }

    /**
     * Handles every "feedupdated" broadcast, including the one updateStarToStorage sends, and
     * copies the star flag onto the item with that id; an unknown id changes no item, but the list
     * is still redrawn.
     */
    private BroadcastReceiver galleryUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // checking for type intent filter
            if (intent.getAction().equals("feedupdated")  && mProfileContentAdapter!=null) {
                boolean isStarred = intent.getBooleanExtra("gallery_star_flag", false);
                String mContentId = intent.getStringExtra("gallery_content_id");
                UserGalleryMatchResult item = mProfileContentAdapter.getItemById(mContentId);
                if(item!=null){
                    item.setStarredByCaller(isStarred);
                }
                mProfileContentAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Removes the item named in a "feeddeleted" broadcast so an image deleted elsewhere drops out
     * of this grid; broadcasts that arrive before the adapter exists are ignored.
     */
    private BroadcastReceiver galleryUpdateDeleteBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // checking for type intent filter
            if (intent.getAction().equals("feeddeleted")  && mProfileContentAdapter!=null) {
                String mContentId = intent.getStringExtra("gallery_content_id");
                UserGalleryMatchResult itemToBeDeleted = mProfileContentAdapter.getItemById(mContentId);
                if(itemToBeDeleted!=null){
                    mProfileContentAdapter.remove(itemToBeDeleted);
                }
                mProfileContentAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Page counter and server cursor. Page 1 is fetched without a cursor, and later pages are
     * fetched only while curser is non-null, with the cursor appended as "&curs=". getViews resets
     * both each time the view is created.
     */
    private int currentPage = PAGE_START;
    private String curser = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_user_gallery, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViews(view);
    }

    private void getViews(final View view) {
        // Loads the icon font from assets so the upload icon text view draws a glyph.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        TextView textUploadPhotoIcon = view.findViewById(R.id.txt_upload_photo_icon);
        textUploadPhotoIcon.setTypeface(font);

        TextView textUserProfile = view.findViewById(R.id.txt_no_upload);
        // The empty-gallery message is read from Firebase Remote Config under "no_own_upload_msg"
        // rather than from resources.
        String textNotLogValue = mFirebaseRemoteConfig.getString("no_own_upload_msg");
        textUserProfile.setText(textNotLogValue);

        TextView textGalleryTitle = view.findViewById(R.id.txt_title);
        textGalleryTitle.setText(categoryName);

        llNoImages = view.findViewById(R.id.ll_noImage);

        // The back icon pops the activity's fragment back stack and returns to the previous
        // screen.
        view.findViewById(R.id.txt_back_icon).setOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });

        //Progressbar
        mProgressBar = view.findViewById(R.id.main_progress);
        mRecyclerView = view.findViewById(R.id.rv_user_gallery);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Two columns spaced by 2 dp, converted to pixels for the device density.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(2,mContext), true));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 span both columns and all other types take one cell, so a
                // type-1 item fills a row alone.
                return (mProfileContentAdapter.getItemViewType(position) != 1) ? 1 : 2;
            }
        });

        mRecyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                // load the next page after a short delay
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
        // Restarts paging for the newly created view at page 1, with no cursor and a new empty
        // adapter, so coming back to this fragment reloads from the first page.
        currentPage = PAGE_START;
        curser = null;
        isLastPage = false;
        // The 0 and the account type go straight to ProfileContentAdapter; the list starts empty
        // and the response callback fills it.
        mProfileContentAdapter = new ProfileContentAdapter(mContext, 0, new ArrayList<>(), accountType);
        mRecyclerView.setAdapter(mProfileContentAdapter);
        setUserGallaryItemClickListener(mProfileContentAdapter);
        getUserGallery();
    }

    private static final int PAGE_START = 1;

    /**
     * Hides the spinner first when the adapter already holds items, so the spinner shows only
     * while the first page loads; userType then picks the endpoint.
     */
    private void getUserGallery() {
        if (mProfileContentAdapter != null) {
            if(!mProfileContentAdapter.isEmpty()){
                mProgressBar.setVisibility(View.GONE);
            }
        }
        if ("Own".equals(userType)) {
            getOwnGallery();
        } else {
            getOtherGallery();
        }
    }


    /**
     * Page 1 requests the base URL. Later pages show a loading footer and then append the saved
     * cursor to the same URL.
     */
    private void getOwnGallery() {
        if (currentPage <= PAGE_START) {
            Log.d(sTAG,"CategoryID:" + categoryID);
            mAppController.getUserGallery(AppConstants.API.CurrentUserGallery(userID, categoryID), getUserGalleryCallBack());
        }else{
            if(curser!=null){
                mProfileContentAdapter.addLoadingFooter();
                mAppController.getUserGallery(AppConstants.API.CurrentUserGallery(userID, categoryID)+"&curs="+curser, getUserGalleryCallBack());
            }
        }
    }

    /**
     * Follows the same paging rules as getOwnGallery but builds the URL with OtherUserGallery,
     * which also takes userType.
     */
    private void getOtherGallery() {
        if (currentPage <= PAGE_START) {
            Log.d(sTAG,"CategoryID:" + categoryID);
            mAppController.getUserGallery(AppConstants.API.OtherUserGallery(userType, userID, categoryID), getUserGalleryCallBack());
        }else{
            if(curser!=null){
                mProfileContentAdapter.addLoadingFooter();
                mAppController.getUserGallery(AppConstants.API.OtherUserGallery(userType, userID, categoryID)+"&curs="+curser, getUserGalleryCallBack());
            }
        }
    }


    /**
     * Serves both endpoints and every page, and a new callback object is created for each request.
     */
    private ICallback<UserGalleryResponse.UserGalleryResult> getUserGalleryCallBack() {
        return new ICallback<UserGalleryResponse.UserGalleryResult>() {
            @Override
            public void getResponse(UserGalleryResponse.UserGalleryResult userGalleryResult) {
                Log.d(sTAG, "List Data :".concat(userGalleryResult.toString()));
                // Removes the footer added before a paged request so it is gone before the new
                // items are appended.
                mProfileContentAdapter.removeLoadingFooter();
                mProgressBar.setVisibility(View.GONE);
                List<UserGalleryMatchResult> results = userGalleryResult.getMatches();

                // For a non-empty page the items are appended and the returned cursor is kept for
                // the next page, or the last page is marked when no cursor comes back. Example:
                // page 1 returns 10 items and cursor X, so the next scroll load requests page 2
                // with "&curs=X".
                if (results != null && !results.isEmpty()) {
                    mProfileContentAdapter.addAll(results);
                    // Sets the same adapter on the list again and re-registers the click listener
                    // after each appended page.
                    mRecyclerView.setAdapter(mProfileContentAdapter);
                    setUserGallaryItemClickListener(mProfileContentAdapter);
                    if (userGalleryResult.getCurs() != null) {
                        Log.d(sTAG, "Curser :".concat(userGalleryResult.getCurs()));
                        curser = userGalleryResult.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(sTAG, "UserGalleryResultFromServer :".concat(results.toString()));
                    Log.d(sTAG, "Number of data received: " + results.size());
                } else {
                    // An empty response shows the no-images layout only for the first page; an
                    // empty later page just ends paging.
                    if(currentPage == PAGE_START){
                        llNoImages.setVisibility(View.VISIBLE);
                    }

                    curser = null;
                    isLastPage = true;
                }
                // Cleared after every successful response so the scroll listener may request the
                // next page.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                // A failure clears the footer and the loading flag but leaves the cursor and page
                // counter as they were, so a later scroll load retries the same cursor.
                mProfileContentAdapter.removeLoadingFooter();
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                String errorMsg = ParseNetworkErrors.parseVolleyError(error);
                // A null parsed message shows nothing and an empty one shows the generic text; no
                // toast is shown once the fragment is detached or hidden.
                if (errorMsg != null && isAdded() && isVisible()) {
                    Toast.makeText(getActivity(), errorMsg.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Installs handlers for taps on an image, its star, the comment box, share and the uploader
     * name; mAdapter is used to look up the item at each position.
     */
    private void setUserGallaryItemClickListener(ProfileContentAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new ProfileContentAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d(sTAG, "Profile Item Click");
                // Opens the image detail screen with the item id and isCommentClick 0; an item
                // without an id shows the generic error toast instead.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    intent.putExtra("imageId", mAdapter.getItem(position).getId());
                    intent.putExtra("isCommentClick", 0);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStarClcik(int position, Boolean starClick) {
                Log.d(sTAG, "Star Cliecked");
                if (mAdapter.getItem(position) != null) {
                    String id = mAdapter.getItem(position).getId();
                    // Sends the requested new star state; a true result stores it and broadcasts
                    // it, and a false result only logs.
                    mAppController.starContent(new Star(id, starClick), new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean aBoolean) {
                            if (aBoolean) {
                                Log.d(sTAG, "Star Success");
                                updateStarToStorage(id, starClick);
                            } else {
                                Log.d(sTAG, "Star Success");
                            }
                        }

                        @Override
                        public void onFailure(VolleyError errorStatus) {
                            Log.d(sTAG, "Star Fail");
                            // On failure the opposite of the requested state is stored and
                            // broadcast, so the item's flag returns to its value before the tap.
                            // For example, a failed tap to star (true) writes false.
                            boolean isStarred = !starClick;
                            updateStarToStorage(id, isStarred);
                            String errorMsg = ParseNetworkErrors.parseVolleyError(errorStatus);
                            if (errorMsg != null) {
                                Toast.makeText(getActivity(), errorMsg.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMsg, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComment(int position, View v, String comment) {
                // The comment is posted directly when the user has a full name. Without one, a
                // CHILD account gets a blocking alert that leads to profile editing, and the
                // comment is not sent. Other accounts see Utils.profileUpdateDialog, and the
                // comment is sent only when that call returns true.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {

                    if (null != mCurrentUser.getFullName() ) {
                        addComment(mAdapter.getItem(position).getId(), comment.trim(), position);
                    } else {
                        if ("CHILD".equalsIgnoreCase(mCurrentUser.getAccountType())) {
                            showProfileUpdateForceAlert(mCurrentUser.getPrincipal());
                        } else {
                            if (Utils.profileUpdateDialog(getActivity(), mCurrentUser.getPrincipal())) {
                                addComment(mAdapter.getItem(position).getId(), comment.trim(), position);
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShare(int position, View v) {

            }

            @Override
            public void onUploadByClick(String uid) {
                goToProfile(uid);
            }
        });
    }

    /**
     * Writes the star state through both Utils helpers, then broadcasts "feedupdated" with the id;
     * this fragment's own receiver also handles that broadcast and refreshes the item.
     */
    private void updateStarToStorage(String id, boolean isStarred) {
        Utils.isStarredByCaller(id, isStarred);
        Utils.isStarredByCallerLatest(id, isStarred);
        Intent pushNotification = new Intent("feedupdated");
        pushNotification.putExtra("gallery_star_flag", isStarred);
        pushNotification.putExtra("gallery_content_id", id);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(pushNotification);
    }

    /**
     * Registers the receivers with the activity's LocalBroadcastManager for as long as the
     * fragment is attached, so updates still arrive while the view is gone; the adapter null check
     * in each receiver covers the time before getViews first runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateBroadcastReceiver,
                new IntentFilter("feedupdated"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateDeleteBroadcastReceiver,
                new IntentFilter("feeddeleted"));
    }

    /**
     * Unregisters both receivers before super.onDetach, while getActivity still returns the host
     * activity.
     */
    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateDeleteBroadcastReceiver);
        super.onDetach();
    }

    /**
     * Paging flags that the gallery callbacks clear; getViews resets isLastPage, and it is set
     * when a response has no cursor or no items.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Replaces the fragment_container content with the uploader's profile and adds the change to
     * the back stack so Back returns here; a null uid only shows an error toast.
     */
    private void goToProfile(String uid) {
        if (null != uid) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, OthersProfileFragment.newInstance(uid), "OthersProfileFragment");
            ft.addToBackStack("OthersProfileFragment");
            ft.commit();
        } else {
            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Only Ok, which opens
     * EditProfileActivity for the own profile with isPrincipal, or Cancel closes it.
     */
    private void showProfileUpdateForceAlert(Boolean isPrincipal) {

        String profileUpdateAlertMsg = mFirebaseRemoteConfig.getString("profile_update_alert_msg_comment");
        AlertDialog cancelAlertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Profile update")
                .setMessage(profileUpdateAlertMsg)
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    Intent i = new Intent(getActivity(), EditProfileActivity.class);
                    i.putExtra("isPrincipal", isPrincipal);
                    i.putExtra("userType", "Own");
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create();
        cancelAlertDialog.setCancelable(false);
        cancelAlertDialog.setCanceledOnTouchOutside(false);
        cancelAlertDialog.show();
    }

    /**
     * The first argument is the id of the image being commented on. The progress dialog is hidden
     * on both outcomes, and success clears the comment box at that adapter position.
     */
    private void addComment(String categoryId, String comment, int position) {
        showProgressDialog("Processing....");
        mAppController.addComment(categoryId, new AddComment(comment), new ICallback<CommentMatch>() {
            @Override
            public void getResponse(CommentMatch commentMatch) {
                hideProgressDialog();
                if (null != commentMatch) {
                    hideProgressDialog();
                    Toast.makeText(mContext, "Comment added successfully", Toast.LENGTH_SHORT).show();
                    mProfileContentAdapter.emptyEditBox(position);
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(VolleyError errorStatus) {
                hideProgressDialog();
                String errorMsg = ParseNetworkErrors.parseVolleyError(errorStatus);
                // A null or empty message shows no toast. A message equal to the remote-config
                // not-found template is replaced by that template formatted with "comment".
                if (errorMsg != null && !errorMsg.isEmpty()) {
                    if (errorMsg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        errorMsg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "comment");
                    }
                    Toast.makeText(mContext, errorMsg != null ? errorMsg : "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the status bar colour on every resume, and only when the host activity is a
        // HomeActivity.
        if(getActivity() instanceof  HomeActivity){
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.updateStatusBarColor("#1d2a59");
        }
    }
}
