/*
 * Shows one category's uploads in a two-column grid, fetched page by page with a server cursor
 * through AppController. getViews builds the grid and adapter, resets the paging state and
 * requests the first page. When the user scrolls, the listener raises currentPage and, after a
 * short delay, asks for the next page, which shows a loading footer while the request runs. A
 * shared callback removes the footer, appends the items and either stores the next cursor or marks
 * the last page. Star toggles go to the server, and the result is saved through Utils and
 * broadcast as "feedupdated", which the receiver registered in onAttach applies to the matching
 * item.
 */
package com.bratatia.droidapp.ui.home.profile.schooluploads;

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
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.List;

public class SchoolUploadsFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    public static String ARG_CAT_ID = "catID";
    public static String ARG_CAT_NAME = "catName";

    public static String sTAG = "SchoolUploadsFragment";
    /**
     * Only page 1 is requested without a cursor; every later page needs the cursor from the
     * previous response.
     */
    private static final int PAGE_START = 1;

    private String categoryName;
    private String categoryID;
    /**
     * Cursor for the next page, taken from the last response; null means nothing is loaded yet or
     * no further page exists.
     */
    private String curser = null;
    private ProgressBar mProgressBarr;

    private SchoolUploadsAdapter mSchoolUploadsAdapter;
    private Context mContext;
    private AppController mAppController;

    /**
     * Applies star changes broadcast by this or any other screen to the matching item; if no item
     * matches, the list is still refreshed.
     */
    private BroadcastReceiver galleryUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("feedupdated")) {
                if (mSchoolUploadsAdapter != null) {
                    boolean didStar = intent.getBooleanExtra("gallery_star_flag", false);
                    String gallerytID = intent.getStringExtra("gallery_content_id");
                    Search yourGallery = mSchoolUploadsAdapter.getItemById(gallerytID);
                    Log.d(sTAG, "ITEM--" + yourGallery);
                    if (yourGallery != null) {
                        yourGallery.setStarredByCaller(didStar);
                    }
                    // The whole list is refreshed because the item's position is not known here.
                    mSchoolUploadsAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /*
        Scroll props
        _________________________________________________________________________________________________
     */
    private boolean isLoading = false;
    /**
     * Set once a response has no items or no cursor, after which the scroll listener stops asking
     * for more.
     */
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;

    /**
     * The arguments go into a Bundle so they are restored along with the fragment.
     */
    public static SchoolUploadsFragment newInstance(String catergoryID, String categoryName) {
        SchoolUploadsFragment fragment = new SchoolUploadsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CAT_ID, catergoryID);
        args.putString(ARG_CAT_NAME, categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mAppController = new AppController(mContext, this.getLifecycle());
        if (getArguments() != null) {
            categoryID = getArguments().getString(ARG_CAT_ID);
            categoryName = getArguments().getString(ARG_CAT_NAME);
            Log.d(sTAG, "CategoryID:" + categoryID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViews(view);
        Toolbar myToolbar = view.findViewById(R.id.toolbar);
    }

    /*
             Views
             _________________________________________________________________________________________________
          */
    private void getViews(View view) {
        // The icon TextView draws a glyph from the Font Awesome font in assets, so it needs this
        // typeface to render.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        TextView txtIcon = view.findViewById(R.id.txt_upload_photo_icon);
        txtIcon.setTypeface(font);
        TextView txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setText(categoryName);
        TextView backIcon = view.findViewById(R.id.txt_back_icon);
        backIcon.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        mProgressBarr = view.findViewById(R.id.main_progress);
        RecyclerView rvUserGallery = view.findViewById(R.id.rv_user_gallery);
        final GridLayoutManager mGridManager = new GridLayoutManager(mContext, 2);
        rvUserGallery.setLayoutManager(mGridManager);
        rvUserGallery.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(2, mContext), true));
        rvUserGallery.setItemAnimator(new DefaultItemAnimator());
        rvUserGallery.setNestedScrollingEnabled(false);
        mSchoolUploadsAdapter = new SchoolUploadsAdapter(mContext);
        // Paging state is reset here because the view can be rebuilt while this fragment instance
        // and its fields survive.
        currentPage = PAGE_START;
        curser = null;
        isLastPage = false;
        isLoading = false;
        // The footer spans both columns so the progress view fills a whole row, while each card
        // takes one column.
        mGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mSchoolUploadsAdapter.getItemViewType(position) == SchoolUploadsAdapter.LOADING ? 2 : 1;
            }
        });
        rvUserGallery.setAdapter(mSchoolUploadsAdapter);
        rvUserGallery.addOnScrollListener(new PaginationScrollListener(mGridManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set at once so the listener does not fire again during the 200 ms
                // delay and the request. Example: reaching the end on page 1 makes currentPage 2,
                // and 200 ms later getUserGallery sends the stored cursor.
                isLoading = true;
                currentPage += 1;
                new Handler().postDelayed(() -> {
                    getUserGallery();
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
        getUserGallery();

    }

    private void getUserGallery() {
        // Page 1 goes out with a null cursor and no footer; the main progress bar, which the
        // callback hides, marks the first load instead.
        if (currentPage <= PAGE_START) {
            mAppController.getResults(categoryID, null, getResultsCallBack());
        } else {
            // Without a cursor, no request is sent and no footer is added.
            if (curser != null) {
                mSchoolUploadsAdapter.addLoadingFooter();
                mAppController.getResults(categoryID, curser, getResultsCallBack());
            }
        }
    }

    /**
     * A new callback is made per request, but every callback writes the same fragment fields, so
     * each response moves the same cursor and flags.
     */
    private ICallback<SearchResponse.SearchResult> getResultsCallBack() {
        return new ICallback<SearchResponse.SearchResult>() {
            @Override
            public void getResponse(SearchResponse.SearchResult search) {
                mProgressBarr.setVisibility(View.GONE);
                List<Search> games = search.getMatches();
                // The footer has to go before the new items are appended, because
                // removeLoadingFooter takes whatever entry is last.
                mSchoolUploadsAdapter.removeLoadingFooter();
                // The listener is set again on every response, and each call replaces the one
                // before.
                setUserGallaryItemClickListener(mSchoolUploadsAdapter);
                // An empty or missing list ends paging and drops the cursor.
                if (games == null || games.isEmpty()) {
                    mProgressBarr.setVisibility(View.GONE);
                    curser = null;
                    isLastPage = true;
                } else {
                    mSchoolUploadsAdapter.addAll(games);
                    // Example: page 1 returns ten items with a cursor, which is kept for page 2.
                    // Page 2 returns four items and no cursor, so the grid ends at fourteen cards
                    // and isLastPage stops further loads.
                    if (search.getCurs() != null) {
                        Log.d(sTAG, "Curser :" + search.getCurs());
                        curser = search.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                }
                // isLoading is cleared on every response so that later scrolling can trigger the
                // next page.
                isLoading = false;
                Log.d(sTAG, "Number of data received: " + (games == null ? 0 : games.size()));
            }

            @Override
            public void onFailure(final VolleyError error) {
                error.printStackTrace();
                mProgressBarr.setVisibility(View.GONE);
                // A failure also clears the footer and isLoading; the cursor is unchanged, so the
                // next scroll asks for the same page again, while currentPage stays raised.
                mSchoolUploadsAdapter.removeLoadingFooter();
                isLoading = false;
                String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                if (!errorMessage.isEmpty()) {
                    // If the parsed message equals the remote config entry for a missing entity,
                    // that entry is used as a format string with "content" filled in.
                    if (errorMessage.equalsIgnoreCase
                            (BratatiaApplication.getInstance().mFirebaseRemoteConfig
                                    .getString("volley_entity_not_found_error")))
                        errorMessage = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig
                                .getString("volley_entity_not_found_error"), "content");
                    // The toast appears only while the fragment is attached and visible, since the
                    // response can arrive after the user has left.
                    if (isAdded() && isVisible())
                        Toast.makeText(getActivity(), errorMessage == null ? "Oops! Some thing " +
                                "went wrong please try again later." :
                                errorMessage, Toast.LENGTH_SHORT).show();

                }
            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*
   Item and star click listener
     */
    private void setUserGallaryItemClickListener(SchoolUploadsAdapter schoolUploadsAdapter) {
        schoolUploadsAdapter.setOnItemClickListener(new SchoolUploadsAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d(sTAG, "Profile Item Click");
                // Both the item and its id are checked, so the footer placeholder or a stale
                // position shows the toast instead of opening the detail screen.
                if (schoolUploadsAdapter.getItem(position) != null && schoolUploadsAdapter.getItem(position).getId() != null) {
                    Intent startImageDetailActivity = new Intent(getActivity(), ImageDetailActivity.class);
                    startImageDetailActivity.putExtra("imageId", schoolUploadsAdapter.getItem(position).getId());
                    startImageDetailActivity.putExtra("isCommentClick", 0);
                    startActivity(startImageDetailActivity);
                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStarClcik(int position, Boolean isStarred) {
                Log.d(sTAG, "Star Cliecked");
                // The adapter item already holds the new state set by the star handler; this call
                // only sends that state to the server.
                if (schoolUploadsAdapter.getItem(position) != null) {
                    String contentId = schoolUploadsAdapter.getItem(position).getId();
                    mAppController.starContent(new Star(contentId, isStarred),
                            new ICallback<Boolean>() {
                                @Override
                                public void getResponse(Boolean model) {
                                    // A false result is only logged: the adapter item keeps its
                                    // toggled state, but nothing is written through Utils or
                                    // broadcast.
                                    if (model) {
                                        Log.d(sTAG, "Star Success");
                                        updateStarToStorage(contentId, isStarred);
                                    } else {
                                        Log.d(sTAG, "Star Success");
                                    }
                                }

                                @Override
                                public void onFailure(final VolleyError error) {
                                    Log.d(sTAG, "Star Fail");
                                    // Revert the stored star state since the request failed
                                    updateStarToStorage(contentId, !isStarred);
                                    // The error text is built the same way as for page loads.
                                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                                    if (!errorMessage.isEmpty()) {
                                        if (errorMessage.equalsIgnoreCase
                                                (BratatiaApplication.getInstance().mFirebaseRemoteConfig
                                                        .getString("volley_entity_not_found_error")))
                                            errorMessage = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig
                                                    .getString("volley_entity_not_found_error"), "content");
                                        Toast.makeText(getActivity(), errorMessage == null ? "Oops! Some thing " +
                                                        "went wrong please try again later." :
                                                        errorMessage, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * The state is written through both Utils helpers and then broadcast, so every registered
     * receiver, this fragment's own included, updates its copy of the item.
     */
    private void updateStarToStorage(String contentId, boolean isStarred) {
        // Upadate the star in database for chceking the star clicked or not
        Utils.isStarredByCaller(contentId, isStarred);
        Utils.isStarredByCallerLatest(contentId, isStarred);
        // Used to update the list.
        Intent intent = new Intent("feedupdated");
        intent.putExtra("gallery_star_flag", isStarred);
        intent.putExtra("gallery_content_id", contentId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered on attach and removed in onDetach, so it gets updates while
        // the fragment is attached, even off-screen, and none after.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateBroadcastReceiver,
                new IntentFilter("feedupdated"));
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateBroadcastReceiver);
        super.onDetach();
    }
}
