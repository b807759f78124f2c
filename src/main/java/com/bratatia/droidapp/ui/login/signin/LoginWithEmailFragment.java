/*
 * Signs a user in with email and password. onViewCreated labels the fields from Firebase Remote
 * Config and wires the login, skip and forgot-password actions. attemptLogin validates both fields
 * and hands them to FirebaseLoginOperations.signInProcess, whose success comes back through
 * onHandleSuccess. That callback checks whether the account is complete and either opens
 * HomeActivity in a new task or replaces this screen with AccountTypeFragment, passing the typed
 * email. The notification values from the arguments are carried to whichever screen comes next.
 */
package com.bratatia.droidapp.ui.login.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.enums.SignUpType;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.signup.AccountTypeFragment;
import com.bratatia.droidapp.utils.FirebaseLoginOperations;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.utils.Validator;

public class LoginWithEmailFragment extends BaseFragment implements View.OnClickListener,
        FirebaseLoginOperations.HandleTaskSuccess {


    private static final String sTAG = LoginWithEmailFragment.class.getSimpleName();
    private EditText mEmailView;
    private EditText mPasswordView;
    /**
     * Login helper created in onCreate with this fragment as its listener; it runs the sign-in and
     * triggers onHandleSuccess or onError.
     */
    private FirebaseLoginOperations sLoginOperations;
    private TextInputLayout mEmailTil;
    private TextInputLayout mPasswordTil;

    public boolean isTappedOnNotification = false;
    public String showOnTap = null;

    public boolean isActivityNoti = false;

    /**
     * Argument keys must match those read in onCreate; HomeActivity gets the tap flag as
     * "isTappedOnNotification" rather than "isTapped".
     */
    public static LoginWithEmailFragment newInstance(boolean isTappedOnNotification, boolean isActivityNotification, String showOnTap) {
        LoginWithEmailFragment fragment = new LoginWithEmailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isTapped", isTappedOnNotification);
        args.putBoolean("isActivityNoti", isActivityNotification);
        args.putString("showOnTap", showOnTap);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sLoginOperations = new FirebaseLoginOperations(this, this, sTAG);
        if (getArguments() != null) {
            isTappedOnNotification = getArguments().getBoolean("isTapped");
            isActivityNoti = getArguments().getBoolean("isActivityNoti");
            showOnTap = getArguments().getString("showOnTap");
        }
    }

    @Override
    public void onDetach() {
        AppSingleton.getInstance(getActivity()).cancelPendingRequests(sTAG);
        super.onDetach();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike LoginAccountFragment, results are passed on with no added or visible check.
        sLoginOperations.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_with_email, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatButton) view.findViewById(R.id.btn_login)).setText
                (mFirebaseRemoteConfig.getString("btn_lbl_login"));
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.skip).setOnClickListener(this);
        mEmailView = view.findViewById(R.id.edt_email);
        mEmailTil = view.findViewById(R.id.txt_input_email);
        mEmailTil.setHint(mFirebaseRemoteConfig.getString("hint_enter_email"));
        mPasswordTil = view.findViewById(R.id.txt_input_password);
        mPasswordView = view.findViewById(R.id.edt_password);
        mPasswordTil.setHint(mFirebaseRemoteConfig.getString("hint_enter_password"));
        view.findViewById(R.id.txt_forget_password).setOnClickListener(view1 -> {
            // Opens the reset screen as a separate activity; this fragment's activity stays
            // underneath and is shown again when that screen finishes.
            startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.skip:
                // Skip goes to home without signing in, carrying the notification values, and
                // finishes the host activity.
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("isTappedOnNotification", isTappedOnNotification);
                intent.putExtra("showOnTap", showOnTap);
                intent.putExtra("isActivityNoti", isActivityNoti);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();
                break;

        }
    }

    private void attemptLogin() {
        // Both error texts are cleared first so only the problems found in this attempt are shown.
        Utils.hideKeyBoard(getActivity());
        mEmailTil.setError(null);
        mPasswordTil.setError(null);

        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;


        //check for password
        if (TextUtils.isEmpty(password) || !Validator.isValidPassword(password)) {
            mPasswordTil.setError(mFirebaseRemoteConfig.getString("error_invalid_cred"));
            focusView = mPasswordView;
            cancel = true;
            Toast.makeText(getActivity(), "Password length should be at lest 8 characters", Toast.LENGTH_LONG).show();
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailTil.setError(mFirebaseRemoteConfig.getString("error_field_required"));
            focusView = mEmailView;
            cancel = true;
        } else if (!Validator.isValidEmail(email)) {
            mEmailTil.setError(mFirebaseRemoteConfig.getString("error_invalid_email"));
            focusView = mEmailView;
            cancel = true;
        }

        // focusView is set whenever cancel is true, since every failing branch sets both.
        if (cancel) {
            focusView.requestFocus();
        } else {
            Utils.hideKeyBoard(getActivity());
            // No progress indicator is shown here; the outcome arrives only through
            // onHandleSuccess or onError.
            sLoginOperations.signInProcess(email, password);
        }
    }

    @Override
    public void onHandleSuccess() {
        // The callback value tells whether the account is complete; true goes home, false goes to
        // account setup.
        sLoginOperations.isUserAccountCreated(aBoolean -> {
            if (aBoolean) { // if true go to home
                Utils.firebaseEventLog("Login_With_Email_Success","result", "Success");
                FirebaseUserUtils.pwnUserLoggedIn(getActivity(), true);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // setFlags replaces rather than adds, so the later call leaves only NEW_TASK and
                // CLEAR_TASK, which removes the login activity from the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isTappedOnNotification", isTappedOnNotification);
                intent.putExtra("showOnTap", showOnTap);
                intent.putExtra("isActivityNoti", isActivityNoti);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } else { // if false go to account type for completing entity
                Utils.firebaseEventLog("Login_With_Email_Account_Incomplete","result", "Account_Incomplete");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Reads the email from the field again at callback time, so it passes whatever the
                // field holds at that moment.
                fragmentTransaction.replace(R.id.fragment_container_login, AccountTypeFragment.newInstance(SignUpType.EMAIL, mEmailView.getText().toString(), isTappedOnNotification, isActivityNoti, showOnTap), "AccountTypeFragment");
                fragmentTransaction.addToBackStack("AccountTypeFragment");
                // Back returns from account setup to this screen, since the replace is added to
                // the back stack.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
