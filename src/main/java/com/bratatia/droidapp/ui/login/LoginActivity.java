package com.bratatia.droidapp.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.signup.CreateAccountFragment;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the sign-up and log-in screens in fragment_container_login, starting with the sign-up
 * landing page, and keeps the Google API client their Google buttons use. It returns RESULT_OK to
 * PreLoginActivity once a screen hands the user over to HomeActivity.
 */
public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LoginActivity";
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Auto-managed: connected while this activity is started.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_login, CreateAccountFragment.newInstance(
                            intent.getBooleanExtra("isTappedOnNotification", false),
                            intent.getBooleanExtra("isActivityNoti", false),
                            intent.getStringExtra("showOnTap")), "CreateAccountFragment")
                    .commit();
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every way from these screens to home goes through here (fragments' startActivity too).
        if (intent.getComponent() != null && HomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            setResult(RESULT_OK);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "Google API client: " + connectionResult);
    }
}
