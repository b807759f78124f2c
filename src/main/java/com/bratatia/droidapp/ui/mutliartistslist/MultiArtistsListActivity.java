/*
 * Shows the artists linked to the image id passed in the launching intent, fetched from the API a
 * page at a time. onCreate reads the id and builds the AppController, then getView wires the list,
 * its adapter and a PaginationScrollListener and sends the first request. Each response adds its
 * matches to the adapter and either stores the returned cursor for the next page or marks the list
 * finished. Scrolling raises currentPage and, after a short delay, requests the next page with
 * that cursor. The flags isLoading, isLastPage, currentPage and curser are shared between the
 * scroll listener and the response callback. Tapping a row opens that profile in HomeActivity, and
 * follow taps call follow or unFollow and, on success, store the new state and broadcast it.
 */
package com.bratatia.droidapp.ui.mutliartistslist;

import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Follow;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.ChildResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.List;

public class MultiArtistsListActivity extends BaseActivity {

    private static String TAG = "MultiArtistsListActivity";
    /**
     * Returned by getLifecycle and handed to AppController in onCreate.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    private AppController mAppController;

    /**
     * Read from the "imageId" intent extra and placed into the request URL; the "" default only
     * survives when there is no intent.
     */
    private String imageId = "";
    private Context mContext;
    private TextView txtNoChild;

    private ProgressBar mProgressBar;
    private MultiArtistsListAdapter mMultiArtistsListAdapter;

