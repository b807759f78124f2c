/*
 * Shows a dialog-like picker of children, filtered by class and section, and returns the choice to
 * the caller as an activity result. onCreate reads the caller's extras, then getView wires up the
 * spinners, the list and the buttons. Picking a class or a section resets the paging fields and
 * calls getChild. getChild builds the list URL and passes the fetch to
 * AppController.getCurrentUser to run. Each callback from getChildsCallBack fills
 * SelectChildAdapter and stores the next cursor, and it drops answers from superseded requests by
 * comparing requestGeneration. Scrolling loads cursor pages, and tapping a child or the
 * own-profile row sets RESULT_OK and finishes.
 */
package com.bratatia.droidapp.ui.selectchild;

import android.app.Activity;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.ClassOrGrade;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.ChildResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.ui.AddChildActivity;
import com.bratatia.droidapp.ui.ClassStandardAdapter;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildAdapter;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SchoolSelectChildActivity extends BaseActivity {
    /**
     * This activity's own lifecycle registry. getLifecycle returns it, and onCreate hands it to
     * AppController.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    private static String TAG = SchoolSelectChildActivity.class.getSimpleName();

    /**
     * Shared-preferences key for the school's sections, stored as one comma-separated string and
     * read in getView to fill the section spinner.
     */
    static final String KEY_SCHOOL_SECTIONS = "schoolSections";

    /* PAGINATION VARIABLES */
    private static final int PAGE_START = 1;
    /**
     * True while a page request is pending. loadMoreItems sets it and a callback or filter reset
     * clears it; it reaches the scroll listener through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Bumped for each first-page request and when the class is cleared. Every callback captures
     * its value and ignores its answer if it has changed since. Cursor pages don't bump it, so
     * they stay valid for the filter that started them.
     */
    private int requestGeneration = 0;
    /**
     * Set once a response carries no cursor or no children.
     */
    private boolean isLastPage = false;
    /**
     * getChild only checks whether this is still PAGE_START: if so it builds the first-page URL,
     * otherwise the cursor URL.
     */
    private int currentPage = PAGE_START;
    /**
     * Cursor for the next page, taken from the last response. It is null before the first answer
     * and after the last page.
     */
    private String curser = null;
    /* END PAGINATION VARIABLES */

    private static final int ADD_CHILD_REQ_CODE = 22;

    /**
     * userId and accountType are passed on to AddChildActivity. name and profilePic fill the
     * own-profile row. selectedSection holds the section text used by the latest getChild and
     * starts empty.
     */
    private String userId = "", name = "", profilePic = "", selectedSection = "";
    private Spinner autoAddClass, autoAddSection;
    private TextInputLayout txtInputSection;
    private ProgressBar mProgressBar;
    private SelectChildAdapter mSelectChildAdapter;
    private TextView txtNoChild;
    private Context mContext;
    /**
     * Caller's mode. With 0, the passed name and photo fill the own-profile row; with 1, that row
     * is hidden and add-child clicks are logged. Without the extra it stays 0, but name and
     * profilePic then stay empty.
     */
    private int from;
    private AccountType accountType = AccountType.PARENT;
    private AppController mAppController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_school_select_child);
        // Touching outside the window closes the activity; with the transparent background set
        // below, this gives it a dialog-like look.
        setFinishOnTouchOutside(true);
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;

        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
        }

        if (getIntent().hasExtra("accountType")) {
            // valueOf throws IllegalArgumentException unless the extra is exactly an AccountType
            // constant name, like the accountType.name() sent to AddChildActivity.
            accountType = AccountType.valueOf(getIntent().getStringExtra("accountType"));
        }

        if (intent.hasExtra("from")) {
            from = intent.getIntExtra("from", 0);
            // Only mode 0 reads the name and photo extras; a missing name falls back to the
            // placeholder text.
            if (from == 0) {
                name = intent.getStringExtra("name");
                if (name == null) {
                    name = "Anonymous User";
                }
                profilePic = intent.getStringExtra("profileUrl");
            }
        }

        // Created before getView because the listeners set up there call getChild, which needs the
        // controller.
        mAppController = new AppController(mContext, getLifecycle());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getView();
    }

    /**
     * Binds views and installs every listener. Nothing is fetched directly here; loading starts
     * from the spinner selection listeners.
     */
    public void getView() {
        TextInputLayout txtInputClass = findViewById(R.id.txt_input_class);
        txtInputSection = findViewById(R.id.txt_input_section);
        autoAddClass = findViewById(R.id.auto_child_class);
        // The hints for both fields come from Firebase Remote Config, not from layout resources.
        txtInputClass.setHint(mFirebaseRemoteConfig.getString("hint_add_class"));
        autoAddSection = findViewById(R.id.auto_child_section);
        txtInputSection.setHint(mFirebaseRemoteConfig.getString("hint_add_section"));
        RecyclerView rvMutualContact = findViewById(R.id.rv_mutual_contact);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvMutualContact.setLayoutManager(layoutManager);
        mProgressBar = findViewById(R.id.loading_spinner);
        mProgressBar.setVisibility(View.GONE);
        RelativeLayout rlOwnProfile = findViewById(R.id.rl_own_profile);
        CircleImageView imgPrincipal = findViewById(R.id.img_principal);
        TextView txtPrincipalName = findViewById(R.id.txt_principal_name);

        // Loads the caller's photo into the own-profile row, showing blank_profile until it is
        // ready.
        Glide.with(mContext).load(profilePic).centerCrop()
                .placeholder(R.drawable.blank_profile).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade().dontAnimate().into(imgPrincipal);
        txtPrincipalName.setText(name);
        // CHILD and VIEWER accounts never get the option to pick their own profile.
        if ("CHILD".equalsIgnoreCase(String.valueOf(accountType)) || "VIEWER".equalsIgnoreCase(String.valueOf(accountType))) {
            rlOwnProfile.setVisibility(View.GONE);
        }

        if (from == 1) {
            rlOwnProfile.setVisibility(View.GONE);
        }

        mSelectChildAdapter = new SelectChildAdapter(mContext);
        rvMutualContact.setAdapter(mSelectChildAdapter);
        txtNoChild = findViewById(R.id.txt_no_child);

        // Gives the pagination listener this activity's paging state through the three getters,
        // and supplies the action that loads more.
        rvMutualContact.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Marked as loading at once so further scroll events don't queue more requests.
                // Moving currentPage past PAGE_START makes getChild take the cursor branch.
                isLoading = true;
                currentPage += 1;

                // getChild runs 200 ms later on this thread's looper, with the encoding exception
                // only printed.
                new Handler().postDelayed(() -> {
                    try {
                        getChild();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }, 200);
            }

            @Override
            public boolean isCursorAvailable() {
                return !(curser == null);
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

        // Opens AddChildActivity for a result, passing the account type by constant name and the
        // user id. In mode 1 the click is first logged to Firebase and CleverTap.
        findViewById(R.id.btn_add_child).setOnClickListener(view -> {
            if (from == 1) {
                Utils.firebaseEventLog("Upload_Add_Child_Click", "userID", userId);
                HashMap<String, Object> values = new HashMap<>();
                values.put("UserID", userId);
                Utils.cleverTapEventLog(mContext, values, "Upload_Add_Child_Click");
            }
            Intent intent1 = new Intent(this, AddChildActivity.class);
            intent1.putExtra("accountType", accountType.name());
            intent1.putExtra("userId", userId);
            startActivityForResult(intent1, ADD_CHILD_REQ_CODE);
        });

        // Choosing oneself returns RESULT_OK with type "Own" and no child id.
        rlOwnProfile.setOnClickListener(view -> {
            Intent obj = new Intent();
            obj.putExtra("type", "Own");
            setResult(Activity.RESULT_OK, obj);
            finish();
        });

        try {

            // Classes are read from the raw resource class_grade_data as a ClassOrGrade array. If
            // that throws UnsupportedEncodingException, the spinner gets no adapter.
            ArrayAdapter<ClassOrGrade> adapter
                    = new ClassStandardAdapter(this,
                    android.R.layout.simple_spinner_item, Color.BLACK,
                    Arrays.asList(Utils.getDataFromRaw(this, R.raw.class_grade_data, ClassOrGrade[].class)));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            autoAddClass.setAdapter(adapter);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // For example, a stored "A,B" gives Select Section, A, B, while nothing stored gives just
        // All. Either first entry means no section filter in getChild.
        String schoolSections = SharedPrefsUtils.getStringPreference(mContext, KEY_SCHOOL_SECTIONS);
        List<String> list;
        if (schoolSections != null && !schoolSections.isEmpty()) {
            String[] sectionsList = schoolSections.split(",");
            list = new ArrayList<>(Arrays.asList(sectionsList));
            list.add(0, "Select Section");
        } else {
            list = new ArrayList<>();
            list.add(0, "All");
        }

        ArrayAdapter<String> arrayAdapter;
        arrayAdapter = new ArrayAdapter<>(this, R.layout.section_list_item_dropdown, R.id.text1, list);
        autoAddSection.setAdapter(arrayAdapter);


        // Position 0 counts as no class chosen: the section field is hidden and the list is
        // emptied.
        autoAddClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos == 0) {
                    txtInputSection.setVisibility(View.GONE);
                    mSelectChildAdapter.clear();
                    // Bumping the generation makes any answer still in flight be ignored, since it
                    // belongs to a class no longer shown.
                    requestGeneration++;
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mSelectChildAdapter.clear();
                    isLoading = false;
                    isLastPage = false;
                    currentPage = PAGE_START;
                    curser = null;
                    txtInputSection.setVisibility(View.VISIBLE);
                    // If the section spinner was already at position 0, this fires no selection
                    // event. So the check below fetches here instead when the last section used
                    // was one of the no-filter entries. Otherwise the section listener does the
                    // fetch, which avoids a double request.
                    autoAddSection.setSelection(0);
                    if ("All".equalsIgnoreCase(selectedSection.trim()) || "Select Section".equalsIgnoreCase(selectedSection.trim())) {
                        // The adapter was just cleared, so the empty message shows beside the
                        // progress bar until the answer arrives.
                        txtNoChild.setVisibility(mSelectChildAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        try {
                            getChild();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        autoAddSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Any section choice, including the first entry, restarts paging from the first
                // page for the current class.
                mProgressBar.setVisibility(View.VISIBLE);
                mSelectChildAdapter.clear();
                isLoading = false;
                isLastPage = false;
                currentPage = PAGE_START;
                curser = null;
                txtNoChild.setVisibility(mSelectChildAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                try {
                    getChild();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * method to fetch all the childs from the API
     */
    private void getChild() throws UnsupportedEncodingException {
        // Builds the query from the spinners' current values. Past the first page with no cursor,
        // neither branch runs and nothing is sent.
        String childListUri = AppConstants.API.Childs();

        // The selected ClassOrGrade's grade code is the classAttended value. The section text is
        // saved in selectedSection for the class listener's check.
        String selectedClass = ((ClassOrGrade) autoAddClass.getSelectedItem()).getGradeCode();
        selectedSection = autoAddSection.getSelectedItem().toString();

        // The first page has no cursor. For example, grade code "5" and section "B" give
        // "?classAttended=5&section=B". The section is omitted for "All" or "Select Section".
        if (currentPage <= PAGE_START) {
            StringBuilder paramBuilder = new StringBuilder(childListUri);
            // Only the section is URL-encoded; the grade code goes in as trimmed text.
            if (!"All".equalsIgnoreCase(selectedSection.trim()) && !"Select Section".equalsIgnoreCase(selectedSection.trim())) {
                paramBuilder.append("?classAttended=").append(selectedClass.trim()).append("&section=").append(Utils.encodeURL(selectedSection.trim()));
            } else {
                paramBuilder.append("?classAttended=").append(selectedClass.trim());
            }

            String childUriWithoutCurser = paramBuilder.toString();

            Log.d("AppController", "URL Without Curser--" + childUriWithoutCurser);
            // Bumped before the callback is made so that the callback captures the new value.
            requestGeneration++;
            ICallback<ChildResponse.ChildResult> callback = getChildsCallBack();
            // The list request is passed to getCurrentUser as the action to run, not sent
            // directly.
            mAppController.getCurrentUser(() -> mAppController.getChildList(childUriWithoutCurser, callback));
        } else if (curser != null) {
            StringBuilder paramBuilder = new StringBuilder(childListUri);
            if (!"All".equalsIgnoreCase(selectedSection.trim()) && !"Select Section".equalsIgnoreCase(selectedSection.trim())) {
                // Same query as the first page, with the stored cursor added as curs.
                paramBuilder.append("?classAttended=").append(selectedClass.trim()).append("&section=").append(Utils.encodeURL(selectedSection.trim())).append("&curs=").append(curser);
            } else {
                paramBuilder.append("?classAttended=").append(selectedClass.trim()).append("&curs=").append(curser);
            }

            String childUriWithCurser = paramBuilder.toString();

            Log.d("AppController", "URL With Curser--" + childUriWithCurser);
            // The loading row is shown only for cursor pages; both callback paths remove it.
            mSelectChildAdapter.addLoadingFooter();
            ICallback<ChildResponse.ChildResult> callback = getChildsCallBack();
            mAppController.getCurrentUser(() -> mAppController.getChildList(childUriWithCurser, callback));
        }
    }

    /**
     * callback method for all the child for the particular user
     */
    private ICallback<ChildResponse.ChildResult> getChildsCallBack() {
        // Captures the generation current when the request is sent. Comparing it on arrival
        // decides whether the answer is still wanted.
        final int generation = requestGeneration;
        ICallback<ChildResponse.ChildResult> callback = new ICallback<ChildResponse.ChildResult>() {
            @Override
            public void getResponse(ChildResponse.ChildResult response) {
                // An answer for a filter that was changed since is dropped.
                if (generation != requestGeneration) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                List<Childs> childList = response.getMatches();

                // Removed before new rows are added so the loading row doesn't end up between
                // pages.
                mSelectChildAdapter.removeLoadingFooter();
                /*CLICK ON CHILD ITEM*/
                selectChildItemClick(mSelectChildAdapter);

                if (childList != null && !childList.isEmpty()) {

                    mSelectChildAdapter.addAll(childList);
                    // A non-null cursor means more pages exist; a null one ends paging.
                    if (response.getCurs() != null) {
                        Log.d(TAG, "Curser :" + response.getCurs());
                        curser = response.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }
                    Log.d(TAG, "Number of data received: " + childList.size());
                } else {
                    // An empty or missing match list also ends paging, so no further cursor
                    // request is made.
                    mProgressBar.setVisibility(View.GONE);
                    curser = null;
                    isLastPage = true;
                    Log.d(TAG, "NO CHILD");
                }

                // The empty message depends on the whole list, so an empty later page doesn't show
                // it over rows already loaded.
                txtNoChild.setVisibility(mSelectChildAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError e) {
                e.printStackTrace();
                // Stale failures are printed but otherwise ignored.
                if (generation != requestGeneration) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                isLoading = false;
                mSelectChildAdapter.removeLoadingFooter();
                // A null parsed message shows no toast, and an empty one is replaced by the
                // generic text.
                String toastMessage = ParseNetworkErrors.parseVolleyError(e);
                if (toastMessage != null) {
                    if (toastMessage.isEmpty()) {
                        toastMessage = "Oops! Some thing went wrong please try again later.";
                    }
                    Toast.makeText(SchoolSelectChildActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                }

            }
        };
        return callback;
    }

    /**
     * Runs on every successful response and sets the adapter's item listener again. Tapping a
     * child with an id returns RESULT_OK with id, name, profilePic and type "child". Otherwise a
     * toast is shown and the activity stays open.
     */
    private void selectChildItemClick(SelectChildAdapter mSelectChildAdapter) {
        mSelectChildAdapter.setOnItemClickListener((pos, view) -> {
            if (mSelectChildAdapter.getItem(pos) != null && mSelectChildAdapter.getItem(pos).getId() != null) {
                Intent obj = new Intent();
                obj.putExtra("id", mSelectChildAdapter.getItem(pos).getId());
                obj.putExtra("name", mSelectChildAdapter.getItem(pos).getName());
                obj.putExtra("type", "child");
                obj.putExtra("profilePic", mSelectChildAdapter.getItem(pos).getProfilePic());
                setResult(Activity.RESULT_OK, obj);
                finish();
            } else {
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
