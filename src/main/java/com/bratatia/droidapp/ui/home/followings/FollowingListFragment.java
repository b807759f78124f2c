/*
 * Shows a paged list of the accounts a given user follows, fetching each later page with the
 * cursor returned by the previous response. The user id arrives as a fragment argument.
 * onViewCreated resets the paging state, wires a FollowingsAdapter into the RecyclerView and
 * requests the first page. getFollowingList and the shared response callback keep currentPage,
 * curser, isLoading and isLastPage in step with the scroll listener, which reads those fields to
 * decide whether to load more. Tapping a row opens that user's profile in fragment_container, and
 * tapping unfollow calls the server, drops the row and broadcasts the change.
 */
package com.bratatia.droidapp.ui.home.followings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.FollowingResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.FollowingChilds;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FollowingListFragment extends Fragment {

    /**
     * Key under which newInstance stores the list owner's id and onCreate reads it back into id.
     */
    private static final String ARG_PARAM1 = "id";
    private String id;
    private Context mContext;
    private static String TAG = FollowingListFragment.class.getSimpleName();
    private FollowingsAdapter mFollowingsAdapter;
    private ProgressBar mProgressBar;

    private AppController mAppController;
    /**
     * Pages are counted from 1, and currentPage at or below this value means the request carries
     * no cursor.
     */
    private static final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    /**
     * Cursor from the latest response. It is null before the first page and after the final one,
     * and the scroll listener sees it through isCursorAvailable.
     */
    private String curser = null;

    public FollowingListFragment() {
        // Required empty public constructor
    }

    public static FollowingListFragment newInstance(String id) {
        FollowingListFragment fragment = new FollowingListFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            id = getArguments().getString(ARG_PARAM1);
        }

        // The controller is tied to this fragment's lifecycle and carries every network call made
        // here.
        mAppController = new AppController(getActivity(), getLifecycle());
        Utils.firebaseEventLog("followingscreen", "action", "open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment instance outlives its view when it sits on the back stack, so the paging
        // state is reset here and a recreated view starts again from page 1.
        curser = null;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((TextView) view.findViewById(R.id.txt_title)).setText(mContext.getString(R.string.profile_title_following));

        ((TextView)view.findViewById(R.id.txt_back_icon)).setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        RecyclerView recyclerView = view.findViewById(R.id.rv_following);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);

        mProgressBar = view.findViewById(R.id.loading_spinner);
        mProgressBar.setVisibility(View.VISIBLE);

        LocalStorageUtil.getAll(new FollowingChilds());
        // The adapter starts empty and is filled only by the response callback, which appends to
        // the list passed here.
        mFollowingsAdapter = new FollowingsAdapter(mContext, new ArrayList<>());
        recyclerView.setAdapter(mFollowingsAdapter);
        followingChildClick(mFollowingsAdapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {

                // Setting the flag before the 200 ms delay makes isLoading report true during both
                // the wait and the request, until the callback clears it.
                isLoading = true;
                currentPage += 1;

                // load the next page after a short delay
                new Handler().postDelayed(() -> {
                    getFollowingList();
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
        // First page; currentPage is still PAGE_START, so the request goes out without a cursor.
        getFollowingList();
    }


    private void getFollowingList() {
        // Page 1 is requested with a null cursor, and later pages only when a cursor is held. For
        // example, if the first response returns cursor c, scrolling raises currentPage to 2 and
        // the request passes c. With a null cursor on page 2 or later, nothing is sent.
        if (currentPage <= PAGE_START) {
            mAppController.getCurrentUser(()->{
                mAppController.getFollowing(id, null, getFollowingsCallBack());
            });
        } else if (curser != null) {
            // The blank footer row is added before the request so that a spinner shows at the end
            // of the list, and the callback removes it on success or failure.
            mFollowingsAdapter.addLoadingFooter();
            mAppController.getCurrentUser(()->{
                mAppController.getFollowing(id, curser, getFollowingsCallBack());
            });
        }
    }

    /**
     * A single callback shape serves both the first page and later pages, so it must handle the
     * case where no footer is present.
     */
    private ICallback<FollowingResponse.FollowingResult> getFollowingsCallBack() {
        return new ICallback<FollowingResponse.FollowingResult>() {
            @Override
            public void getResponse(FollowingResponse.FollowingResult response) {
                mProgressBar.setVisibility(View.GONE);
                // removeLoadingFooter does nothing when no footer was added, which is the case for
                // the first page.
                mFollowingsAdapter.removeLoadingFooter();
                List<FollowingChilds> results = response.getMatches();
                // A non-empty page is appended, and addAll drops any rows the adapter already
                // holds.
                if (results != null && !results.isEmpty()) {
                    mFollowingsAdapter.addAll(results);
                    // A null cursor alongside results means this was the final page.
                    if (response.getCurs() != null) {
                        Log.d(TAG, "Curser :" + response.getCurs());
                        curser = response.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(TAG, "Number of data received: " + results.size());
                }else{// No followings
                    mProgressBar.setVisibility(View.GONE);
                    isLastPage = true;
                    curser = null;
                }
                // Clearing the flag lets the scroll listener trigger the next load.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                ThrowableExtension.printStackTrace(volleyError);
                // The footer and spinner are removed and isLoading is cleared, so a failed page no
                // longer blocks later loads.
                mFollowingsAdapter.removeLoadingFooter();
                mProgressBar.setVisibility(View.GONE);
                isLoading = false;
                String errorMsg = ParseNetworkErrors.parseVolleyError(volleyError);
                // A null parsed message shows no toast, and an empty one falls back to the generic
                // text.
                if (errorMsg != null)
                    Toast.makeText(getActivity(), !errorMsg.isEmpty() ? errorMsg : "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void followingChildClick(FollowingsAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new FollowingsAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // getItem returns null for out-of-range positions, such as -1
                // (RecyclerView.NO_POSITION) for a row that is no longer bound.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                    String userId = mAdapter.getItem(position).getId();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The replace is added to the back stack, so Back returns here, where the view
                    // is recreated and the list reloads from page 1.
                    fragmentTransaction.replace(R.id.fragment_container, OthersProfileFragment.newInstance(userId), "OthersProfileFragment");
                    fragmentTransaction.addToBackStack("OthersProfileFragment");
                    fragmentTransaction.commit();

                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onUnfollowClick(int position, View v) {
                if (mAdapter.getItem(position) != null) {
                    FollowingChilds childs = mAdapter.getItem(position);
                    if (childs == null)
                        return;
                    String targetId = childs.getId();
                    String userType = childs.getAccountType();
                    // A missing account type is sent to the unfollow call as CHILD.
                    if (userType == null){
                        userType = "CHILD";//No I18N
                    }
                    String selectedChildName = childs.getFullName();
                    Log.d(TAG, "Unfollow click");
                    mAppController.unFollow(targetId, userType, new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean response) {
                            if (response) {
                                Log.d(TAG, "Unfollow Success");
                                FollowingChilds childs1 = childs;
                                // The row is removed by object rather than by position, so rows
                                // that shifted while the request ran do not cause the wrong row to
                                // be removed.
                                mAdapter.remove(childs1);
                                Toast.makeText(mContext, selectedChildName + " unfollowed", Toast.LENGTH_SHORT).show();
                                // Passing false records that the caller no longer follows
                                // targetId.
                                updateFollowedToStorage(targetId, false);
                            } else {
                                Log.d(TAG, "Unfollow Fail");
                            }
                        }

                        @Override
                        public void onFailure(VolleyError volleyError) {
                            Log.d(TAG, "Unfollow Fail");
                            String errorMsg = ParseNetworkErrors.parseVolleyError(volleyError);
                            // No toast is shown when the parsed message is null or empty.
                            if (errorMsg != null && !errorMsg.isEmpty()){
                                // When the message equals the remote-config template, it is
                                // formatted with "user" before being shown; any other message is
                                // shown as received.
                                if (errorMsg.equalsIgnoreCase(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))){//No I18N
                                    errorMsg = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"),"user");//No I18N
                                }
                                Toast.makeText(getActivity(), (errorMsg != null) ? errorMsg : "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Records the follow state through Utils, then broadcasts it locally so that other screens can
     * update.
     */
    private void updateFollowedToStorage(String userId, boolean isFollowed){
        Utils.isFollowedByCaller(userId, isFollowed);
        // Receivers registered for latestfeedupdated get the user id under followed_user_id and
        // the new state under followed_flag.
        Intent intent = new Intent("latestfeedupdated");
        intent.putExtra("followed_user_id", userId);
        intent.putExtra("followed_flag", isFollowed);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is set only when the host is HomeActivity.
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d"); //No I18N
        }
    }
}
