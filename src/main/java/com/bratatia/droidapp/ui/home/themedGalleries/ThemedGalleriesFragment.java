/*
 * Shows one themed gallery, chosen by the tag and title arguments, as a two-column grid that loads
 * further pages by cursor. onViewCreated builds a fresh adapter, resets the paging state and
 * requests the first page with a null cursor. Each response merges its items and stores the next
 * cursor, and it marks the last page when the cursor or the list is absent.
 * PaginationScrollListener asks for more pages through loadMoreItems and reads the isLoading,
 * isLastPage and cursor fields that the callbacks update. Star toggles are sent to the server
 * through AppController, and a local "feedupdated" broadcast updates an item's star state from
 * elsewhere in the app.
 */
package com.bratatia.droidapp.ui.home.themedGalleries;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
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
import com.bratatia.droidapp.entities.ChallengesContent;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.ChallengesContentResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.List;

public class ThemedGalleriesFragment extends Fragment {

    private static String TAG = "ThemedGalleriesFragment";
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static String ARG_TAG = "tag";
    private static String ARG_TITLE = "title";
    /**
     * First page number; getChallengesContent sends a null cursor for any page at or below it.
     */
    private static final int PAGE_START = 1;
    private Context mContext;
    private ProgressBar progressBar;
    RecyclerView mRecyclerView;
    private AppController appController;
    private String tag, title;
    private ThemedGalleriesContentAdapter themedGalleriesContentAdapter;
    /**
     * Registered in onAttach, so broadcasts can arrive before onViewCreated has created the
     * adapter; the null check covers that case.
     */
    private BroadcastReceiver galleryUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("feedupdated")) {
                if (themedGalleriesContentAdapter != null) {
                    boolean starredByCaller = intent.getBooleanExtra("gallery_star_flag", false);
                    String contentId = intent.getStringExtra("gallery_content_id");
                    ChallengesContent challengesContent = themedGalleriesContentAdapter.getItemById(contentId);
                    if (challengesContent != null)
                        challengesContent.setStarredByCaller(starredByCaller);
                    // The list is refreshed even when no item carries contentId; an unknown id
                    // just leaves the data unchanged.
                    themedGalleriesContentAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * isLoading holds off new page requests while one is pending, isLastPage stops paging, and
     * curser holds the server's next-page cursor. curser is null before the first response and
     * after the last page.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;

    private String curser = null;

    /**
     * Arguments go in a Bundle, which the framework restores when it recreates the fragment, so
     * tag and title survive recreation.
     */
    public static ThemedGalleriesFragment newInstance(final String tag, final String title) {
        final ThemedGalleriesFragment fragment = new ThemedGalleriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        appController = new AppController(mContext, getLifecycle());

        if (getArguments() != null) {
            tag = getArguments().getString(ARG_TAG);
            title = getArguments().getString(ARG_TITLE);
            Log.d(TAG, "TAG-:"+tag);
        }

        Utils.firebaseEventLog("themedgalleriesscreen", "action", "open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenges, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViews(view);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
    }

    private void getViews(final View view) {
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        TextView txtCameraIcon = view.findViewById(R.id.txt_upload_photo_icon);
        txtCameraIcon.setTypeface(typeface);

        final TextView txtTitle = view.findViewById(R.id.txt_title);
        // Example: a null title or the literal "xyz" shows the lbl_all label, while "Sunsets"
        // shows Sunsets.
        if (title == null || title.equals("xyz"))
            txtTitle.setText(mContext.getString(R.string.lbl_all));
        else if (title != null)
            txtTitle.setText(title);
        else
            txtTitle.setText(mContext.getString(R.string.lbl_all));

        TextView txtBackIcon = view.findViewById(R.id.txt_back_icon);
        txtBackIcon.setOnClickListener(v -> {
            // Back pops this fragment off the host's back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        });


        progressBar = view.findViewById(R.id.main_progress);
        mRecyclerView = view.findViewById(R.id.rv_user_gallery);

        // Two columns; the spacing decoration and the span lookup below both assume this count, so
        // they must change together.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(5, mContext), true));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        // A new adapter and reset paging fields are created every time the view is created. When
        // the view is rebuilt, for example on return from the back stack, the list restarts at
        // page 1 instead of continuing from a stale cursor.
        themedGalleriesContentAdapter = new ThemedGalleriesContentAdapter(this.mContext);
        currentPage = PAGE_START; curser = null; isLastPage = false; isLoading = false;

        View shareIconView = view.findViewById(R.id.txt_share_icon);
        shareIconView.setOnClickListener(v -> {
            // Example: tag sunset and title Red Sky give a link ending in
            // app/collection/sunset?title=Red%20Sky&type=collection.
            String token = "creatorName";
            // The share link puts the tag as given and the URL-encoded title into the URL.
            String link = AppConstants.API.getBaseUrl() + "app/collection/" + tag + "?title=" + Uri.encode(title) + "&type=collection";
            String toolbarTitle = title;
            String previewImage = "https://media.example/images/logo-white-square-512.png";
            String shareTitle = toolbarTitle;
            String shareDesc = "Themed Gallery";

            Utils.createShortDynamicLink(getLifecycle(), mContext, "collection", token, link, toolbarTitle, shareTitle, shareDesc, previewImage);
        });

        // the loading footer spans the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with the footer added after 10 cards, position 10 is LOADING and takes
                // both spans, so the progress row sits alone under the last pair.
                switch (themedGalleriesContentAdapter.getItemViewType(position)) {
                    case ThemedGalleriesContentAdapter.ITEM:
                        return 1;
                    case ThemedGalleriesContentAdapter.LOADING:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        mRecyclerView.setAdapter(themedGalleriesContentAdapter);

        mRecyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set at once so the scroll listener does not ask again during the
                // 200 ms delay; only the response and failure callbacks clear it.
                isLoading = true;
                // currentPage only separates the first request from later ones; the cursor decides
                // which page the server returns.
                currentPage = currentPage + 1;
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    getChallengesContent();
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

        getChallengesContent();
    }

    private void getChallengesContent() {
        // Page 1 goes out with a null cursor and no footer, since the main progress bar covers it.
        // Later pages add the footer first and need a cursor; without one, no request is sent.
        if (currentPage <= PAGE_START)
            appController.getChallengeContent(tag, null, getChallengesContentCallBack());
        else if(curser != null) {
            themedGalleriesContentAdapter.addLoadingFooter();
            appController.getChallengeContent(tag, curser, getChallengesContentCallBack());
        }
    }

    private ICallback<ChallengesContentResponse.ChallengesContentResult> getChallengesContentCallBack() {
        return new ICallback<ChallengesContentResponse.ChallengesContentResult>() {

            @Override
            public void getResponse(ChallengesContentResponse.ChallengesContentResult response) {
                // The main progress bar is hidden on the first response, and hiding it again on
                // later pages has no further effect.
                progressBar.setVisibility(View.GONE);
                List<ChallengesContent> challenegesContentList = response.getMatches();
                // The footer is removed before merging, or addAll would keep the placeholder in
                // the middle of the list. On page 1 the list is empty, so nothing is removed.
                themedGalleriesContentAdapter.removeLoadingFooter();
                if (challenegesContentList != null && !challenegesContentList.isEmpty()) {
                    themedGalleriesContentAdapter.addAll(challenegesContentList);
                    // The click listener is attached only once a non-empty page arrives, and each
                    // later page replaces it with a new instance.
                    setChallengeContentItemClickListener(themedGalleriesContentAdapter);

                    // A null cursor alongside items ends paging; otherwise the cursor is kept for
                    // the next loadMoreItems.
                    if (response.getCurs() != null) {
                        Log.d(TAG, "Curser :" + response.getCurs());
                        curser = response.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(TAG, "Number of data received: " + challenegesContentList.size());
                } else {
                    progressBar.setVisibility(View.GONE);
                    // An empty or missing list also ends paging.
                    isLastPage = true;
                    curser = null;
                }
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                // The footer is removed and isLoading cleared so scrolling can ask again.
                // currentPage stays advanced and the cursor is unchanged, so the next request
                // reuses the same cursor.
                themedGalleriesContentAdapter.removeLoadingFooter();
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                if (!errorMessage.isEmpty()) {
                    // When the parsed message equals the remote-config template for a missing
                    // entity, the template is formatted with "gallery" as its argument. A blank
                    // message shows no toast.
                    if (errorMessage.equalsIgnoreCase(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error")))
                        errorMessage = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "gallery");
                    Toast.makeText(ThemedGalleriesFragment.this.getActivity(), errorMessage == null ? "Oops! Some thing went wrong please try again later." : errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void setChallengeContentItemClickListener(final ThemedGalleriesContentAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new ThemedGalleriesContentAdapter.MyClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                Log.d(TAG, "Challenge Item Click");
                // The detail screen opens only for an item that has an id, and it is passed
                // isCommentClick 0; otherwise a toast is shown.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                    Intent intentImageDetail = new Intent(getActivity(), ImageDetailActivity.class);
                    intentImageDetail.putExtra("imageId", mAdapter.getItem(position).getId());
                    intentImageDetail.putExtra("isCommentClick", 0);
                    startActivity(intentImageDetail);
                    // overridePendingTransition applies to the activity start just made, so it
                    // must follow startActivity.
                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                } else
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStarClcik(int position, final Boolean isSelected) {
                Log.d(TAG, "Star Cliecked");

                if (mAdapter.getItem(position) != null) {
                    String imageId = mAdapter.getItem(position).getId();
                    // The holder has already changed the item's starred flag before this call.
                    // Either server result is only logged, and a failure only shows a toast, so
                    // the local flag and the button stay as toggled.
                    appController.starContent(new Star(imageId, isSelected), new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean response) {
                            if (response) {
                                Log.d(TAG, "Star Success");
                            } else
                                Log.d(TAG, "Star Success");
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Log.d(TAG, "Follow Fail");
                            String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                            if (errorMessage != null)
                                Toast.makeText(ThemedGalleriesFragment.this.getActivity(), errorMessage.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMessage, Toast.LENGTH_SHORT).show();

                        }
                    });
                } else
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        // The status bar colour is set only when the host is HomeActivity, and again on every
        // resume.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateStatusBarColor("#1d2a59");

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration uses the host activity's LocalBroadcastManager and is paired with onDetach.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateBroadcastReceiver, new IntentFilter("feedupdated"));
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, while getActivity still returns the host.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateBroadcastReceiver);
        super.onDetach();
    }
}
