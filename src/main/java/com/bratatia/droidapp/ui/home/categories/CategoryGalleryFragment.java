/*
 * Shows one category's search matches as a paged two-column grid, fetched through AppController
 * and fed into a SearchAdapter. newInstance stores the category id and name as fragment arguments,
 * and onCreate reads them back. getViews builds the grid and asks for the first page, and the
 * scroll listener asks for later pages using the cursor from the previous response. The fields
 * isLoading, isLastPage, currentPage and curser are shared by the listener and the response
 * callback. Starring an item calls the server, updates Utils storage and broadcasts "feedupdated",
 * which this fragment's own receiver also handles while the fragment is attached.
 */
package com.bratatia.droidapp.ui.home.categories;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.Search;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.SearchResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.search.SearchAdapter;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.List;

public class CategoryGalleryFragment extends Fragment {

    private static String sTAG = CategoryGalleryFragment.class.getSimpleName();
    /**
     * Bundle keys written by newInstance and read back in onCreate, so both sides must use the
     * same strings.
     */
    private static String ARG_CAT_ID = "catID";
    private static String ARG_CAT_NAME = "catName";

    private Context mContext;
    private ProgressBar mProgressBar;
    private String categoryName;
    private String categoryID;
    private SearchAdapter mSearchAdapter;
    /**
     * Page 1 is always fetched with a null cursor, and any later page needs the cursor returned by
     * the previous response.
     */
    private static final int PAGE_START = 1;
    private AppController mAppController;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    /**
     * Holds the cursor from the last successful response; null means no further page can be
     * requested.
     */
    private String curser = null;


    /**
     * The values travel as fragment arguments, so they are read back in onCreate and not passed
     * through a constructor.
     */
    public static CategoryGalleryFragment newInstance(String categoryID, String categoryName) {
        CategoryGalleryFragment categoryGalleryFragment = new CategoryGalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CAT_ID, categoryID);
        args.putString(ARG_CAT_NAME, categoryName);
        categoryGalleryFragment.setArguments(args);
        return categoryGalleryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Receives this fragment's lifecycle together with the host activity as context.
        mAppController = new AppController(mContext, getLifecycle());
        // Without arguments, categoryID and categoryName stay null, and getResults then passes a
        // null category id.
        if (getArguments() != null) {
            categoryID = getArguments().getString(ARG_CAT_ID);
            categoryName = getArguments().getString(ARG_CAT_NAME);
            Log.d(sTAG, "CategoryID:" + categoryID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_gallery, container, false);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All wiring and the first request happen inside getViews, so each new view starts its own
        // first-page load.
        getViews(view);
        Toolbar toolbar = view.findViewById(R.id.toolbar);


    }


    public void getViews(View view) {

        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        TextView txtBackIcon = view.findViewById(R.id.txt_upload_photo_icon);
        txtBackIcon.setTypeface(font);

        TextView textView = view.findViewById(R.id.txt_title);
        textView.setText(categoryName);


        TextView txt_back_icon = view.findViewById(R.id.txt_back_icon);
        // Back pops the top entry of the host activity's fragment back stack.
        txt_back_icon.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());


