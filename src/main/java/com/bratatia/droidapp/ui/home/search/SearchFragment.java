/*
 * Shows search results as a two-column grid that loads further pages as the user scrolls.
 * Submitting a query resets the paging fields and calls getSearchList, which asks AppController
 * for the first page with a null cursor, or for a later page with the cursor saved from the
 * previous response. The shared callback appends matches to the adapter, stores the next cursor,
 * and sets isLastPage when a response has no matches or no cursor. The scroll listener reads
 * isLoading, isLastPage and curser to decide whether to trigger another page. Tapping an item
 * opens the image detail screen, the star button sends a star request, and a local "feedupdated"
 * broadcast updates the star flag of a matching result.
 */
package com.bratatia.droidapp.ui.home.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.Search;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.SearchResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Depends on an attached activity: onCreate takes getActivity() as the context that every later
 * string, colour and dp lookup uses.
 */
public class SearchFragment extends Fragment {

    private static String sTAG = "SearchFragment";
    private Context mContext;
    private AppController mAppController;
    private TextView txtNoRecords;
    private ProgressBar mProgressBar;
    private SearchAdapter mSearchAdapter;

    /**
     * Keeps the star state of shown results in line with star changes broadcast from other
     * screens. It is registered in onAttach and unregistered in onDetach.
     */
    private BroadcastReceiver galleryUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("feedupdated")) {
                if (mSearchAdapter != null) {
                    // A broadcast without the flag extra counts as false, so the matching item is
                    // shown unstarred.
                    boolean isGalleryStarFlag = intent.getBooleanExtra("gallery_star_flag", false);
                    String gallryItemId = intent.getStringExtra("gallery_content_id");

                    Search search = mSearchAdapter.getItemById(gallryItemId);
                    if (search != null) {
                        search.setStarredByCaller(isGalleryStarFlag);
                    }
                    // The whole list is redrawn even when no result has the broadcast id.
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    /**
     * Stays true from the moment a scroll asks for a page until either callback path clears it, so
     * the scroll listener does not request the same page twice.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * getSearchList only compares this with PAGE_START. Any value above 1 selects the cursor
     * request, so the exact count does not matter.
     */
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;
    /**
     * Holds the cursor from the last response. null means there is no further page, and both
     * callback paths set it to null when paging ends.
     */
    private String curser = null;
    private String queryData = "";

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The controller is bound to this fragment's lifecycle, so its requests follow the
        // fragment and not the activity.
        mAppController = new AppController(mContext, getLifecycle());
        Utils.firebaseEventLog("searchscreen", "action", "open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        TextView txtBackIcon = rootView.findViewById(R.id.txt_back_icon);
        SearchView searchView = rootView.findViewById(R.id.search_view);
        // Opens the search field already expanded, so the user can type without tapping it first.
        searchView.onActionViewExpanded();
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(mContext, R.color.white));


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Reads the trimmed field text instead of the query argument, so a whitespace-only
                // entry becomes empty.
                queryData = searchEditText.getText().toString().trim();
                if (queryData != null && !queryData.equals(mContext.getString(R.string.blank))) {
                    // Resets paging for the new query, so getSearchList takes the first-page
                    // branch with a null cursor and scrolling can page again even if the last
                    // query had reached its end.
                    currentPage = PAGE_START;
                    curser = null;
                    isLastPage = false;
                    getSearchList();
                    Utils.hideKeyBoard(getActivity());
                    mSearchAdapter.clear();
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Leaves the search screen by popping the back stack, then hides the keyboard.
        txtBackIcon.setOnClickListener((View view) -> {
                getFragmentManager().popBackStack();
                Utils.hideKeyBoard(getActivity());
        });





        txtNoRecords = rootView.findViewById(R.id.txt_no_search_result);

        mProgressBar = rootView.findViewById(R.id.loading_spinner);

        RecyclerView rv_search_result = rootView.findViewById(R.id.rv_search_result);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        rv_search_result.setLayoutManager(layoutManager);

        int spanCount = 2; // 2 columns
        int spacing = 2; // in dp
        boolean includeEdge = true;
        // With includeEdge true, the 2 dp gap (converted to pixels) is also applied at the outer
        // edges of the grid.
        rv_search_result.addItemDecoration(new GridSpacingItemDecoration(spanCount, Utils.dpToPx(spacing, mContext), includeEdge));
        rv_search_result.setItemAnimator(new DefaultItemAnimator());
        mSearchAdapter = new SearchAdapter(mContext);

        // The 2 returned for the footer must match the span count of 2 given to GridLayoutManager.
        // The footer then fills a whole row, while each result takes one of the two columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 1 (loading footer) spans the whole row
                return mSearchAdapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });

        rv_search_result.setAdapter(mSearchAdapter);
        // Set here and again after every page is added, so items from each page get the current
        // listener.
        setUserGallaryItemClickListener(mSearchAdapter);
        rv_search_result.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the 200 ms delay, so scrolling during the wait does not queue another
                // load. On the first load currentPage goes from 1 to 2, which makes getSearchList
                // use the saved cursor.
                isLoading = true;
                currentPage += 1;
                new Handler().postDelayed(() -> SearchFragment.this.getSearchList(), 200);
            }

            @Override
            public boolean isCursorAvailable() {
                // A non-null cursor tells the listener another page can be requested.
                return curser != null ? true:false;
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

    private void getSearchList() {

        // currentPage is at most PAGE_START only right after a submit, so the first page is always
        // requested without a cursor.
        if(currentPage <= PAGE_START ) {
            try {
                mAppController.getSearchResult(queryData, null, getFollowingsCallBack());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            // A later page is requested only if a cursor exists. Without one, no request and no
            // footer are made.
            if (curser != null) {
                try {
                    // The loading footer is added before the request is sent, and each callback
                    // path removes it.
                    mSearchAdapter.addLoadingFooter();
                    mAppController.getSearchResult(queryData, curser, getFollowingsCallBack());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private ICallback<SearchResponse.SearchResult> getFollowingsCallBack() {
        return new ICallback<SearchResponse.SearchResult>() {
            @Override
            public void getResponse(SearchResponse.SearchResult response) {
                // Both the spinner and the loading footer are removed before the new matches are
                // added, so the footer never stays above or among the appended items.
                mProgressBar.setVisibility(View.GONE);
                mSearchAdapter.removeLoadingFooter();
                java.util.List<Search> matches = response.getMatches();
                if (matches == null || matches.isEmpty()) {
                    // The no-results text appears only when nothing is shown yet. An empty later
                    // page keeps the earlier results visible.
                    if (mSearchAdapter.getItemCount() == 0) {
                        txtNoRecords.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setVisibility(View.GONE);
                    curser =  null;
                    isLastPage = true;
                }
                else {
                    txtNoRecords.setVisibility(View.GONE);
                    mSearchAdapter.addAll(matches);
                    setUserGallaryItemClickListener(mSearchAdapter);
                    // A response with matches but no cursor still ends paging. Only a non-null
                    // cursor keeps scrolling active.
                    if (response.getCurs()!= null) {
                        Log.d(SearchFragment.sTAG, "Curser :" + response.getCurs());
                        curser = response.getCurs();
                    }
                    else {
                        curser = null;
                        isLastPage = true;
                    }
                }
                // Cleared after the cursor and isLastPage are updated, so the scroll listener sees
                // consistent state when it checks again.
                isLoading = false;
                Log.d(SearchFragment.sTAG, "Number of data received: " + (matches == null ? 0 : matches.size()));
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                mSearchAdapter.removeLoadingFooter();
                isLoading = false;
                String errorData = ParseNetworkErrors.parseVolleyError(error);
                // No toast is shown when parsing gives null. An empty message is replaced by the
                // generic text.
                if(errorData != null)
                    Toast.makeText(getActivity(), errorData.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorData, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Serves both item taps and star taps, and reads the item at the tapped position from the
     * given adapter each time.
     */
    private void setUserGallaryItemClickListener(SearchAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new SearchAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d(sTAG, "Profile Item Click");
                // A missing item or id shows the generic toast instead of opening the detail
                // screen.
                if (mAdapter.getItem(position) == null || mAdapter.getItem(position).getId() == null) {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the detail screen for this item's id, with isCommentClick set to 0, and
                // uses a fade transition.
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                intent.putExtra("imageId", mAdapter.getItem(position).getId());
                intent.putExtra("isCommentClick", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }

            @Override
            public void onStarClcik(int position, Boolean starFlag) {
                Log.d(sTAG, "Star Clicked");
                if (mAdapter.getItem(position) == null || mAdapter.getItem(position).getId() == null) {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }

                String contentId = mAdapter.getItem(position).getId();
                // The adapter's star flag is not changed here. Both results are only logged, and a
                // failure shows a toast.
                mAppController.starContent(new Star(contentId, starFlag), new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean result) {
                        if (result){
                            Log.d(sTAG, "Star Success");
                        }else{
                            Log.d(sTAG, "Star Success");
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Log.d(sTAG, "Follow Fail");
                        String message = ParseNetworkErrors.parseVolleyError(error);
                        if (message != null && !message.isEmpty()){
                            // If the server message matches the remote-config entity-not-found
                            // text, that text is passed through String.format with "content" as
                            // the argument.
                            String entityNotFoundErrorMsg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error");
                            if (message.equalsIgnoreCase(entityNotFoundErrorMsg)){
                                message = String.format(entityNotFoundErrorMsg, "content");
                            }
                            // The message cannot be null here because of the check above, so the
                            // parsed or formatted text is always shown.
                            Toast.makeText(getActivity(), message == null ? "Oops! Some thing went wrong please try again later." : message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the existing menu items before inflating, so only the profile menu items are
        // shown while this fragment is active.
        menu.clear();
        inflater.inflate(R.menu.profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is set only when the host is HomeActivity. Other hosts keep their
        // own colour.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach, when getActivity() already returns the host, and unregistered in
        // onDetach, so broadcasts arrive only while the fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateBroadcastReceiver,
                new IntentFilter("feedupdated"));
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach, while getActivity() still returns the same host that
        // was used to register.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateBroadcastReceiver);
        super.onDetach();
    }
}
