/*
 * Shows a list of suggested users to follow. onCreate asks AppController for suggestions while a
 * progress bar shows, and the callback fills the adapter, attaches it to the list and registers
 * this activity for row clicks. Each click re-evaluates whether the follow button is enabled;
 * pressing it sends one follow request per selected profile and closes the screen, while skip just
 * closes it.
 */
package com.bratatia.droidapp.ui.suggestedfollow;

import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.FollowProfile;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.ui.home.BaseActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Suggested follow activity
 *
 * @see BaseActivity
 * @see SuggestedFollowAdapter.SFClickListener
 */
public class SuggestedFollowActivity extends BaseActivity implements SuggestedFollowAdapter.SFClickListener {

    /**
     * This registry is what getLifecycle returns and what AppController receives when it is
     * constructed.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private ProgressBar mProgressBar;
    private Button btnFollow;
    private RecyclerView mRecyclerView;
    private SuggestedFollowAdapter mSuggestedFollowAdapter;
    private AppController mAppController;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    /**
     * Override onCreate method
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_follow);
        mAppController = new AppController(this, getLifecycle());
        mSuggestedFollowAdapter = new SuggestedFollowAdapter(this);
        mProgressBar = findViewById(R.id.progressBar);
        btnFollow = findViewById(R.id.btn_follow);
        btnFollow.setOnClickListener(followUserClickListener);
        mRecyclerView = findViewById(R.id.rv_mutual_contact);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached only in the success callback, so the list shows nothing until
        // suggestions arrive.
        mAppController.suggestedFollowUser(getSuggFollowsCallBack());
        mProgressBar.setVisibility(View.VISIBLE);


        findViewById(R.id.btn_skip).setOnClickListener(v -> finish());
    }

    public ICallback<JSONArray> getSuggFollowsCallBack() {
        return new ICallback<JSONArray>() {
            @Override
            public void getResponse(JSONArray result) {
                // setData also clears any earlier selections before the adapter is attached.
                mSuggestedFollowAdapter.setData(result);
                mRecyclerView.setAdapter(mSuggestedFollowAdapter);
                mProgressBar.setVisibility(View.GONE);
                // Registered in the same main-thread callback that attaches the adapter, so the
                // listener exists before any row can be tapped.
                mSuggestedFollowAdapter.setOnItemClickListener(SuggestedFollowActivity.this);
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                // A null parsed message shows no toast, while an empty one falls back to a generic
                // text.
                if (errorMessage != null) {
                    Toast.makeText(SuggestedFollowActivity.this, errorMessage.isEmpty() ? "Oops! Some thing went wrong please try again later." : (errorMessage), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public void onItemClick() {
            // Enabled only while at least one row is selected; selecting and then deselecting the
            // same row disables it again.
            btnFollow.setEnabled(mSuggestedFollowAdapter.getSelectedItemCount() > 0);
    }

    /**
     * Follow click listener
     */
    private View.OnClickListener followUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If reading the selections throws, finish is skipped and the screen stays open.
            try {
                followAllSuggestedUsers(mSuggestedFollowAdapter.getSelectedItems());
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void followAllSuggestedUsers(List<FollowProfile> profiles) {
        for (FollowProfile profile : profiles) {
            // Requests are sent with a null callback and not awaited; the activity finishes right
            // after this loop.
            mAppController.followUser(profile, null);
        }
    }
}
