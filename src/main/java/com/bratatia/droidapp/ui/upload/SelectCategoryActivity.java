/*
 * Shows a dialog-like list of profile categories from which the user picks one, returning it to
 * the caller. Categories cached in local storage are shown first. A network request then replaces
 * them with a fresh list, minus its first entry, which is also written back to storage. A tap on a
 * category with an id puts its id and plural name into the result under the keys "id" and "name",
 * sets RESULT_OK and closes the screen. A transparent window and finish-on-touch-outside let a tap
 * beside the list dismiss it.
 */
package com.bratatia.droidapp.ui.upload;

import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.ProfileCategoryResult;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryActivity extends BaseActivity {

    private static final String TAG = "SelectCategoryActivity";
    /**
     * Static, so the endpoint is worked out once when the class loads and is shared by every
     * instance.
     */
    private static String url = AppConstants.API.UserProfileCategory();
    private Context mContext;
    private AppController mAppController;
    private RecyclerView mRecyclerView;
    private SelectCategoryAdapter mSelectCategoryAdapter;
    /**
     * AppController is built with this registry through getLifecycle(), so it must exist before
     * onCreate runs.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    @Override
    @NonNull
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_select_category);
        mAppController = new AppController(mContext,this.getLifecycle());
        // A null result from storage becomes an empty list so the adapter's getItemCount never
        // reads a null list.
        List<ProfileCategoryResult> list = LocalStorageUtil.getAll(new ProfileCategoryResult());
        if (list == null) {
            mSelectCategoryAdapter = new SelectCategoryAdapter(mContext, new ArrayList<>());
        }
        else {
            mSelectCategoryAdapter = new SelectCategoryAdapter(mContext,list);
        }
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // getView must run after the adapter is built, since it attaches it, and before
        // getCategories, so mRecyclerView is set when the reply handler uses it.
        getView();
        this.setFinishOnTouchOutside(true);
        getCategories();
    }

    public void getView(){
        mRecyclerView = findViewById(R.id.rv_mutual_contact);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mSelectCategoryAdapter);
        selectCategoryItemClick(mSelectCategoryAdapter);
    }

    private void getCategories(){
        // The reply arrives through the callback below, which swaps in a new adapter rather than
        // changing the cached one.
        mAppController.getProfileCategory(url,getUserProfileCategoryCallBack());
    }

    private ICallback<List<ProfileCategoryResult>> getUserProfileCategoryCallBack()
    {
        return new ICallback<List<ProfileCategoryResult>>() {
            @Override
            public void getResponse(List<ProfileCategoryResult> response) {

                if(response != null) {
                    List<ProfileCategoryResult> profileCategoryResults;
                    // The first entry is dropped, so 5 entries become entries 1 to 4, while
                    // replies of one or no entries give an empty list.
                    if (response.size() > 1) {
                        profileCategoryResults = response.subList(1, response.size());
                    } else {
                        profileCategoryResults = new ArrayList<>();
                    }
                    // Writing the trimmed list back means later getAll reads at start-up show
                    // these categories.
                    LocalStorageUtil.put(profileCategoryResults.toArray());
                    mSelectCategoryAdapter = new SelectCategoryAdapter(mContext,profileCategoryResults);
                    mRecyclerView.setAdapter(mSelectCategoryAdapter);
                    // The click listener lives on each adapter, so it must be attached again to
                    // the new one; its selection state also starts empty.
                    selectCategoryItemClick(mSelectCategoryAdapter);
                    Log.d(TAG,"Result :" + profileCategoryResults);
                    Log.d(TAG, "Number of data received: " + profileCategoryResults.size());
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                // A null message shows nothing, while an empty one falls back to the generic text.
                if(errorMessage != null ) {
                    Toast.makeText(
                            SelectCategoryActivity.this,
                            (errorMessage.isEmpty()?"Oops! Some thing went wrong please try again later.":errorMessage),
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        };

    }

    /**
     * A row counts only if its item and id are non-null; otherwise a short toast shows and the
     * screen stays open. The toggle marks the row just before finish closes the screen.
     */
    private void selectCategoryItemClick(final SelectCategoryAdapter selectCategoryAdapter)
    {
        selectCategoryAdapter.setOnItemClickListener((position, v) -> {
            if(selectCategoryAdapter.getItem(position)!= null && selectCategoryAdapter.getItem(position).getId() != null ) {
                selectCategoryAdapter.toggleSelection(position);
                Intent data = new Intent();
                data.putExtra("id",selectCategoryAdapter.getItem(position).getId());
                data.putExtra("name",selectCategoryAdapter.getItem(position).getPluralDisplayName());
                setResult(RESULT_OK, data);
                finish();
            }
            else{
                Toast.makeText(mContext,"Oops! Some thing went wrong please try again later.",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
