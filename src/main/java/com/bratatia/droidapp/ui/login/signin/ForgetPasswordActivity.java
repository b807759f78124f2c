/*
 * Lets a user request a password-reset email. onCreate sets the context, then init builds the
 * AppController and reads the shared Firebase Remote Config, and only then does getView wire the
 * button. A tap runs attemptChangePassword, which validates the address, hides the keyboard, sends
 * it through AppController.forgetPassword and shows a blocking progress dialog. The ICallback
 * result dismisses that dialog and reports success with a Snackbar or failure with a Toast. Back
 * and any toolbar item close the screen with a slide-down animation.
 */
package com.bratatia.droidapp.ui.login.signin;

import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.ForgotPassword;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Email;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.utils.Validator;

public class ForgetPasswordActivity extends AppCompatActivity
{
    private EditText edtEmail;
    private TextInputLayout textInputEmail;
    private ProgressDialog mProgressDialog;
    private AppController mAppController;
    /**
     * Lifecycle owner handed to AppController in init; getLifecycle returns this same instance.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private static final String TAG = ForgetPasswordActivity.class.getSimpleName();
    private CoordinatorLayout mCoordinatorLayout;
    private Context mContext;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle()
    {
        return mRegistry;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Must be set before init, because the AppController is built from mContext.
        mContext = this;
        // init runs before getView so the click listener cannot fire while the controller or
        // remote config is still null.
        init();
        getView();
    }

    private void getView()
    {
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
        edtEmail = findViewById(R.id.edt_email);
        textInputEmail = findViewById(R.id.txt_input_email);
        findViewById(R.id.btn_change_password).setOnClickListener(v-> attemptChangePassword());
    }

    private void init()
    {
        mAppController = new AppController(mContext, getLifecycle());
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        // Lets content draw under the status bar; on API 21 and later the bar is also made
        // transparent.
        getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void attemptChangePassword()
    {
        textInputEmail.setError(null);

        // Store values at the time of the reset attempt.
        String email = edtEmail.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            // Error texts are Remote Config values, so their wording is set on the server, not in
            // string resources.
            textInputEmail.setError(mFirebaseRemoteConfig.getString("error_field_required"));
            focusView = edtEmail;
            cancel = true;
        } else if (!Validator.isValidEmail(email)) {
            textInputEmail.setError(mFirebaseRemoteConfig.getString("error_invalid_email"));
            focusView = edtEmail;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, since each failing branch sets both
        // together.
        if (cancel) {
            focusView.requestFocus();
        } else {
            Utils.hideKeyBoard(this);
            //call for change password
            changePassword(email);
            // The request is only queued here; its callback runs later on the main thread, after
            // the dialog is shown, and dismisses it.
            showProgressDialog();
        }
    }

    private void changePassword(String email) {
        mAppController.forgetPassword(new Email(email), new ICallback<ForgotPassword>() {
            @Override
            public void getResponse(ForgotPassword newResponse)
            {
                // A null body counts as neither success nor failure: the dialog is hidden and
                // nothing is shown to the user.
                if (newResponse != null)
                {
                    Log.d(TAG, "Link Sent");
                    hideProgressDialog();
                    edtEmail.setText("");
                    Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "An email has been sent, Please check your inbox.", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Ok", v -> finish());

                    // Overrides LENGTH_LONG with a 10000 ms display; tapping Ok finishes the
                    // activity, while ignoring it leaves the user on this screen.
                    snackbar.setDuration(10000);
                    snackbar.show();
                } else {
                    hideProgressDialog();
                    Log.d(TAG, "Unfollow Success");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                Log.d(TAG, "Follow Fail");
                hideProgressDialog();
                // A null message shows no Toast at all; an empty one falls back to the generic
                // text.
                String errorMsg = ParseNetworkErrors.parseVolleyError(error);
                if (errorMsg != null)
                    Toast.makeText(ForgetPasswordActivity.this, errorMsg.isEmpty() ?
                            "Oops! Some thing went wrong please try again later." : errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showProgressDialog() {
        // Created once and reused on later attempts; setCancelable(false) keeps it up until a
        // callback calls hideProgressDialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The guard lets both callbacks call this even when the dialog is not showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish() so the slide-down animation replaces the default exit
        // animation.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the Up arrow, closes the screen; the super result is still
        // returned.
        switch (item.getItemId()) {
            default:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
        return super.onOptionsItemSelected(item);
    }


}
