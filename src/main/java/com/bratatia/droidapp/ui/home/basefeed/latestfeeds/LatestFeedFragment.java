/*
 * Shows a paged list of recent feed items that is backed by a local database cache, and handles
 * every action a user can take on an item. When the view is created, the cached rows fill the
 * adapter at once. The first page is then requested through AppController with no cursor, and each
 * response's cursor is used to ask for the next page as the list scrolls. The shared response
 * callback stores each page and checks whether it overlaps the cache. If it does not, it either
 * inserts a gap placeholder or prunes older cached rows. Sharing an item first checks permissions,
 * then captures the item's view to a JPEG and offers WhatsApp or Facebook.
 */
package com.bratatia.droidapp.ui.home.basefeed.latestfeeds;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import com.bumptech.glide.Glide;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.AddComment;
import com.bratatia.droidapp.entities.CommentMatch;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Follow;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.LatestFeedsResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItemDao;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.ui.mutliartistslist.MultiArtistsListActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Several paging fields (currentPage, curser, isLoading, isLastPage) are shared. The scroll
 * listener reads them, getLatestFeeds decides on them, and every response callback writes them.
 * They only make sense together.
 */
public class LatestFeedFragment extends BaseFragment {


    /**
     * Log tag with the same text as TAG. Both are used for logging.
     */
    public static String sTAG = "LatestFeedFragment";

    private RecyclerView rvFeeds;
    private ProgressBar mProgressBar;
    private Tooltip.TooltipView mCurrentTooltip;
    private TextView txtTooltipView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Request code for the runtime permission dialog. onRequestPermissionsResult matches it, and
     * the retry button reuses it so the retried result comes back to the same handler.
     */
    private static final int sPERMISSION_CALLBACK_CONSTANT = 200;
    /**
     * Request code used when opening the app's settings screen. onActivityResult matches it to
     * recheck the permissions on return.
     */
    private static final int sREQUEST_PERMISSION_SETTING = 201;

    /**
     * Read by index 0 to 2 in checkForPermission, onRequestPermissionsResult and onActivityResult.
     * Adding or reordering entries means changing all three index checks.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Adapter position of the item whose share button was last tapped. It is kept here because
     * proceedAfterPermission may run later, after the permission dialog or the settings screen
     * returns.
     */
    private int position;

    /**
     * Item view captured by onShare for the screenshot. While it is null, proceedAfterPermission
     * does nothing.
     */
    private View view;

