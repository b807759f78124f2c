/*
 * Lets a user edit a profile and change or remove its picture; the profile is either the user's
 * own (isPrincipal) or another user's passed in through intent extras. onCreate fills the string
 * fields from the cached current user or from the extras. getView then shows or hides inputs by
 * account type and user type, and init copies the fields into the views and wires the listeners.
 * Saving runs validateData and then editProfile, which posts a parameter map to one of two
 * endpoints. A new picture goes through ChangeDpOptionActivity, then an upload-URL request, then a
 * multipart upload whose events reach a broadcast receiver that is registered only between
 * onResume and onPause.
 */
package com.bratatia.droidapp.ui.editprofile;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hbb20.CountryCodePicker;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.UploadURL;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.ClassOrGrade;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.Org;
import com.bratatia.droidapp.ui.ClassStandardAdapter;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.PhoneNumberTextWatcher;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import nusem.oz.uploadmanager.Broadcast.UploadManagerBroadcastReceiver;
import nusem.oz.uploadmanager.Builders.FileUploadDataBuilder;
import nusem.oz.uploadmanager.Builders.UploadManagerRequestBuilder;
import nusem.oz.uploadmanager.Model.NameValue;
import nusem.oz.uploadmanager.UploadManager;

public class EditProfileActivity extends BaseActivity {

    /**
     * Log tag used by every Log call in this class.
     */
    private static final String TAG = EditProfileActivity.class.getSimpleName();
    /**
     * Returned by getLifecycle, so every AppController built here with getLifecycle() is tied to
     * this registry.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private EditText edtTitle;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    /**
     * These views are looked up in getView and filled in init, so neither step can run before
     * setContentView.
     */
    private EditText edtName, edtDOB, edtBio, edtPhone;
    private CountryCodePicker spinCountryCode;
    private Spinner autoAddClass;
    private Spinner autoAddSection;
    private CircleImageView profilePic;

    private TextInputLayout txtInputName, txtInputClass, txtInputPhone;

    private AppController mAppController;
    private ProgressDialog mProgressDialog, mProgressDialog2;
    /**
     * Read from the "userType" extra. "Own" and "child" are the values compared against,
     * case-insensitively in most places.
     */
    private String userType = "";


    /**
     * Working copies of the profile being edited. They are filled in onCreate and then copied into
     * the views by init; editProfile also reads id, and it reads accType through the org and title
     * checks.
     */
    private String
            name,
            phoneCC,
            phone,
            bio,
            dob,
            childClass,
            id,
            accType,
            classAttendentCode,
            profileUrl,
            section;

    /**
     * Non-null only for an EDUCATOR or ASSOCIATE whose org has account type SCHOOL or ORG. getView
     * and editProfile use it to decide whether the title and section apply.
     */
    private Org org;
    private String title;

    private boolean isPrincipal;
    /**
     * Content URI of the newly chosen picture, set in onActivityResult and read by uploadPP.
     */
    private Uri imageUri;

    /**
     * Kept so the current watcher can be removed before a new one is added when the country
     * changes.
     */
    private PhoneNumberTextWatcher phoneFormatter;

    private CoordinatorLayout mCoordinatorLayout;
    private AppCompatButton mBtnDone;
    private Context mContext;
    private CurrentUser mCurrentUser;
    private Toolbar mToolbar;

    /**
     * The picker's month is zero-based, like Calendar.MONTH, so it is stored without adjustment
     * and then formatted by updateDob.
     */
    private DatePickerDialog.OnDateSetListener date = (view, year, month, dayOfMonth) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDob(calendar);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mContext = this;
        mAppController = new AppController(mContext, getLifecycle());
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        Utils.firebaseEventLog("editProfileScreen", "action", "open");
        // These three views are found before the intent is read because updateGreen, updateOrange
        // and updatePink colour them, and those methods can be called from the branches below.
        mBtnDone = findViewById(R.id.btn_done);
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
        mToolbar = findViewById(R.id.toolbar);


