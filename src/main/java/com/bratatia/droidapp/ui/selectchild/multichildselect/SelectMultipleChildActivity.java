/*
 * Shows a dialog-style screen where the user picks a class and an optional section, loads the
 * matching children from the server page by page, and lets the user tick several children to
 * return to the caller. Class and section choices are saved in shared preferences and restored on
 * open, which starts a load at once. Paging uses a server cursor held in curser, and a generation
 * counter lets callbacks drop responses from an older query. Checking "select all" starts a chain
 * of page requests from the response callback until no cursor remains, with a blocking progress
 * dialog shown meanwhile. The done button returns the joined ids and the chosen children.
 */
package com.bratatia.droidapp.ui.selectchild.multichildselect;

import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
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
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SelectMultipleChildActivity extends BaseActivity {
    /**
     * Preference key for a comma-separated list of section names; when it is absent or empty, the
     * section spinner offers only "All".
     */
    static final String KEY_SCHOOL_SECTIONS = "schoolSections";
    private static String TAG = "SelectMultipleChildActivity";
    /**
     * Returned by getLifecycle and handed to AppController when it is created.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private SelectMultipleChildAdapter mSelectMultipleChildAdapter;
    private AppController mAppController;
    private ProgressBar mProgressBar;
    private Context mContext;
    private LinearLayout ll_selectAll;
    private AppCompatCheckBox chbSelectAll;
    /**
     * Comma-joined ids of the chosen children, set only when the done button is pressed.
     */
    private String selectedId = "";
    private Spinner autoAddClass, autoAddSection;
    private ClassOrGrade[] classGradeData;
    private TextInputLayout txtInputSection;
    private String userId = "";
    private String selectedSection;
    private int from;
    private AccountType accountType = AccountType.PARENT;
    private ArrayList<Childs> childsList;
    private ArrayList<Childs> selectedChildList;
    private ArrayAdapter<ClassOrGrade> spinnerArrayAdapterClass;
    private ProgressDialog mProgressDialog;
    /**
     * True while the select-all chain of page requests is running; cleared when the last page or
     * an empty page arrives.
     */
    private boolean isSelectedAll = false;
    private TextView txtNoChild;
    /**
     * Raised by every first-page request and by resetting the class to index 0. Each callback
     * captures it at creation and compares it on arrival, so if grade A is requested (generation
     * 1) and then grade B (generation 2), A's late response sees 1 != 2 and is discarded.
     */
    private int requestGeneration = 0;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    /**
     * Set by the scroll listener before it asks for more, and cleared in both response callbacks
     * so the next page can be requested.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Only tells the first page (<= PAGE_START) from later ones; the position of a later page
     * comes from curser, not from this number.
     */
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;
    /**
     * Cursor from the last response. Null means either nothing has loaded yet or there are no more
     * pages, and getChild then skips later-page requests.
     */
    private String curser = null;
    /**
     * Request code used when starting the add-child screen for a result.
     */
    private static final int ADD_CHILD_REQ_CODE = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_select_multiple_child);
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        childsList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
        }
        // Touching outside the window closes the activity, matching the transparent window
        // background set below.
        setFinishOnTouchOutside(true);

        // The previous selection is read only when an account type is passed, so without that
        // extra selectedChildList stays null. AccountType.valueOf throws IllegalArgumentException
        // for a name that is not an enum constant.
        if (getIntent().hasExtra("accountType")) {
            accountType = AccountType.valueOf(getIntent().getStringExtra("accountType"));
            selectedChildList = getIntent().getParcelableArrayListExtra("list");

        }

        // Must exist before getView runs, because getView may call getChild straight away when a
        // saved class is found.
        mAppController = new AppController(mContext, getLifecycle());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getView();
    }

    private void getView() {
        chbSelectAll = findViewById(R.id.checkbox_select_all);
        // The label shows the maximum taken from remote config; the same text is restored whenever
        // the selection becomes empty.
        chbSelectAll.setText(String.format("Select All (Max %s)", mFirebaseRemoteConfig.getString("school_select_child_max_limit")));
        ll_selectAll = findViewById(R.id.ll_selectAll);
        TextInputLayout textInputLayout_team = findViewById(R.id.txt_input_class);
        txtInputSection = findViewById(R.id.txt_input_section);
        autoAddClass = findViewById(R.id.auto_child_class);
        textInputLayout_team.setHint(mFirebaseRemoteConfig.getString("hint_add_class"));
        autoAddSection = findViewById(R.id.auto_child_section);

        txtInputSection.setHint(mFirebaseRemoteConfig.getString("hint_add_section"));
        RecyclerView recyclerView = findViewById(R.id.rv_mutual_contact);
        LinearLayoutManager orderLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(orderLayoutManager);
        mProgressBar = findViewById(R.id.loading_spinner);
        mProgressBar.setVisibility(View.GONE);

        try {
            // The class list comes from a raw resource. If decoding throws, the exception is only
            // printed and the class spinner gets no adapter.
            classGradeData = Utils.getDataFromRaw(this, R.raw.class_grade_data, ClassOrGrade[].class);
            spinnerArrayAdapterClass = new ClassStandardAdapter(this, android.R.layout.simple_spinner_item, Color.BLACK, Arrays.asList(classGradeData));
            spinnerArrayAdapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            autoAddClass.setAdapter(spinnerArrayAdapterClass);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        List<String> sectionList;
        String sectionsCs;
        ArrayAdapter<String> adapterSection;
        // Builds the section list. For a saved value "A,B" the list is ["Select Section", "A",
        // "B"]; with nothing saved it is ["All"]. getChild treats both placeholder labels as no
        // section filter.
        sectionsCs = SharedPrefsUtils.getStringPreference(mContext, KEY_SCHOOL_SECTIONS);
        if (sectionsCs == null || sectionsCs.isEmpty()) {
            sectionList = new ArrayList<>();
            sectionList.add(0, "All");
            adapterSection = new ArrayAdapter<>(this, R.layout.section_list_item_dropdown, R.id.text1, sectionList);
            autoAddSection.setAdapter(adapterSection);
        } else {
            String[] sectionStr = sectionsCs.split(",");
            sectionList = new ArrayList<>(Arrays.asList(sectionStr));
            sectionList.add(0, "Select Section");

            adapterSection = new ArrayAdapter<>(this, R.layout.section_list_item_dropdown, R.id.text1, sectionList);
            autoAddSection.setAdapter(adapterSection);
        }

        // The adapter receives the incoming selection so earlier picks stay marked, and the label
        // then shows their count.
        mSelectMultipleChildAdapter = new SelectMultipleChildAdapter(mContext, new ArrayList<>(), selectedChildList);
        if (selectedChildList != null && !selectedChildList.isEmpty())
            chbSelectAll.setText("Selected " + selectedChildList.size());
        // Restores the last class and section. A missing section defaults to "All", which matches
        // an entry only when the list is the single-"All" variant.
        String goToClass = SharedPrefsUtils.getStringPreference(mContext, "selectedClass");
        String goToSection = SharedPrefsUtils.getStringPreference(mContext, "selectedSection");
        if (goToClass != null && !goToClass.isEmpty()) {
            txtInputSection.setVisibility(View.VISIBLE);
            goToSection = (goToSection == null || goToSection.isEmpty()) ? "All" : goToSection;
            try {
                ClassOrGrade[] classGradeData = this.classGradeData;
                int length = classGradeData.length;
                // The loop does not stop at a match, so if several grade codes equal the saved
                // one, the last of them is selected.
                for (int i = 0; i < length; i++) {
                    ClassOrGrade classOrGrade = classGradeData[i];
                    if (goToClass.equals(classOrGrade.getGradeCode())) {
                        Log.d(TAG, "getView() returned: " + goToClass);
                        autoAddClass.setSelection(spinnerArrayAdapterClass.getPosition(classOrGrade));
                        Log.d(TAG, "getView() returned: " + spinnerArrayAdapterClass.getPosition(classOrGrade));
                    }
                }

                for (String section : sectionList) {

                    if (goToSection.equals(section)) {
                        autoAddSection.setSelection(adapterSection.getPosition(goToSection));
                    }
                }
                // Loads the first page at once with currentPage still at PAGE_START.
                getChild();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        recyclerView.setAdapter(mSelectMultipleChildAdapter);
        txtNoChild = findViewById(R.id.txt_no_child);
        // loadMoreItems raises currentPage and calls getChild after 200 ms. Because currentPage is
        // now above PAGE_START, getChild sends a request only if a cursor is held, and that
        // later-page path does not change requestGeneration.
        recyclerView.addOnScrollListener(new PaginationScrollListener(orderLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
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
                // A next page is possible only while the last response carried a cursor.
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

        // Opens the add-child screen with the account type name and user id; the analytics events
        // are sent only when from equals 1.
        findViewById(R.id.btn_add_child).setOnClickListener(view -> {
            if (from == 1) {
                Utils.firebaseEventLog("Upload_Add_Child_Click", "userID", userId);
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("UserID", userId);
                Utils.cleverTapEventLog(mContext, eventParams, "Upload_Add_Child_Click");
            }
            Intent intent1 = new Intent(SelectMultipleChildActivity.this, AddChildActivity.class);
            intent1.putExtra("accountType", accountType.name());
            intent1.putExtra("userId",userId);
            startActivityForResult(intent1, ADD_CHILD_REQ_CODE);
        });

        autoAddClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Index 0 is the placeholder class. The list is cleared and the generation raised
                // so any pending response is dropped, and no request is sent.
                if (position == 0) {
                    txtInputSection.setVisibility(View.GONE);
                    mSelectMultipleChildAdapter.clear();
                    requestGeneration++;
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    // A real class resets all paging state before the first-page request, so a
                    // cursor from the previous class is never reused. The trimmed grade code is
                    // saved for the next launch.
                    mSelectMultipleChildAdapter.clear();
                    isLoading = false;
                    isLastPage = false;
                    currentPage = PAGE_START;
                    curser = null;
                    txtInputSection.setVisibility(View.VISIBLE);
                    // The adapter was just cleared, so the empty-list text shows until a response
                    // fills the list.
                    txtNoChild.setVisibility(mSelectMultipleChildAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    try {
                        SharedPrefsUtils.setStringPreference(mContext, "selectedClass", ((ClassOrGrade) autoAddClass.getSelectedItem()).getGradeCode().trim());
                        getChild();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        autoAddSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Any section change while a class is chosen, including a reselect of index 0,
                // resets paging and reloads from the first page.
                if (autoAddClass.getSelectedItemPosition() == 0) {
                    return;
                }
                // Same reset as for a class change, so the new section starts again from page one.
                mSelectMultipleChildAdapter.clear();
                isLoading = false;
                isLastPage = false;
                currentPage = PAGE_START;
                curser = null;
                txtNoChild.setVisibility(mSelectMultipleChildAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                // The chosen label is saved even when it is a placeholder, and the next launch
                // restores it.
                SharedPrefsUtils.setStringPreference(mContext, "selectedSection", autoAddSection.getSelectedItem().toString());
                try {
                    getChild();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.btn_select_done).setOnClickListener(view -> {

            // The result is always RESULT_OK. With no child chosen, only the id extra, which may
            // be an empty string, is returned.
            selectedId = TextUtils.join(",", mSelectMultipleChildAdapter.getSelectedItems());
            Log.d(TAG, "Collcection of ID:" + selectedId);
            Log.d(TAG, "Selected:" + mSelectMultipleChildAdapter.getSelectedItemsArray());
            childsList = mSelectMultipleChildAdapter.getSelectItemsList();
            for (Childs s : childsList) {
                Log.d(TAG, "childs:" + s);
            }
            Intent intent1 = new Intent();
            if (childsList != null && !childsList.isEmpty() && childsList.size() > 0) {
                intent1.putExtra("id", selectedId);
                // Name and profile picture are taken from the first chosen child only; the full
                // list travels in the "list" extra.
                intent1.putExtra("name", childsList.get(0).getName());
                intent1.putExtra("profilePic", childsList.get(0).getProfilePic());
                intent1.putExtra("type", "child");
                intent1.putParcelableArrayListExtra("list", childsList);
                setResult(RESULT_OK, intent1);
                finish();
            } else {
                intent1.putExtra("id", selectedId);
                setResult(RESULT_OK, intent1);
                finish();
            }
        });

        chbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Restarting at PAGE_START makes getChild send a first-page request, which raises
                // the generation so that responses still in flight from before are ignored. The
                // response callback then keeps requesting pages while isSelectedAll stays true.
                isSelectedAll = true;
                currentPage = PAGE_START;
                try {
                    getChild();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The non-cancelable dialog is dismissed in the response callback when the last
                // page arrives (empty, or without a cursor), or in onFailure.
                showProgressDialog();

            } else {
                // This branch also runs when the item-click handler unchecks the box after the
                // last child is deselected.
                isSelectedAll = false;
                mSelectMultipleChildAdapter.unSelectAll();
                chbSelectAll.setText(String.format("Select All (Max %s)", mFirebaseRemoteConfig.getString("school_select_child_max_limit")));
                currentPage = PAGE_START;
            }
        });

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Page 1 (currentPage <= PAGE_START) is requested without a cursor. Later pages are requested
     * only when curser is non-null. Otherwise the call does nothing. Example URL: Childs() +
     * "?classAttended=<grade>&section=<encoded section>&curs=<cursor>". Only the section is
     * URL-encoded; the grade code and cursor are appended as they are.
     */
    private void getChild() throws UnsupportedEncodingException {
        String url = AppConstants.API.Childs();
        // The class and section are read from the spinners on every call, so paging always follows
        // the current selection.
        String gradeCode = ((ClassOrGrade) autoAddClass.getSelectedItem()).getGradeCode();
        // Kept in a field because the response callback reads it to decide whether to show the
        // select-all row.
        selectedSection = autoAddSection.getSelectedItem().toString();

        if (currentPage <= PAGE_START) {
            StringBuilder stringBuilder = new StringBuilder(url);
            if ("All".equalsIgnoreCase(selectedSection.trim()) || "Select Section".equalsIgnoreCase(selectedSection.trim())) {
                stringBuilder.append("?classAttended=");
                stringBuilder.append(gradeCode.trim());
            } else {
                stringBuilder.append("?classAttended=");
                stringBuilder.append(gradeCode.trim());
                stringBuilder.append("&section=");
                stringBuilder.append(Utils.encodeURL(selectedSection.trim()));
            }
            url = stringBuilder.toString();
            Log.d("mAppController", "URL Without Curser--" + url);
            String finalUrl = url;
            // Only first-page requests start a new generation, so later pages share their first
            // page's generation and stay valid until the query changes.
            requestGeneration++;
            ICallback<ChildResponse.ChildResult> callback = getChildsCallBack();
            // The list request is sent from inside the callback passed to getCurrentUser, not
            // directly.
            mAppController.getCurrentUser(() -> mAppController.getChildList(finalUrl, callback));
        } else if (curser != null) {
            StringBuilder stringBuilder = new StringBuilder(url);
            if ("All".equalsIgnoreCase(selectedSection.trim()) || "Select Section".equalsIgnoreCase(selectedSection.trim())) {
                stringBuilder.append("?classAttended=");
                stringBuilder.append(gradeCode.trim());
                stringBuilder.append("&curs=");
                stringBuilder.append(curser);
            } else {
                stringBuilder.append("?classAttended=");
                stringBuilder.append(gradeCode.trim());
                stringBuilder.append("&section=");
                stringBuilder.append(Utils.encodeURL(selectedSection.trim()));
                stringBuilder.append("&curs=");
                stringBuilder.append(curser);
            }
            url = stringBuilder.toString();
            Log.d("mAppController", "URL With Curser--" + url);
            // The loading footer is removed again in both getResponse and onFailure.
            mSelectMultipleChildAdapter.addLoadingFooter();
            String finalUrl1 = url;
            ICallback<ChildResponse.ChildResult> callback1 = getChildsCallBack();
            mAppController.getCurrentUser(() -> mAppController.getChildList(finalUrl1, callback1));
        }
    }

    private ICallback<ChildResponse.ChildResult> getChildsCallBack() {
        // Captured when the callback is built, just after getChild may have raised the counter, so
        // it matches the request this callback belongs to.
        final int generation = requestGeneration;
        return new ICallback<ChildResponse.ChildResult>() {
            @Override
            public void getResponse(ChildResponse.ChildResult model) {
                if (generation != requestGeneration) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                List<Childs> results = model.getMatches();
                // The footer is removed and the item-click listener attached again on every
                // accepted response.
                mSelectMultipleChildAdapter.removeLoadingFooter();
                selectChildItemClick(mSelectMultipleChildAdapter);
                if (results != null && !results.isEmpty()) {
                    mSelectMultipleChildAdapter.addAll(results);
                    if (model.getCurs() != null) {
                        Log.d(TAG, "Curser :" + model.getCurs());
                        curser = model.getCurs();
                        // While "select all" is active, keep fetching pages until the cursor runs out
                        if (isSelectedAll) {
                            currentPage += 1;
                            try {
                                getChild();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            mSelectMultipleChildAdapter.selectAll();
                            chbSelectAll.setText("Selected " + mSelectMultipleChildAdapter.getSelectedItemCount());
                        }
                    } else {
                        // No cursor means this was the last page; the flag makes isLastPage report
                        // true to the scroll listener.
                        curser = null;
                        isLastPage = true;
                        mProgressBar.setVisibility(View.GONE);
                        if (isSelectedAll) {
                            mSelectMultipleChildAdapter.selectAll();
                            chbSelectAll.setText("Selected " + mSelectMultipleChildAdapter.getSelectedItemCount());
                            isSelectedAll = false;
                            hideProgressDialog();
                        }
                    }

                    Log.d(TAG, "Number of data received: " + results.size());
                } else {
                    // An empty page also ends paging and stops any select-all chain, which is why
                    // the dialog is dismissed here as well.
                    mProgressBar.setVisibility(View.GONE);
                    curser = null;
                    isLastPage = true;
                    isSelectedAll = false;
                    hideProgressDialog();
                    Log.d(TAG, "NO CHILD");
                }
                txtNoChild.setVisibility(mSelectMultipleChildAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                //ll_selectAll
                if (!("All".equalsIgnoreCase(selectedSection) || "Select Section".equalsIgnoreCase(selectedSection))) {
                    ll_selectAll.setVisibility(mSelectMultipleChildAdapter.isEmpty() ? View.GONE : View.VISIBLE);
                } else Log.d(TAG, "getResponse() returned: " + "Do nothing");

                // Cleared last, so the scroll listener may ask for the next page again.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                // The trace is printed even for stale responses, before the generation check
                // returns.
                error.printStackTrace();
                if (generation != requestGeneration) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                isLoading = false;
                hideProgressDialog();
                mSelectMultipleChildAdapter.removeLoadingFooter();
                // A toast appears only when the parser returns non-null text; empty text is
                // replaced by a generic message.
                String Message = ParseNetworkErrors.parseVolleyError(error);
                if (Message != null) {
                    String Msg = Message.isEmpty() ? "Oops! Some thing went wrong please try again later." : Message;
                    Toast.makeText(SelectMultipleChildActivity.this, Msg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    private void selectChildItemClick(SelectMultipleChildAdapter mSelectMultipleChildAdapter) {
        // Each click updates the select-all label from the adapter's selected count. When the
        // count drops to 0 the box is unchecked, which runs its listener's unchecked branch. An
        // item with no data or no id shows a generic error instead.
        mSelectMultipleChildAdapter.setOnItemClickListener((position, v) -> {
            if (mSelectMultipleChildAdapter.getItem(position) != null && mSelectMultipleChildAdapter.getItem(position).getId() != null) {
                if (mSelectMultipleChildAdapter.getSelectedItemCount() == 0) {
                    chbSelectAll.setText(String.format("Select All (Max %s)", mFirebaseRemoteConfig.getString("school_select_child_max_limit")));
                    chbSelectAll.setSelected(false);
                    chbSelectAll.setChecked(false);
                } else
                    chbSelectAll.setText("Selected " + mSelectMultipleChildAdapter.getSelectedItemCount());
            } else {
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showProgressDialog() {

        // The dialog is created once and reused. It cannot be cancelled, so only
        // hideProgressDialog closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Selecting all children");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Dismisses only a dialog that is showing, so repeated calls from the several end paths do
        // nothing extra.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
