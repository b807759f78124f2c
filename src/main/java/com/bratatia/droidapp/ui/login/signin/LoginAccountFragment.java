/*
 * Offers the sign-in choices: Facebook, Google, email and phone. Facebook and Google are started
 * here, and results reaching onActivityResult are forwarded to a FirebaseLoginOperations helper.
 * The helper calls back onHandleSuccess, which asks whether the user's account is complete and
 * then opens HomeActivity in a fresh task or pushes AccountTypeFragment to finish the profile.
 * Email and phone replace this fragment with their own screens. The three notification values from
 * the arguments travel unchanged to whichever screen comes next.
 */
package com.bratatia.droidapp.ui.login.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.enums.SignUpType;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.CreateWithPhoneFragment;
import com.bratatia.droidapp.ui.login.LoginActivity;
import com.bratatia.droidapp.ui.login.signup.AccountTypeFragment;
import com.bratatia.droidapp.utils.FirebaseLoginOperations;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.Arrays;

public class LoginAccountFragment extends BaseFragment implements View.OnClickListener,
        FirebaseLoginOperations.HandleTaskSuccess {

    private static final String TAG = LoginAccountFragment.class.getSimpleName();

    private FirebaseLoginOperations mFirebaseLoginOperations;
    /**
     * Request code for the Google sign-in intent; its result comes back through onActivityResult
     * and is handed to FirebaseLoginOperations.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Public notification values filled from the arguments in onCreate and passed on to
     * HomeActivity and the next login fragments.
     */
    public boolean isTappedOnNotification = false;
    public String showOnTap = null;

    public boolean isActivityNoti = false;

    /**
     * Stores the values under "isTapped", "isActivityNoti" and "showOnTap"; onCreate reads the
     * same keys, so they must stay in step. HomeActivity receives the first one under the
     * different extra name "isTappedOnNotification".
     */
    public static LoginAccountFragment newInstance(boolean isTappedOnNotification, boolean isActivityNotification, String showOnTap) {
        LoginAccountFragment fragment = new LoginAccountFragment();
        Bundle args = new Bundle();
        args.putBoolean("isTapped", isTappedOnNotification);
        args.putBoolean("isActivityNoti", isActivityNotification);
        args.putString("showOnTap", showOnTap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper receives this fragment both as host and as its HandleTaskSuccess listener,
        // which is how onHandleSuccess and onError get called.
        mFirebaseLoginOperations = new FirebaseLoginOperations(this, this, TAG);
        // Without arguments the field defaults stay in place: false, false and null.
        if (getArguments() != null) {
            isTappedOnNotification = getArguments().getBoolean("isTapped");
            isActivityNoti = getArguments().getBoolean("isActivityNoti");
            showOnTap = getArguments().getString("showOnTap");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_account,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatButton mFacebook = view.findViewById(R.id.btn_facebook);
        AppCompatButton mGoogle = view.findViewById(R.id.btn_google);
        AppCompatButton mLoginWithEmail = view.findViewById(R.id.btn_login_w_email);
        AppCompatButton mLoginWithPhone = view.findViewById(R.id.btn_login_w_phone);
        mFacebook.setOnClickListener(this);
        mGoogle.setOnClickListener(this);
        mLoginWithEmail.setOnClickListener(this);
        mLoginWithPhone.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving while the fragment is not added or not visible are dropped instead of
        // being passed on.
        if (isAdded() && isVisible()) {
            mFirebaseLoginOperations.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onHandleSuccess() {
        // Same guard as onActivityResult, so navigation is not attempted from a fragment that is
        // no longer on screen.
        if (isAdded() && isVisible()) {
            mFirebaseLoginOperations.isUserAccountCreated(aBoolean -> {
                Bundle bundle = new Bundle();
                // true means the account exists and is complete; false means profile setup is
                // still needed.
                if (aBoolean) { // if true go to home
                    bundle.putString("result", "Success");
                    // Marks the user as logged in and loads the current user before leaving the
                    // login flow.
                    FirebaseUserUtils.pwnUserLoggedIn(getActivity(), true);
                    FirebaseUserUtils.getCurrentUser(getActivity());
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("isTappedOnNotification", isTappedOnNotification);
                    intent.putExtra("showOnTap", showOnTap);
                    intent.putExtra("isActivityNoti", isActivityNoti);
                    // NEW_TASK with CLEAR_TASK removes the login activity from the task, so Back
                    // from home does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else { // if false go to account type for completing entity
                    // Social logins pass SignUpType.FB with the fixed label "FB_Google" whether
                    // the user came through Facebook or Google.
                    bundle.putString("result", "Account Incomplete");
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container_login, AccountTypeFragment.newInstance(SignUpType.FB, "FB_Google", isTappedOnNotification, isActivityNoti, showOnTap), "AccountTypeFragment");
                    fragmentTransaction.addToBackStack("AccountTypeFragment");
                    // commitAllowingStateLoss lets the replace run even after the activity has
                    // saved its state, accepting that it may be lost on restore.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                // One "Login" event is logged for both outcomes, with "result" set to "Success" or
                // "Account Incomplete".
                mFirebaseAnalytics.logEvent("Login", bundle);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            });
        }
    }

    @Override
    public void onError(String error) {
    }

    // No state is saved for this fragment.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_facebook:
                Utils.firebaseEventLog("Login_With_Facebook_Click","click","Facebook");
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));

                break;
            case R.id.btn_google:
                Utils.firebaseEventLog("Login_With_Google_Click","click","Google");
                // Assumes the host is LoginActivity; the Google button does nothing while its
                // GoogleApiClient is not connected.
                if (((LoginActivity) getActivity()).getGoogleApiClient().isConnected()) {
                    // Signing out of the cached Google account first means the sign-in intent does
                    // not silently reuse the last account.
                    Auth.GoogleSignInApi.signOut(((LoginActivity) getActivity()).getGoogleApiClient());
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent((((LoginActivity) getActivity())).getGoogleApiClient());
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
                break;
            case R.id.btn_login_w_email:
                Utils.firebaseEventLog("Login_With_Email_Click","click","Email");
                LoginWithEmailFragment loginWithEmailFragment = LoginWithEmailFragment.newInstance(isTappedOnNotification, isActivityNoti, showOnTap);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // addToBackStack lets Back return to this fragment from the email screen; the
                // phone case below does the same.
                fragmentTransaction.replace(R.id.fragment_container_login, loginWithEmailFragment, "LoginWithEmailFragment");
                fragmentTransaction.addToBackStack("LoginWithEmailFragment");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.btn_login_w_phone:
                Utils.firebaseEventLog("Login_With_Phone_Click","click","Phone");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_login, CreateWithPhoneFragment
                                .newInstance(isTappedOnNotification, isActivityNoti, showOnTap), "CreateWithPhoneFragment")
                        .addToBackStack("CreateWithPhoneFragment")
                        .commitAllowingStateLoss();
                break;
        }
    }


    @Override
    public void onDetach() {
        // Drops queued network requests tagged with this class name so their callbacks do not run
        // after detach.
        AppSingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
