/*
 * Builds the discover screen: cards for an artist of the day and a leaderboard entry, plus lists
 * of categories, themed galleries, competitions and featured content. getViews looks up the views,
 * creates each adapter, fills the cached sections from LocalStorageUtil and then starts six
 * requests through AppController. Each request gets a fresh ICallback that updates its adapter or
 * card, and a failed request shows a toast. The themed-gallery and featured lists page by server
 * cursor, and each list's page counter, cursor, loading flag and last-page flag are shared by its
 * PaginationScrollListener and its callback. A local broadcast receiver, registered in onAttach
 * and removed in onDetach, updates the star flag on featured items.
 */
package com.bratatia.droidapp.ui.home.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.ChallengesContent;
import com.bratatia.droidapp.entities.Competitions;
import com.bratatia.droidapp.entities.SuggestedFollow;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.ChallengesContentResponse;
import com.bratatia.droidapp.networking.responseobj.ChallengesResponse;
import com.bratatia.droidapp.networking.responseobj.CompetitionsResponse;
import com.bratatia.droidapp.networking.responseobj.LeaderboardResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Artist;
import com.bratatia.droidapp.repositories.local.db.entity.Challenges;
import com.bratatia.droidapp.repositories.local.db.entity.LeaderBoardResult;
import com.bratatia.droidapp.repositories.local.db.entity.ProfileCategoryResult;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.categories.CategoryGalleryFragment;
import com.bratatia.droidapp.ui.home.competition.CompetitionContentFragment;
import com.bratatia.droidapp.ui.home.leaderboard.LeaderboardFragment;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.home.search.SearchFragment;
import com.bratatia.droidapp.ui.home.themedGalleries.ThemedGalleriesContentAdapter;
import com.bratatia.droidapp.ui.home.themedGalleries.ThemedGalleriesFragment;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.ui.mutliartistslist.MultiArtistsListActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DiscoverFragment extends BaseFragment {

    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * img, profilePic, childName and points show the artist of the day; artistPic, artistName and
     * rank show one leaderboard entry picked at random in getLeadersCallBack.
     */
    private ImageView img, artistPic;
    private ImageView profilePic;
    private TextView childName, artistName, rank, points;
    /**
     * mDiscoverCategoryAdapter is replaced by a new instance when the category response arrives.
     * The other three adapters are created once per view in getViews and grow through addAll.
     */
    private DiscoverCompetitonsAdapter mDiscoverCompetitonsAdapter;
    private DiscoverCategoryAdapter mDiscoverCategoryAdapter;
    private ThemedGalleriesAdapter mThemedGalleriesAdapter;
    private ThemedGalleriesContentAdapter mThemedGalleriesContentAdapter;
    private CardView mLLCompetition;
    /**
     * Set from getActivity() in onCreate, before getViews or any callback reads it; used for Glide
     * loads, adapters and toasts.
     */
    private Context mContext;
    /**
     * mProgressThemedGalleries is shown at the start of each themed-gallery request and hidden on
     * both success and failure; mProgressfeature is only ever hidden here.
     */
    private ProgressBar mProgressfeature, mProgressThemedGalleries;
    private RecyclerView rvFeatured, rvCategories;
    /**
     * Replaces the fragment container with a new search screen and puts the change on the back
     * stack, so Back returns to this screen.
     */
    View.OnClickListener searchClick = v -> {
        SearchFragment searchFragment = new SearchFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, searchFragment, "searchFragment");
        transaction.addToBackStack("searchFragment");
        transaction.commit();
    };
    private static String sTAG = "DiscoverFragment";
    private CardView cardFeatured;
    /**
     * Created in onCreate and bound to this fragment's lifecycle; every network load on this
     * screen goes through it.
     */
    private AppController appController;
    /**
     * Category endpoint, read once when the fragment object is constructed.
     */
    private String url = AppConstants.API.UserProfileCategory();
    /**
     * isLoading, isLastPage, currentPage and curser belong to the themed-gallery list; the fields
     * ending in 2 belong to the featured list. Each loading flag is set by its scroll listener
     * before a request and cleared by its callback, so the listener does not ask for another page
     * while one is pending.
     */
    private boolean isLoading = false;
    private boolean isLoading2 = false;

    private boolean isLastPage2 = false;
    private int currentPage2;
    /**
     * A request whose page counter is at or below this value is sent with a null cursor, as a
     * first page.
     */
    private static final int PAGE_START = 1;
    private boolean isLastPage = false;

    private int currentPage = PAGE_START;
    /**
     * Cursors returned by the server for the next page; null means no next page is known.
     */
    private String curser = null;
    private String curser2 = null;

    /**
     * The two strings travel in the arguments bundle rather than a constructor, because the
     * framework recreates fragments through their no-argument constructor.
     */
    public static DiscoverFragment newInstance(String param1, String param2) {
        DiscoverFragment fragment = new DiscoverFragment();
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
        // The controller gets this fragment's Lifecycle so its work is tied to this fragment.
        appController = new AppController(mContext, getLifecycle());
        // Records an open event for this screen through Utils.firebaseEventLog each time the
        // fragment is created.
        Utils.firebaseEventLog("discoverscreen", "action", "open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The paging state of both lists is reset each time the view is created, so both lists
        // start again from the first page.
        currentPage = PAGE_START;
        currentPage2 = PAGE_START;
        curser = null;
        curser2 = null;
        isLastPage = false;
        isLastPage2 = false;
        isLoading = false;
        isLoading2 = false;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view lookups need the inflated hierarchy, so getViews runs here and not in
        // onCreateView.
        getViews(view);
    }

    private void getViews(final View view) {
        Toolbar mtoolbar = view.findViewById(R.id.toolbar);
        cardFeatured = view.findViewById(R.id.card_featured);
        // The featured card's height is set to Utils.feedImageMaxSize both as its layout height
        // and its minimum height, and it fills the parent's width. The params type has to match
        // the card's parent layout.
        cardFeatured.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.feedImageMaxSize(mContext)));
        cardFeatured.setMinimumHeight(Utils.feedImageMaxSize(mContext));

        view.findViewById(R.id.txt_search_icon).setOnClickListener(searchClick);
        // The cast assumes the host activity is a HomeActivity.
        view.findViewById(R.id.txt_home_button).setOnClickListener(v -> ((HomeActivity) getActivity()).toggleDrawer());
        // "featured" is the same tag that getFeatured requests, so See all opens the full version
        // of the list shown below.
        view.findViewById(R.id.txt_see_all_featured).setOnClickListener(v -> {
            ThemedGalleriesFragment galleriesFragment = ThemedGalleriesFragment.newInstance("featured", "Featured");
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, galleriesFragment, "challengesFragment");
            transaction.addToBackStack("challengesFragment");
            transaction.commit();
        });
        // Both leaderboard cards open LeaderboardFragment under the same back-stack tag; only the
        // argument differs, 1 here and 0 for the day-artist card.
        view.findViewById(R.id.card_leaderboard).setOnClickListener(v -> {
            LeaderboardFragment leaderboardFragment = LeaderboardFragment.newInstance(1);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, leaderboardFragment, "leaderboardFragment");
            transaction.addToBackStack("leaderboardFragment");
            transaction.commit();
        });
        view.findViewById(R.id.card_day_artist).setOnClickListener(v -> {
            LeaderboardFragment leaderboardFragment1 = LeaderboardFragment.newInstance(0);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, leaderboardFragment1, "leaderboardFragment");
            transaction.addToBackStack("leaderboardFragment");
            transaction.commit();
        });
        img = view.findViewById(R.id.img);
        profilePic = view.findViewById(R.id.img_child_profile);
        artistPic = view.findViewById(R.id.img_artists);

        childName = view.findViewById(R.id.txt_child_name);
        artistName = view.findViewById(R.id.txt_artists_name);
        rank = view.findViewById(R.id.txt_child_rank);
        points = view.findViewById(R.id.txt_child_points);
        mLLCompetition = view.findViewById(R.id.ll_competitions);
        mProgressfeature = view.findViewById(R.id.loading_feature);
        mProgressThemedGalleries = view.findViewById(R.id.loading_themed_galleries);

        rvCategories = view.findViewById(R.id.rv_categories);
        RecyclerView rvthemedGalleries = view.findViewById(R.id.rv_challenges);
        RecyclerView rvCompetition = view.findViewById(R.id.rv_competition);
        rvFeatured = view.findViewById(R.id.rv_featured);
        rvCategories.setNestedScrollingEnabled(false);
        rvthemedGalleries.setNestedScrollingEnabled(false);
        rvCompetition.setNestedScrollingEnabled(false);
        rvFeatured.setNestedScrollingEnabled(true);

        //profileCategories
        List<ProfileCategoryResult> profileCategoryResults = LocalStorageUtil.getAll(new ProfileCategoryResult());
        // Cached categories are shown at once; a null read becomes an empty list, so the adapter
        // never gets null. getUserProfileCategoryCallBack later swaps in a new adapter with server
        // data.
        mDiscoverCategoryAdapter = new DiscoverCategoryAdapter(mContext, profileCategoryResults == null ? new ArrayList<>() : profileCategoryResults);
        rvCategories.setAdapter(mDiscoverCategoryAdapter);
        setCategoryItemClickListener(mDiscoverCategoryAdapter);

        //Load user info from local storage
        Artist artist = LocalStorageUtil.getArtist();
        if (artist != null) {
            Glide.with(mContext)
                    .load(artist.getProfilePic())
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(profilePic);
            Glide.with(mContext)
                    .load(artist.getMediumImgUrl())
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(img);
            // A total score of 120, for example, is shown as "120 pts".
            points.setText(artist.getTotalScore() + " pts");
            childName.setText(artist.getFullName());
            Log.d(sTAG, "getViews() returned: " + artist.getFullName());
        }

        //themedGalleries
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
        rvthemedGalleries.setLayoutManager(mLayoutManager);
        rvthemedGalleries.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(2, mContext), true));
        rvthemedGalleries.setItemAnimator(new DefaultItemAnimator());
        List<Challenges> challenges = LocalStorageUtil.getAll(new Challenges());
        // When Utils.ThemedGalleryShuffling returns true, the cached list is shuffled in place
        // before the adapter gets it, so cached galleries appear in a different order each time
        // the view is built.
        if (Utils.ThemedGalleryShuffling(mContext) && challenges != null) {
            Collections.shuffle(challenges);
        }
        mThemedGalleriesAdapter = new ThemedGalleriesAdapter(mContext, challenges == null ? new ArrayList<>() : challenges);
        setThemedGalleriestemClickListener(mThemedGalleriesAdapter);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mThemedGalleriesAdapter.getItemViewType(position) != 1) ? 1 : 2;
            }
        });
        rvthemedGalleries.setAdapter(mThemedGalleriesAdapter);
        // loadMoreItems sets isLoading and bumps currentPage at once, before the delayed call, so
        // scroll events that arrive within the 200 ms wait see a load in progress. Example: on the
        // first scroll to the end currentPage goes from 1 to 2, and getThemedGalleries then sends
        // the stored cursor.
        rvthemedGalleries.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage++;
                // A Handler made with no arguments posts to the looper of the current thread,
                // which for scroll callbacks is the main thread.
                new Handler().postDelayed(() -> getThemedGalleries(), 200);
            }

            @Override
            public boolean isCursorAvailable() {
                // Paging may continue only while a cursor from the last response is held.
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

        //themed galleries content
        mThemedGalleriesContentAdapter = new ThemedGalleriesContentAdapter(mContext, new ArrayList<>());
        GridLayoutManager featuredLayoutManager = new GridLayoutManager(mContext, 2);
        rvFeatured.setLayoutManager(featuredLayoutManager);
        rvFeatured.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(2, mContext), true));
        rvFeatured.setItemAnimator(new DefaultItemAnimator());
        // In this two-column grid an item whose view type is 1 takes both columns, the full width;
        // every other item takes one column.
        featuredLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mThemedGalleriesContentAdapter.getItemViewType(position) != 1) ? 1 : 2;
            }
        });
        rvFeatured.setAdapter(mThemedGalleriesContentAdapter);
        // This listener drives the featured list in the same way, using the fields ending in 2.
        rvFeatured.addOnScrollListener(new PaginationScrollListener(featuredLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading2 = true;
                currentPage2++;
                new Handler().postDelayed(() -> getFeatured(), 200);
            }

            @Override
            public boolean isCursorAvailable() {
                return curser2 != null;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage2;
            }

            @Override
            public boolean isLoading() {
                return isLoading2;
            }
        });

        //competitions
        DisplayMetrics displaymetrics = ((HomeActivity) getActivity()).displayMatrix();
        mDiscoverCompetitonsAdapter = new DiscoverCompetitonsAdapter(mContext, displaymetrics.widthPixels);
        rvCompetition.setAdapter(mDiscoverCompetitonsAdapter);
        setCompetitionItemClickListener(mDiscoverCompetitonsAdapter);

        // When the remote config flag "is_timion_active" is true, only the title text of the
        // artist-of-the-day card changes.
        boolean isTimionActive = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getBoolean("is_timion_active");
        if (isTimionActive) {
            TextView artistOfTheDayTitle = view.findViewById(R.id.txt_artist_of_day);
            artistOfTheDayTitle.setText(R.string.timion_of_the_day);
        }

        // Each loader only starts a request; all changes to views happen later in its callback.
        getArtistOfTheDay();
        getTopLeader();
        getThemedGalleries();
        getCategories();
        getCompetitions();
        getFeatured();

    }

    private void getArtistOfTheDay() {
        appController.getArtistOfTheDay(new ICallback<Artist>() {
            @Override
            public void getResponse(Artist result) {
                // A null result shows a toast and leaves the cached artist on screen.
                if (result == null) {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The artist is saved before binding, so the next getViews shows it from cache
                // before any network reply.
                LocalStorageUtil.put(new Artist[]{result});
                Glide.with(mContext)
                        .load(result.getProfilePic())
                        .centerCrop()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(profilePic);
                Glide.with(mContext)
                        .load(result.getMediumImgUrl())
                        .centerCrop()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(img);
                points.setText(result.getTotalScore() + " pts");
                childName.setText(result.getFullName());
            }

            @Override
            public void onFailure(VolleyError e) {
                e.printStackTrace();
                String err = ParseNetworkErrors.parseVolleyError(e);
                if (err != null) {
                    Toast.makeText(getActivity(),
                            err.isEmpty() ? "Oops! Some thing went wrong please try again later." : err,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getTopLeader() {
        appController.getLeaderBoard(AppConstants.API.LeaderBoard(), getLeadersCallBack());
    }

    private ICallback<LeaderboardResponse.Leaderboard> getLeadersCallBack() {
        return new ICallback<LeaderboardResponse.Leaderboard>() {
            @Override
            public void getResponse(LeaderboardResponse.Leaderboard result) {
                // An empty or missing list leaves the card as laid out; the guard is also needed
                // because Random.nextInt(0) throws IllegalArgumentException.
                List<LeaderBoardResult> list = result.getMatches();
                if (list == null || list.isEmpty()) return;
                // The index is drawn from at most the first 19 entries. With 50 entries it lies in
                // 0 to 18 and the shown rank in 1 to 19; with 5 entries it lies in 0 to 4.
                int rand_int = new Random().nextInt(Math.min(19, list.size()));
                LeaderBoardResult model = list.get(rand_int);
                Glide.with(mContext)
                        .load(model.getProfilePic())
                        .centerCrop()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(artistPic);
                // The shown rank is the entry's list position plus one.
                rank.setText(String.valueOf(rand_int + 1));
                artistName.setText(model.getName());
                Log.d(sTAG, "Number of data received: " + list.size());
            }

            @Override
            public void onFailure(VolleyError e) {
                e.printStackTrace();
                String err = ParseNetworkErrors.parseVolleyError(e);
                if (err != null) {
                    Toast.makeText(getActivity(),
                            err.isEmpty() ? "Oops! Some thing went wrong please try again later." : err,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void getCategories() {
        appController.getProfileCategory(url, getUserProfileCategoryCallBack());
    }

    private ICallback<List<ProfileCategoryResult>> getUserProfileCategoryCallBack() {
        return new ICallback<List<ProfileCategoryResult>>() {
            @Override
            public void getResponse(List<ProfileCategoryResult> result) {
                List<ProfileCategoryResult> subURs = new ArrayList<>();
                // Drops the first entry only when there is more than one result, so 5 results
                // leave 4. With 0 or 1 results the list stays empty, and that empty list is
                // both stored and shown. subList returns a view backed by result, not a copy.
                if (result.size() > 1) {
                    subURs = result.subList(1, result.size());
                }
                // The stored list is what getViews reads back as the category cache the next time
                // the view is built.
                LocalStorageUtil.put(subURs.toArray());
                // A new adapter is built rather than updating the old one, so the click listener
                // is set again on it.
                mDiscoverCategoryAdapter = new DiscoverCategoryAdapter(mContext, subURs);
                rvCategories.setAdapter(mDiscoverCategoryAdapter);
                setCategoryItemClickListener(mDiscoverCategoryAdapter);
                Log.d(sTAG, "Result :" + subURs);
                Log.d(sTAG, "Number of data received: " + subURs.size());
            }

            @Override
            public void onFailure(VolleyError e) {
                e.printStackTrace();
                String err = ParseNetworkErrors.parseVolleyError(e);
                if (err != null) {
                    Toast.makeText(getActivity(),
                            err.isEmpty() ? "Oops! Some thing went wrong please try again later." : err,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * The progress bar is shown before either branch. The first page (currentPage at most 1) is
     * requested with a null cursor; later pages are requested only while a cursor is held.
     */
    private void getThemedGalleries() {
        mProgressThemedGalleries.setVisibility(View.VISIBLE);
        if (currentPage <= PAGE_START) {
            appController.getChallenges(null, getThemedGalleriesCallBack());
        } else {
            if (curser != null) {
                appController.getChallenges(curser, getThemedGalleriesCallBack());
            }
        }
    }

    private ICallback<ChallengesResponse.ChallengesResult> getThemedGalleriesCallBack() {
        return new ICallback<ChallengesResponse.ChallengesResult>() {
            @Override
            public void getResponse(ChallengesResponse.ChallengesResult result) {
                mProgressThemedGalleries.setVisibility(View.GONE);
                List<Challenges> list = result.getMatches();
                // Any loading footer is removed before new items are considered.
                mThemedGalleriesAdapter.removeLoadingFooter();
                if (list == null || list.isEmpty()) {
                    // An empty page clears the cursor, so the scroll listener's isCursorAvailable
                    // then returns false.
                    isLastPage = false;
                    curser = null;
                } else {
                    // The cache is read before the new page is stored below. If the two steps are
                    // swapped, the cache is never empty here and the adapter never gets server
                    // data. When a cache already exists, the adapter keeps the list built in
                    // getViews for the first page; later pages are appended as well as saved.
                    List<Challenges> localList = LocalStorageUtil.getAll(new Challenges());
                    if (currentPage > PAGE_START || localList == null || localList.size() == 0) {
                        mThemedGalleriesAdapter.addAll(list);
                        setThemedGalleriestemClickListener(mThemedGalleriesAdapter);
                    }
                    LocalStorageUtil.put(list.toArray());
                    // A returned cursor points to the next page; without one the list is marked as
                    // finished and the cursor cleared.
                    if (result.getCurs() != null) {
                        Log.d(sTAG, "Curser :" + result.getCurs());
                        curser = result.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(sTAG, "Number of data received: " + list.size());
                }
                // The loading flag is cleared after every response, and in onFailure too, so a
                // later scroll can start the next request.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError e) {
                mProgressThemedGalleries.setVisibility(View.GONE);
                e.printStackTrace();
                isLoading = false;
                String err = ParseNetworkErrors.parseVolleyError(e);
                if (err != null) {
                    Toast.makeText(getActivity(),
                            err.isEmpty() ? "Oops! Some thing went wrong please try again later." : err,
                            Toast.LENGTH_SHORT).show();

                }
            }
        };
    }

    private void getCompetitions() {
        // Competitions are fetched once with a null cursor; this list has no paging.
        appController.getCompetitions(null, getCompetitionsCallBack());
    }

    private ICallback<CompetitionsResponse.CompetitionsResult> getCompetitionsCallBack() {
        return new ICallback<CompetitionsResponse.CompetitionsResult>() {
            @Override
            public void getResponse(CompetitionsResponse.CompetitionsResult result) {
                List<Competitions> list = result.getMatches();
                // The competitions section is made visible only once at least one competition
                // arrives; an empty or missing list leaves it as the layout set it.
                if (list == null || list.isEmpty()) return;
                mLLCompetition.setVisibility(View.VISIBLE);
                mDiscoverCompetitonsAdapter.addAll(list);
                setCompetitionItemClickListener(mDiscoverCompetitonsAdapter);
            }

            @Override
            public void onFailure(VolleyError e) {
                e.printStackTrace();
                String err = ParseNetworkErrors.parseVolleyError(e);
                if (err != null) {
                    Toast.makeText(getActivity(),
                            err.isEmpty() ? "Oops! Some thing went wrong please try again later." : err,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void getFeatured() {
        // The first featured page is sent without a footer. Later pages add a loading footer
        // first, and both callback paths remove it.
        if (currentPage2 <= PAGE_START) {
            appController.getChallengeContent("featured", null, getFeaturedCallBack());
        } else {
            if (curser2 != null) {
                mThemedGalleriesContentAdapter.addLoadingFooter();
                appController.getChallengeContent("featured", curser2, getFeaturedCallBack());
            }
        }
    }

    private ICallback<ChallengesContentResponse.ChallengesContentResult> getFeaturedCallBack() {
        return new ICallback<ChallengesContentResponse.ChallengesContentResult>() {
            @Override
            public void getResponse(ChallengesContentResponse.ChallengesContentResult result) {
                mProgressfeature.setVisibility(View.GONE);
                List<ChallengesContent> list = result.getMatches();
                mThemedGalleriesContentAdapter.removeLoadingFooter();
                // An empty page marks the featured list as finished and clears its cursor, which
                // stops further paging.
                if (list == null || list.isEmpty()) {
                    mProgressfeature.setVisibility(View.GONE);
                    isLastPage2 = true;
                    curser2 = null;
                } else {
                    // New items are appended after those already shown, and the click listener is
                    // set again on the adapter after every page.
                    mThemedGalleriesContentAdapter.addAll(list);
                    setFeaturedItemClickListener(mThemedGalleriesContentAdapter);
                    Log.d(sTAG, "Number of data received: " + list.size());
                    if (result.getCurs() != null) {
                        Log.d(sTAG, "Curser :" + result.getCurs());
                        curser2 = result.getCurs();
                    } else {
                        curser2 = null;
                        isLastPage2 = true;
                    }
                    Log.d(sTAG, "Number of data received: " + list.size());
                }
                isLoading2 = false;
            }

            @Override
            public void onFailure(VolleyError e) {
                e.printStackTrace();
                mProgressfeature.setVisibility(View.GONE);
                mThemedGalleriesContentAdapter.removeLoadingFooter();
                isLoading2 = false;
                String err = ParseNetworkErrors.parseVolleyError(e);
                if (err != null) {
                    Toast.makeText(getActivity(),
                            err.isEmpty() ? "Oops! Some thing went wrong please try again later." : err,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * A tap on a featured item with an id opens ImageDetailActivity with that id and
     * isCommentClick set to 0. overridePendingTransition is called right after startActivity,
     * which is when it takes effect for that activity change.
     */
    private void setFeaturedItemClickListener(ThemedGalleriesContentAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new ThemedGalleriesContentAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d(sTAG, "Challenge Item Click");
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
            public void onStarClcik(int position, Boolean isStar) {
                Log.d(sTAG, "Star Cliecked");
                if (mAdapter.getItem(position) != null) {
                    String contentId = mAdapter.getItem(position).getId();
                    Star created_star = new Star(contentId, isStar);
                    appController.starContent(created_star, new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean result) {
                            if (result) {
                                Log.d(sTAG, "Star Success");
                            } else {
                                Log.d(sTAG, "Star Success");
                            }
                        }

                        @Override
                        public void onFailure(VolleyError e) {
                            Log.d(sTAG, "Follow Fail");
                            String err = ParseNetworkErrors.parseVolleyError(e);
                            if (err != null) {
                                Toast.makeText(getActivity(),
                                        err.isEmpty() ? "Oops! Some thing went wrong please try again later." : err,
                                        Toast.LENGTH_SHORT).show();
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
     * Chooses which profile to open for a top-artist item. Multi-artist items open
     * MultiArtistsListActivity instead. For ORG and SCHOOL uploaders the creator wins, otherwise
     * the uploader. For EDUCATOR and ASSOCIATE the order is creator, then the uploader's org, then
     * the uploader; for example, an educator item with no creator but an org opens the org's
     * profile. For any other account type only a creator is opened, and with no creator nothing
     * happens.
     */
    private void setArtistItemClickListener(TopArtistsAdapter mAdapter) {
        mAdapter.setOnItemClickListener((position, v) -> {
            Log.d(sTAG, "Top Artists Item Click");
            if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                if (mAdapter.getItem(position).getMultiArtist()) {
                    Intent intent = new Intent(getActivity(), MultiArtistsListActivity.class);
                    intent.putExtra("imageId", mAdapter.getItem(position).getId());
                    startActivity(intent);
                } else {
                    SuggestedFollow suggestedFollow = mAdapter.getItem(position);
                    String accountType = suggestedFollow.getUploader().getAccountType();
                    if (accountType.equals("ORG") || accountType.equals("SCHOOL")) {
                        if (suggestedFollow.getCreator() != null) {
                            goToProfile(suggestedFollow.getCreator().getId());
                        } else {
                            goToProfile(suggestedFollow.getUploader().getId());
                        }
                    } else if (accountType.equals("EDUCATOR") || accountType.equals("ASSOCIATE")) {
                        if (suggestedFollow.getCreator() != null) {
                            goToProfile(suggestedFollow.getCreator().getId());
                        } else if (suggestedFollow.getUploader().getOrg() != null) {
                            goToProfile(suggestedFollow.getUploader().getOrg().getId());
                        } else {
                            goToProfile(suggestedFollow.getUploader().getId());
                        }
                    } else {
                        if (suggestedFollow.getCreator() != null) {
                            goToProfile(suggestedFollow.getCreator().getId());
                        }
                    }
                }
            } else {
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null id shows a toast instead of opening a profile.
     */
    private void goToProfile(String profile_id) {
        if (profile_id != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            OthersProfileFragment othersProfileFragment = OthersProfileFragment.newInstance(profile_id);
            transaction.replace(R.id.fragment_container, othersProfileFragment, "OthersProfileFragment");
            transaction.addToBackStack("OthersProfileFragment");
            transaction.commit();
        } else {
            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    private void setCategoryItemClickListener(DiscoverCategoryAdapter mAdapter) {
        mAdapter.setOnItemClickListener((position, v) -> {
            Log.d(sTAG, "Category Item Click");
            if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                String categoryID = mAdapter.getItem(position).getId();
                String categoryTitle = mAdapter.getItem(position).getPluralDisplayName();
                // An empty id or the literal "ContentCategory:::all" is replaced by "xyz" before
                // it is passed to CategoryGalleryFragment.
                if (categoryID == null || categoryID.isEmpty() || categoryID.equals("ContentCategory:::all")) {
                    categoryID = "xyz";
                }
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                CategoryGalleryFragment categoryGalleryFragment = CategoryGalleryFragment.newInstance(categoryID, categoryTitle);
                transaction.replace(R.id.fragment_container, categoryGalleryFragment, "userGalleryFragment");
                transaction.addToBackStack("userGalleryFragment");
                transaction.commit();
            } else {
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens ThemedGalleriesFragment with the item's tag and title. Any exception while doing so is
     * caught and shown as the generic toast, so a failed tap does not end the app.
     */
    private void setThemedGalleriestemClickListener(ThemedGalleriesAdapter mAdapter) {
        mAdapter.setOnItemClickListener((position, v) -> {
            try {
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                    ThemedGalleriesFragment mGalleriesFragment = ThemedGalleriesFragment.newInstance(mAdapter.getItem(position).getTag(), mAdapter.getItem(position).getTitle());
                    FragmentTransaction transactionGalleries = getActivity().getSupportFragmentManager().beginTransaction();
                    transactionGalleries.replace(R.id.fragment_container, mGalleriesFragment, "themedGalleriesFragment");
                    transactionGalleries.addToBackStack("themedGalleriesFragment");
                    transactionGalleries.commit();
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setCompetitionItemClickListener(DiscoverCompetitonsAdapter mAdapter) {
        mAdapter.setOnItemClickListener((position, v) -> {
            Log.d(sTAG, "Item Click");
            if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {
                String competitionID = mAdapter.getItem(position).getId();
                String competitionTitle = mAdapter.getItem(position).getName();
                String competitionDescription = mAdapter.getItem(position).getDescription();
                String competitionEndDate = mAdapter.getItem(position).getEndDate();
                // The same id substitution as for categories; only the resulting id is handed to
                // CompetitionContentFragment.
                if (competitionID == null || competitionID.isEmpty() || competitionID.equals("ContentCategory:::all")) {
                    competitionID = "xyz";
                }
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                CompetitionContentFragment competitionContentFragment = CompetitionContentFragment.newInstance(competitionID);
                transaction.replace(R.id.fragment_container, competitionContentFragment, "CompetitionContentFragment");
                transaction.addToBackStack("CompetitionContentFragment");
                transaction.commit();
            } else {
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On a "feedupdated" broadcast, finds the featured item by its id and sets its starred flag,
     * defaulting to false when the extra is missing. The whole adapter is redrawn even when no
     * item matches. The null check covers broadcasts that arrive before getViews has created the
     * adapter.
     */
    private BroadcastReceiver galleryUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("feedupdated")) {
                if (mThemedGalleriesContentAdapter != null) {
                    boolean galleryStar = intent.getBooleanExtra("gallery_star_flag", false);
                    String galleryContentId = intent.getStringExtra("gallery_content_id");
                    ChallengesContent content = mThemedGalleriesContentAdapter.getItemById(galleryContentId);
                    if (content != null) {
                        content.setStarredByCaller(galleryStar);
                    }
                    mThemedGalleriesContentAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Only when hosted by HomeActivity: selects bottom navigation entry 1 and sets the status
        // bar color each time the screen comes back to the front.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).toggleBottomNavigation(1);
            ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered for the whole time the fragment is attached, not only while
        // its view exists; onDetach removes it before the fragment leaves its activity.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(galleryUpdateBroadcastReceiver,
                new IntentFilter("feedupdated"));
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(galleryUpdateBroadcastReceiver);
        super.onDetach();
    }
}
