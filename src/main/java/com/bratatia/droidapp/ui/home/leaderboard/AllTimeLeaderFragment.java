/*
 * Loads the all-time leaderboard into an AllTimeLeaderAdapter one page at a time, and lets the
 * user open another user's profile or follow or unfollow them from a row. The first page is
 * requested with the plain URL; each later page appends the cursor returned by the previous
 * response. A PaginationScrollListener asks for more by setting isLoading, incrementing
 * currentPage and calling getLeaders after a short delay. One shared callback handles every page
 * and updates curser, isLastPage and isLoading for the next request. Swipe-to-refresh installs a
 * fresh adapter and resets the paging state, and leaderBoardSetItemClick must be called on every
 * new adapter.
 */
package com.bratatia.droidapp.ui.home.leaderboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Follow;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.LeaderboardResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.LeaderBoardResult;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.List;

public class AllTimeLeaderFragment extends BaseFragment {

    /**
     * Log tag used by the paging and follow logs.
     */
    static String sTAG = "AllTimeLeaderFragment";
    /**
     * getLeaders treats any currentPage at or below this value as the first request, which is sent
     * without a cursor.
     */
    private static final int PAGE_START = 1;
    /**
     * True from loadMoreItems until either callback method runs; the scroll listener reads it
     * through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Set when a response has no cursor or no results; reset to false only when the list is
     * rebuilt.
     */
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    /**
     * Base leaderboard URL; later pages add "&curs=" followed by the cursor.
     */
    private String url = AppConstants.API.LeaderBoard();
    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ProgressBar mProgressBar;
    /**
     * Cursor from the latest response; it is null before the first response and after the last
     * page, and getLeaders sends no later-page request while it is null.
     */
    private String curser = null;
    private AllTimeLeaderAdapter mAdapter;
    private AppController mAppController;
    /**
     * May still be null after onCreate, because it is filled in asynchronously by the
     * AppController callback.
     */
    private CurrentUser mCurrentUser;

