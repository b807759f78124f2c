/*
 * Collects a free-text problem report and hands it to an email app together with the user's name
 * and ID, device build details and the app version. onCreate caches the version strings, wires the
 * views in getView and then loads the current user in init. The send button checks the text and
 * makes sure a user is available, fetching one through AppController when none was loaded, and
 * only then calls sendEmail. Back and any menu item close the screen with a slide-out animation.
 */
package com.bratatia.droidapp.ui.home.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;

public class ReportProblemActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText edtProblem;
    private TextInputLayout inputLayout;
    /**
     * Read once in onCreate so sendEmail can append them to the body without querying the package
     * again.
     */
    private String versionName;
    private String versionCode;
    private Context mContext;
    /**
     * Loaded in init and may be null, in which case the send button fetches the user first.
     */
    private CurrentUser mCurrentUser;
    private AppController mAppController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_problem);
        mContext = this;
        Utils.firebaseEventLog("reportproblemscreen", "action", "open");
        mAppController = new AppController(mContext, getLifecycle());
        versionName = Utils.getVersionName(mContext);
        versionCode = String.valueOf(Utils.getVersionCode(mContext));
        // getView runs before init, so the listeners exist before mCurrentUser is set; a tap in
        // between takes the fetch path below.
        getView();
        init();
    }

    private void getView() {

        toolbar = findViewById(R.id.toolbar);
        inputLayout = findViewById(R.id.txt_input_problem);
        edtProblem = findViewById(R.id.edt_problem);

        findViewById(R.id.cross).setOnClickListener(view -> finish());

        findViewById(R.id.send).setOnClickListener(view -> {
            // A blank field shows an error on the input layout and sends nothing; text made only
            // of spaces is not empty and goes through.
            if (edtProblem.getText() == null || edtProblem.getText().toString().isEmpty()) {
                inputLayout.setError(mContext.getString(R.string.err_msg_enter_problem));
            } else {
                if (mCurrentUser != null) {
                    String userName = mCurrentUser.getFullName();
                    // The ID becomes text through string concatenation; a null or empty full name
                    // is replaced by the anonymous-user label.
                    sendEmail(mCurrentUser.getId() + "",
                            (userName == null || userName.isEmpty()) ? mContext.getString(R.string.lbl_anonymous_user) : userName);
                } else {
                    // No user was loaded at start, so AppController is asked for the current user,
                    // and the callback reads it again before sending.
                    mAppController.getCurrentUser(() -> {
                        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
                        String userName = mCurrentUser.getFullName();
                        sendEmail(mCurrentUser.getId() + "",
                                (userName == null || userName.isEmpty()) ? mContext.getString(R.string.lbl_anonymous_user) : userName);
                    });
                }
            }
        });
    }

    private void init() {
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
    }

    private void sendEmail(String userId, String userName) {
        // The body is the typed problem, three blank lines, then one "label: value" line for each
        // user, device build and app version field.
        String body = edtProblem.getText().toString() +
                "\n\n\nUser Name: " + userName +
                "\nUser ID: " + userId +
                "\n\nMODEL: " + Build.MODEL +
                "\nID: " + Build.ID +
                "\nManufacture: " + Build.MANUFACTURER +
                "\nBrand: " + Build.BRAND +
                "\nType: " + Build.TYPE +
                "\nUser: " + Build.USER +
                "\nBASE: " + 1 +
                "\nINCREMENTAL: " + Build.VERSION.INCREMENTAL +
                "\nBOARD: " + Build.BOARD +
                "\nBRAND: " + Build.BRAND +
                "\nHOST: " + Build.HOST +
                "\nFINGERPRINT: " + Build.FINGERPRINT +
                "\nVersion Code: " + Build.VERSION.RELEASE +
                "\nAndroid App Version Name: " + versionName +
                "\nAndroid App Version Code: " + versionCode;
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the subject and body
        // ride as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "admin@sampleapp.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Reporting a problem");
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        mContext.startActivity(Intent.createChooser(emailIntent, null));
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the closing transition uses these animations instead of the
        // default.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item closes the screen the same way as back, before the superclass
        // handling runs.
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        return super.onOptionsItemSelected(item);
    }

}
