/*
 * Runs the screen for adding a child record. onCreate calls init first, because initViews needs
 * the remote config and the account type that init sets. initViews then builds the form, with
 * field hints taken from remote config, and chooses which fields to show from the account type.
 * When the button is pressed, validateChildData checks the input and Done sends a HashMap of the
 * fields to AppController.createChild while a progress dialog is shown. The activity finishes on
 * success and shows a toast on failure, and analytics events are logged on open, cancel, success
 * and failure.
 */
package com.bratatia.droidapp.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hbb20.CountryCodePicker;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.ClassOrGrade;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.PhoneNumberTextWatcher;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AddChildActivity extends BaseActivity {

    private static final String TAG = AddChildActivity.class.getSimpleName();

    /**
     * Returned by getLifecycle and passed to AppController in Done, so the create request is tied
     * to this activity's lifecycle.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private ProgressDialog mProgressDialog;
    private Context mContext;

    private TextInputEditText edtChildName;
    private TextInputEditText edtDOB;
    private TextInputEditText edtParentPhone;
    private CountryCodePicker spinCountryCode;
    private AutoCompleteTextView autoAddSchool;
    private Spinner autoAddSection;
    private Spinner autoAddClass;

    private String userID;
    /**
     * Stays PARENT when the intent has no "accountType" extra, and userID then stays null in every
     * analytics event.
     */
    private AccountType accountType = AccountType.PARENT;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private CurrentUser currentUser;
    private TextInputLayout txtInputChildName;
    private TextInputLayout txtInputParentPhone;
    private TextInputLayout txtInputClass;
    /**
     * Kept as a field so the country-change listener can remove the current watcher before it
     * attaches a new one.
     */
    private PhoneNumberTextWatcher phoneFormatter;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_dialog);
        mContext = this;
        updateStatusBarColor("#1765b0"); // Modify color
        // May be null; initViews and Done check for null before they read getOrg().
        currentUser = FirebaseUserUtils.getCurrentUser(this);
        init();
        initViews();

    }


    private void init() {
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        if (getIntent().hasExtra("accountType")) {
            // The extra must spell an AccountType constant name exactly, or valueOf throws and the
            // screen fails to open.
            accountType = AccountType.valueOf(getIntent().getStringExtra("accountType"));
            // userId is read only when the accountType extra is present.
            userID = getIntent().getStringExtra("userId");
        }

        Utils.firebaseEventLog("Add_Child_Screen", "userID", userID);
        HashMap<String, Object> props = new HashMap<>();
        props.put("UserID", userID);
        Utils.cleverTapEventLog(mContext, props, "Add_Child_Screen");
    }

    private void initViews() {
        findViewById(R.id.img_profile_pic).setOnClickListener(v -> {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("You can set profile picture after adding child.")
                    .setPositiveButton("Ok", (dialog1, id) -> dialog1.dismiss())
                    .setNegativeButton("Cancel", (dialog1, id) -> {
                        dialog1.dismiss();
                    }).create();
            dialog.show();
            // The platform Dialog turns cancelability back on when setCanceledOnTouchOutside(true)
            // is called, so the dialog still closes on back or on a tap outside.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
        });
        txtInputChildName = findViewById(R.id.txt_input_child_name);
        TextInputLayout txtInputDob = findViewById(R.id.txt_input_dob);
        txtInputClass = findViewById(R.id.txt_input_class);
        TextInputLayout txtInputSection = findViewById(R.id.txt_input_section);
        TextInputLayout txtInputSchool = findViewById(R.id.txt_input_school);
        txtInputParentPhone = findViewById(R.id.txt_input_parent_phone);
        edtChildName = findViewById(R.id.edt_child_name);
        txtInputChildName.setHint(mFirebaseRemoteConfig.getString("hint_child_name"));
        edtDOB = findViewById(R.id.edt_child_dob);
        txtInputDob.setHint(mFirebaseRemoteConfig.getString("hint_child_dob"));
        // The picker opens on today's date; the selection goes to the date listener, which writes
        // the formatted text into edtDOB.
        edtDOB.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // date picker dialog
            DatePickerDialog picker = new DatePickerDialog(AddChildActivity.this, date, year, month, day);
            picker.show();
        });
        edtParentPhone = findViewById(R.id.edt_parent_phone);
        spinCountryCode = findViewById(R.id.spin_country_code);
        autoAddSchool = findViewById(R.id.auto_child_school);
        txtInputSchool.setHint(mFirebaseRemoteConfig.getString("hint_add_school"));
        autoAddClass = findViewById(R.id.auto_child_class);
        txtInputClass.setHint(mFirebaseRemoteConfig.getString("hint_add_class"));
        autoAddSection = findViewById(R.id.auto_child_section);
        txtInputSection.setHint(mFirebaseRemoteConfig.getString("hint_add_section"));

        // Links the phone field to the picker, so getFullNumber and getFullNumberWithPlus read the
        // digits typed here.
        spinCountryCode.registerCarrierNumberEditText(edtParentPhone);
        phoneFormatter = new PhoneNumberTextWatcher(spinCountryCode.getDefaultCountryNameCode());
        edtParentPhone.addTextChangedListener(phoneFormatter);
        // The old watcher is removed before the new one is added; otherwise watchers for two
        // countries would both reformat the same text.
        spinCountryCode.setOnCountryChangeListener(() -> {
            edtParentPhone.removeTextChangedListener(phoneFormatter);
            phoneFormatter = new PhoneNumberTextWatcher(spinCountryCode.getSelectedCountryNameCode());
            edtParentPhone.addTextChangedListener(phoneFormatter);
        });
        // Parse json array into list
        try {
            // Reads the raw JSON resource into ClassOrGrade entries. On
            // UnsupportedEncodingException only the stack trace is printed, and the class spinner
            // gets no adapter.
            ClassOrGrade[] jsonData = Utils.getDataFromRaw(this, R.raw.class_grade_data, ClassOrGrade[].class);

            ClassStandardAdapter dataAdapter = new ClassStandardAdapter(this,
                    android.R.layout.simple_spinner_item, Arrays.asList(jsonData));
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            autoAddClass.setAdapter(dataAdapter);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        List<String> sectionList;
        // The preference holds section names separated by commas. "A,B" becomes ["Select Section",
        // "A", "B"], and an empty or missing value gives ["All"]. Spaces are not trimmed, so "A,
        // B" gives " B".
        String sectionsPref = SharedPrefsUtils.getStringPreference(mContext, "schoolSections");
        if (sectionsPref == null || sectionsPref.isEmpty()) {
            sectionList = new ArrayList<>();
            sectionList.add(0, "All");
        } else {
            String[] items = sectionsPref.split(",");
            sectionList = new ArrayList<>(Arrays.asList(items));
            sectionList.add(0, "Select Section");
        }

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this, R.layout.section_list_item_view, R.id.text1, sectionList);
        dataAdapter2.setDropDownViewResource(R.layout.section_list_item_dropdown);
        // attaching data adapter to spinner
        autoAddSection.setAdapter(dataAdapter2);


        // Educator, school, org and associate accounts enter a parent phone number instead of a
        // date of birth. The school field is hidden in both branches.
        if (accountType == AccountType.EDUCATOR ||
                accountType == AccountType.SCHOOL
                || accountType == AccountType.ORG
                || accountType == AccountType.ASSOCIATE
        ) {
            txtInputDob.setVisibility(View.GONE);
            txtInputSchool.setVisibility(View.GONE);
            findViewById(R.id.phoneLayout).setVisibility(View.VISIBLE);
            txtInputParentPhone.setHint(getString(R.string.hint_parent_phone_comp));
            // When currentUser is null, the section field keeps the visibility set in the layout.
            if (currentUser != null) {
                // The section picker is shown only to a school, or to an educator whose user has
                // an org. Done uses the same rule to decide whether to send "section".
                if (accountType == AccountType.SCHOOL
                        || (accountType == AccountType.EDUCATOR && currentUser.getOrg() != null)
                ) {
                    txtInputSection.setVisibility(View.VISIBLE);
                } else {
                    txtInputSection.setVisibility(View.GONE);
                }
            }
        } else {
            txtInputDob.setVisibility(View.VISIBLE);
            txtInputSchool.setVisibility(View.GONE);
            findViewById(R.id.phoneLayout).setVisibility(View.GONE);
        }

        AppCompatButton btnDone = findViewById(R.id.btn_continue);
        btnDone.setText(mFirebaseRemoteConfig.getString("btn_lbl_done"));
        // Done runs only after validateChildData returns true, so the request is never sent with a
        // missing name or class.
        btnDone.setOnClickListener(v -> {
            if (validateChildData()) {
                Done();
            }
        });

    }

    /**
     * Built once on first use and reused on later calls. It is not cancelable, so the user waits
     * until a create callback hides it.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    /**
     * Does nothing if the dialog was never built or is not showing, so onStop and both create
     * callbacks can call it in any order.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Dismissed on stop so that a dialog from a pending request is not left showing over a
        // stopped activity.
        hideProgressDialog();
    }

    /**
     * The picker gives a zero-based month, the same convention Calendar.MONTH uses, so the value
     * is set without any offset.
     */
    private DatePickerDialog.OnDateSetListener date = (view, year, month, day) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        updateDob(calendar);
    };

    private void updateDob(Calendar cal) {
        // Locale.US keeps the month abbreviation in English on every device; 5 March 2015 becomes
        // "05/Mar/2015".
        String myFormat = "dd/MMM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edtDOB.setText(sdf.format(cal.getTime()));
    }

    /**
     * Name and class errors are both collected before a result is returned, but a failed phone
     * check returns false at once.
     */
    private boolean validateChildData() {
        boolean isVaild = true;
        if (TextUtils.isEmpty(edtChildName.getText())) {
            txtInputChildName.setError(getString(R.string.error_enter_child_name));
            isVaild = false;
        } else
            txtInputChildName.setError("");
        // A class entry whose grade code is empty counts as "no class chosen".
        ClassOrGrade selectedClass = (ClassOrGrade) autoAddClass.getSelectedItem();
        if (TextUtils.isEmpty(selectedClass.getGradeCode())) {
            txtInputClass.setError(getString(R.string.error_select_class));
            isVaild = false;
        } else
            txtInputClass.setError("");

        // Only the four staff account types must give a phone number; for other accounts the phone
        // layout is hidden and its error is cleared.
        if (accountType == AccountType.EDUCATOR ||
                accountType == AccountType.SCHOOL
                || accountType == AccountType.ORG
                || accountType == AccountType.ASSOCIATE
        ) {
            if (TextUtils.isEmpty(edtParentPhone.getText())) {
                txtInputParentPhone.setError(getString(R.string.error_field_required));
                // Returning here skips the format check below and leaves the name and class errors
                // in place.
                return false;
            } else
                txtInputParentPhone.setError("");
        } else {
            txtInputParentPhone.setError("");
        }

        // The check uses the full number from the country picker, including the plus and country
        // code, so it depends on the country selected as well as on the digits typed.
        if (!TextUtils.isEmpty(edtParentPhone.getText())
                && (!Utils.isValidPhone(spinCountryCode.getFullNumberWithPlus()))
                && (accountType == AccountType.EDUCATOR ||
                accountType == AccountType.SCHOOL
                || accountType == AccountType.ORG
                || accountType == AccountType.ASSOCIATE
        )) {
            txtInputParentPhone.setError(getString(R.string.error_enter_valid_phone));
            return false;
        } else
            txtInputParentPhone.setError("");


        // At this point isVaild reflects only the name and class checks, since every phone failure
        // has already returned.
        return isVaild;
    }


    /**
     * Builds the request body. Staff accounts send phoneNum and phoneNumCc, other accounts send
     * dob and school, and every account sends fullName and classAttended.
     */
    private void Done() {

        AppController profController = new AppController(this, getLifecycle());
        HashMap<String, Object> childData = new HashMap<>();
        if (accountType == AccountType.EDUCATOR ||
                accountType == AccountType.SCHOOL
                || accountType == AccountType.ORG
                || accountType == AccountType.ASSOCIATE
        ) {
            childData.put("phoneNum", spinCountryCode.getFullNumber());
            childData.put("phoneNumCc", spinCountryCode.getSelectedCountryNameCode());
        } else {
            childData.put("dob", edtDOB.getText().toString());
            childData.put("school", autoAddSchool.getText().toString());
        }
        if ((accountType == AccountType.EDUCATOR && currentUser != null && currentUser.getOrg() != null)
                || accountType == AccountType.SCHOOL) {
            String selectedSection = autoAddSection.getSelectedItem().toString();
            // "All" and "Select Section" are the placeholder entries added in initViews, so
            // "section" is sent only when a real section is chosen.
            if (!"All".equalsIgnoreCase(selectedSection)
                    && !"Select Section".equalsIgnoreCase(selectedSection)) {
                childData.put("section", autoAddSection.getSelectedItem().toString());
            } else {
                Log.d(TAG, "Done() returned: Do nothing");
            }
        }
        childData.put("fullName", edtChildName.getText().toString());
        ClassOrGrade selectedItem = (ClassOrGrade) autoAddClass.getSelectedItem();
        // The grade code is sent, not the display name shown in the spinner.
        childData.put("classAttended", selectedItem.getGradeCode());

        Log.v("Child ADd", childData.toString());

        // Shown before the asynchronous call; both callbacks hide it.
        showProgressDialog();
        profController.createChild(childData, new ICallback<Boolean>() {
            @Override
            public void getResponse(Boolean isSucessfull) {
                hideProgressDialog();
                // When the result is false, the dialog closes and the activity stays open with no
                // message.
                if (isSucessfull) {
                    Utils.firebaseEventLog("Add_Child_Created_Success", "userID", userID);
                    logEventSuccess();
                    finish();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                Utils.firebaseEventLog("Add_Child_Created_Fail", "userID", userID);
                logEventFail();
                hideProgressDialog();
                String msg = ParseNetworkErrors.parseVolleyError(error);
                // A null parsed message shows no toast, and an empty one shows the generic text.
                if (msg != null)
                    Toast.makeText(AddChildActivity.this, (msg.isEmpty()) ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Logs the cancel events before the default back handling finishes the activity.
        Utils.firebaseEventLog("Add_Child_Created_Cancel", "userID", userID);
        HashMap<String, Object> props = new HashMap<>();
        props.put("UserID", userID);
        Utils.cleverTapEventLog(mContext, props, "Add_Child_Created_Cancel");
        super.onBackPressed();
    }

    public void logEventSuccess() {
        HashMap<String, Object> props = new HashMap<>();
        props.put("UserID", userID);
        Utils.cleverTapEventLog(mContext, props, "Add_Child_Created_Success");
    }

    public void logEventFail() {
        HashMap<String, Object> props = new HashMap<>();
        props.put("UserID", userID);
        Utils.cleverTapEventLog(mContext, props, "Add_Child_Created_Fail");
    }

    public void updateStatusBarColor(String color){// Color must be in hexadecimal fromat
        // setStatusBarColor exists from API 21, and it needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to
        // take effect. Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

}
