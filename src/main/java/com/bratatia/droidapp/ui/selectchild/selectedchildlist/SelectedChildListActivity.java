/*
 * Shows the children passed in the list extra, lets rows be dropped or more children be picked in
 * SelectMultipleChildActivity, and returns the final choice to the caller. childsArrayList is the
 * same list object the adapter uses as its data, so removals made through the adapter shrink it
 * too. The add button sends the current list as the preselection under request code 1, and
 * onActivityResult swaps in the returned list with a fresh adapter. The done button returns the
 * comma-joined ids, a display name, a picture and the list.
 */
package com.bratatia.droidapp.ui.selectchild.selectedchildlist;

import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.selectchild.multichildselect.SelectMultipleChildActivity;

import java.util.ArrayList;

public class SelectedChildListActivity extends BaseActivity  {

    private static String TAG = "SelectedChildListActivity";
    /**
     * Returned by getLifecycle in place of the base class's lifecycle.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private ArrayList<Childs> childsArrayList;
    private SelectedChildListAdapter selectedChildListAdapter;
    private Context mContext;
    private String userId="";
    private AccountType accountType = AccountType.PARENT;
    private RecyclerView recyclerView;
    private String selectedId ="";

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_selected_child_list);

        Intent intent = getIntent();
        if(intent!=null){
            userId = intent.getStringExtra("userId");
        }
        // The window closes when the user taps outside it.
        setFinishOnTouchOutside(true);
        // The account type and the list are read only when accountType is present; without it,
        // childsArrayList stays null and the adapter shows no rows. A name that is not an
        // AccountType constant makes valueOf throw IllegalArgumentException.
        if(getIntent().hasExtra("accountType")){
            accountType = AccountType.valueOf(getIntent().getStringExtra("accountType"));
            childsArrayList = getIntent().getParcelableArrayListExtra("list");
            Log.d(TAG,"ChildList:"+childsArrayList);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getView();

    }





    public void getView(){
        recyclerView = findViewById(R.id.rv_mutual_contact);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        ProgressBar progressBar = findViewById(R.id.loading_spinner);

        progressBar.setVisibility(View.GONE);

        selectedChildListAdapter = new SelectedChildListAdapter(mContext,childsArrayList);

        recyclerView.setAdapter(selectedChildListAdapter);

        selectChildItemClick(selectedChildListAdapter);;

        // The current list goes out as the preselection, and request code 1 is the code
        // onActivityResult checks for.
        findViewById(R.id.btn_add_child).setOnClickListener((v) ->{
            Intent intent = new Intent(this, SelectMultipleChildActivity.class);
            intent.putExtra("accountType", accountType.name());
            intent.putExtra("userId", userId);
            intent.putParcelableArrayListExtra("list",childsArrayList);
            startActivityForResult(intent,1);
        });

        findViewById(R.id.btn_select_done).setOnClickListener((v) ->{
            if (childsArrayList != null) {
                ArrayList<String> items = new ArrayList<>(childsArrayList.size());
                // selectedId is rebuilt on each pass, so after the loop it holds every id; for
                // example, ids a and b give a,b.
                for (int i = 0; i < childsArrayList.size(); i++) {
                    items.add(childsArrayList.get(i).getId());
                    selectedId = TextUtils.join(",", items);
                }
            }

            Intent intent = new Intent();
            if(childsArrayList!=null&&!childsArrayList.isEmpty()&&childsArrayList.size()>0){
                intent.putExtra("id", selectedId);
                // Two or more children return the fixed name Multi Selected and a blank picture,
                // while exactly one child returns that child's name and picture.
                if(childsArrayList.size()>=2) {
                    intent.putExtra("name", "Multi Selected");
                    intent.putExtra("profilePic", "");
                } else {
                    intent.putExtra("name", childsArrayList.get(0).getName());
                    intent.putExtra("profilePic", childsArrayList.get(0).getProfilePic());
                }
                intent.putExtra("type", "child");
                intent.putParcelableArrayListExtra("list",childsArrayList);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                intent.putExtra("id", selectedId);
                setResult(RESULT_OK,intent);
                finish();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            if(requestCode == 1)
            {
                ArrayList<Childs> childsArrayList1 = data.getParcelableArrayListExtra("list");
                // An empty or missing list leaves the current children as they are.
                if(childsArrayList1!=null && !childsArrayList1.isEmpty()) {
                    childsArrayList = childsArrayList1;
                    // clear on the old adapter empties the previous list object, which is that
                    // adapter's data. childsArrayList already points at the new list, so the new
                    // list is untouched.
                    selectedChildListAdapter.clear();
                    // A new adapter is built because an adapter keeps the list reference it was
                    // created with, and the click listener is then attached again.
                    selectedChildListAdapter = new SelectedChildListAdapter(mContext, childsArrayList);
                    recyclerView.setAdapter(selectedChildListAdapter);
                    selectChildItemClick(selectedChildListAdapter);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }






    private void selectChildItemClick(SelectedChildListAdapter selectedChildListAdapter){
        // Only removal does anything here; row taps are ignored.
        selectedChildListAdapter.setOnItemClickListener(new SelectedChildListAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

            }

            @Override
            public void onRemoveClick(int position, View v) {
                // The adapter's remove takes this child out of the shared list and animates its
                // row away.
                Childs childs = selectedChildListAdapter.getItem(position);
                selectedChildListAdapter.remove(childs);
                childsArrayList.remove(childs);
            }
        });
    }

}