    /**
     * Only redraws the current adapter, because the data it shows was changed in place elsewhere.
     * This fragment's own updateStarToStorage sends this same action, so a successful star here
     * also triggers a redraw.
     */
    BroadcastReceiver feedUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("feedupdated")) {
                // Null before the view is first created, since mAdapter is only set in
                // onViewCreated.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private AppController mAppController;

    private static final String TAG = "LatestFeedFragment";

    /**
     * First page number. Any currentPage at or below it makes getLatestFeeds request without a
     * cursor.
     */
    private static final int PAGE_START = 1;
    private int TOTAL_PAGES = 3;
    /**
     * Counts gap placeholders inserted by this fragment instance. The first missing overlap
     * inserts a placeholder. Every later one prunes older cached rows instead.
     */
    private int GapCount = 0;
    /**
     * Set true by loadMoreItems and cleared by both callback paths. The scroll listener reads it
     * through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Set true when a response has no cursor or no items, which stops further scroll-triggered
     * loads.
     */
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    private LatestFeedsAdapter mAdapter;
    /**
     * Cursor returned with the last non-empty page. null means there is no next page, and
     * getLatestFeeds then makes no request past the first page.
     */
    private String curser = null;
    private CurrentUser mCurrentUser;

    private Context mContext;

    /**
     * Packs the two strings into the fragment's arguments bundle under ARG_PARAM1 and ARG_PARAM2.
     */
    public static LatestFeedFragment newInstance(String param1, String param2) {
        LatestFeedFragment fragment = new LatestFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles both "feeddeleted" and "latestfeedupdated" (onAttach registers it once for each). It
     * rebuilds the adapter from every cached row ordered by DateCreated, so deleted or edited
     * items disappear.
     */
    BroadcastReceiver feedDeleteBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("feeddeleted") || intent.getAction().equals("latestfeedupdated")) {
                if (mAdapter != null) {
                    List<LatestFeedsItem> latestFeedsItemList = LocalStorageUtil.getAll(new LatestFeedsItem(), LatestFeedsItemDao.Properties.DateCreated);
                    // A new adapter starts with no listener. setHasStableIds and
                    // setFeedItemClickListener must be applied again before it is attached, or
                    // taps would do nothing.
                    mAdapter = new LatestFeedsAdapter(mContext, latestFeedsItemList == null || latestFeedsItemList.isEmpty() ? new ArrayList<>() : latestFeedsItemList, Glide.with(LatestFeedFragment.this));
                    mAdapter.setHasStableIds(true);
                    setFeedItemClickListener(mAdapter);
                    rvFeeds.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity is kept as the Context for toasts, dialogs, preferences and storage
        // lookups.
        mContext = getActivity();
        // AppController is given this fragment's lifecycle.
        mAppController = new AppController(getActivity(), getLifecycle());
        // Snapshot of the signed-in user, used by comments and sharing. onResume refreshes it.
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        Utils.firebaseEventLog("latestfeescreen", "action", "open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    /**
     * Builds the list from the cache, wires refresh, tooltip and pagination, then starts the first
     * fetch. Paging fields are reset first so a re-created view starts again from page one instead
     * of reusing an old cursor.
     */
    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        isLoading = false;
        isLastPage = false;
        currentPage = PAGE_START;
        curser = null;
        mProgressBar = root.findViewById(R.id.loading_spinner);
        // Stays visible until the first response or failure hides it.
        mProgressBar.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.yellow, R.color.pink_bratatia);
        rvFeeds = root.findViewById(R.id.rv_feeds);

        // Cached rows are shown immediately so the list isn't blank while the network call runs. A
        // null or empty result becomes an empty list.
        List<LatestFeedsItem> list = LocalStorageUtil.getDetail(new LatestFeedsItem(), LatestFeedsItemDao.Properties.DateCreated);
        mAdapter = new LatestFeedsAdapter(mContext, list == null || list.isEmpty() ? new ArrayList<>() : list, Glide.with(this));
        // RecyclerView.Adapter throws if stable ids are changed once the adapter has observers, so
        // this call must come before setAdapter.
        mAdapter.setHasStableIds(true);
        setFeedItemClickListener(mAdapter);
        rvFeeds.setAdapter(mAdapter);
        Log.d(TAG, "list from cache " + list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        rvFeeds.setLayoutManager(layoutManager);

        // Pull-to-refresh requests without a cursor, like the first page. Its response overwrites
        // curser and isLastPage.
        mSwipeRefreshLayout.setOnRefreshListener(this::getLatestFeedWithoutCurser);
        // The refresh indicator is turned on for the first load. Both callback paths turn it off.
        mSwipeRefreshLayout.setRefreshing(true);

        txtTooltipView = root.findViewById(R.id.txt_tooltop_view);

        // The tooltip appears only when the stored open count is exactly 5, and only once. For
        // example, with count 5 and the flag false, it shows and the flag is set. The next view
        // creation with count still 5 finds the flag true and skips it.
        int count = SharedPrefsUtils.getIntegerPreference(mContext, "appOpenCount", 0);
        if (count == 5) {
            boolean selectedForFollow = SharedPrefsUtils.getBooleanPreference(mContext, "isFeedImageTooltip", false);
            if (!selectedForFollow) {
                showProfileTip();
            }
            SharedPrefsUtils.setBooleanPreference(mContext, "isFeedImageTooltip", true);
        }

        // These overrides expose the fragment's paging state to the listener, which decides when
        // to call loadMoreItems.
        rvFeeds.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Marked loading right away so more scroll events can't start a second load during
                // the delay. currentPage goes from 1 to 2 on the first call, which sends
                // getLatestFeeds down its cursor branch.
                isLoading = true;
                currentPage += 1;
                // The fetch runs 200 ms later on the thread that called loadMoreItems, through a
                // Handler bound to that thread's looper.
                new Handler().postDelayed(() -> getLatestFeeds(), 200);
            }

            @Override
            public boolean isCursorAvailable() {
                return (curser != null);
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
        // currentPage was just reset to PAGE_START, so this call asks for the first page with no
        // cursor.
        getLatestFeeds();
    }

    public void showProfileTip() {
        // Anchored above txtTooltipView with an arrow and an overlay. The view is kept in
        // mCurrentTooltip.
        mCurrentTooltip = Tooltip.make(
                mContext,
                new Tooltip.Builder(104)
                        .anchor(txtTooltipView, Tooltip.Gravity.TOP)
                        .closePolicy(new Tooltip.ClosePolicy()
                                .insidePolicy(true, false)
                                .outsidePolicy(true, true), 10000)
                        .text("Tap here to see more.")
                        .floatingAnimation(Tooltip.AnimationBuilder.SLOW)
                        .maxWidth(700)
                        .withArrow(true)
                        .withStyleId(R.style.ToolTipLayoutCustomStyle)
                        .withOverlay(true)
                        .build()
        );
        mCurrentTooltip.show();
    }

    /**
     * Used only by pull-to-refresh. It always asks for the newest page, whatever currentPage
     * holds.
     */
    private void getLatestFeedWithoutCurser() {
        mAppController.getLatestFeeds(null, getLatestFeedsCallBack());
    }

    /**
     * Decides between the first page and a cursor page. Past the first page with curser null, no
     * request is made and no footer is added.
     */
    private void getLatestFeeds() {
        if (currentPage <= PAGE_START) {
            mAppController.getLatestFeeds(null, getLatestFeedsCallBack());
        } else {
            if (curser != null) {
                // The footer is added before the request. Both callback paths remove it, so a
                // spinner isn't left at the list end.
                mAdapter.addLoadingFooter();
                mAppController.getLatestFeeds(curser, getLatestFeedsCallBack());
            }
        }
    }

    /**
     * Each request gets a new callback. All of them update the same fragment fields and the
     * current mAdapter.
     */
    private ICallback<LatestFeedsResponse.LatestFeedsResult> getLatestFeedsCallBack() {
        return new ICallback<LatestFeedsResponse.LatestFeedsResult>() {
            @Override
            public void getResponse(LatestFeedsResponse.LatestFeedsResult result) {
                // Indicators are cleared on every response, including empty or null ones.
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                mAdapter.removeLoadingFooter();
                if (result != null && result.getMatches() != null) {
                    List<LatestFeedsItem> matches = result.getMatches();
                    if (matches != null && !matches.isEmpty()) {
                        // Flattens each item's creator and uploader ids onto the item and stores
                        // those people before the page itself is saved. The saved rows then carry
                        // the ids.
                        for (LatestFeedsItem item : matches) {
                            setCreatorUploader(item);
                        }
                        // Despite its name, this is the last element of the page. If the cache
                        // already has a row with its DateCreated, the new page reaches back into
                        // cached data.
                        LatestFeedsItem firstOfLatest = matches.get(matches.size() - 1);
                        if (firstOfLatest != null && LocalStorageUtil.isItemExitst(BratatiaApplication.getInstance().helper.getWritableDb(),
                                firstOfLatest.getDateCreated(), "LATEST_FEEDS")) {
                            List<LatestFeedsItem> list = LocalStorageUtil.getDetail(new LatestFeedsItem(), LatestFeedsItemDao.Properties.DateCreated);
                            if (list != null && !list.isEmpty()) {
                                LatestFeedsItem lastFeed = matches.get(matches.size() - 1);
                                Long lastFeedDate = lastFeed.getDateCreated();
                                String lastFeedId = lastFeed.getId();
                                // The date matched but the id is looked up separately. Only when
                                // that id isn't cached is the page treated as not meeting the
                                // cache.
                                boolean existInDB = LocalStorageUtil.isExistInDB(LatestFeedsItemDao.Properties.Id, lastFeedId);
                                if (!existInDB) {
                                    if (GapCount == 0) {
                                        // Placeholder dated one less than the page's last item, so
                                        // it sorts directly beside it. For example, a last item
                                        // dated 1000 gets a gap row dated 999. The user taps the
                                        // gap to load what lies between.
                                        LatestFeedsItem item = new LatestFeedsItem(lastFeed.getDateCreated() - 1, String.valueOf(0), "false");
                                        LocalStorageUtil.put(item);
                                        mAdapter.addGapItem(item);
                                        GapCount = GapCount + 1;
                                    } else {
                                        try {
                                            // On a later gap, rows older than the page's last item
                                            // are read, deleted from the table and removed from
                                            // the adapter. Any exception is printed and ignored,
                                            // and the page is still saved below.
                                            List<LatestFeedsItem> items = LocalStorageUtil.selectDataOlderThen(BratatiaApplication.getInstance().helper.getWritableDb(), lastFeedDate, "LATEST_FEEDS");
                                            LocalStorageUtil.clearDataOlderThenNDays(BratatiaApplication.getInstance().helper.getWritableDb(), lastFeedDate, "LATEST_FEEDS");
                                            mAdapter.removeAllAfter(items);
                                            Log.d(TAG, "list from cache " + items);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "No Gap in feeds");
                                }
                            }
                        }
                        // The page is saved after the gap check, so the id lookup above saw the
                        // cache as it was before this page arrived.
                        LocalStorageUtil.put((Object[]) matches.toArray());
                        mAdapter.addAll(matches);
                        // A cursor in the response means more pages exist. Without one, the scroll
                        // listener is told this was the last page.
                        if (result.getCurs() != null) {
                            Log.d(sTAG, "Curser :" + result.getCurs());
                            curser = result.getCurs();
                            isLastPage = false;
                        } else {
                            curser = null;
                            isLastPage = true;
                        }
                        Log.d(sTAG, "Number of data received: " + matches.size());
                    } else {
                        // An empty page or null result ends paging. There is no cursor to continue
                        // from.
                        curser = null;
                        isLastPage = true;
                        mProgressBar.setVisibility(View.GONE);
                    }
                } else {
                    curser = null;
                    isLastPage = true;
                    mProgressBar.setVisibility(View.GONE);
                }
                // Cleared on every response path so the scroll listener can trigger the next load.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                // Loading is cleared here too, so a later scroll can try again.
                error.printStackTrace();
                mAdapter.removeLoadingFooter();
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                isLoading = false;
                // An empty parsed message produces no toast. If it equals the remote-config
                // template, that template is formatted with "feed". For example, a template of "%s
                // not found" would show "feed not found".
                String errMsg = ParseNetworkErrors.parseVolleyError(error);
                if (!errMsg.isEmpty()) {
                    if (errMsg.equalsIgnoreCase(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        errMsg = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "feed");
                    }
                    Toast.makeText(getActivity(), errMsg == null ? "Oops! Some thing went wrong please try again later." : errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * The adapter passed in is captured by every handler. After feedDeleteBroadcastReceiver swaps
     * mAdapter, each handler still reads items from the adapter it was attached to.
     */
    private void setFeedItemClickListener(LatestFeedsAdapter latestFeedsAdapter) {
        latestFeedsAdapter.setOnItemClickListener(new LatestFeedsAdapter.MyClickListener() {
            @Override
            public void onFeedClick(int position, View v) {
                // Opening the detail screen needs the Activity, so nothing happens once the
                // fragment is detached.
                if (isAdded()) {
                    Log.d(sTAG, "Feed Item Click");
                    if (latestFeedsAdapter.getItem(position) != null && latestFeedsAdapter.getItem(position).getId() != null) {
                        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                        intent.putExtra("imageId", latestFeedsAdapter.getItem(position).getId());
                        intent.putExtra("isCommentClick", 0);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    } else {
                        Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Chooses whose profile a tap on the item's header opens. Multi-artist items open the
            // artist list instead. Otherwise the creator comes first. Without a creator,
            // ORG/SCHOOL falls back to the uploader, and EDUCATOR/ASSOCIATE falls back to the
            // uploader's org, then the uploader. For any other account type with no creator,
            // nothing opens and no toast is shown.
            @Override
            public void onFeedHead(int position, View v) {
                if (latestFeedsAdapter.getItem(position) != null && latestFeedsAdapter.getItem(position).getId() != null) {
                    if (latestFeedsAdapter.getItem(position).getMultiArtist()) {
                        Intent intent = new Intent(getActivity(), MultiArtistsListActivity.class);
                        intent.putExtra("imageId", latestFeedsAdapter.getItem(position).getId());
                        startActivity(intent);
                    } else {
                        LatestFeedsItem i = latestFeedsAdapter.getItem(position);
                        // accType can only be one of the named types when the uploader is
                        // non-null. So the uploader calls in those branches always have an
                        // uploader to read.
                        String accType = i.getUploader() != null ? i.getUploader().getAccountType() : "";
                        if (accType.equals("ORG") || accType.equals("SCHOOL")) {
                            if (i.getCreator() != null) {
                                goToProfile(i.getCreator().getId());
                            } else {
                                goToProfile(i.getUploader().getId());
                            }
                        } else if (accType.equals("EDUCATOR") || accType.equals("ASSOCIATE")) {
                            if (i.getCreator() != null) {
                                goToProfile(i.getCreator().getId());
                            } else if (i.getUploader().getOrg() != null) {
                                goToProfile(i.getUploader().getOrg().getId());
                            } else {
                                goToProfile(i.getUploader().getId());
                            }
                        } else {
                            if (i.getCreator() != null) {
                                goToProfile(i.getCreator().getId());
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStarClcik(int position, LatestFeedsItem latestFeedsItem) {
                Log.d(sTAG, "Star Cliecked");
                if (latestFeedsAdapter.getItem(position) != null) {
                    mAppController.starContent(new Star(latestFeedsItem.getId(), latestFeedsItem.isStarredByCaller()), new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean success) {
                            // On success, the item's current star state is pushed to Utils and
                            // broadcast as "feedupdated". That broadcast also redraws this
                            // fragment's list.
                            if (success) {
                                Log.d(sTAG, "Star Success" + latestFeedsItem.getStarredByCount());
                                Utils.updateImageDetailStars(latestFeedsItem.getId(), latestFeedsItem.isStarredByCaller());
                                updateStarToStorage(latestFeedsItem.getId(), latestFeedsItem.isStarredByCaller());
                                Log.d(sTAG, "Star Success" + latestFeedsItem.getStarredByCount());
                            } else {
                                Log.d(sTAG, "Star UnSuccess");
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Log.d(sTAG, "Follow Fail");
                            String errMsg = ParseNetworkErrors.parseVolleyError(error);
                            if (!errMsg.isEmpty()) {
                                if (errMsg.equalsIgnoreCase(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                    errMsg = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "feed");
                                }
                                Toast.makeText(getActivity(), errMsg == null ? "Oops! Some thing went wrong please try again later." : errMsg, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            //View Profile
            @Override
            public void onSchoolClick(int position, View v) {
                if (latestFeedsAdapter.getItem(position) != null && latestFeedsAdapter.getItem(position).getUploader() != null) {
                    LatestFeedsItem i = latestFeedsAdapter.getItem(position);
                    String accType = i.getUploader().getAccountType();
                    if (accType.equals("ORG") || accType.equals("SCHOOL")) {
                        goToProfile(i.getUploader().getId());
                    } else if (accType.equals("EDUCATOR") || accType.equals("ASSOCIATE")) {
                        if (i.getUploader().getOrg() != null) {
                            goToProfile(i.getUploader().getOrg().getId());
                        } else {
                            goToProfile(i.getUploader().getId());
                        }
                    } else {
                        goToProfile(i.getUploader().getId());
                    }
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComment(int position, View v, String comment) {
                if (latestFeedsAdapter.getItem(position) != null && latestFeedsAdapter.getItem(position).getId() != null) {
                    if (mCurrentUser.getFullName() != null) {
                        addComment(latestFeedsAdapter.getItem(position).getId(), comment.trim(), position);
                    } else {
                        if ("CHILD".equalsIgnoreCase(mCurrentUser.getAccountType())) {
                            showProfileUpdateForceAlert(mCurrentUser.getPrincipal());
                        } else {
                            if (Utils.profileUpdateDialog(getActivity(), mCurrentUser.getPrincipal())) {
                                addComment(latestFeedsAdapter.getItem(position).getId(), comment.trim(), position);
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
            public void follow(int position, String creatorId, String fullName, boolean isFollowd) {
                if (latestFeedsAdapter.getItem(position) != null && latestFeedsAdapter.getItem(position).getMultiArtist()) {
                    Intent intent = new Intent(getActivity(), MultiArtistsListActivity.class);
                    intent.putExtra("imageId", latestFeedsAdapter.getItem(position).getId());
                    startActivity(intent);
                } else {
                    if (isFollowd) {
                        mAppController.follow(new Follow(creatorId, fullName), new ICallback<Boolean>() {
                            @Override
                            public void getResponse(Boolean success) {
                                if (success) {
                                    Log.d(TAG, "Follow Success");
                                    Toast.makeText(mContext, "Followed", Toast.LENGTH_SHORT).show();
                                    // The creator id is what gets passed as the first argument,
                                    // despite that parameter's name.
                                    updateFollowedToStorage(creatorId, true);
                                } else {
                                    Log.d(TAG, "Follow Fail");
                                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(VolleyError error) {
                                Log.d(TAG, "Follow Fail");
                                String errMsg = ParseNetworkErrors.parseVolleyError(error);
                                if (!errMsg.isEmpty()) {
                                    // mFirebaseRemoteConfig isn't declared in this class, so it
                                    // comes from BaseFragment. The template is filled with "user"
                                    // here.
                                    if (errMsg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                        errMsg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                                    }
                                    Toast.makeText(mContext, errMsg == null ? "Oops! Some thing went wrong please try again later." : errMsg, Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }
                }
            }

            @Override
            public void onShare(int position, View v) {
                LatestFeedFragment.this.position = position;
                LatestFeedFragment.this.view = v;
                checkForPermission();
            }

            @Override
            public void onGapClick(int position, View v) {
                if (latestFeedsAdapter.getItem(position) != null) {
                    LocalStorageUtil.deleteByProperty(new LatestFeedsItem(), LatestFeedsItemDao.Properties.Id, latestFeedsAdapter.getItem(position).getId());
                    latestFeedsAdapter.removeGap(position);
                    currentPage = 2;
                    getLatestFeeds();
                }
            }
        });
    }

    /**
     * Mutates the item in place. It copies the creator and uploader ids onto the item, copies each
     * person's org id onto that person, and stores each org and then each person. A null creator
     * or uploader is skipped.
     */
    private void setCreatorUploader(LatestFeedsItem i) {
        if (i.getCreator() != null) {
            i.setCreatrId(i.getCreator().getId());
            if (i.getCreator().getOrg() != null) {
                i.getCreator().setOrgId((i.getCreator().getOrg().getId()));
                LocalStorageUtil.put((i.getCreator().getOrg()));
            }
            LocalStorageUtil.put(i.getCreator());
        }
        if (i.getUploader() != null) {
            i.setUploadrId(i.getUploader().getId());
            if (i.getUploader().getOrg() != null) {
                i.getUploader().setOrgId((i.getUploader().getOrg().getId()));
                LocalStorageUtil.put(i.getUploader().getOrg());
            }
            LocalStorageUtil.put(i.getUploader());
        }
    }

    /**
     * Replaces the fragment container with the other user's profile and adds it to the back stack,
     * so Back returns to this feed. A null id shows an error toast instead.
     */
    private void goToProfile(String OtherUserId) {
        if (OtherUserId != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, OthersProfileFragment.newInstance(OtherUserId), "OthersProfileFragment");
            ft.addToBackStack("OthersProfileFragment");
            ft.commit();
        } else {
            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the action bar and registers the local receivers. feedDeleteBroadcastReceiver is
     * registered twice with separate filters. LocalBroadcastManager's unregisterReceiver removes
     * every filter for that receiver, so the single call in onDetach covers both.
     */
    @Override
    public void onAttach(Context context) {
        if ((((AppCompatActivity) getActivity()).getSupportActionBar()) != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
        super.onAttach(context);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(feedUpdateBroadcastReceiver, new IntentFilter("feedupdated"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(feedDeleteBroadcastReceiver, new IntentFilter("feeddeleted"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(feedDeleteBroadcastReceiver, new IntentFilter("latestfeedupdated"));


    }

    @Override
    public void onDetach() {
        // Registration and removal are paired across onAttach and onDetach, so broadcasts arrive
        // only while the fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(feedUpdateBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(feedDeleteBroadcastReceiver);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).toggleBottomNavigation(0);
            ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d");
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The user is read from local storage now and again after AppController's refresh
        // completes. Comment and share checks then use the latest profile.
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        mAppController.getCurrentUser(() -> {
            mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        });
    }

    /**
     * Records the star state through Utils and broadcasts "feedupdated" with the content id and
     * flag as extras. This fragment's own receiver ignores the extras and only redraws.
     */
    private void updateStarToStorage(String contentId, boolean isStarredByCaller) {
        Utils.isStarredByCaller(contentId, isStarredByCaller);
        Intent intent = new Intent("feedupdated");
        intent.putExtra("gallery_star_flag", isStarredByCaller);
        intent.putExtra("gallery_content_id", contentId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Back and outside taps can't dismiss this alert. Only its two buttons close it. OK opens
     * EditProfileActivity for the user's own profile and passes isPrincipal through.
     */
    private void showProfileUpdateForceAlert(Boolean isPrincipal) {

        String profile_update_title = "Profile update";
        String profile_update_alert_msg_comment = mFirebaseRemoteConfig.getString("profile_update_alert_msg_comment");

        AlertDialog alert = new AlertDialog.Builder(getActivity())
                .setTitle(profile_update_title)
                .setMessage(profile_update_alert_msg_comment)

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Ok", (dialog, whichButton) -> {
                    dialog.dismiss();
                    Intent i = new Intent(getActivity(), EditProfileActivity.class);
                    i.putExtra("isPrincipal", isPrincipal);
                    i.putExtra("userType", "Own");
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * The progress dialog comes from BaseFragment and is hidden on both success and failure. On
     * success the adapter clears the comment box at the same position.
     */
    private void addComment(String imageId, String commentText, int position) {
        showProgressDialog("Processing....");
        mAppController.addComment(imageId, new AddComment(commentText), new ICallback<CommentMatch>() {
            @Override
            public void getResponse(CommentMatch result) {
                hideProgressDialog();
                if (result != null) {
                    Toast.makeText(mContext, "Comment added successfully", Toast.LENGTH_SHORT).show();
                    mAdapter.emptyEditBox(position);
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                hideProgressDialog();
                String errMsg = ParseNetworkErrors.parseVolleyError(error);
                if (!errMsg.isEmpty()) {
                    if (errMsg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        errMsg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "comment");
                    }
                    Toast.makeText(mContext, errMsg == null ? "Oops! Some thing went wrong please try again later." : errMsg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Only forwards to Utils. The follow handler passes a creator id here, not a name.
     */
    private void updateFollowedToStorage(String fullname, boolean isFollowedByCaller) {
        Utils.isFollowedByCaller(fullname, isFollowedByCaller);
    }

    /**
     * Only the "image" content type does anything. Any other value falls through the switch with
     * no action. Spaces in the link become %20, and dots in the name become spaces, so "A.B"
     * becomes "A B".
     */
    public void createShortDynamicLink(View mainView, Context context, String contentType, String fullName, String link, String contentUploader,
                                       String tag, String desc, String thumbnailUrl) {

        String link1 = link.replaceAll(" ", "%20");
        if (fullName != null) {
            fullName = fullName.replaceAll("\\.", " ");
        }

        switch (contentType) {
            case "image":
                // A null or empty name is rejected here, with a message instead of a share.
                if (fullName != null && !fullName.isEmpty()) {
                    String finalShareItemIntentTag;
                    // contentUploader picks the share-text resource. "own" uses only the link. The
                    // others also insert the name, and unknown values use the "someone" text.
                    switch (contentUploader) {
                        case "own":
                            finalShareItemIntentTag = (context).getString(R.string.share_own_content, link1);
                            break;
                        case "child":
                            finalShareItemIntentTag = (context).getString(R.string.share_mychilds_content, fullName, link1);
                            break;
                        case "someone":
                            finalShareItemIntentTag = (context).getString(R.string.share_someone_content, fullName, link1);
                            break;
                        case "someonebychild":
                            finalShareItemIntentTag = (context).getString(R.string.share_someone_content_by_child, fullName, link1);
                            break;
                        default:
                            finalShareItemIntentTag = (context).getString(R.string.share_someone_content, fullName, link1);
                            break;
                    }
                    // The logo view is made visible only for the capture. Both outcomes hide it
                    // again and restore the follow text and icon row that createImage hid.
                    mainView.findViewById(R.id.img_bratatia).setVisibility(View.VISIBLE);

                    Uri uri = createImage(mainView);
                    if (uri != null) {
                        mainView.findViewById(R.id.txt_follow).setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.ll_icons).setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);
                        shareWithPopup(context, finalShareItemIntentTag, uri);
                    } else {
                        mainView.findViewById(R.id.txt_follow).setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.ll_icons).setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);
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
     * Hides the follow text and icon row, captures the inner_root drawing cache, writes it as a
     * JPEG named by the current milliseconds under external storage, and returns a FileProvider
     * content URI. It returns null when the write fails.
     */
    private Uri createImage(View mainView) {
        mainView.findViewById(R.id.txt_follow).setVisibility(View.INVISIBLE);
        mainView.findViewById(R.id.ll_icons).setVisibility(View.INVISIBLE);
        final File file;
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
        // Creates the folder when missing. The same path is built a second time for mkdirs.
        File imgDir = new File(Environment.getExternalStorageDirectory() + "/Bratatia/Images");
        if (!imgDir.exists()) {
            new File(Environment.getExternalStorageDirectory() + "/Bratatia/Images").mkdirs();
        }
        file = new File(imgDir, System.currentTimeMillis() + ".jpg");
        View rootView = mainView.findViewById(R.id.inner_root);
        rootView.setDrawingCacheEnabled(true);

        Bitmap bitmap;
        try {
            // A null cache leads to a 20x20 ALPHA_8 bitmap instead, so a file is still written and
            // a URI returned.
            bitmap = rootView.getDrawingCache();
        } catch (NullPointerException nullPointExp) {
            bitmap = null;
            Log.e(TAG, nullPointExp.getMessage());
        }
        Bitmap cropedBitmap = null;
        if (bitmap != null) {
            // The bitmap is taken before the drawing cache is disabled and destroyed just below.
            cropedBitmap = Bitmap.createBitmap(bitmap);
        } else {
            cropedBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ALPHA_8);
        }
        rootView.setDrawingCacheEnabled(false);
        rootView.destroyDrawingCache();
        // A file from the same millisecond is removed so the stream starts from empty.
        if (file.exists()) file.delete();
        // try-with-resources closes the stream on the early return and on exceptions too.
        try (FileOutputStream FO = new FileOutputStream(file)) {
            // JPEG quality 100 is the highest the encoder accepts. If the write fails, no URI is
            // returned.
            if (!cropedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, FO)) {
                return null;
            }
            FO.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws.
        return FileProvider.getUriForFile(mContext, "com.bratatia.droidapp.fileProvider", file);
    }

    /**
     * Dialog offering the two share targets. Each button runs its share and then dismisses, and
     * the close icon only dismisses.
     */
    void shareWithPopup(Context context, String msg, Uri imageUri) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_share_with);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.txt_share_with)).setTypeface(tf);
        dialog.findViewById(R.id.btn_share_whatspp).setOnClickListener(v -> {
            shareOnWhatsapp(context, msg, imageUri);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_share_facebook).setOnClickListener(v -> {
            shareOnFacebook(context, msg, imageUri);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Targets the WhatsApp package directly. If it isn't installed, startActivity throws
     * ActivityNotFoundException and a toast is shown. The event is logged before the attempt
     * either way.
     */
    public void shareOnWhatsapp(Context context, String msg, Uri imageUri) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Bratatia");
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setPackage("com.whatsapp");
        try {
            Utils.firebaseEventLog("share_feed_image_whatsapp", "source", "whatsapp");
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Whatsapp is not installed !", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareOnFacebook(Context context, String msg, Uri imageUri) {

        // ShareDialog.canShow checks whether photo content can be shown before anything is built.
        // If not, only a toast appears.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Utils.firebaseEventLog("share_feed_image_facebook", "source", "facebook");
            // The captured file's content URI goes in as the photo's image URL, and the share text
            // is prefixed into the caption.
            SharePhoto titlePhoto = new SharePhoto.Builder().setImageUrl(imageUri).setCaption("Hey check this image " + msg + "").build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(titlePhoto).build();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(content);

        } else {
            Toast.makeText(context, "Facebook is not installed !", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Continues a share after permissions are granted. It shows the host loader and works out the
     * name to credit. For an ORG uploader, or an ASSOCIATE with an org, the name is the creator's,
     * else the org's for that ASSOCIATE, else the uploader's. Any other uploader uses the
     * creator's name, or stays "" when there is no creator, which later produces the error toast.
     */
    private void proceedAfterPermission() {
        if (view != null) {
            ((HomeActivity) getActivity()).showLoader(mContext, mContext.getString(R.string.please_wait));
            String name = "";
            String accountType;
            boolean isMultiArtist = false;

            accountType = mCurrentUser.getAccountType();
            if (mAdapter.getItem(position) != null
                    && mAdapter.getItem(position).getUploader() != null) {
                LatestFeedsItem i = mAdapter.getItem(position);
                String Uploader = i.getUploader().getId();
                String imageId = i.getId();
                String title = i.getTitle();
                String desc = i.getDescription() != null ? i.getDescription() : "";
                String thumbNail = i.getMediumImgUrl();
                isMultiArtist = i.isMultiArtist();
                if (isMultiArtist) {
                    // Multi-artist items use a string resource label instead of any person's name.
                    name = mContext.getString(R.string.lbl_multiple_artists);
                } else {
                    if (i.getUploader() != null) {
                        String uploaderAccType = i.getUploader().getAccountType();
                        if (uploaderAccType.equalsIgnoreCase("ORG")
                                || (uploaderAccType.equalsIgnoreCase("ASSOCIATE") && (i.getUploader().getOrg()) != null)) {
                            name = (i.getCreator() != null) ? i.getCreator().getFullName() : (uploaderAccType.equalsIgnoreCase("ASSOCIATE") && (i.getUploader().getOrg()) != null) ? i.getUploader().getOrg().getFullName() : i.getUploader().getFullName();
                        } else if (i.getCreator() != null) {
                            name = i.getCreator().getFullName();
                        }
                    }
                }

                // Picks the share text from who uploaded the item and the viewer's account type.
                // Uploader and CHILD gives "own". Uploader and not CHILD gives "child". Not the
                // uploader and CHILD gives "someonebychild", and otherwise "someone". The link is
                // the API base URL plus "app/item/", the id and "?type=image".
                if (mCurrentUser.getId().equals(Uploader)) {
                    if ("CHILD".equals(accountType)) {
                        createShortDynamicLink(view, mContext, "image", name, AppConstants.API.getBaseUrl() + "app/item/" + imageId + "?type=image", "own",
                                title, desc, thumbNail);
                    } else {
                        createShortDynamicLink(view, mContext, "image", name, AppConstants.API.getBaseUrl() + "app/item/" + imageId + "?type=image", "child",
                                title, desc, thumbNail);
                    }
                } else {

                    if ("CHILD".equals(accountType)) {
                        createShortDynamicLink(view, mContext, "image", name, AppConstants.API.getBaseUrl() + "app/item/" + imageId + "?type=image", "someonebychild",
                                title, desc, thumbNail);
                    } else {
                        createShortDynamicLink(view, mContext, "image", name, AppConstants.API.getBaseUrl() + "app/item/" + imageId + "?type=image", "someone",
                                title, desc, thumbNail);
                    }
                }
            }
        }
    }

    private void checkForPermission() {
        // All three permissions must already be granted to go straight to the share. Otherwise all
        // three are requested together.
        if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED &&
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
                // Every denied permission gets its own dialog
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        // When no rationale should be shown, the user has chosen not to be asked
                        // again, so the settings dialog opens. Otherwise the rationale dialog lets
                        // them retry.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                            goToSettingsCamera();
                        } else if (permissionsRequired[0].equals(permission) || permissionsRequired[1].equals(permission) || permissionsRequired[2].equals(permission)) {
                            permissionDeniedCamera();
                        }
                    }
                }
            }
        }
    }

    /**
     * Rationale dialog. RE-TRY re-requests all three permissions with the same code, so the answer
     * returns to onRequestPermissionsResult. The other button only closes it.
     */
    private void permissionDeniedCamera() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Permission denied");
        builder.setMessage("We need this permission to store this image and share on facebook");
        builder.setPositiveButton("I'M SURE", (dialog, which) -> dialog.cancel());
        builder.setNegativeButton("RE-TRY", (dialog, which) -> requestPermissions(permissionsRequired, sPERMISSION_CALLBACK_CONSTANT));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens this app's details page in system settings, identified by a package: URI. The result
     * comes back to onActivityResult under sREQUEST_PERMISSION_SETTING.
     */
    private void goToSettingsCamera() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Need This Permission");
        builder.setMessage("We need this permission to store this image and share on facebook. Earlier you had clicked \"Don't ask again\" so you will have to grant permission manually from settings->permission and check all permissions ");
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.cancel();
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
        if (requestCode == sREQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
    }

}
