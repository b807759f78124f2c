/*
 * Shows a paged list of the followers of one account, given by id and account type in the
 * arguments. The view setup builds a RecyclerView with a FollowersAdapter and a
 * PaginationScrollListener. The first page is fetched at once, and later pages are fetched when
 * the listener calls loadMoreItems. Every request goes through AppController and is answered by a
 * callback that stores the results, appends them to the adapter, and updates the cursor and
 * last-page flag that decide whether another page may be requested. Tapping a row opens that
 * user's profile on the back stack.
 */
package com.bratatia.droidapp.ui.home.followers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.FollowerResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Follower;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FollowerListFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores the two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "id";
    private static final String ARG_PARAM2 = "accType";
    /**
     * The page counter only separates the first request, sent without a cursor, from later ones;
     * the cursor, not this number, selects the next page.
     */
    private static final int PAGE_START = 1;
    private static String sTAG = "FollowerListFragment";
    private String id;
    private String accType;
    private AppController mAppController;
    private Context mContext;
    private ProgressBar mProgressBar;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    /**
     * Cursor returned with the latest page; null before the first response and again once the last
     * page has arrived.
     */
    private String mCurser = null;
    private FollowersAdapter mFollowersAdapter;

    public FollowerListFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments travel in a Bundle so they survive the system recreating the fragment through the
     * empty constructor.
     */
    public static FollowerListFragment newInstance(String param1, String param2) {
        FollowerListFragment fragment = new FollowerListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            id = getArguments().getString(ARG_PARAM1);
            accType = getArguments().getString(ARG_PARAM2);
        }
        mAppController = new AppController(getActivity(),getLifecycle());

        Utils.firebaseEventLog("followerscreen", "action", "open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_follower_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment and its fields outlive its view while it sits on the back stack, so paging
        // state is reset here; a recreated view then starts again from the first page with a new,
        // empty adapter.
        mCurser = null;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((TextView) view.findViewById(R.id.txt_title)).setText(mContext.getString(R.string.profile_title_followers));
        ((TextView) view.findViewById(R.id.txt_back_icon)).setOnClickListener(view1 -> getActivity().getSupportFragmentManager().popBackStack());

        RecyclerView mRecyclerView = view.findViewById(R.id.rv_follower);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mProgressBar = view.findViewById(R.id.loading_spinner);
        mProgressBar.setVisibility(View.VISIBLE);
        mFollowersAdapter = new FollowersAdapter(mContext, new ArrayList<>());
        mRecyclerView.setAdapter(mFollowersAdapter);
        followerChildClick(mFollowersAdapter);

        mRecyclerView.addOnScrollListener(new PaginationScrollListener(mLinearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading() reports true from here until the callback clears it, including
                // during the 200 ms delay before the request starts.
                isLoading = true;
                currentPage += 1;

                new Handler().postDelayed(() -> getFollowersList(), 200);
            }

            @Override
            public boolean isCursorAvailable() {
                return mCurser != null;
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
        //get first page of data set
        getFollowersList();
    }

    /**
     * The first page is requested with a null cursor and no footer, since the full-screen spinner
     * already shows progress. Later pages need a saved cursor and show the adapter's loading
     * footer meanwhile. In both cases the followers request runs only inside getCurrentUser's
     * completion callback. Past the first page with no cursor, nothing is requested.
     */
    private void getFollowersList() {

        if (currentPage <= PAGE_START) {
            mAppController.getCurrentUser(() -> mAppController.getFollowers(id, accType, null, getFollowerCallBack()));
        } else if (mCurser != null) {
            mFollowersAdapter.addLoadingFooter();
            mAppController.getCurrentUser(() ->
                    mAppController.getFollowers(id, accType, mCurser, getFollowerCallBack()));
        }
    }

    private ICallback<FollowerResponse.FollowerResult> getFollowerCallBack() {
        return new ICallback<FollowerResponse.FollowerResult>() {
            @Override
            public void getResponse(FollowerResponse.FollowerResult mFollowerResult) {
                // The footer is removed before new items are merged, so the blank placeholder
                // Follower at the end is not kept among the results.
                mProgressBar.setVisibility(View.GONE);

                //remove loading view
                mFollowersAdapter.removeLoadingFooter();

                List<Follower> followerArrayList = mFollowerResult.getMatches();
                // A non-empty page is saved through LocalStorageUtil.replace and appended to the
                // adapter. A returned cursor keeps paging open, while a missing cursor or an empty
                // or null list ends it. Example: a first page of 20 followers with a cursor stores
                // mCurser and leaves isLastPage false; a next page with no cursor sets isLastPage
                // true, so no further page is requested.
                if (followerArrayList != null && !followerArrayList.isEmpty()) {
                    LocalStorageUtil.replace(followerArrayList.toArray());
                    mFollowersAdapter.addAll(followerArrayList);
                    if (mFollowerResult.getCurs() != null) {
                        Log.d(sTAG, "Curser :" + mFollowerResult.getCurs());
                        mCurser = mFollowerResult.getCurs();
                    } else {
                        mCurser = null;
                        isLastPage = true;
                    }

                    Log.d(sTAG, "Number of data received: " + followerArrayList.size());
                } else {
                    mCurser = null;
                    isLastPage = true;
                    mProgressBar.setVisibility(View.GONE);
                }

                // Cleared on every success path, after the cursor is updated, so the next scroll
                // sees the new state.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                mFollowersAdapter.removeLoadingFooter();
                isLoading = false;
                // A null message shows no toast, an empty one shows the generic text, and any
                // other text is shown as parsed. The cursor is left unchanged, so a later
                // loadMoreItems can request the same page again.
                String errorString = ParseNetworkErrors.parseVolleyError(error);
                if (errorString != null)
                    Toast.makeText(getActivity(), errorString.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorString, Toast.LENGTH_SHORT).show();
            }
        };
    }

    //click event of follower list
    private void followerChildClick(FollowersAdapter mAdapter) {
        // getItem returns null for a position outside the list, such as the -1 RecyclerView
        // reports for an unbound row; that case and an item without an id show a toast. Otherwise
        // the profile replaces this fragment in fragment_container and joins the back stack, so
        // Back returns to this list.
        mAdapter.setOnItemClickListener((int position, View v) -> {
            if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                String userKey = mAdapter.getItem(position).getId();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, OthersProfileFragment.newInstance(userKey), "OthersProfileFragment");
                transaction.addToBackStack("OthersProfileFragment");
                transaction.commit();
            } else {
                Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is reapplied on every resume, including a return from the profile
        // screen, but only when the host is HomeActivity.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d");
        }
    }
}
