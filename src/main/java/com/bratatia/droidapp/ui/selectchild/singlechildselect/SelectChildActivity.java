/*
 * Shows a transparent, dismiss-on-outside-touch picker that returns either the user's own profile
 * or one child to the calling activity. It seeds a SelectChildAdapter from locally stored Childs,
 * then on every resume clears it and fetches the child list from page one through AppController.
 * Later pages are fetched when PaginationScrollListener calls loadMoreItems, using the cursor from
 * the previous response. The scroll listener, getChild and the response callback share the
 * isLoading, isLastPage, currentPage and curser fields. Tapping a row or the own-profile row sets
 * RESULT_OK with extras and finishes.
 */
package com.bratatia.droidapp.ui.selectchild.singlechildselect;

import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.ChildResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.ui.AddChildActivity;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectChildActivity extends BaseActivity {

    /**
     * Registry owned by this activity; getLifecycle returns it and it is passed to AppController,
     * so the controller follows this screen's lifecycle.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private AppController mAppController;
    @Override
    @NonNull
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    private static String TAG = "SelectChildActivity";
    /**
     * Start as empty strings; name and profilePic come from extras only when "from" is 0, and
     * userId is overwritten, possibly with null, whenever an intent exists.
     */
    private String userId="", name="", profilePic="";
    private ProgressBar mProgressBar;
    private SelectChildAdapter mSelectChildAdapter;
    private Context mContext;
    private AccountType accountType = AccountType.PARENT;

    /**
     * Paging state; onResume resets it to page one with no cursor and nothing loading.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    /**
     * Cursor for the next page from the last response; null means no further page can be
     * requested.
     */
    private String curser = null;
    /**
     * Stays 0 when the extra is missing; 1 hides the own-profile row and turns on add-child
     * analytics.
     */
    private int from;

    private static final int PAGE_START = 1;
    private static final int ADD_CHILD_REQ_CODE  = 22;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window finishes the activity.
        this.setFinishOnTouchOutside(true);
        mContext=  this;
        setContentView(R.layout.activity_select_child);

        Intent intent = getIntent();
        if(intent!=null)
            userId=intent.getStringExtra("userId");

        if(getIntent().hasExtra("accountType")){
          // valueOf throws IllegalArgumentException when the extra is not the exact name of an
          // AccountType constant.
          AccountType type = AccountType.valueOf(getIntent().getStringExtra("accountType"));
          this.accountType= type;
        }

        if(getIntent().hasExtra("from")){
            from = getIntent().getIntExtra("from",0);
            if(from==0) {
                name = getIntent().getStringExtra("name");
                // Defaults the own-profile label when the caller sent no name.
                if (name == null) name = "Anonymous User";
                profilePic = getIntent().getStringExtra("profileUrl");
            }
        }

        // Must exist before getView and onResume, because getChild uses it for every request.
        this.mAppController = new AppController(mContext, getLifecycle());

        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        getView();

    }

    private void getView() {
        RecyclerView rvMutualContacts = findViewById(R.id.rv_mutual_contact);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvMutualContacts.setLayoutManager(layoutManager);
        mProgressBar = findViewById(R.id.loading_spinner);
        mProgressBar.setVisibility(View.VISIBLE);

        RelativeLayout rlOwnProfile = findViewById(R.id.rl_own_profile);
        CircleImageView imgProfile = findViewById(R.id.img_principal);
        TextView txtProfName = findViewById(R.id.txt_principal_name);
        TextView txtProfType = findViewById(R.id.txt_principal_type);

        Glide.with(mContext)
                .load(profilePic)
                .centerCrop()
                .placeholder(R.drawable.blank_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .dontAnimate()
                .into(imgProfile);

        txtProfName.setText(name);
        txtProfType.setText(Utils.capitalizedFirstChar(accountType.toString().toLowerCase()));

        // CHILD and VIEWER accounts cannot pick their own profile, so the row is hidden; the
        // enum's string form is compared without regard to case.
        if("CHILD".equalsIgnoreCase(String.valueOf(accountType))||"VIEWER".equalsIgnoreCase(String.valueOf(accountType))){
           rlOwnProfile.setVisibility(View.GONE);
        }

        if(from == 1)
            rlOwnProfile.setVisibility(View.GONE);

        // Rows stored locally by earlier responses are shown at once; a null result becomes an
        // empty list so the adapter never holds null.
        List<Childs> childs = LocalStorageUtil.getAll(new Childs());
        mSelectChildAdapter = new SelectChildAdapter(mContext, childs!=null ? childs : new ArrayList<>());
        rvMutualContacts.setAdapter(mSelectChildAdapter);

        rvMutualContacts.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the delayed fetch so the listener does not fire again; currentPage
                // moves past PAGE_START, e.g. from 1 to 2, which sends getChild down the cursor
                // branch.
                isLoading = true;
                currentPage += 1;
                // Runs getChild on this thread's Handler after 1000 ms.
                new Handler().postDelayed(() -> getChild(), 1000);
            }

            @Override
            public boolean isCursorAvailable() {
                return curser!=null;
            }

            @Override
            public boolean isLastPage()

            {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        findViewById(R.id.btn_add_child).setOnClickListener(v-> {
            // Analytics events are sent only when the screen was opened with from == 1.
            if(from == 1) {
                Utils.firebaseEventLog("Upload_Add_Child_Click", "userID", userId);
                HashMap<String, Object> map = new HashMap<>();
                map.put("UserID", userId);
                Utils.cleverTapEventLog(mContext, map, "Upload_Add_Child_Click");
            }
            Intent iAddChild = new Intent(this, AddChildActivity.class);
            iAddChild.putExtra("accountType", accountType.name());
            iAddChild.putExtra("userId", userId);
            // The list is refetched in onResume when this activity returns to the front.
            startActivityForResult(iAddChild, ADD_CHILD_REQ_CODE);
        });

        rlOwnProfile.setOnClickListener(v->{
            Intent intent = new Intent();
            // The own profile is returned as type "Own" with no id extra.
            intent.putExtra("type","Own");
            setResult(RESULT_OK,intent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops every row, including those seeded from local storage, along with the footer flag
        // and selections, so the list is rebuilt from page one on each resume.
        mSelectChildAdapter.clear();
        isLoading = false;
        isLastPage = false;
        currentPage = PAGE_START;
        curser = null;
        getChild();
    }

    private void getChild() {

        String url = AppConstants.API.Childs();

        Log.d("mAppController", "URL Without Curser--" + url );
        // Page one requests the bare URL; a later page appends the cursor, e.g. url + "?curs=abc";
        // with no cursor on a later page nothing is requested.
        if(currentPage<=PAGE_START) {
            // The current user is loaded first, and the child list is requested from inside that
            // callback.
            mAppController.getCurrentUser(() -> {
                    mAppController.getChildList(url, getChildsCallBack());
            });

        }else{
            if(curser!=null) {
                String urlCurser = url + "?curs=" + curser;

                Log.d("mAppController", "URL With Curser--" + urlCurser );
                // The spinner row is added before the request; both the success and failure
                // callbacks remove it.
                mSelectChildAdapter.addLoadingFooter();
                mAppController.getCurrentUser(() -> {
                        mAppController.getChildList(urlCurser, getChildsCallBack());
                });
            }
        }
    }

    private ICallback<ChildResponse.ChildResult> getChildsCallBack() {
        return new ICallback<ChildResponse.ChildResult>() {
            @Override
            public void getResponse(ChildResponse.ChildResult response) {

                mProgressBar.setVisibility(View.GONE);
                List<Childs> childsList = response.getMatches();

                // Removed before new rows are merged, so the footer placeholder never ends up
                // among real results.
                mSelectChildAdapter.removeLoadingFooter();

                // Registered on every response and replaces any earlier listener.
                selectChildItemClick(mSelectChildAdapter);
                // An empty page ends paging whatever cursor was held.
                if (childsList.isEmpty()) {
                    mProgressBar.setVisibility(View.GONE);
                    curser = null;
                    isLastPage = true;
                    Log.d(TAG, "NO CHILD");
                } else {
                    mSelectChildAdapter.addAll(childsList);
                    // Saved locally so the next onCreate can show them before the network answers.
                    LocalStorageUtil.put(childsList.toArray());
                    // A non-null cursor means another page exists; null marks this page as the
                    // last.
                    if(response.getCurs()!=null) {
                        Log.d(TAG,"Curser :"+response.getCurs());
                        curser = response.getCurs();
                    }
                    else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(TAG, "Number of data received: "+childsList.size());
                }

                // Uses the adapter's whole contents, not this page, so an empty later page still
                // keeps earlier rows and hides the empty text.
                findViewById(R.id.txt_no_child).setVisibility(mSelectChildAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                // Cleared last so the scroll listener may request another page.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                isLoading = false;
                mSelectChildAdapter.removeLoadingFooter();

                String errorMsg = ParseNetworkErrors.parseVolleyError(error);
                // A null parse result shows nothing; an empty one shows the generic message.
                if (errorMsg != null)
                    Toast.makeText(SelectChildActivity.this, errorMsg.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMsg, Toast.LENGTH_LONG).show();
            }
        };
    }

    private void selectChildItemClick(SelectChildAdapter adapter) {
        adapter.setOnItemClickListener((position, view) -> {
            // getItem returns null for out-of-range positions such as RecyclerView.NO_POSITION
            // (-1) from getAdapterPosition; rows without an id are rejected too.
            if (adapter.getItem(position)!=null && adapter.getItem(position).getId()!=null ) {
                Intent intent = new Intent();
                // The picked child goes back as id, name, type "child" and profilePic.
                intent.putExtra("id", adapter.getItem(position).getId());
                intent.putExtra("name", adapter.getItem(position).getName());
                intent.putExtra("type", "child");
                intent.putExtra("profilePic", adapter.getItem(position).getProfilePic());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
