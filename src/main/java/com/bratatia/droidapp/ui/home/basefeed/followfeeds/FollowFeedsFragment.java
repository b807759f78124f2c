/*
 * A fragment that shows a paged feed of items. It fills the list from local storage at once, then
 * asks AppController for pages, passing the cursor from the previous response until a response
 * brings none. Each received page is written to local storage along with its creators, uploaders
 * and their orgs, then appended to the adapter. Taps are routed to a detail screen, profile
 * screens or a multi-artist list, and star and comment actions go to the server. Sharing first
 * checks three permissions, remembers the tapped row in the position and view fields, and then
 * snapshots that row into a JPEG for a WhatsApp or Facebook share. Two local broadcast receivers
 * refresh or rebuild the list while the fragment is attached.
 */
package com.bratatia.droidapp.ui.home.basefeed.followfeeds;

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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.AddComment;
import com.bratatia.droidapp.entities.CommentMatch;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.FeedsResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItemDao;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.ui.mutliartistslist.MultiArtistsListActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * mFirebaseRemoteConfig, showProgressDialog and hideProgressDialog are used below but not declared
 * in this class, so they are inherited from BaseFragment or its ancestors.
 */
public class FollowFeedsFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static String sTAG = "FollowFeedsFragment";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvFeeds;
    private ProgressBar mProgressBar;
    private FollowFeedsAdapter mAdapter;
    private Context mContext;
    private AppController mAppController;
    private TextView txtNoFollowingMsg;
    private CardView noFollowings;
    private CurrentUser mCurrentUser;
    /**
     * Row index of the last share tap, set in onShare and read by proceedAfterPermission. It is
     * kept in a field because the permission request may answer later, through
     * onRequestPermissionsResult or onActivityResult.
     */
    private int position;
    /**
     * Row view of the last share tap. It stays null until the first share tap, and
     * proceedAfterPermission does nothing while it is null. This field is separate from the view
     * parameter of onViewCreated.
     */
    private View view;
    /**
     * checkForPermission and onActivityResult check indexes 0, 1 and 2 of this array, so it must
     * keep exactly these three entries.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code for requestPermissions. onRequestPermissionsResult only handles results that
     * carry it.
     */
    private static final int sPERMISSION_CALLBACK_CONSTANT = 300;
    /**
     * Request code for the app settings screen. onActivityResult only re-checks permissions when
     * this code comes back.
     */
    private static final int sREQUEST_PERMISSION_SETTING = 301;


    // BroadcastReceiver to receive updates of feed items
    BroadcastReceiver feedUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only refreshes the rows from the items the adapter already holds. Nothing is fetched
            // or reloaded. This fragment's own updateStarToStorage also sends this action, so a
            // star change reaches here too.
            if (intent.getAction().equals("feedupdated")) {

                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        }
    };

    // Pagination Variables
    private static final int PAGE_START = 1;
    /**
     * Set true by the scroll listener before the delayed fetch and set false at the end of both
     * callback paths. While it is true the listener asks for no further page.
     */
    private boolean isLoading = false;
    /**
     * Set true when a response has no cursor or an empty list. It is set back to false only on
     * refresh or when the view is rebuilt.
     */
    private boolean isLastPage = false;
    /**
     * Only compared against PAGE_START. At 1, getFeeds asks for the first page with no cursor.
     * Anything above 1 makes it use the saved cursor.
     */
    private int currentPage = PAGE_START;
    /**
     * Paging token from the last response. A null value tells the scroll listener that no next
     * page is known.
     */
    private String curser = null;

    public FollowFeedsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static FollowFeedsFragment newInstance(String param1, String param2) {
        FollowFeedsFragment fragment = new FollowFeedsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity, taken here, so later code that uses mContext depends on
        // onCreate having run first.
        mContext = getActivity();
        // AppController receives this fragment's Lifecycle, so the requests it makes are tied to
        // this fragment.
        mAppController = new AppController(getActivity(), getLifecycle());
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        Utils.firebaseEventLog("followfeedscreen", "action", "open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields outlive the view: after goToProfile replaces this fragment and the user comes
        // back, onViewCreated runs again on the same instance. These resets make paging start over
        // from the first page.
        isLoading = false;
        isLastPage = false;
        currentPage = PAGE_START;
        curser = null;
        noFollowings = view.findViewById(R.id.card_no_followings);
        txtNoFollowingMsg = view.findViewById(R.id.txt_no_following_msg);
        // The string resource is followed by an HTML character entity that Utils.fromHtml turns
        // into text.
        txtNoFollowingMsg.setText(mContext.getString(R.string.follow_your_favourite) + Utils.fromHtml("&#128515;"));


        mProgressBar = view.findViewById(R.id.loading_spinner);
        // The spinner stays visible until the first callback, success or failure, hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorAccent, R.color.yellow, R.color.pink_bratatia);
        rvFeeds = view.findViewById(R.id.rv_feeds);

        // Cached items from local storage are shown before the network answers. A null or empty
        // result becomes a new empty list, so the adapter is never given null.
        List<FeedsItem> list = LocalStorageUtil.getDetail(new FeedsItem(), FeedsItemDao.Properties.DateCreated);

        mAdapter = new FollowFeedsAdapter(mContext, (list != null && !list.isEmpty() ? list : new ArrayList<>()));
        setFeedItemClickListener(mAdapter);
        rvFeeds.setAdapter(mAdapter);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rvFeeds.setLayoutManager(mLayoutManager);
        // A pull to refresh always asks for the first page, with no cursor, whatever page the list
        // has reached.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getFeedWithoutCurser();
        });
        rvFeeds.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the delay so the listener cannot start a second request
                // during the 200 ms wait. Raising currentPage above 1 sends getFeeds into its
                // cursor branch.
                isLoading = true;
                currentPage++;
                // The Handler is created on the main thread, so getFeeds runs on that thread about
                // 200 ms later.
                new Handler().postDelayed(() -> getFeeds(), 200);
            }

            @Override
            public boolean isCursorAvailable() {
                // Paging only goes on while the last response left a cursor.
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

        // Initial fetch. currentPage was just reset to PAGE_START, so this asks for the first page
        // with a null cursor.
        getFeeds();
    }

    /**
     * Pull-to-refresh resets paging and asks for the first page. The response
     * goes through the same callback, which replaces the cursor with the one returned.
     */
    private void getFeedWithoutCurser() {
        // isLoading and curser are left as they are. The callback replaces curser with the one in
        // the response, or clears it.
        isLastPage = false;
        currentPage = PAGE_START;
        mAppController.getFeedsList(null, getFeedsCallBack());
    }

    private void getFeeds() {
        // The first page and a refresh send a null cursor. Later pages send the saved one, and
        // when no cursor is saved no request is made.
        if (currentPage <= PAGE_START) {
            mAppController.getFeedsList(null, getFeedsCallBack());
        } else {
            if (curser != null) {
                // The loading footer is added only for follow-up pages. Both callback paths remove
                // it.
                mAdapter.addLoadingFooter();
                mAppController.getFeedsList(curser, getFeedsCallBack());
            }
        }
    }

    private ICallback<FeedsResponse.FeedsResult> getFeedsCallBack() {
        return new ICallback<FeedsResponse.FeedsResult>() {
            @Override
            public void getResponse(FeedsResponse.FeedsResult response) {
                // The refresh indicator, the spinner and the footer are cleared first, whether or
                // not the page has items.
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                mAdapter.removeLoadingFooter();
                List<FeedsItem> list = response.getMatches();
                if (list != null && !list.isEmpty()) {

                    for (FeedsItem item : list) {

                        // The flat id fields (creatrId, the org id and uploadrId) are filled from
                        // the nested objects before the put calls below. Those calls store the
                        // item, its users and their orgs as separate records.
                        if (item.getCreator() != null) {
                            item.setCreatrId(item.getCreator().getId());
                            if (item.getCreator().getOrg() != null) {
                                item.getCreator().setOrgId(item.getCreator().getOrg().getId());
                                LocalStorageUtil.put(item.getCreator().getOrg());
                            }
                            LocalStorageUtil.put(item.getCreator());
                        }
                        if (item.getUploader() != null) {
                            item.setUploadrId(item.getUploader().getId());
                            if (item.getUploader().getOrg() != null) {
                                item.getUploader().setOrgId(item.getUploader().getOrg().getId());
                                LocalStorageUtil.put(item.getUploader().getOrg());
                            }
                            LocalStorageUtil.put(item.getUploader());
                        }
                    }

                    // The whole page is stored in a single put call and then appended after the
                    // rows already in the adapter.
                    LocalStorageUtil.put(list.toArray());
                    mAdapter.addAll(list);


                    // A non-null cursor means the server has more pages. A null cursor ends paging
                    // until the view is rebuilt or the list is refreshed.
                    if (response.getCurs() != null) {
                        Log.d(sTAG, "Curser :" + response.getCurs());
                        curser = response.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;

                    }

                    Log.d(sTAG, "Number of data received: " + list.size());
                } else {
                    // An empty or null page also ends paging. Example: the first request returns
                    // no items, so curser becomes null, isLastPage becomes true and the scroll
                    // listener stops asking.
                    curser = null;
                    isLastPage = true;
                    mProgressBar.setVisibility(View.GONE);

                    if (mCurrentUser != null) {
                        // The no-followings card depends on the user's following count, which is
                        // held as a string. Example: null, "" or "0" shows the card, while "3"
                        // hides it. If mCurrentUser is null the card is left as it is, and a page
                        // that has items never changes the card.
                        if (mCurrentUser.getNumFollowing() == null || mCurrentUser.getNumFollowing().isEmpty() || mCurrentUser.getNumFollowing().equals("0")) {
                            noFollowings.setVisibility(View.VISIBLE);
                        } else {
                            noFollowings.setVisibility(View.GONE);
                        }
                    }
                }
                // Cleared last, after curser and isLastPage are settled, so the scroll listener
                // sees the final paging state before it can ask again.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                // The failure path clears the same indicators as the success path and releases
                // isLoading. curser and isLastPage stay as they were, so scrolling can retry the
                // same page.
                mAdapter.removeLoadingFooter();
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                isLoading = false;
                String msg1 = ParseNetworkErrors.parseVolleyError(error);
                if (msg1 != null) {
                    // A null parsed message shows no toast. An empty one shows the generic text
                    // instead.
                    Toast.makeText(getActivity(), msg1.isEmpty() ? "Oops! Some thing went wrong please try again later." : msg1, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }


    private void setFeedItemClickListener(FollowFeedsAdapter adapter) {
        adapter.setOnItemClickListener(new FollowFeedsAdapter.MyClickListener() {
            @Override
            public void onFeedClick(int position, View view) {


                // The detail screen is opened only while the fragment is attached to an activity,
                // since getActivity() is used right after.
                if (isAdded()) {
                    Log.d(sTAG, "Feed Item Click");
                    // The row must exist and have an id, because the id is passed as "imageId".
                    // isCommentClick 0 is sent along with it.
                    if (adapter.getItem(position) != null && adapter.getItem(position).getId() != null) {
                        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                        intent.putExtra("imageId", adapter.getItem(position).getId());
                        intent.putExtra("isCommentClick", 0);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    } else {
                        Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFeedHead(int position, View view) {

                if (adapter.getItem(position) != null && adapter.getItem(position).getId() != null) {
                    // Multi-artist items open the artist list for the item id instead of a single
                    // profile.
                    if (adapter.getItem(position).getMultiArtist()) {
                        Intent intent = new Intent(getActivity(), MultiArtistsListActivity.class);
                        intent.putExtra("imageId", adapter.getItem(position).getId());
                        startActivity(intent);
                    } else {
                        FeedsItem feedsItem = adapter.getItem(position);
                        // Routing for the header tap. ORG or SCHOOL uploads go to the creator,
                        // falling back to the uploader. EDUCATOR or ASSOCIATE uploads go to the
                        // uploader's org, then the creator, then the uploader. For any other type,
                        // only a present creator is opened; otherwise nothing happens. An item with
                        // no uploader counts as any other type; an uploader needs an account type.
                        String uploadedBy = feedsItem.getUploader() != null ? feedsItem.getUploader().getAccountType() : "";
                        if (uploadedBy.equals("ORG") || uploadedBy.equals("SCHOOL")) {
                            if (feedsItem.getCreator() != null) {
                                goToProfile(feedsItem.getCreator().getId());
                            } else {
                                goToProfile(feedsItem.getUploader().getId());
                            }
                        } else if (uploadedBy.equals("EDUCATOR") || uploadedBy.equals("ASSOCIATE")) {
                            if (feedsItem.getUploader().getOrg() != null) {
                                goToProfile(feedsItem.getUploader().getOrg().getId());
                            } else if (feedsItem.getCreator() != null) {
                                goToProfile(feedsItem.getCreator().getId());
                            } else {
                                goToProfile(feedsItem.getUploader().getId());
                            }
                        } else {
                            if (feedsItem.getCreator() != null) {
                                goToProfile(feedsItem.getCreator().getId());
                            }

                        }
                    }
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStarClcik(int position, FeedsItem item) {
                Log.d(sTAG, "Star Cliecked");
                if (adapter.getItem(position) != null) {
                    // The request carries the item's current isStarredByCaller value. On success
                    // the same value is written to the detail cache and to storage. The callback
                    // works on the item passed in, not on a fresh getItem(position) lookup.
                    mAppController.starContent(new Star(item.getId(), item.isStarredByCaller()), new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean aBoolean) {

                            if (aBoolean) {
                                Log.d(sTAG, "Star Success" + item.getStarredByCount());
                                Utils.updateImageDetailStars(item.getId(), item.isStarredByCaller());
                                updateStarToStorage(item.getId(), item.isStarredByCaller());
                                Log.d(sTAG, "Star Success after update" + item.getStarredByCount());

                            } else {
                                Log.d(sTAG, "Star UnSuccess");
                            }
                            // The rows are refreshed whether the server reports success or not, so
                            // the star shown follows the item's current flag.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Log.d(sTAG, "Follow Fail");
                            String msg1 = ParseNetworkErrors.parseVolleyError(error);
                            if (!msg1.isEmpty()) {
                                // When the parsed message equals the remote-config value, ignoring
                                // case, that value is used as a String.format pattern with "feed"
                                // as its argument.
                                if (msg1.equalsIgnoreCase(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                    msg1 = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString(
                                            "volley_entity_not_found_error"), "feed");
                                }
                                Toast.makeText(getActivity(), msg1 == null ? "Oops! Some thing went wrong please try again later." : msg1, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSchoolClick(int position, View view) {
                // Unlike the header tap, this never opens the creator. ORG and SCHOOL uploads open
                // the uploader. EDUCATOR and ASSOCIATE uploads open the uploader's org, or the
                // uploader when there is no org. Every other type opens the uploader.
                if (adapter.getItem(position) != null && adapter.getItem(position).getUploader() != null) {
                    FeedsItem feedsItem = adapter.getItem(position);
                    String uploadedBy = feedsItem.getUploader().getAccountType();
                    if (uploadedBy.equals("ORG") || uploadedBy.equals("SCHOOL")) {
                        goToProfile(feedsItem.getUploader().getId());
                    } else if (uploadedBy.equals("EDUCATOR") || uploadedBy.equals("ASSOCIATE")) {
                        if (feedsItem.getUploader().getOrg() != null) {
                            goToProfile(feedsItem.getUploader().getOrg().getId());
                        } else {
                            goToProfile(feedsItem.getUploader().getId());
                        }
                    } else {
                        goToProfile(feedsItem.getUploader().getId());
                    }
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComment(int position, View view, String msg) {
                if (adapter.getItem(position) != null && adapter.getItem(position).getId() != null) {
                    // A user with no full name is treated as having an incomplete profile. CHILD
                    // accounts get the forced alert and the comment is not sent. Other accounts
                    // send it only when Utils.profileUpdateDialog returns true. The message is
                    // always trimmed before sending.
                    if (mCurrentUser.getFullName() != null) {
                        addComment(adapter.getItem(position).getId(), msg.trim(), position);
                    } else {
                        if ("CHILD".equalsIgnoreCase(mCurrentUser.getAccountType())) {
                            showProfileUpdateForceAlert(mCurrentUser.getPrincipal());
                        } else {
                            if (Utils.profileUpdateDialog(getActivity(), mCurrentUser.getPrincipal())) {
                                addComment(adapter.getItem(position).getId(), msg.trim(), position);
                            }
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

                // The row and its view are saved before the permission check, because the check
                // may finish later in a callback that receives neither.
                FollowFeedsFragment.this.position = position;
                FollowFeedsFragment.this.view = view;
                checkForPermission();
            }


        });
    }

    private void goToProfile(String uploaderId) {
        // A null id shows a toast. Otherwise the fragment in R.id.fragment_container is replaced
        // and the transaction goes on the back stack, so Back returns to this feed and
        // onViewCreated runs again.
        if (uploaderId != null) {
            FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.fragment_container, OthersProfileFragment.newInstance(uploaderId), "OthersProfileFragment");
            mFragmentTransaction.addToBackStack("OthersProfileFragment");
            mFragmentTransaction.commit();
        } else {
            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        super.onAttach(context);
        // The receivers are registered here and removed in onDetach, so they cover the whole
        // attachment, including times when the view is destroyed and rebuilt. Every register call
        // here has a matching unregister.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(feedUpdateBroadcastReceiver,
                new IntentFilter("feedupdated"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(feedDeleteBroadcastReceiver,
                new IntentFilter("feeddeleted"));
    }

    @Override
    public void onDetach() {

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(feedUpdateBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(feedDeleteBroadcastReceiver);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is changed only when the host is a HomeActivity.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d");

        // Rows are redrawn on return so they show item changes made while the fragment was paused.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        // The stored user is read right away, and read again once getCurrentUser calls back, so
        // the comment and share checks use the newest copy.
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);

        mAppController.getCurrentUser(() -> {mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);});
    }

    private void updateStarToStorage(String id, boolean isStarredByCaller) {
        // Saves the new star flag for the item, then broadcasts "feedupdated" with the flag and
        // the content id, so every receiver of that action, including this fragment's, refreshes.
        Utils.isStarredByCallerLatest(id, isStarredByCaller);

        Intent intent = new Intent("feedupdated");
        intent.putExtra("gallery_star_flag", isStarredByCaller);
        intent.putExtra("gallery_content_id", id);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    // If Current User Name is Null
    private void showProfileUpdateForceAlert(Boolean isPrincipal) {
        // The alert text comes from remote config under this key.
        String msg = mFirebaseRemoteConfig.getString("profile_update_alert_msg_comment");

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Profile update")
                .setMessage(msg)
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();

                    // Go to Edit Screen
                    Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                    intent.putExtra("isPrincipal", isPrincipal);
                    intent.putExtra("userType", "Own");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
        // The dialog cannot be cancelled by Back or by touching outside, so only Ok or Cancel
        // closes it. Ok opens the edit screen with the principal flag and userType "Own".
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void addComment(String id, String comment, int position) {
        // The progress dialog is hidden on both the success path and the failure path.
        showProgressDialog("Processing....");
        mAppController.addComment(id, new AddComment(comment), new ICallback<CommentMatch>() {
            @Override
            public void getResponse(CommentMatch commentMatch) {

                hideProgressDialog();
                if (commentMatch != null) {
                    // Hide Progress
                    hideProgressDialog();

                    // Toast Msg
                    Toast.makeText(mContext, "Comment added successfully", Toast.LENGTH_SHORT).show();
                    // After a successful post, the comment box of the same row is cleared through
                    // the adapter.
                    mAdapter.emptyEditBox(position);
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                hideProgressDialog();
                // Toast Msg
                String msg1 = ParseNetworkErrors.parseVolleyError(error);
                if (!msg1.isEmpty()) {
                    if (msg1.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        // Same handling as in the star failure: a matching remote-config message
                        // becomes a format pattern with "comment" as its argument.
                        msg1 = String.format(mFirebaseRemoteConfig.getString(
                                "volley_entity_not_found_error"), "comment");
                    }
                    Toast.makeText(mContext, msg1 == null ? "Oops! Some thing went wrong please try again later." : msg1, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void createShortDynamicLink(View root_view, Context context, String moduleType, String name, String url, String pronoun, String title, String description, String mediumImgUrl) {


        // Spaces in the link become %20, and dots in the name become spaces. Example: url "a b"
        // becomes "a%20b", and name "a.b" becomes "a b". A null name stays null, and that leads to
        // the error toast below.
        String urlItem = url.replaceAll(" ", "%20");
        String fullName = name != null ? name.replaceAll("\\.", " ") : null;

        String message = "";


        // Only "image" is handled. For any other value no message is built, nothing is shared and
        // the loader is not hidden.
        switch (moduleType) {

            case "image":

                if (fullName != null && !fullName.isEmpty()) {
                    // The pronoun picks the string resource. "own" gives a message without the
                    // name. "someone" and any unknown value share the default resource.
                    switch (pronoun) {
                        case "own":
                            message = context.getString(R.string.share_own_content, urlItem);
                            break;

                        case "child":
                            message = context.getString(R.string.share_mychilds_content, fullName, urlItem);
                            break;
                        case "someonebychild":
                            message = context.getString(R.string.share_someone_content_by_child, fullName, urlItem);
                            break;
                        case "someone":
                        default:
                            message = context.getString(R.string.share_someone_content, fullName, urlItem);
                    }


                    // The app logo is made visible just before the snapshot so it appears in the
                    // shared image. Afterwards both branches bring back the icon row and hide the
                    // logo again.
                    root_view.findViewById(R.id.img_bratatia).setVisibility(View.VISIBLE);
                    Uri uri = createImage(root_view);
                    if (uri != null) {
                        root_view.findViewById(R.id.ll_icons).setVisibility(View.VISIBLE);
                        root_view.findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);

                        shareWithPopup(context, message, uri);
                    } else {
                        root_view.findViewById(R.id.ll_icons).setVisibility(View.VISIBLE);
                        root_view.findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);
                        Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                }
                ((HomeActivity) getActivity()).hideLoader();


                break;

        }

    }


    /**
     * Takes a snapshot of inner_root with the icon row hidden and saves it as a JPEG under
     * external storage at /Bratatia/Images. The directory is created if it is missing.
     */
    private Uri createImage(View rootView) {
        // The icon row is hidden so it is left out of the snapshot. The caller makes it visible
        // again afterwards.
        rootView.findViewById(R.id.ll_icons).setVisibility(View.INVISIBLE);
        Uri mUri;

        CharSequence sdf1 = DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
        File myDir = new File(Environment.getExternalStorageDirectory() + "/Bratatia/Images");

        if (!myDir.exists()) {
            File file1 = new File(Environment.getExternalStorageDirectory() + "/Bratatia/Images");
            file1.mkdirs();
        }
        // The file name is the current time in milliseconds plus ".jpg", for example "12345.jpg".
        File myFile = new File(myDir, String.valueOf(System.currentTimeMillis() + ".jpg"));

        View v1 = rootView.findViewById(R.id.inner_root);
        // The drawing cache is turned on only to capture inner_root. Bitmap.createBitmap copies
        // it, so the copy stays usable after the cache is destroyed on the next lines.
        v1.setDrawingCacheEnabled(true);
        Bitmap screenBitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        v1.destroyDrawingCache();


        // Any existing file with the same name is removed before writing.
        if (myFile.exists()) {
            myFile.delete();
        }

        // A failed write is printed and no URI is returned.
        try (FileOutputStream out = new FileOutputStream(myFile)) {
            screenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();


        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }


        // FileProvider turns the file into a content URI that other apps can be granted access to.
        // The authority string must match a FileProvider declared by the app, or getUriForFile
        // throws.
        mUri = FileProvider.getUriForFile(mContext, "com.bratatia.droidapp.fileProvider", myFile);


        return mUri;
    }

    void shareWithPopup(final Context context, final String message, Uri uri) {
        // The title of the share dialog uses a font loaded from the app's assets.
        Typeface roboto_bold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_share_with);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView txt_share_with = dialog.findViewById(R.id.txt_share_with);
        txt_share_with.setTypeface(roboto_bold);

        final Dialog finalDialog = dialog;
        // Each share button starts its share and then dismisses the dialog. The close icon only
        // dismisses it.
        dialog.findViewById(R.id.btn_share_whatspp).setOnClickListener(view -> {
            shareOnWhatsapp(context, message, uri);
            finalDialog.dismiss();
        });

        dialog.findViewById(R.id.btn_share_facebook).setOnClickListener(view -> {
            shareOnFacebook(context, message, uri);
            finalDialog.dismiss();
        });

        dialog.findViewById(R.id.img_close).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }


    public void shareOnWhatsapp(Context context, String message, Uri uri) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Bratatia");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The intent is bound to the WhatsApp package, so if that app is missing, startActivity
        // throws ActivityNotFoundException and a toast is shown instead. The analytics event is
        // logged before the launch is tried.
        sendIntent.setPackage("com.whatsapp");

        try {
            Utils.firebaseEventLog("share_feed_image_whatsapp", "source", "whatsapp");

            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Whatsapp is not installed !", Toast.LENGTH_SHORT).show();
        }

    }

    public void shareOnFacebook(Context context, String message, Uri uri) {
        // The Facebook dialog is built only when it can show photo content. It is created with
        // this fragment, so the fragment hosts the dialog. The photo is given by the content URI
        // from createImage.
        if (ShareDialog.canShow(SharePhotoContent.class)) {

            Utils.firebaseEventLog("share_feed_image_facebook", "source", "facebook");

            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri)
                    .setCaption("Hey check this image " + message).build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo).build();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(content);
        } else {
            Toast.makeText(context, "Facebook is not installed !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registered in onAttach for the "feeddeleted" action. It is declared here as a field
     * initialised on construction, so it exists before onAttach registers it.
     */
    BroadcastReceiver feedDeleteBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("feeddeleted")) {

                // When an item is deleted, a new adapter is built from all locally stored items,
                // using getAll rather than getDetail. The click listener must be set again on each
                // new adapter. Paging fields are not reset. Nothing happens before the view has
                // made the first adapter.
                if (mAdapter != null) {


                    List<FeedsItem> list = LocalStorageUtil.getAll(new FeedsItem(), FeedsItemDao.Properties.DateCreated);


                    mAdapter = new FollowFeedsAdapter(mContext, (list != null && !list.isEmpty() ? list : new ArrayList<>()));
                    setFeedItemClickListener(mAdapter);
                    rvFeeds.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void proceedAfterPermission() {
        // The view stays null until the first share tap, so this does nothing when reached without
        // one.
        if (view != null) {
            ((HomeActivity) getActivity()).showLoader(mContext, mContext.getString(R.string.please_wait));

            String fullName = "";
            // feedType is the current user's account type, not the item's. It decides the pronoun
            // below.
            String feedType = mCurrentUser.getAccountType();

            if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getUploader() != null) {
                FeedsItem item = mAdapter.getItem(position);

                String uploaderId = item.getUploader().getId();
                String feedId = item.getId();
                String title = item.getTitle();
                String description = "";
                if (item.getDescription() != null) {
                    description = item.getDescription();
                }
                String mediumImgUrl = item.getMediumImgUrl();

                // Name choice for the share text. Example: an ASSOCIATE uploader with an org and
                // no creator gives the org's full name. An ORG uploader with a creator gives the
                // creator's name. An EDUCATOR uploader with no creator leaves "", and
                // createShortDynamicLink then shows the error toast.
                if (item.isMultiArtist()) {
                    fullName = mContext.getString(R.string.lbl_multiple_artists);
                } else if (item.getUploader() != null) {
                    String uploadedBy = item.getUploader().getAccountType();
                    if (uploadedBy.equalsIgnoreCase("ORG")
                            || (uploadedBy.equalsIgnoreCase("ASSOCIATE") && item.getUploader().getOrg() != null)) {
                        if (item.getCreator() != null) {
                            fullName = item.getCreator().getFullName();
                        } else {
                            if (uploadedBy.equalsIgnoreCase("ASSOCIATE") && item.getUploader().getOrg() != null) {
                                fullName = item.getUploader().getOrg().getFullName();
                            } else {
                                fullName = item.getUploader().getFullName();
                            }
                        }
                    } else {
                        if (item.getCreator() != null) {
                            fullName = item.getCreator().getFullName();
                        }
                    }
                }


                // Pronoun choice: the user's own upload gives "own" for CHILD and "child"
                // otherwise, and someone else's gives "someonebychild" for CHILD and "someone"
                // otherwise. Example: feedId "42" gives the base URL followed by
                // "app/item/42?type=image".
                if (mCurrentUser.getId().equals(uploaderId)) {
                    if ("CHILD".equals(feedType)) {
                        createShortDynamicLink(view, mContext, "image", fullName,
                                AppConstants.API.getBaseUrl() + "app/item/" + feedId + "?type=image",
                                "own", title, description, mediumImgUrl);
                    } else {
                        createShortDynamicLink(view, mContext, "image", fullName,
                                AppConstants.API.getBaseUrl() + "app/item/" + feedId + "?type=image",
                                "child", title, description, mediumImgUrl);
                    }

                } else {
                    if ("CHILD".equals(feedType)) {
                        createShortDynamicLink(view, mContext, "image", fullName,
                                AppConstants.API.getBaseUrl() + "app/item/" + feedId + "?type=image",
                                "someonebychild", title, description, mediumImgUrl);
                    } else {
                        createShortDynamicLink(view, mContext, "image", fullName,
                                AppConstants.API.getBaseUrl() + "app/item/" + feedId + "?type=image",
                                "someone", title, description, mediumImgUrl);
                    }
                }
            }
        }
    }


    private void checkForPermission() {
        // All three permissions must already be granted to go straight on. Otherwise all three are
        // requested together, and the answer comes back in onRequestPermissionsResult with code
        // 300.
        if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermission();
        } else {
            requestPermissions(permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == sPERMISSION_CALLBACK_CONSTANT) {
            // allgranted is true only if every result is granted. Example: [GRANTED, DENIED,
            // GRANTED] stops at the second entry with false. An empty result array, as for an
            // interrupted request, also leaves it false, and the length check below then shows no
            // dialog.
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
                // For each denied permission, a dialog is built: the retry dialog when the system
                // says a rationale should be shown, and the settings dialog when it does not. Two
                // denied permissions give two dialogs.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                            if (permissionsRequired[0].equals(permission) || permissionsRequired[1].equals(permission) || permissionsRequired[2].equals(permission)) {
                                permissionDeniedCamera();
                            }
                        } else {
                            goToSettingsCamera();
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
        // RE-TRY asks again with the same request code, so the answer returns to
        // onRequestPermissionsResult and the stored share target is still used.
        builder.setNegativeButton("RE-TRY", (dialog, which) -> requestPermissions(permissionsRequired, sPERMISSION_CALLBACK_CONSTANT));
        builder.setCancelable(false);
        builder.show();


    }

    private void goToSettingsCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Need This Permission");
        builder.setMessage("We need this permission to store this image and share on facebook." +
                " Earlier you had clicked \"Don't ask again\" so you will have to grant permission manually from settings->permission and check all permissions ");
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.cancel();

            // Opens this app's details page in system settings through a "package:" URI. Request
            // code 301 makes onActivityResult re-check the permissions when the user comes back.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);

            startActivityForResult(intent, sREQUEST_PERMISSION_SETTING);
            Toast.makeText(mContext, "Go to Permissions to Grant Camera", Toast.LENGTH_LONG).show();

        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings, the share goes on with the stored position and view only if all
        // three permissions are now granted. Otherwise nothing happens.
        if (requestCode == sREQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
    }

}