    public AllTimeLeaderFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is used as the context for the controller, the user lookup, the adapters
        // and the toasts.
        mContext = getActivity();
        mAppController = new AppController(mContext, getLifecycle());
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        // If no user is found yet, asks the controller to load one and reads it again when that
        // completes.
        if (mCurrentUser == null) {
            mAppController.getCurrentUser(() -> mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext));
        }

        Utils.firebaseEventLog("alltimeleaderscreen", "action", "open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_all_time_leader, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Setup any handles to view objects here

        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.yellow, R.color.pink_bratatia);
        RecyclerView recyclerView = view.findViewById(R.id.rv_leaderboard);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        mProgressBar = view.findViewById(R.id.loading_spinner);
        // Shown until the first page's callback hides it; later pages use the adapter's footer row
        // instead.
        mProgressBar.setVisibility(View.VISIBLE);
        // Refresh replaces the adapter rather than clearing it, resets the cursor, page and
        // last-page flag, re-attaches the click handlers to the new adapter, and then requests the
        // first page again.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mAdapter = new AllTimeLeaderAdapter(mContext);
            curser = null;
            currentPage = PAGE_START;
            isLastPage = false;
            recyclerView.setAdapter(mAdapter);
            leaderBoardSetItemClick(mAdapter);
            getLeaders();
        });
        TextView txtChildName = view.findViewById(R.id.txt_child_name);
        // Falls back to the anonymous label when the user, or their full name, is missing or
        // empty.
        if (mCurrentUser != null && mCurrentUser.getFullName() != null && !mCurrentUser.getFullName().isEmpty()) {
            txtChildName.setText(mCurrentUser.getFullName());
        } else {
            txtChildName.setText(mContext.getString(R.string.lbl_anonymous_user));
        }
        // Same initial state as a refresh, set up here before the first load.
        mAdapter = new AllTimeLeaderAdapter(mContext);
        curser = null;
        currentPage = PAGE_START;
        isLoading = false;
        isLastPage = false;
        recyclerView.setAdapter(mAdapter);
        leaderBoardSetItemClick(mAdapter);
        /**
         * add scroll listener while user reach in bottom load more will call
         */
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set and the page incremented before the delayed call, so getLeaders
                // sees a page above PAGE_START and takes the cursor branch.
                isLoading = true;
                currentPage += 1;

                // Fetches the next page about 200 ms later on the main thread.
                new Handler().postDelayed(() -> getLeaders(), 200);
            }

            @Override
            public boolean isCursorAvailable() {
                // More pages are offered only while a cursor is held.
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

        // First request; currentPage is PAGE_START here, so no footer is added.
        getLeaders();
    }


    /**
     * On the first page, sends the plain URL. On a later page, sends only if a cursor exists: it
     * adds the footer row, then requests with the cursor, for example url + "&curs=abc" after a
     * response that returned "abc". With no cursor, nothing is sent.
     */
    private void getLeaders() {
        if (currentPage <= PAGE_START)
            mAppController.getLeaderBoard(url, getLeadersCallBack());
        else if (curser != null) {
            mAdapter.addLoadingFooter();
            mAppController.getLeaderBoard(url + "&curs=" + curser, getLeadersCallBack());
        }
    }

    /**
     * Returns a new callback for each request; all of them update the same fragment fields and the
     * current mAdapter.
     */
    private ICallback<LeaderboardResponse.Leaderboard> getLeadersCallBack() {
        return new ICallback<LeaderboardResponse.Leaderboard>() {
            @Override
            public void getResponse(LeaderboardResponse.Leaderboard response) {
                // Hides every loading indicator before the data is handled, so the footer is gone
                // before new results are appended after it.
                mProgressBar.setVisibility(View.GONE);
                mAdapter.removeLoadingFooter();
                mSwipeRefreshLayout.setRefreshing(false);
                List<LeaderBoardResult> leaderBoardResults = response.getMatches();

                // A non-empty page is appended. Its cursor is stored for the next request, and a
                // missing cursor marks the last page.
                if (leaderBoardResults != null && !leaderBoardResults.isEmpty()) {
                    mAdapter.addAll(leaderBoardResults);

                    if (response.getCurs() != null) {
                        Log.d(sTAG, "Curser :" + response.getCurs());
                        curser = response.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(sTAG, "Number of data received: " + leaderBoardResults.size());
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    isLastPage = true;
                    curser = null;
                }
                // Cleared last, after the last-page flag and cursor are set, so that scrolling can
                // ask for more with the updated state.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                // Clears the same indicators and the loading flag as a successful response; the
                // cursor, page and last-page state are left as they were.
                error.printStackTrace();
                mAdapter.removeLoadingFooter();
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                String error_message = ParseNetworkErrors.parseVolleyError(error);

                // No toast when the parser returns null; an empty message shows the generic text
                // instead.
                if (error_message != null) {
                    Toast.makeText(getActivity(), error_message.isEmpty() ? "Oops! Some thing went wrong please try again later." : error_message, Toast.LENGTH_SHORT).show();
                }

            }
        };

    }


    /**
     * Takes the adapter as a parameter, so each listener reads items from the adapter it was
     * attached to, even after a refresh installs a new one.
     */
    private void leaderBoardSetItemClick(final AllTimeLeaderAdapter adapter) {

        adapter.setOnItemClickListener(new AllTimeLeaderAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Opens the tapped user's profile in fragment_container and adds it to the back
                // stack, so Back returns to the leaderboard. Rows without an item or id only show
                // a toast.
                if (adapter.getItem(position) != null && adapter.getItem(position).getId() != null) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, OthersProfileFragment.newInstance(adapter.getItem(position).getId()), "OthersProfileFragment"); // give your fragment container id in first parameter
                    transaction.addToBackStack("OthersProfileFragment");
                    transaction.commit();
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFollowClick(int position, String Id, String type, boolean action) {
                // The requested state picks the request: true sends a follow with a Follow built
                // from the id and type, false sends an unfollow.
                if (action) {
                    mAppController.follow(new Follow(Id, type), new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean success) {
                            if (success) {
                                Log.d(sTAG, "Follow Success");
                                // The item is looked up by position again when the response
                                // arrives. If that position is now out of range, getItem returns
                                // null and an error is shown instead.
                                if (adapter.getItem(position) != null && adapter.getItem(position).getId() != null) {
                                    // Stores the new state on the model, so later binds match the
                                    // button state the adapter set when it was tapped.
                                    adapter.getItem(position).setFollowedByCaller(action);
                                    updateFollowedToStorage(adapter.getItem(position).getId(), true);
                                    Toast.makeText(mContext, adapter.getItem(position).getName() + " followed", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Log.d(sTAG, "Follow Fail");
                                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Log.d(sTAG, "Follow Fail");
                            String error_message = ParseNetworkErrors.parseVolleyError(error);

                            if (error_message != null && !error_message.isEmpty()) {

                                // If the parsed message equals the remote-config entry
                                // volley_entity_not_found_error, that entry is used as a format
                                // string with "user" filled in.
                                if (error_message.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                    error_message = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                                }
                                Toast.makeText(mContext, (error_message == null) ? "Oops! Some thing went wrong please try again later." : error_message, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    mAppController.unFollow(Id, type, new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean success) {
                            if (success) {
                                Log.d(sTAG, "Unfollow Success");
                                // Same re-lookup by position as in the follow path; here the
                                // model's flag is set to false.
                                if (adapter.getItem(position) != null && adapter.getItem(position).getId() != null) {
                                    adapter.getItem(position).setFollowedByCaller(action);
                                    updateFollowedToStorage(adapter.getItem(position).getId(), false);
                                    Toast.makeText(mContext, adapter.getItem(position).getName() + " unfollowed", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Log.d(sTAG, "Unfollow Fail");
                                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Log.d(sTAG, "Unfollow Fail");
                            String error_message = ParseNetworkErrors.parseVolleyError(error);

                            if (error_message != null && !error_message.isEmpty()) {

                                // Same handling of the not-found message as in the follow failure
                                // path; null or empty messages show nothing.
                                if (error_message.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                    error_message = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                                }
                                Toast.makeText(mContext, (error_message == null) ? "Oops! Some thing went wrong please try again later." : error_message, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Records the new follow state through Utils, then sends a local broadcast on
     * "latestfeedupdated" carrying the user id and the flag, for receivers in the same process.
     */
    private void updateFollowedToStorage(String followed_user_id, boolean followed_flag) {

        Utils.isFollowedByCaller(followed_user_id, followed_flag);

        Intent intent = new Intent("latestfeedupdated");

        intent.putExtra("followed_user_id", followed_user_id).putExtra("followed_flag", followed_flag);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On every pause, calls getFollowingUsersList on the controller with null for both
        // arguments.
        mAppController.getFollowingUsersList(null, null);
    }
}