    /**
     * Set by loadMoreItems and cleared by both callbacks, so the scroll listener sees a request in
     * flight.
     */
    private boolean isLoading = false;
    /**
     * Set once a response has no cursor or no items; nothing clears it.
     */
    private boolean isLastPage = false;
    private static final int PAGE_START = 1;
    /**
     * Only ever counts up from PAGE_START; any value above 1 makes getMultiArtists send the stored
     * cursor.
     */
    private int currentPage = PAGE_START;
    /**
     * Cursor from the latest response; null before the first response and after the last page.
     */
    private String curser = null;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Inherited field, read later by the follow and unfollow failure handlers.
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        setContentView(R.layout.activity_multi_artists_list);
        Intent intent = getIntent();
        if (intent != null) {
            imageId = intent.getStringExtra("imageId");
        }
        // Together with the transparent window background, lets the activity act as an overlay
        // that closes when touched outside.
        setFinishOnTouchOutside(true);
        // Must exist before getView, because getView sends the first request straight away.
        mAppController = new AppController(mContext, getLifecycle());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getView();
    }

    private void getView() {

        findViewById(R.id.cross).setOnClickListener(view -> {
            finish();
        });

        RecyclerView recyclerView = findViewById(R.id.rv_mutual_contact);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        mProgressBar = findViewById(R.id.loading_spinner);
        mProgressBar.setVisibility(View.VISIBLE);
        mMultiArtistsListAdapter = new MultiArtistsListAdapter(mContext);
        recyclerView.setAdapter(mMultiArtistsListAdapter);
        txtNoChild = findViewById(R.id.txt_no_child);

        // The overridden getters expose the paging flags to PaginationScrollListener, which
        // decides when loadMoreItems runs.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the delayed post so that the listener sees a request in
                // flight. Raising currentPage, for example from 1 to 2, sends getMultiArtists down
                // its cursor branch.
                isLoading = true;
                currentPage += 1;
                new Handler().postDelayed(() -> {
                    getMultiArtists();
                }, 200);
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

        // currentPage is still 1 here, so this first request goes out without a cursor.
        getMultiArtists();
    }

    /**
     * Builds the URL with ipp=60. Page 1 requests it as is; a later page with cursor "abc"
     * requests url + "&curs=abc". A later page with no stored cursor requests nothing.
     */
    private void getMultiArtists() {
        String url = AppConstants.API.MultiArtist(imageId) + "?ipp=60";
        Log.d("mAppController", "URL Without Curser--" + url);
        if (currentPage <= PAGE_START) {
            mAppController.getMultiArtistsList(url, getChildsCallBack());
        } else {
            if (curser != null) {
                url = url + "&curs=" + curser;
                Log.d("mAppController", "URL With Curser--" + url);
                // Shows a progress row at the end of the list; both callbacks remove it.
                mMultiArtistsListAdapter.addLoadingFooter();
                mAppController.getMultiArtistsList(url, getChildsCallBack());
            }
        }
    }

    /**
     * Returns a new callback for each request, and all of them update the same activity fields.
     */
    private ICallback<ChildResponse.ChildResult> getChildsCallBack() {
        return new ICallback<ChildResponse.ChildResult>() {
            @Override
            public void getResponse(ChildResponse.ChildResult result) {
                mProgressBar.setVisibility(View.GONE);
                List<Childs> artists = result.getMatches();
                // The footer must go before addAll, because addAll merges lists and would
                // otherwise keep the footer's placeholder item in the middle of the data.
                mMultiArtistsListAdapter.removeLoadingFooter();
                // Sets the adapter's click listener again on every response. The adapter needs a
                // listener before any row can be clicked.
                selectMultiChildItemClick(mMultiArtistsListAdapter);
                if (!artists.isEmpty()) {
                    mMultiArtistsListAdapter.addAll(artists);
                    // A non-null cursor means more pages exist; a null one ends paging.
                    if (result.getCurs() != null) {
                        Log.d(TAG, "Curser :" + result.getCurs());
                        curser = result.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(TAG, "Number of data received: " + artists.size());
                } else {
                    findViewById(R.id.txt_no_child).setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    curser = null;
                    isLastPage = true;
                    Log.d(TAG, "NO CHILD");
                }
                // Visibility here depends on the whole adapter, not on this page. For example, if
                // page 1 gave 60 items and page 2 is empty, the text shown at the step above is
                // hidden again.
                txtNoChild.setVisibility(mMultiArtistsListAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                volleyError.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                isLoading = false;
                mMultiArtistsListAdapter.removeLoadingFooter();
                String errorMessage = ParseNetworkErrors.parseVolleyError(volleyError);
                if (errorMessage != null) {
                    Toast.makeText(MultiArtistsListActivity.this, errorMessage.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Installs the handler for row taps and follow-button taps on the given adapter.
     */
    private void selectMultiChildItemClick(MultiArtistsListAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new MultiArtistsListAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // getItem returns null for out-of-range positions, such as -1 from a row that is
                // no longer in the list.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                    Log.d(TAG, "Creator ID-" + mAdapter.getItem(position).getId());
                    // Opens the profile through HomeActivity, passing the fragment name, the
                    // creator id and from=1, and then closes this overlay.
                    Intent mIntent = new Intent(MultiArtistsListActivity.this, HomeActivity.class);
                    mIntent.putExtra("fragmentName", "OthersProfileFragment");
                    mIntent.putExtra("id", mAdapter.getItem(position).getId());
                    mIntent.putExtra("from", 1);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    finish();
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFollowClick(int position, String id, String type, boolean isFollow) {
                // isFollow is the new state the adapter asks for: true calls follow and false
                // calls unFollow.
                if (isFollow) {
                    mAppController.follow(new Follow(id, type), new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean result) {
                            if (result) {
                                Log.d(TAG, "Follow Success");
                                Toast.makeText(mContext, "Followed", Toast.LENGTH_SHORT).show();
                                // Only on success is the state stored and broadcast and the row's
                                // model updated, so later rebinds show the confirmed state.
                                updateFollowedToStorage(id, true);

                                if (mAdapter.getItem(position) != null){
                                    mAdapter.getItem(position).setFollowedByCaller(isFollow);
                                }
                            } else {
                                Log.d(TAG, "Follow Fail");
                                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(VolleyError volleyError) {
                            Log.d(TAG, "Follow Fail");
                            String errorMessage = ParseNetworkErrors.parseVolleyError(volleyError);
                            if (errorMessage != null && !errorMessage.isEmpty()) {
                                // When the message equals the remote-config entity-not-found
                                // template (ignoring case), it is formatted with "user" to make
                                // the toast text.
                                if (errorMessage.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                    errorMessage = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                                }
                                Toast.makeText(mContext, errorMessage == null ? "Oops! Some thing went wrong please try again later." : errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    mAppController.unFollow(id, type, new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean result) {
                            if (result) {
                                Log.d(TAG, "Unfollow Success");
                                Toast.makeText(mContext, "Unfollowed", Toast.LENGTH_SHORT).show();
                                updateFollowedToStorage(id, false);

                                if (mAdapter.getItem(position) != null){
                                    mAdapter.getItem(position).setFollowedByCaller(isFollow);
                                }
                            } else {
                                Log.d(TAG, "Unfollow Fail");
                                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(VolleyError volleyError) {
                            Log.d(TAG, "Unfollow Fail");
                            String errorMessage = ParseNetworkErrors.parseVolleyError(volleyError);
                            if (errorMessage != null && !errorMessage.isEmpty()) {
                                if (errorMessage.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                    errorMessage = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                                }
                                Toast.makeText(mContext, errorMessage == null ? "Oops! Some thing went wrong please try again later." : errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Records the new follow state through Utils, then sends a local "latestfeedupdated" broadcast
     * carrying the user id and the flag, for receivers elsewhere in the app.
     */
    private void updateFollowedToStorage(String id, boolean isFollow) {
        Utils.isFollowedByCaller(id, isFollow);
        Intent intent = new Intent("latestfeedupdated");
        intent.putExtra("followed_user_id", id);
        intent.putExtra("followed_flag", isFollow);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
