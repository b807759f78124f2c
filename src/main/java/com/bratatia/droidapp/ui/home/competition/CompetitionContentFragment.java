/*
 * Shows one competition's entries as a paginated two-column grid with the competition's name and
 * description, opens an entry's detail screen on tap and sends star changes to the server. The
 * competition id comes from the fragment arguments. The views are built one second after the view
 * is created, which resets the paging state, attaches a fresh adapter and requests the first page.
 * Scrolling requests further pages with the cursor from the previous response and shows a loading
 * footer while the request runs; each response or failure removes the footer and clears the
 * loading flag. A local broadcast receiver, registered from attach to detach, copies star changes
 * made elsewhere into the list.
 */
package com.bratatia.droidapp.ui.home.competition;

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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.CompetitionContent;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.CompetitionContentResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CompetitionContentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CompetitionContentFragment extends Fragment {

    private static String ARG_COMP_ID = "compID";
    private static String ARG_COMP_NAME = "compName";
    private static String ARG_COMP_DES = "compDes";
    private static String ARG_COMP_DATE = "compDate";

    private static String TAG = "CompetitionContentFragment";

    /**
     * Read from the arguments in onCreate and sent with every content request.
     */
    private String competitionID;
    private String competitionName;
    private String competitionDes;
    private Long competitionLastDate;


    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private Context mContext;

    private AppController mAppController;
    private ProgressBar mProgressBar;

    private TextView txtCompDes, title;

    /**
     * Null until getViews runs, which is why the broadcast receiver checks it before use.
     */
    private CompetionContentAdapter mCompetionContentAdapter;

    /**
     * Pagination Vars
     * */
    private boolean isLoading = false;
    /**
     * Set once a response arrives with no cursor or no entries, after which scrolling stops
     * requesting pages.
     */
    private boolean isLastPage = false;
    private static final int PAGE_START = 1;
    /**
     * Only compared with PAGE_START. The first page is requested without a cursor and without a
     * footer, and every later page uses the saved cursor.
     */
    private int currentPage = PAGE_START;
    /**
     * Server cursor for the next page. It is null before the first response and again once no more
     * pages exist.
     */
    private String curser = null;

    public CompetitionContentFragment() {
        // Required empty public constructor
    }


    /**
     * Only the competition id is stored in the arguments, and onCreate reads it back.
     */
    public static CompetitionContentFragment newInstance(String competitionId) {
        CompetitionContentFragment fragment = new CompetitionContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMP_ID, competitionId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The controller receives this fragment's lifecycle together with the activity context.
        mAppController = new AppController(mContext, getLifecycle());
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        if (getArguments() != null) {
            competitionID = getArguments().getString(ARG_COMP_ID);
            Log.d(TAG, "ID:"+competitionID);
        }


        /*
        * Competion Content Fragment Open Event logger
        * */
        Utils.firebaseEventLog("contestscreen", "action", "open");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_competition_content, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        /**
         * Setting up the views after a delay
         */
        view.postDelayed(() -> {
            // Runs one second later and only if the fragment is still attached and visible. A
            // quick back navigation therefore skips building the list and sends no request.
            if (isAdded() && isVisible()) {
                getViews(view);
            }
        }, 1000);


        /*
        * Setting container height from the feed image size
        */
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        RelativeLayout container = view.findViewById(R.id.container);
        // The header container is sized to the feed image maximum height straight away,
        // independent of the delayed setup.
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.feedImageMaxSize(mContext)));
        container.setMinimumHeight(Utils.feedImageMaxSize(mContext));
    }

    private void getViews(View view) {
        Typeface fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");

        txtCompDes = view.findViewById(R.id.txt_competition_description);
        title = view.findViewById(R.id.txt_title);
        TextView txtBackIcon = view.findViewById(R.id.txt_back_icon);

        // The back icon pops the activity's fragment back stack instead of finishing the activity.
        txtBackIcon.setOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });

        mProgressBar = view.findViewById(R.id.main_progress);

        RecyclerView rvCompetitionContent = view.findViewById(R.id.rv_competition_content);
        // Two columns, matching the span count given to the spacing decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        rvCompetitionContent.setLayoutManager(gridLayoutManager);

        rvCompetitionContent.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(2, mContext), true));
        rvCompetitionContent.setItemAnimator(new DefaultItemAnimator());
        rvCompetitionContent.setNestedScrollingEnabled(true);


        // The paging state is reset here because a new view of the same fragment instance comes
        // with a new, empty adapter and must start again from the first page.
        currentPage = PAGE_START;
        curser = null;
        isLastPage = false;
        isLoading = false;
        mCompetionContentAdapter = new CompetionContentAdapter(mContext);
        // The listener is set before the adapter is attached, so the first taps already have a
        // target.
        setCompetitionContentItemClickListener(mCompetionContentAdapter);
        rvCompetitionContent.setAdapter(mCompetionContentAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading footer spans both columns, so it sits on its own row below the grid.
                return (mCompetionContentAdapter.getItemViewType(position) == CompetionContentAdapter.LOADING) ? 2 : 1;
            }
        });




        rvCompetitionContent.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Marks the load as running and advances the page before the 200 ms delay, so
                // scroll events during the wait see isLoading. With currentPage above PAGE_START,
                // getCompetitionContent then uses the saved cursor.
                isLoading = true;
                currentPage += 1;

                new Handler().postDelayed(()-> getCompetitionContent(), 200);

            }

            @Override
            public boolean isCursorAvailable() {
                // These overrides give the pagination listener the cursor, last-page and loading
                // state it checks.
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


        getCompetitionContent();
    }


    private void getCompetitionContent() {
        // First page: the main progress bar is the indicator, so no footer is added and the cursor
        // is null.
        if(currentPage <= PAGE_START){
            try {
                // If the controller throws UnsupportedEncodingException, the stack trace is
                // printed, no request is made and the indicators stay as they are.
                mAppController.getCompetitionContent(competitionID, null, getCompetitionContentCallBack());
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }else{
            // Later pages are requested only when a cursor was saved. The footer is appended
            // first, so it shows under the current entries while the request runs.
            if(curser != null){
                try {
                    mCompetionContentAdapter.addLoadingFooter();
                    mAppController.getCompetitionContent(competitionID, curser, getCompetitionContentCallBack());
                } catch (UnsupportedEncodingException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    private ICallback<CompetitionContentResponse.CompetitionContentResult> getCompetitionContentCallBack() {
        return new ICallback<CompetitionContentResponse.CompetitionContentResult>() {
            @Override
            public void getResponse(CompetitionContentResponse.CompetitionContentResult competitionContentResult) {
                Log.d(TAG, "List Data :" + competitionContentResult.toString());
                // Both indicators are cleared before the result is handled. Removing the footer
                // first keeps the blank placeholder out of the merge done by addAll.
                mProgressBar.setVisibility(View.GONE);
                mCompetionContentAdapter.removeLoadingFooter();

                // The description (rendered from HTML) and the title are only overwritten with
                // non-empty values, so a page that omits them keeps what an earlier page set.
                if(competitionContentResult.getAdditionalData() != null){

                    if(competitionContentResult.getAdditionalData().getDescription() != null &&
                            !competitionContentResult.getAdditionalData().getDescription().isEmpty()){
                        txtCompDes.setText(Utils.fromHtml(competitionContentResult.getAdditionalData().getDescription()));
                    }

                    if(competitionContentResult.getAdditionalData().getName() != null &&
                            !competitionContentResult.getAdditionalData().getName().isEmpty()){
                        title.setText(competitionContentResult.getAdditionalData().getName());
                    }


                }

                List<CompetitionContent> competitionContents = competitionContentResult.getMatches();
                if (competitionContents != null && !competitionContents.isEmpty()) {

                    // addAll drops entries already shown, so a page that overlaps the previous one
                    // adds only the new items.
                    mCompetionContentAdapter.addAll(competitionContents);
                    setCompetitionContentItemClickListener(mCompetionContentAdapter);

                    // A cursor means another page can be requested, and a missing cursor ends
                    // paging.
                    if (competitionContentResult.getCurs() != null) {
                        Log.d(TAG, "Curser :" + competitionContentResult.getCurs());
                        curser = competitionContentResult.getCurs();
                    }else{
                        curser = null;
                        isLastPage = true;
                    }


                    // print all the data to console
                    Log.d(TAG, "Result :" + competitionContents.toString());
                    Log.d(TAG, "Number of data received: " + competitionContents.size());
                } else {
                    // An empty or missing page also ends paging, regardless of any cursor in the
                    // response.
                    curser = null;
                    isLastPage = true;
                }

                // Cleared last, so the scroll listener can request the next page only after this
                // one has been merged.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                ThrowableExtension.printStackTrace(error);
                mProgressBar.setVisibility(View.GONE);
                // A failure clears the same indicators as a success but leaves the cursor and
                // isLastPage unchanged, so a later scroll can request the same cursor again.
                mCompetionContentAdapter.removeLoadingFooter();
                isLoading = false;
                String errorString = ParseNetworkErrors.parseVolleyError(error);
                if (!errorString.isEmpty()) {
                    // If the parsed message equals the remote-config "entity not found" text, that
                    // text is used as a format template with "competition" filled in; any other
                    // message is shown as it is. Only a non-empty message produces a toast.
                    if (errorString.equalsIgnoreCase(BratatiaApplication.getInstance()
                            .mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        //Case entity not found
                        errorString = String.format(
                                BratatiaApplication.getInstance()
                                        .mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "competition"
                        );
                    }
                    Toast.makeText(getActivity(), (errorString == null ? "Oops! Some thing went wrong please try again later." : errorString),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void setCompetitionContentItemClickListener(CompetionContentAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new CompetionContentAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Resolves the entry by position. A null result for an out-of-range position means
                // nothing opens.
                CompetitionContent competitionContent = mAdapter.getItem(position);
                if (competitionContent != null) {
                    Intent i=new Intent(getActivity(), ImageDetailActivity.class);
                    // The detail screen receives the entry id and 0 as isCommentClick.
                    i.putExtra("imageId",competitionContent.getId());
                    i.putExtra("isCommentClick", 0);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.fadein,R.anim.fadeout);

                }
            }

            @Override
            public void onStarClcik(int position, Boolean starred) {
                // The adapter has already changed the entry's starred flag; this handler only
                // sends the new state to the server.
                Log.d(TAG, "Star Cliecked");
                if (mAdapter.getItem(position) != null) {
                    String id = mAdapter.getItem(position).getId();
                    mAppController.starContent(new Star(id, starred), new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean starredResult) {
                            // The server's answer only reaches the log, and the star on screen
                            // stays as the user set it.
                            if (starredResult) {
                                Log.d(TAG, "Star Success");
                            } else {
                                Log.d(TAG, "Star Success");
                            }

                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Log.d(TAG, "Star Fail");
                            String errorString = ParseNetworkErrors.parseVolleyError(error);
                            // A null parsed error shows nothing, and an empty one shows the
                            // generic message.
                            if (errorString == null) {
                                return;
                            }
                            Toast.makeText(getActivity(),
                                    (errorString.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorString),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //Update status color
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateStatusBarColor("#1d2a59");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles "feedupdated" broadcasts that carry an entry id and a starred flag. It updates the
     * matching entry if this list holds one and then redraws the whole list.
     */
    private BroadcastReceiver competitionContentUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter check skips broadcasts that arrive before getViews has created the list.
            if (intent.getAction().equals("feedupdated") && mCompetionContentAdapter != null) {
                boolean starFlag = intent.getBooleanExtra("gallery_star_flag", false);
                String contentId = intent.getStringExtra("gallery_content_id");
                // getItemById returns null when no entry matches, so updates for entries not shown
                // here change nothing.
                CompetitionContent item = mCompetionContentAdapter.getItemById(contentId);
                Log.d(TAG, "ITEM--"+item);
                if (item != null) {
                    item.setStarredByCaller(starFlag);
                }
                mCompetionContentAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and removed on detach, so the receiver keeps working while the
        // fragment is attached, even when its view is not showing.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(competitionContentUpdateBroadcastReceiver,
                new IntentFilter("feedupdated"));
    }


    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(competitionContentUpdateBroadcastReceiver);
        super.onDetach();
    }


}
