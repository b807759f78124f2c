/*
 * Shows a placeholder feed of two built-in sample posts under a toolbar with no title, then opens
 * LoginActivity for a result after one second. Any notification details in the launching intent
 * are passed along with the intent's data URI: the tap flag, the activity-notification flag and
 * the showOnTap string. When LoginActivity returns RESULT_OK, this screen finishes itself.
 */
package com.bratatia.droidapp.ui.login.prelogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.PreLoginFeedsItem;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class PreLoginActivity extends BaseActivity {

    private static String[] tabTitle = new String[2];

    private Context mContext;
    private Toolbar mToolbar;

    public static String sTAG = "PreLoginActivity";

    private RecyclerView rvFeeds;
    private PreLoginFeedAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_login);
        mContext = this;
        mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // Both the action bar title and the toolbar's own title are cleared so that no title text
        // shows.
        supportActionBar.setDisplayShowTitleEnabled(false);
        mToolbar.setTitle("");

        rvFeeds = findViewById(R.id.rv_feeds);
        mAdapter = new PreLoginFeedAdapter(mContext, getDummyData());
        rvFeeds.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvFeeds.setLayoutManager(layoutManager);

        boolean isTappedOnNotification = false;
        String showOnTap = null;
        boolean isActivityNotification = false;

        Intent intent = getIntent();
        // The other two extras are read only when the tap flag is true; otherwise all three keep
        // their defaults of false, null and false, and are still passed on.
        if (intent != null && intent.getBooleanExtra("isTappedOnNotification", false)) {
            isTappedOnNotification = intent.getBooleanExtra("isTappedOnNotification", false);
            isActivityNotification = intent.getBooleanExtra("isActivityNoti", false);
            showOnTap = intent.getStringExtra("showOnTap");
        }

        // Copied into locals that are assigned once, because the anonymous Runnable can only
        // capture effectively final variables.
        boolean finalIsTappedOnNotification = isTappedOnNotification;
        String finalShowOnTap = showOnTap;
        boolean finalIsActivityNotification = isActivityNotification;
        // A Handler created here posts to the main thread's looper, so the login screen starts on
        // the UI thread 1000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent i =
                        new Intent(PreLoginActivity.this, LoginActivity.class).setData(intent.getData());
                i.putExtra("isTappedOnNotification", finalIsTappedOnNotification);
                i.putExtra("showOnTap", finalShowOnTap);
                i.putExtra("isActivityNoti", finalIsActivityNotification);
                startActivityForResult(i, 1);
            }
        }, 1000);


    }

    /**
     * Builds two fixed items whose image arguments are drawable resource ids, which the adapter
     * loads as resources. The first item has a null description and the second has text, so rows
     * both with and without the description block appear.
     */
    private List<PreLoginFeedsItem> getDummyData() {
        List<PreLoginFeedsItem> dummyList = new ArrayList<>();
        PreLoginFeedsItem preLoginFeedsItem =
                new PreLoginFeedsItem("1", R.drawable.blank_profile,
                        "Arjun", "15 min",
                        "7th class", R.drawable.image2, "Title", "Photo", false, 10, null);
        PreLoginFeedsItem preLoginFeedsItem1 =
                new PreLoginFeedsItem("2", R.drawable.blank_profile,
                        "Vikram", "30 min",
                        "10th class", R.drawable.image1, "Title", "Photo", false, 10, "Description");
        dummyList.add(preLoginFeedsItem);
        dummyList.add(preLoginFeedsItem1);
        return dummyList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes on RESULT_OK for any request code, taking this screen off the back stack; any
        // other result leaves it in place.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }


}