        Intent intent = getIntent();
        if (intent != null) {
            // The default is true, so an intent without this extra edits the signed-in user's own
            // profile.
            isPrincipal = intent.getBooleanExtra("isPrincipal", true);
            userType = intent.getStringExtra("userType");
            if (isPrincipal) {
                // First pass uses the locally cached user so that the fields and colours are ready
                // before getView and init run.
                mCurrentUser  = FirebaseUserUtils.getCurrentUser(mContext);
                if (mCurrentUser != null) {
                    id = mCurrentUser.getId();
                    name = mCurrentUser.getFullName();
                    childClass = mCurrentUser.getClassAttended();
                    dob = mCurrentUser.getDob();
                    bio = mCurrentUser.getShortBio();
                    accType = mCurrentUser.getAccountType();
                    phoneCC = mCurrentUser.getPhoneNumCc();
                    phone = mCurrentUser.getPhoneNum();
                    profileUrl = mCurrentUser.getProfilePic();
                    // An EDUCATOR or ASSOCIATE gets the orange theme and a title field only when
                    // linked to an org whose type is SCHOOL or ORG in any letter case. Otherwise
                    // org stays null and later code treats the user as unaffiliated.
                    if (("EDUCATOR".equals(accType) && mCurrentUser.getOrg() != null
                    || "ASSOCIATE".equals(accType) && mCurrentUser.getOrg() != null)
                            && ("SCHOOL".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType())||
                    "ORG".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType()))) {
                        org = mCurrentUser.getOrg();
                        title = mCurrentUser.getTitle();
                        updateOrange();
                    }
                    if("SCHOOL".equals(accType) || "ORG".equals(accType)) {
                        updateOrange();
                    }
                    // A CHILD keeps its grade code and section so init can preselect the class and
                    // section spinners.
                    if ("CHILD".equals(accType)) {
                        classAttendentCode = mCurrentUser.getClassAttendedEnum();
                        section = mCurrentUser.getSection();
                        updateGreen();
                    }
                    if("PARENT".equals(accType)) {
                        updatePink();
                    }

                }
                // Refreshes the user from the server and rereads the cache. The callback does not
                // call getView or init again, so the text views keep what init wrote; only the
                // fields and the theme change. It repeats the CHILD, EDUCATOR/ASSOCIATE and PARENT
                // branches but not the SCHOOL/ORG one, whose orange from the first pass stays.
                mAppController.getCurrentUser(() -> {
                    mCurrentUser  = FirebaseUserUtils.getCurrentUser(mContext);
                    if (mCurrentUser != null) {
                        id = mCurrentUser.getId();
                        name = mCurrentUser.getFullName();
                        childClass = mCurrentUser.getClassAttended();
                        dob = mCurrentUser.getDob();
                        bio = mCurrentUser.getShortBio();
                        accType = mCurrentUser.getAccountType();
                        phoneCC = mCurrentUser.getPhoneNumCc();
                        phone = mCurrentUser.getPhoneNum();
                        profileUrl = mCurrentUser.getProfilePic();
                        if ("CHILD".equals(accType)) {
                            classAttendentCode = mCurrentUser.getClassAttendedEnum();
                            section = mCurrentUser.getSection();
                            updateGreen();
                        }
                        if (("EDUCATOR".equals(accType) && mCurrentUser.getOrg() != null
                                || "ASSOCIATE".equals(accType) && mCurrentUser.getOrg() != null)
                                && ("SCHOOL".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType())||
                                "ORG".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType()))) {
                            org = mCurrentUser.getOrg();
                            title = mCurrentUser.getTitle();
                            updateOrange();
                        }
                        if("PARENT".equals(accType)) {
                            updatePink();
                        }
                    }
                });



            } else {
                // Editing someone else: every value comes from extras, and org is never set on
                // this path, so the title field and the org-based section logic stay off.
                id = intent.getStringExtra("userId");
                name = intent.getStringExtra("name");
                childClass = intent.getStringExtra("class");
                dob = intent.getStringExtra("dob");
                bio = intent.getStringExtra("bio");
                userType = intent.getStringExtra("userType");
                accType = intent.getStringExtra("accType");

                phoneCC = intent.getStringExtra("phoneCC");
                phone = intent.getStringExtra("phone");
                profileUrl = intent.getStringExtra("profilePic");
                isPrincipal = intent.getBooleanExtra("isPrincipal", false);
                classAttendentCode = intent.getStringExtra("classAttendent");
                section = intent.getStringExtra("section");
            }
        }
        // getView must run before init, because init writes into the views that getView looks up.
        getView();
        init();
    }

    /**
     * Looks up the views and decides which inputs are visible. The choice uses accType first and
     * userType second, so an accType of SCHOOL, ORG, EDUCATOR or ASSOCIATE wins over a "child"
     * userType.
     */
    private void getView() {
        findViewById(R.id.txt_home_button).setOnClickListener(v -> onBackPressed());
        edtName = findViewById(R.id.edt_name);
        edtDOB = findViewById(R.id.edt_dob);
        edtBio = findViewById(R.id.edt_bio);
        autoAddClass = findViewById(R.id.auto_child_class);
        autoAddSection = findViewById(R.id.auto_child_section);
        spinCountryCode = findViewById(R.id.spin_country_code);
        edtPhone = findViewById(R.id.edt_phone);

        txtInputName = findViewById(R.id.txt_input_name);
        txtInputClass = findViewById(R.id.txt_input_class);
        TextInputLayout inputSection = findViewById(R.id.txt_input_section);
        TextInputLayout inputDob = findViewById(R.id.txt_input_dob);
        txtInputPhone = findViewById(R.id.txt_input_phone);
        TextInputLayout inputTitle = findViewById(R.id.txt_input_title);

        // init later sets a new listener on this button that also calls editProfile when
        // validation passes, and that listener is the one kept.
        mBtnDone.setOnClickListener(v -> validateData());

        // A SCHOOL or ORG editing its own profile gets a name hint for the institution and has no
        // date of birth, class or section. For any other userType these inputs are shown.
        if (accType.equals("SCHOOL") || accType.equals("ORG")) {
            if (userType.equalsIgnoreCase("Own")) {
                if (accType.equals("SCHOOL"))
                    txtInputName.setHint(mContext.getResources().getString(R.string.hint_school_name));
                else if (accType.equals("ORG")) {
                    txtInputName.setHint(mContext.getResources().getString(R.string.hint_org_name));
                }

                inputDob.setVisibility(View.GONE);
                txtInputClass.setVisibility(View.GONE);
                inputSection.setVisibility(View.GONE);
            } else {
                inputDob.setVisibility(View.VISIBLE);
                txtInputClass.setVisibility(View.VISIBLE);
                inputSection.setVisibility(View.VISIBLE);
            }
        } else if (accType.equals("EDUCATOR") || accType.equals("ASSOCIATE")) {
            // Educators and associates editing themselves have no class or section. The title
            // input appears only when an org is linked, and that is the only case in which
            // edtTitle is assigned.
            if (userType.equalsIgnoreCase("Own")) {
                txtInputClass.setVisibility(View.GONE);
                inputSection.setVisibility(View.GONE);
                if (org != null) {
                    inputTitle.setVisibility(View.VISIBLE);
                    edtTitle = findViewById(R.id.edt_title);
                    edtTitle.setText(title);
                }
            } else if (org != null) {
                txtInputClass.setVisibility(View.VISIBLE);
                inputSection.setVisibility(View.VISIBLE);
            }
        } else if (userType.equals("child") || accType.equals("CHILD")) {
            txtInputPhone.setHint(mContext.getString(R.string.hint_parent_phone));
            inputSection.setVisibility(View.GONE);
        } else {
            txtInputClass.setVisibility(View.GONE);
            inputSection.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the field values into the views and wires the phone formatting, date picker, class
     * and section spinners, the save button and the picture controls.
     */
    private void init() {
        // Replaces the AppController made in onCreate with a new one bound to the same lifecycle.
        mAppController = new AppController(mContext, getLifecycle());
        edtName.setText(name);
        // Places the cursor after the prefilled text in each field.
        edtName.setSelection(edtName.getText().length());

        edtDOB.setText(dob);
        edtDOB.setSelection(edtDOB.getText().length());

        edtPhone.setText(phone);
        edtPhone.setSelection(edtPhone.getText().length());

        edtBio.setText(bio);
        edtBio.setSelection(edtBio.getText().length());

        // Lets the picker read the number typed in edtPhone, which validateData and editProfile
        // rely on through getFullNumberWithPlus and getFullNumber.
        spinCountryCode.registerCarrierNumberEditText(edtPhone);
        phoneFormatter = new PhoneNumberTextWatcher(spinCountryCode.getDefaultCountryNameCode());
        edtPhone.addTextChangedListener(phoneFormatter);
        // On a country change the old watcher is removed first, so two formatters never act on the
        // same text.
        spinCountryCode.setOnCountryChangeListener(() -> {
            edtPhone.removeTextChangedListener(phoneFormatter);
            phoneFormatter = new PhoneNumberTextWatcher(spinCountryCode.getSelectedCountryNameCode());
            edtPhone.addTextChangedListener(phoneFormatter);
        });

        // The picker opens on today's date, not on the stored date of birth.
        edtDOB.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(EditProfileActivity.this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        try {
            // Loads the grade list from a raw JSON resource. If decoding fails the stack trace is
            // printed and the class spinner gets no adapter.
            ClassOrGrade[] classList = Utils.getDataFromRaw(EditProfileActivity.this, R.raw.class_grade_data, ClassOrGrade[].class);
            ClassStandardAdapter classAdapter = new ClassStandardAdapter(EditProfileActivity.this, android.R.layout.simple_spinner_item, Color.BLACK, Arrays.asList(classList));
            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            autoAddClass.setAdapter(classAdapter);
            // Preselects the entry whose grade code equals the stored code. The loop does not
            // break, so if several entries match, the last one is selected.
            if (classAttendentCode != null && !classAttendentCode.isEmpty()) {
                for (ClassOrGrade classOrGrade : classList) {
                    if (classAttendentCode.equals(classOrGrade.getGradeCode())) {
                        autoAddClass.setSelection(classAdapter.getPosition(classOrGrade));
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ArrayList<String> sections = new ArrayList<>();
        // The section list comes from a comma-separated preference. For example "A,B,C" gives
        // ["Select Section", "A", "B", "C"], and a missing or empty value gives ["All"]. Spaces
        // are not trimmed, so "A, B" yields " B".
        String schoolSection = SharedPrefsUtils.getStringPreference(mContext, "schoolSections");
        if (schoolSection != null && !schoolSection.isEmpty()) {
            String [] sect = schoolSection.split(",");
            sections = new ArrayList<String>(Arrays.asList(sect));
            sections.add(0, "Select Section");
        } else {
            sections.add(0, "All");
        }
        ArrayAdapter<String> sectionAdapter = new ArrayAdapter<String>(this, R.layout.section_list_item_dropdown, R.id.text1, sections);
        autoAddSection.setAdapter(sectionAdapter);
        // A stored section is preselected only for SCHOOL accounts or when an org is linked, the
        // same condition editProfile uses before it sends a section.
        if (section != null && !section.isEmpty() && ("SCHOOL".equals(accType) || org != null)) {
            for (String sec : sections) {
                if (section.equals(sec)) {
                    autoAddSection.setSelection(sectionAdapter.getPosition(section));
                }
            }
        }

        // The only save path: editProfile runs only when every check in validateData passes.
        mBtnDone.setOnClickListener(v -> {
            if (validateData())
                editProfile();
        });

        profilePic = findViewById(R.id.img_profile_pic);
        // Shows the current picture, with the blank placeholder while it loads.
        // DiskCacheStrategy.RESULT caches the transformed image rather than the source.
        Glide.with(this).load(profileUrl).centerCrop()
                .placeholder(R.drawable.blank_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .dontAnimate()
                .into(profilePic);

        // Both the button and the picture itself go through the permission check before the
        // chooser opens.
        findViewById(R.id.fab_change_dp).setOnClickListener(v -> checkForPermission());
        profilePic.setOnClickListener(v -> checkForPermission());
    }

    /**
     * Asks the server for an upload endpoint. The answer arrives in the callback from
     * getUploadURLCallBack, which starts the actual upload.
     */
    private void getUploadURL() {
        mAppController.getUploadURL(url, getUploadURLCallBack());
    }

    /**
     * On success the returned URL is stored in uploadURL before uploadPP runs, because uploadPP
     * reads that field. The second progress dialog then stays up until the receiver reports
     * completion or an error.
     */
    private ICallback<UploadURL> getUploadURLCallBack() {
        return new ICallback<UploadURL>() {
            @Override
            public void getResponse(UploadURL object) {
                // No progress dialog is opened on this path; hideProgressDialog does nothing
                // unless a dialog is showing.
                hideProgressDialog();
                Log.d(TAG, "Uploade URL :" + object.getUploadUrl());
                uploadURL = object.getUploadUrl();
                uploadPP();
                showProgressDialog2();
            }

            @Override
            public void onFailure(VolleyError e) {
                hideProgressDialog();
                e.printStackTrace();
                // A null parsed error shows nothing. An empty one is replaced by the generic
                // message.
                String error = ParseNetworkErrors.parseVolleyError(e);
                if (error != null) {
                    if (error.isEmpty()) {
                        error = "Oops! Some thing went wrong please try again later.";
                    }
                    Toast.makeText(EditProfileActivity.this, error, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Endpoint asked for an upload URL.
     */
    private String url = AppConstants.API.UploadURL();
    /**
     * A single space marks that no upload URL has arrived yet. uploadPP refuses to run while the
     * value is a space or empty.
     */
    private String uploadURL = " ";

    /**
     * Formats with a two-digit day, an abbreviated English month and a four-digit year, separated
     * by slashes. Locale.US fixes the month names whatever the device language is.
     */
    private void updateDob(Calendar calendar) {
        String myFormat = "dd/MMM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edtDOB.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Runs every check without stopping early, so all errors appear at once, and returns true only
     * if none failed. Setting an empty error clears a message left from an earlier attempt.
     */
    private boolean validateData() {
        boolean notError = true;
        if (TextUtils.isEmpty(edtName.getText())) {
            txtInputName.setError(getString(R.string.error_enter_name));
            notError = false;
        } else {
            txtInputName.setError("");
        }
        // The phone is optional, but once anything is typed the full number with the plus and
        // country code must pass Utils.isValidPhone.
        if (!TextUtils.isEmpty(edtPhone.getText()) && !Utils.isValidPhone(spinCountryCode.getFullNumberWithPlus())) {
            txtInputPhone.setError(getString(R.string.error_enter_valid_phone));
            notError = false;
        } else {
            txtInputPhone.setError("");
        }

        // The class is required in two cases: a principal CHILD editing their own profile, or a
        // non-principal editor whose userType is "child". An entry with an empty grade code counts
        // as nothing selected.
        if (isPrincipal) {
            if (accType.equalsIgnoreCase("CHILD") && userType.equalsIgnoreCase("Own")) {
                if (TextUtils.isEmpty(((ClassOrGrade) autoAddClass.getSelectedItem()).getGradeCode())) {
                    txtInputClass.setError(getString(R.string.error_select_class));
                    notError = false;
                } else {
                    txtInputClass.setError("");
                }
            }

        } else {
            if (userType.equalsIgnoreCase("child")) {
                if (TextUtils.isEmpty(((ClassOrGrade) autoAddClass.getSelectedItem()).getGradeCode())) {
                    txtInputClass.setError(getString(R.string.error_select_class));
                    notError = false;
                } else {
                    txtInputClass.setError("");
                }
            }
        }
        return notError;

    }

    /**
     * Builds the request from the views rather than from the fields, so anything typed since init
     * is sent. The principal endpoint edits the signed-in user; the child endpoint needs the
     * target id in the parameters.
     */
    private void editProfile() {
        AppController appController = new AppController(this, getLifecycle());
        HashMap<String, Object> params = new HashMap<>();
        String url;
        if (isPrincipal) {
            url = AppConstants.API.EditProfilePrincipal();

            // classAttended is added under the same conditions that validateData uses to require a
            // class, so a sent grade code has always been checked first.
            if (accType.equalsIgnoreCase("CHILD") && userType.equalsIgnoreCase("Own")) {
                Log.d(TAG, "classsss");
                params.put("classAttended", ((ClassOrGrade) autoAddClass.getSelectedItem()).getGradeCode());
            }

        } else {
            url = AppConstants.API.EditProfileChild();
            params.put("id", id);
            if (userType.equalsIgnoreCase("child")) {
                Log.d(TAG, "classsss");
                params.put("classAttended", ((ClassOrGrade) autoAddClass.getSelectedItem()).getGradeCode());
            }
        }
        // The two placeholder entries from init mean that no section was chosen, so no section key
        // is sent and the server keeps its current value.
        if (accType.equalsIgnoreCase("SCHOOL") || org != null) {
            String  secSelected = autoAddSection.getSelectedItem().toString();
            if ("All".equalsIgnoreCase(secSelected) || "Select Section".equalsIgnoreCase(secSelected)) {
                 Log.d(TAG, "addChild() returned: " + "Do nothing");
            } else {
                params.put("section", autoAddSection.getSelectedItem().toString());
            }
        }
        // edtTitle is found only when an educator or associate with an org edits their own
        // profile. The org and null checks keep other cases from reading it.
        if ((accType.equals("EDUCATOR") || accType.equals("ASSOCIATE")) && org != null && edtTitle != null) {
            String titleTxt = edtTitle.getText().toString();
            if (titleTxt != null && !titleTxt.isEmpty())
                params.put("title", edtTitle.getText().toString());
        }

        // The name, date of birth, phone, phone country code and bio are sent on every request,
        // even when empty.
        params.put("fullName", edtName.getText().toString());
        params.put("dob", edtDOB.getText().toString());
        Log.d(TAG, "Phone number" +  spinCountryCode.getFullNumber());
        // Validation used the number with a plus, but the number sent here is getFullNumber. The
        // country is sent separately as its name code.
        params.put("phoneNum", spinCountryCode.getFullNumber());
        params.put("phoneNumCc", spinCountryCode.getSelectedCountryNameCode());
        params.put("shortBio", edtBio.getText().toString());
        Log.v("Child ADd", params.toString());
        showProgressDialog();
        appController.editProfile(params, url, new ICallback<Boolean>() {
            @Override
            public void getResponse(Boolean object) {
                hideProgressDialog();
                // A false response closes the dialog and shows nothing. On true the snackbar stays
                // for 10 seconds, and its Ok button returns the same result as the back button.
                if (object) {
                    Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "Profile has been updated.", Snackbar.LENGTH_LONG)
                            .setAction("Ok", view -> {
                                Intent intent = new Intent();
                                intent.putExtra("type", userType);
                                intent.putExtra("id", id);
                                setResult(10, intent);
                                finish();
                            });
                    snackbar.setDuration(10000);
                    snackbar.show();
                    // Refreshes the cached current user so that other screens read the saved
                    // values.
                    appController.getCurrentUser();
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                hideProgressDialog();
                String error = ParseNetworkErrors.parseVolleyError(e);
                if (error != null) {
                    if (error.isEmpty()) {
                        error = "Oops! Some thing went wrong please try again later.";
                    }
                    Toast.makeText(EditProfileActivity.this, error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Created once and reused. It cannot be cancelled, so it stays until hideProgressDialog is
     * called.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Uses a message from remote config and, like the first dialog, cannot be cancelled; only the
     * upload receiver's onCompleted or onError hides it.
     */
    private void showProgressDialog2() {
        if (mProgressDialog2 == null) {
            mProgressDialog2 = new ProgressDialog(mContext);
            mProgressDialog2.setMessage(mFirebaseRemoteConfig.getString("image_uploading_msg"));
            mProgressDialog2.setIndeterminate(true);
            mProgressDialog2.setCancelable(false);
        }

        mProgressDialog2.show();
    }

    private void hideProgressDialog2() {
        if (mProgressDialog2 != null && mProgressDialog2.isShowing()) {
            mProgressDialog2.dismiss();
        }
    }

    /**
     * Always returns result code 10 with the user type and id so the caller can tell which profile
     * was edited, then plays the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("type", userType);
        intent.putExtra("id", id);
        setResult(10, intent);
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Any menu item, including the toolbar's up button, finishes the screen without setting a
     * result, unlike onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code for the permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the app settings screen. onActivityResult does not look at it; onPostResume
     * rechecks instead when sentToSettings is set.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * All three permissions must be granted before the picture chooser opens. The checks in
     * checkForPermission and onPostResume index this array as 0, 1 and 2.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * Request code 1 is the one onActivityResult handles for the chooser's answer.
     */
    private void proceedAfterPermission() {
        startActivityForResult(new Intent(this, ChangeDpOptionActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The chooser reports either a new image URI in "image" or hasImage false, which
                // means remove the current picture.
                boolean hasImage = data.getBooleanExtra("hasImage", false);
                if (hasImage) {
                    imageUri = Uri.parse(data.getStringExtra("image"));
                    try {
                        // The chosen image is previewed at once and only then is the upload
                        // started. If it cannot be decoded, the stack trace is printed and nothing
                        // is uploaded.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        profilePic.setImageBitmap(bitmap);
                        getUploadURL();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeDPDialog();
                }
            }
        }
    }

    /**
     * If even one of the three permissions is missing, all three are requested together.
     */
    private void checkForPermission() {
        if ((ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    permissionsRequired, PERMISSION_CALLBACK_CONSTANT);

        } else {
            proceedAfterPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            // Starts false and leaves the loop false at the first denial. For [GRANTED, DENIED,
            // GRANTED] it stops at index 1 with false. An empty result array also leaves it false.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                proceedAfterPermission();
            } else {
                // requestId walks grantResults in step with permissions. Each denied permission
                // can open a dialog, so two denials can stack two dialogs.
                int requestId = 0;
                for (String p : permissions) {

                    if (grantResults[requestId] == PackageManager.PERMISSION_DENIED) {
                        // False after a denial means the system will not ask again, so the only
                        // way left is the settings screen.
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, p);
                        if (!showRationale) {
                            //Dont ask again condition
                            goToSettingsCamera();
                        } else {
                            if (permissionsRequired[0].equals(p) || permissionsRequired[1].equals(p) || permissionsRequired[2].equals(p)) {
                                permissionDeniedCamera();
                            }
                        }

                    }

                    requestId++;
                }
            }
        }
    }

    /**
     * "I'M SURE" just closes the dialog, while "RE-TRY" asks again with the same request code,
     * which leads back to onRequestPermissionsResult.
     */
    private void permissionDeniedCamera() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(EditProfileActivity.this);
        builder.setTitle("Permission denied");
        builder.setMessage(mFirebaseRemoteConfig.getString("lbl_camera_storage_permissions"));
        builder.setPositiveButton("I'M SURE", (dialog, which) -> dialog.cancel());
        builder.setNegativeButton("RE-TRY", (dialog, which) -> {
            ActivityCompat.requestPermissions(EditProfileActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Set when the user is sent to the settings screen, so that onPostResume can check the
     * permissions once on return.
     */
    private boolean sentToSettings = false;

    /**
     * Opens this app's details page in system settings, where the user can grant the permissions
     * that the system will no longer ask for.
     */
    private void goToSettingsCamera() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(EditProfileActivity.this);
        builder.setTitle("Need This Permission");
        builder.setMessage(mFirebaseRemoteConfig.getString("dont_ask_camera_permission_msg"));
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.cancel();
            sentToSettings = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
            Toast.makeText(getBaseContext(), "Go to Permissions to Grant Camera", Toast.LENGTH_LONG).show();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Asks for confirmation before deleting the picture. A principal removes their own picture;
     * otherwise the target is chosen by appending the id as a query parameter.
     */
    private void removeDPDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Remove profile photo?")
                .setPositiveButton("Remove", (dialog, which) -> {
                    String url = AppConstants.API.RemovePP();

                    if (!isPrincipal) {
                        url += "?id=" + id;
                    }

                    mAppController.getRemovePP(url, new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean object) {
                            if (object) {
                                profilePic.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.blank_profile));
                                Toast.makeText(mContext, "Profile pic removed", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(VolleyError e) {
                            String error = ParseNetworkErrors.parseVolleyError(e);

                            // A parsed error equal to the remote-config "entity not found"
                            // template is formatted with "user" as its argument. A null error
                            // falls back to the generic message.
                            if (error != null && !error.isEmpty() && error.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                error = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                            }

                            Toast.makeText(mContext, error != null ? error : "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                        }
                    });


                }).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Gets upload events only while registered between onResume and onPause. onError and
     * onCompleted both close the upload progress dialog opened in getUploadURLCallBack.
     */
    private UploadManagerBroadcastReceiver uploadManagerBroadcastReceiver = new UploadManagerBroadcastReceiver() {
        @Override
        public void onProgress(int uploadId, int progress) {
            Log.d(TAG, "Uploade in progres..........." + uploadId + "::" + progress);
        }

        @Override
        public void onError(int id, Exception exception) {
            Log.e(TAG, "Uploade fail", exception);
            Toast.makeText(mContext, mFirebaseRemoteConfig.getString("upload_fail_error_msg_network"), Toast.LENGTH_LONG).show();
            hideProgressDialog2();
        }

        @Override
        public void onCompleted(int id, int code, String message, String dataResp) {
            Toast.makeText(mContext, "Upload complete", Toast.LENGTH_LONG).show();
            Log.d(TAG, "x...........Code::" + code + " Message:" + message + " Response:" + dataResp);
            hideProgressDialog2();
        }
    };

    /**
     * Sends the image as a multipart field named "file" with the forProfilePic, src and token
     * parameters, and with forChild set to the target id when editing another user. It runs only
     * after getUploadURLCallBack has stored a real URL and an image has been chosen.
     */
    private void uploadPP() {
        if (!uploadURL.equals(" ") && !uploadURL.isEmpty() && imageUri != null) {

            try {

                NameValue forProfilePic = new NameValue("forProfilePic", "true");
                NameValue src = new NameValue("src", "DROID");
                NameValue token = new NameValue("token", FirebaseUserUtils.getUserToken(mContext));

                UploadManagerRequestBuilder builder = UploadManager.with(this)
                        .addNetworkParameter(forProfilePic)
                        .addNetworkParameter(src)
                        .addNetworkParameter(token)
                        .uploadFile(new FileUploadDataBuilder(imageUri, this)
                                .setParamName("file")
                                .build())
                        .to(uploadURL);


                if (!isPrincipal) {
                    builder.addNetworkParameter(new NameValue("forChild", id));
                }

                builder.execute();
            } catch (MalformedURLException | URISyntaxException e1) {
                Log.e(TAG, "Something Went Worng" + e1);
            }
        } else {
            Toast.makeText(mContext, "Something went worng ,Please try agian", Toast.LENGTH_LONG).show();
            Log.d(TAG, "uploadURL or ImageURI is null:" + uploadURL + " " + imageUri);
        }
    }

    /**
     * Registering here, with the matching unregister in onPause, limits upload events to while the
     * screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        uploadManagerBroadcastReceiver.register(this);

    }

    @Override
    protected void onPause() {
        uploadManagerBroadcastReceiver.unregister(this);
        super.onPause();
    }

    /**
     * Runs after returning from the settings screen. The chooser opens only if all three
     * permissions are now granted, and the flag is cleared first so the check happens once per
     * visit.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (sentToSettings) {
            sentToSettings = false;
            if ((ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED))
            {
                //Got Permission
                proceedAfterPermission();
            }
        }
    }

    /**
     * setStatusBarColor exists only from API 21. The flag has to be set for the status bar colour
     * to take effect, and Color.parseColor throws on a string it cannot parse.
     */
    public void updateStatusBarColor(String color) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * Theme for CHILD accounts: colours the toolbar, background, save button and status bar
     * together.
     */
    public void updateGreen() {
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
        mCoordinatorLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        mBtnDone.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.custom_button_green));
        updateStatusBarColor("#017652");
    }

    /**
     * Theme for SCHOOL and ORG accounts and for educators or associates linked to such an org.
     */
    public void updateOrange() {
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.orange_bratatia));
        mCoordinatorLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
        mBtnDone.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.custom_button_orange));
        updateStatusBarColor("#ab5301");
    }

    /**
     * Theme for PARENT accounts.
     */
    public void updatePink() {
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.pink_bratatia));
        mCoordinatorLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
        mBtnDone.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.custom_button_pink));
        updateStatusBarColor("#c81e59");
    }


}
