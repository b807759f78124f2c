/*
 * Lets the user pick collections and competitions for one image, submits the picks once the
 * image's content id is known, and then opens the home screen on the profile tab. onCreate reads
 * the intent, builds the two grids, requests the first page of challenges and the competitions
 * list, and registers the upload receiver. When started with "from" set to 1, the content id comes
 * from the intent. Otherwise it comes from the response that the receiver's onCompleted parses.
 * Finish either submits at once through addToProcess, or waits behind a progress dialog that a
 * polling thread keeps updated, until the upload completes or fails.
 */
package com.bratatia.droidapp.ui.upload.AddTo;

import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.AddToCollection;
import com.bratatia.droidapp.entities.AddToCompetition;
import com.bratatia.droidapp.entities.Competitions;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.ChallengesResponse;
import com.bratatia.droidapp.networking.responseobj.CompetitionsResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Challenges;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nusem.oz.uploadmanager.Broadcast.UploadManagerBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToCollectionActivity extends BaseActivity {

    private static String TAG = "AddToCollectionActivity";

    /**
     * Handed to AppController in onCreate, and returned by getLifecycle in place of the
     * superclass's lifecycle.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    /**
     * A value of 1 means the content already exists and its id is read from the "imageID" extra.
     * Any other value, including the default 0, means an upload is running and the id arrives in
     * onCompleted.
     */
    private int from;
    /**
     * contentID stays null until init or onCompleted sets it, and addToProcess sends whatever it
     * holds at that moment.
     */
    private String contentID, selectedChildName = "";
    private AppController mAppController;
    private CurrentUser mCurrentUser;

    private AddToCollectionAdapter mAddToCollectionAdapter;
    private AddToCompetitonsAdapter mAddToCompetitonsAdapter;
    private ProgressBar mProgressBar;
    private ProgressDialog mProgressDialog, mProgressDialog2;
    private RelativeLayout rl_competitions;
    /**
     * isUploadComplete is set by onCompleted and cleared by progress events and failures.
     * isFinishClicked is set by Finish and cleared by failures and onPause. isError is set by
     * showUploadFailed and never cleared here.
     */
    private boolean isUploadComplete = false, isFinishClicked = false, isError = false;

    private int progressBarStatus = 0;
    /**
     * progress1 holds the latest percent from onProgress. progressBarStatus is the copy the
     * polling thread reads and posts to the dialog.
     */
    private int progress1;
    private Context mContext;
    /**
     * Created while the activity is being built, so its posts run on the main thread. The polling
     * thread relies on this to touch the dialog.
     */
    private Handler progressBarHandler = new Handler();
    /**
     * Receives upload events for this screen. It is registered from onCreate until onDestroy,
     * so events sent while the activity is paused still reach these callbacks.
     */
    private UploadManagerBroadcastReceiver uploadManagerBroadcastReceiver = new UploadManagerBroadcastReceiver() {

        // These two holders are shared by every callback of the receiver, so keys from one event
        // stay for later ones. For example, "Exception" from a failure is still in eventData when
        // a later completion is logged.
        Bundle bundle = new Bundle();
        HashMap<String, Object> eventData = new HashMap<>();

        @Override
        public void onProgress(int uploadId, int progress) {
            Log.d(TAG, "Uploade in progres..........." + uploadId + "::" + progress);
            // Any progress event marks the upload as unfinished, so Finish keeps waiting until
            // onCompleted sets the flag again.
            isUploadComplete = false;
            progress1 = progress;
        }

        @Override
        public void onError(int uploadId, @NonNull Exception exception) {

            // The failure is reported to Firebase Analytics with the user id and a timestamp
            // before the screen switches to its error state.
            bundle.putString("upload_result", "Fail" + exception.toString());
            bundle.putString("userId", mCurrentUser.getId());
            bundle.putString("timestamp", String.valueOf(System.currentTimeMillis()));
            mFirebaseAnalytics.logEvent("upload_Fail", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            eventData.put("UserID", mCurrentUser.getId());
            eventData.put("Exception", exception.toString());
            Utils.cleverTapEventLog(mContext, eventData, "Upload_Fail");

            Log.e(TAG, "Uploade fail", exception);
            showUploadFailed();
        }

        /**
         * After a failure, Finish shows the failure message again rather than proceed. isError
         * also makes the back arrow and onBackPressed work.
         */
        private void showUploadFailed() {
            isUploadComplete = false;
            isFinishClicked = false;
            isError = true;
            findViewById(R.id.img_back_arrow).setVisibility(View.VISIBLE);
            Toast.makeText(mContext, mFirebaseRemoteConfig.getString("upload_fail_error_msg_network"), Toast.LENGTH_LONG).show();
            hideProgressDialog2();
        }

        @Override
        public void onCompleted(int uploadId, final int serverResponseCode, final String serverResponseMessage, final String serverResponse) {
            Toast.makeText(mContext, "Upload complete", Toast.LENGTH_LONG).show();
            JSONObject jsonObject;

            Log.d(TAG, "x...........Code::" + serverResponseCode + " Message:" + serverResponseMessage + " Response:" + serverResponse);
            try {
                // The response must be JSON with a "result" object. A response of
                // {"result":{"contentId":"abc"}} gives contentID "abc". A missing contentId yields
                // an empty string, while bad JSON or a missing "result" goes to showUploadFailed.
                jsonObject = new JSONObject(serverResponse).getJSONObject("result");
                Log.d(TAG, "ContentID--" + jsonObject.optString("contentId"));
                contentID = jsonObject.optString("contentId");


                bundle.putString("upload_result", contentID);
                bundle.putString("userId", mCurrentUser.getId());
                bundle.putString("timestamp", String.valueOf(System.currentTimeMillis()));
                mFirebaseAnalytics.logEvent("upload_complete", bundle);


                eventData.put("UserID", mCurrentUser.getId());
                Utils.cleverTapEventLog(mContext, eventData, "upload_complete");

            } catch (JSONException e) {
                e.printStackTrace();
                showUploadFailed();
                return;
            }
            // Set only when the response parsed.
            isUploadComplete = true;

            hideProgressDialog2();
            // Finish pressed during the upload only opened the progress dialog. Completion then
            // submits the selections through addToProcess.
            if (isFinishClicked && from != 1) {
                addToProcess();
            }
        }

    };
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * currentPage starts at PAGE_START (1) and loadMoreItems raises it. getChallenges uses it only
     * to choose between the first, cursorless request and a cursor request.
     */
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;
    /**
     * The cursor returned with the last challenges page. null means there is no next page to
     * request.
     */
    private String curser = null;
    private String curser2 = null;


    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_collection);
        mContext = this;
        mAppController = new AppController(mContext, getLifecycle());
        mFirebaseAnalytics = BratatiaApplication.getInstance().mFirebaseAnalytics;
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        // init and the receiver callbacks call getId on this user without a null check.
        mCurrentUser = FirebaseUserUtils.getCurrentUser(AddToCollectionActivity.this);
        // init runs first because getView's Finish handler and the later callbacks read from and
        // contentID. The receiver is registered last, once the back arrow and adapters exist.
        init();
        getView();
        uploadManagerBroadcastReceiver.register(this);
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing, from falls back to 0 and the upload path is taken.
            from = intent.getIntExtra("from", 0);
            if (from == 1) {
                contentID = intent.getStringExtra("imageID");
            } else {

                // Screen-view events are logged only on the upload path.
                Utils.firebaseEventLog("AddToCollection_Screen", "isScreenVisible", "true");

                selectedChildName = intent.getStringExtra("childName");

                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("UserID", mCurrentUser.getId());
                Utils.cleverTapEventLog(mContext, eventData, "AddToCollectionScreen");
            }
        }
    }

    private void getView() {

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mProgressBar = findViewById(R.id.loading_spinner);
        // The spinner stays visible until the first challenges response or failure hides it.
        mProgressBar.setVisibility(View.VISIBLE);

        rl_competitions = findViewById(R.id.rl_competition);

        RecyclerView rv_select_collection = findViewById(R.id.rv_select_collection);
        RecyclerView rv_select_competition = findViewById(R.id.rv_select_competition);

        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 2);
        rv_select_collection.setLayoutManager(mGridLayoutManager);
        // Two columns, to match the layout manager's span count of 2.
        rv_select_collection.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(2, mContext), true));
        rv_select_collection.setItemAnimator(new DefaultItemAnimator());

        // Cached challenges from local storage fill the grid before the network answers. Fetched
        // pages are stored back and appended, and a null cache becomes an empty list.
        List<Challenges> challanges = LocalStorageUtil.getAll(new Challenges());
        mAddToCollectionAdapter = new AddToCollectionAdapter(mContext, challanges != null ? challanges : new ArrayList<Challenges>());
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 spans the full row
                return (mAddToCollectionAdapter.getItemViewType(position) == 1) ? 2 : 1;
            }
        });
        rv_select_collection.setAdapter(mAddToCollectionAdapter);
        setChallangeItemClickListener(mAddToCollectionAdapter);

        rv_select_collection.addOnScrollListener(new PaginationScrollListener(mGridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the delayed fetch so that the listener's isLoading check
                // blocks repeat triggers. Both challenge callbacks clear it. After the first page,
                // currentPage becomes 2, so getChallenges takes the cursor branch.
                isLoading = true;
                currentPage += 1;

                // The request is sent 200 ms after the scroll trigger.
                new Handler().postDelayed(() -> {
                    getChallenges();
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

        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // The competitions adapter gets the screen width in pixels.
        mAddToCompetitonsAdapter = new AddToCompetitonsAdapter(mContext, displaymetrics.widthPixels);
        rv_select_competition.setAdapter(mAddToCompetitonsAdapter);
        setCompetitionItemClickListener(mAddToCompetitonsAdapter);

        // When called from onCreate, isError is still false, so the arrow starts hidden until
        // showUploadFailed reveals it.
        if (!isError) {
            findViewById(R.id.img_back_arrow).setVisibility(View.GONE);
        } else {
            findViewById(R.id.img_back_arrow).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.img_back_arrow).setOnClickListener((v) -> {
            onBackPressed();
        });

        // With from 1, or once the upload has completed, Finish submits at once. After a failure
        // it only repeats the error message. While the upload is still running, it opens the
        // upload dialog and leaves submission to onCompleted.
        findViewById(R.id.txt_finish).setOnClickListener((v) -> {

            isFinishClicked = true;

            if (from == 1) {
                addToProcess();
            } else if (isUploadComplete) {
                addToProcess();
            } else if (isError) {
                Toast.makeText(mContext, mFirebaseRemoteConfig.getString("upload_fail_error_msg_network"), Toast.LENGTH_LONG).show();
            } else {
                showProgressBar();
            }
        });

        // Both requests start together. Competitions are fetched in a single request with a null
        // cursor and are not paginated.
        getChallenges();
        getCompetitions();
    }

    /**
     * With collections selected, the collections request is sent and the competitions request too
     * if any are picked. For example, 2 collections and 0 competitions go home from
     * addToCollection's success. 2 collections and 1 competition go home from addToCompetition's
     * success. With no collections, selectCompetion decides.
     */
    private void addToProcess() {
        ArrayList<String> collectionArray = mAddToCollectionAdapter.getSelectedItems();
        ArrayList<String> competitionArray = mAddToCompetitonsAdapter.getSelectedItems();
        if (collectionArray != null && !collectionArray.isEmpty()) {
            Log.d(TAG, "Selected Collection Array--" + collectionArray.toString());
            addToCollection(contentID, collectionArray);
            // Both submission requests share this one dialog, so whichever answers first dismisses
            // it.
            showProgressDialog();
            if (competitionArray != null && !competitionArray.isEmpty()) {
                selectCompetion(competitionArray);
            }
        } else {
            selectCompetion(competitionArray);
        }
    }

    /**
     * With ids, sends them for contentID and shows the dialog. Navigation then waits for the
     * request's success.
     */
    private void selectCompetion(ArrayList<String> competitionIds) {
        if (competitionIds != null && !competitionIds.isEmpty()) {
            Log.d(TAG, "Selected Competitions Array--" + competitionIds.toString());

            addToCompetition(contentID, competitionIds);
            showProgressDialog();
        } else {
            // Reached with nothing (more) to submit. isFinishClicked is set only by Finish, so this
            // navigates home.
            if (isFinishClicked) {
                Toast.makeText(AddToCollectionActivity.this, "Finished", Toast.LENGTH_SHORT).show();

                // Opens the profile tab with "from" 1, clears activities above home, and finishes
                // this screen so back does not return to it.
                Intent homeIntent = new Intent(AddToCollectionActivity.this, HomeActivity.class);
                homeIntent.putExtra("fragmentName", "ProfileFragment");
                homeIntent.putExtra("from", 1);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                finish();
            }
        }
    }

    private void getChallenges() {
        // The first page is requested with no cursor. Later pages are requested only while a
        // cursor is held, and otherwise nothing is sent.
        if (currentPage <= PAGE_START) {
            mAppController.getChallenges(null, getChallengesCallBack());
        } else if (curser != null) {
            // The footer added here is removed in both the success and the failure callback.
            mAddToCollectionAdapter.addLoadingFooter();
            mAppController.getChallenges(curser, getChallengesCallBack());
        }
    }

    @NonNull
    private ICallback<ChallengesResponse.ChallengesResult> getChallengesCallBack() {
        return new ICallback<ChallengesResponse.ChallengesResult>() {
            @Override
            public void getResponse(ChallengesResponse.ChallengesResult challengesResult) {
                mProgressBar.setVisibility(View.GONE);
                // Each response first removes the footer, so an added page never ends with a stale
                // loading row.
                List<Challenges> items = challengesResult.getMatches();
                mAddToCollectionAdapter.removeLoadingFooter();

                // A non-empty page is cached, appended and its cursor kept. A null cursor sets
                // isLastPage and ends paging.
                if (items != null && !items.isEmpty()) {
                    LocalStorageUtil.put(items.toArray());
                    mAddToCollectionAdapter.addAll(items);
                    setChallangeItemClickListener(mAddToCollectionAdapter);

                    if (challengesResult.getCurs() != null) {
                        Log.d(TAG, "Curser :" + challengesResult.getCurs());
                        curser = challengesResult.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(TAG, "Number of data received: " + items.size());

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    isLastPage = false;
                    curser = null;
                }
                // Cleared on every response, so the scroll listener can trigger the next page.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                volleyError.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                mAddToCollectionAdapter.removeLoadingFooter();
                isLoading = false;
                // A null message shows no toast, and an empty message is replaced by a generic
                // text. The other failure callbacks follow the same rule.
                String message = ParseNetworkErrors.parseVolleyError(volleyError);
                if (message != null) {
                    Toast.makeText(AddToCollectionActivity.this, message.isEmpty() ? "Oops! Some thing went wrong please try again later." : message, Toast.LENGTH_LONG).show();
                }

            }
        };
    }

    private void getCompetitions() {
        mAppController.getCompetitions(null, getCompetitionsCallBack());
    }

    @NonNull
    private ICallback<CompetitionsResponse.CompetitionsResult> getCompetitionsCallBack() {
        return new ICallback<CompetitionsResponse.CompetitionsResult>() {
            @Override
            public void getResponse(CompetitionsResponse.CompetitionsResult competitionsResult) {
                List<Competitions> items = competitionsResult.getMatches();

                // The competitions section becomes visible only when a non-empty list arrives.
                // Nothing here hides it again.
                if (items != null && !items.isEmpty()) {
                    rl_competitions.setVisibility(View.VISIBLE);
                    mAddToCompetitonsAdapter.addAll(items);
                    setCompetitionItemClickListener(mAddToCompetitonsAdapter);
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                volleyError.printStackTrace();

                String message = ParseNetworkErrors.parseVolleyError(volleyError);
                if (message != null) {
                    Toast.makeText(AddToCollectionActivity.this, message.isEmpty() ? "Oops! Some thing went wrong please try again later." : message, Toast.LENGTH_LONG).show();
                }

            }
        };
    }

    private void addToCollection(String contentId, List<String> collectionList) {
        // On success, this goes home through selectCompetion only when no competitions are
        // selected. Otherwise addToCompetition's success does it. A false result is only logged,
        // and the user stays on the screen.
        mAppController.addToCollection(new AddToCollection(contentId, collectionList), new ICallback<Boolean>() {
            @Override
            public void getResponse(Boolean isSuccess) {
                hideProgressDialog();
                if (isSuccess) {
                    Log.d(TAG, "Add To Collection Success");
                    ArrayList<String> competitionArray = mAddToCompetitonsAdapter.getSelectedItems();
                    if (competitionArray == null || competitionArray.isEmpty()) {
                        selectCompetion(competitionArray);
                    }
                } else {
                    Log.d(TAG, "Add To Collection Fail");
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                Log.d(TAG, "Add To Collection Fail");
                hideProgressDialog();

                String message = ParseNetworkErrors.parseVolleyError(volleyError);
                if (message != null) {
                    Toast.makeText(AddToCollectionActivity.this, message.isEmpty() ? "Oops! Some thing went wrong please try again later." : message, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void addToCompetition(String contentId, List<String> competitionList) {
        // Competitions are sent through the same controller method as collections, wrapped in an
        // AddToCompetition.
        mAppController.addToCollection(new AddToCompetition(contentId, competitionList), new ICallback<Boolean>() {
            @Override
            public void getResponse(Boolean isSuccess) {
                hideProgressDialog();
                if (isSuccess) {
                    Log.d(TAG, "Add To Collection Success");
                    // Navigation happens only if Finish is still pending. A failure or onPause in
                    // between clears the flag, so a late success then leaves the user here.
                    if (isFinishClicked) {
                        Toast.makeText(AddToCollectionActivity.this, "Finished", Toast.LENGTH_SHORT).show();
                        Intent homeIntent = new Intent(AddToCollectionActivity.this, HomeActivity.class);
                        homeIntent.putExtra("fragmentName", "ProfileFragment");
                        homeIntent.putExtra("from", 1);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                        finish();
                    }
                } else {
                    Log.d(TAG, "Add To Collection Success");
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                Log.d(TAG, "Add To Collection Fail");
                hideProgressDialog();

                String message = ParseNetworkErrors.parseVolleyError(volleyError);
                if (message != null) {
                    Toast.makeText(AddToCollectionActivity.this, message.isEmpty() ? "Oops! Some thing went wrong please try again later." : message, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void setChallangeItemClickListener(AddToCollectionAdapter mAddToCollectionAdapter) {
        mAddToCollectionAdapter.setOnItemClickListener((position, view) -> {
        });
    }

    private void setCompetitionItemClickListener(AddToCompetitonsAdapter mAddToCompetitonsAdapter) {
        mAddToCompetitonsAdapter.setOnItemClickListener((position, view) -> {
        });
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until showUploadFailed sets isError. After that, both the arrow and
        // the system back button leave the screen.
        if (isError)
            super.onBackPressed();
    }

    /**
     * The dialog is created once and reused, and it cannot be cancelled, so it stays until a
     * submission callback dismisses it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Called on failure, on completion, on pause and on destroy. The checks make each call a no-op
     * when there is nothing to dismiss.
     */
    private void hideProgressDialog2() {
        if (mProgressDialog2 != null && mProgressDialog2.isShowing()) {
            mProgressDialog2.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The upload dialog is dismissed here so it is not left attached to a paused or destroyed
        // window, and a pending Finish is forgotten, since answers reach no stopped screen.
        hideProgressDialog2();
        isFinishClicked = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Paired with register in onCreate, so the receiver is never registered twice.
        uploadManagerBroadcastReceiver.unregister(this);
        hideProgressDialog2();
        super.onDestroy();
    }

    private void showProgressBar() {
        // The dialog is created only on the first call and shown on every call. Each call starts
        // a new polling thread.
        if (mProgressDialog2 == null) {
            // The horizontal style with a maximum of 100 matches the percent values that
            // onProgress reports.
            mProgressDialog2 = new ProgressDialog(mContext);

            mProgressDialog2.setMessage(mFirebaseRemoteConfig.getString("image_uploading_msg"));
            mProgressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog2.setCancelable(false);
            mProgressDialog2.setProgress(0);
            mProgressDialog2.setMax(100);
        }
        mProgressDialog2.show();
        // Copies the upload progress into the dialog once a second
        new Thread(() -> {
            // The loop ends once the reported progress reaches 100 or the dialog is dismissed.
            // progressBarStatus is never reset, so a thread started after that ends without
            // updating the dialog.
            while (progressBarStatus < 100 && mProgressDialog2.isShowing()) {
                // The value is read from progress1 before the one-second sleep, so the dialog
                // trails the upload by up to a second.
                progressBarStatus = progress1;


                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Posted to the main-thread handler because the dialog may only be changed there.
                progressBarHandler.post(() -> mProgressDialog2.setProgress(progressBarStatus));
            }

            // Once 100 is reached, the thread sleeps another 3 seconds and then ends without
            // touching the dialog again.
            if (progressBarStatus >= 100) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