        mProgressBar = view.findViewById(R.id.main_progress);
        RecyclerView rv_category = view.findViewById(R.id.rv_user_gallery);
        // Two spans per row, with 2dp spacing between cells and along the edges.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        rv_category.setLayoutManager(mLayoutManager);
        rv_category.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(2, mContext), true));
        rv_category.setItemAnimator(new DefaultItemAnimator());
        rv_category.setNestedScrollingEnabled(false);

        mSearchAdapter = new SearchAdapter(mContext);


        // Rows split by view type: a position of type 1 returns 2 and fills the whole row, while
        // any other type returns 1, so two such items share a row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 spans the full row
                return (mSearchAdapter.getItemViewType(position) != 1) ? 1 : 2;
            }
        });


        rv_category.setAdapter(mSearchAdapter);


        rv_category.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set first so the listener does not fire again before the response
                // arrives.
                isLoading = true;
                currentPage += 1;
                // A handler built on the main thread runs getResults 200ms later; by then
                // currentPage is already one higher, so getResults takes its cursor branch.
                new Handler().postDelayed(() -> getResults(), 200);

            }

            @Override
            public boolean isCursorAvailable() {
                // The listener checks this before paging, so pages are only requested while a
                // cursor is stored.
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

        // Paging state is reset here so a recreated view starts again from page 1 rather than
        // carrying on with an old cursor.
        currentPage = PAGE_START;
        curser = null;
        isLastPage = false;
        isLoading = false;
        getResults();
    }

    /**
     * Page 1 is requested with a null cursor and no footer. For later pages the loading footer is
     * added and the stored cursor is sent. With no cursor, nothing is requested. Example: page 1
     * returns cursor "c", a scroll makes currentPage 2, and the request goes out with "c".
     */
    public void getResults() {
        if (currentPage <= PAGE_START) {
            mAppController.getResults(categoryID, null, getResultsCallBack());
        } else {
            if (curser != null) {
                mSearchAdapter.addLoadingFooter();
                mAppController.getResults(categoryID, curser, getResultsCallBack());
            }
        }
    }

    /**
     * A fresh callback is built for each request, but all of them write the same fragment fields.
     */
    public ICallback<SearchResponse.SearchResult> getResultsCallBack() {
        return new ICallback<SearchResponse.SearchResult>() {
            @Override
            public void getResponse(SearchResponse.SearchResult searchResult) {
                mProgressBar.setVisibility(View.GONE);
                List<Search> matchesList = searchResult.getMatches();
                // The footer added by getResults for later pages is removed before the new matches
                // are appended.
                mSearchAdapter.removeLoadingFooter();
                // The item click listener is set again on every response.
                setResultsItemClickListener(mSearchAdapter);
                // A non-empty page with a cursor stores it for the next scroll. A non-empty page
                // without a cursor, or an empty or null list, marks the last page and clears the
                // cursor.
                if (matchesList != null && !matchesList.isEmpty()) {
                    mSearchAdapter.addAll(matchesList);
                    if (searchResult.getCurs() != null) {
                        Log.d(sTAG, "Curser :" + searchResult.getCurs());
                        curser = searchResult.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    curser = null;
                    isLastPage = true;
                }
                // Clearing isLoading lets the scroll listener request the next page.
                isLoading = false;
                if (matchesList != null) {
                    Log.d(sTAG, "Number of data received: " + matchesList.size());
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                // On failure currentPage has already been incremented but curser is unchanged, so
                // a later scroll sends the same cursor again.
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                mSearchAdapter.removeLoadingFooter();
                isLoading = false;
                String error = ParseNetworkErrors.parseVolleyError(e);
                if (!error.isEmpty()) {
                    // A message equal to the remote-config template is replaced by that template
                    // formatted with "content".
                    if (error.equalsIgnoreCase(((BratatiaApplication) BratatiaApplication.getInstance()).mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        error = String.format((((BratatiaApplication) BratatiaApplication.getInstance()).mFirebaseRemoteConfig).getString("volley_entity_not_found_error"), "content");
                    }
                    // The toast is shown only while the fragment is added and visible.
                    if (isAdded() && isVisible()) {
                        Toast.makeText(getActivity(), null == error ? "Oops! Some thing went wrong please try again later." : error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Item clicks open ImageDetailActivity with the item's id and isCommentClick set to 0. A
     * missing item or id shows a toast instead.
     */
    private void setResultsItemClickListener(SearchAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new SearchAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d(sTAG, "Item Click");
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
            public void onStarClcik(int position, Boolean value) {

                Log.d(sTAG, "Star Cliecked");
                // The star request carries the requested value. A true response stores and
                // broadcasts that value. A false response only logs.
                if (mAdapter.getItem(position) != null) {
                    final String contentId = mAdapter.getItem(position).getId();
                    Star star = new Star(contentId, value);
                    mAppController.starContent(star, new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean result) {
                            if (result) {
                                Log.d(sTAG, "Star Success");
                                updateStarToStorage(contentId, value);
                            } else {
                                Log.d(sTAG, "Star Success");
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Log.d(sTAG, "Star Fail");
                            // On failure the opposite of the requested value is stored and
                            // broadcast.
                            updateStarToStorage(contentId, !value);
                            String err = ParseNetworkErrors.parseVolleyError(error);
                            if (!err.isEmpty()) {
                                // Same message substitution as in the results callback.
                                if (err.equalsIgnoreCase(((BratatiaApplication) BratatiaApplication.getInstance()).mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                    err = String.format((((BratatiaApplication) BratatiaApplication.getInstance()).mFirebaseRemoteConfig).getString("volley_entity_not_found_error"), "content");
                                }
                                Toast.makeText(getActivity(), null == err ? "Oops! Some thing went wrong please try again later." : err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both Utils calls get the id and the new state. The "feedupdated" broadcast then carries them
     * under the keys that galleryUpdateBroadcastReceiver reads back.
     */
    private void updateStarToStorage(String contentId, boolean star) {
        Utils.isStarredByCaller(contentId, star);
        Utils.isStarredByCallerLatest(contentId, star);
        Intent updateIntent = new Intent("feedupdated");
        updateIntent.putExtra("gallery_star_flag", star);
        updateIntent.putExtra("gallery_content_id", contentId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(updateIntent);
    }

    // Updates the starred state of a gallery item when a star changes.
    private BroadcastReceiver galleryUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Also fires for stars changed in this fragment, because updateStarToStorage
            // broadcasts the same action.
            if (action.equals("feedupdated")) {
                if (null != mSearchAdapter) {
                    // A missing flag extra counts as unstarred.
                    boolean status = intent.getBooleanExtra("gallery_star_flag", false);
                    String comId = intent.getStringExtra("gallery_content_id");
                    // An id not in this adapter leaves items unchanged, but the whole list is
                    // still refreshed.
                    Search search = mSearchAdapter.getItemById(comId);
                    Log.d(sTAG, "ITEM--" + search);
                    if (null != search) {
                        search.setStarredByCaller(status);
                    }
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is changed only when the host is HomeActivity.
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity)getActivity()).updateStatusBarColor("#1d2a59");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so broadcasts are only received while the
        // fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateBroadcastReceiver,
                new IntentFilter("feedupdated"));
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach, while getActivity still returns the host.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateBroadcastReceiver);
        super.onDetach();
    }
}
