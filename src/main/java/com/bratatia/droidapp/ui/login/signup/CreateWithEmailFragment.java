/*
 * Collects an email and password to create an account, with the submit button enabled only while
 * the agreement box is checked, and validates both before handing them to
 * FirebaseLoginOperations.signupProcess. The fragment registers itself as the HandleTaskSuccess
 * listener, so the result of that call comes back through onHandleSuccess or onError. On success
 * it asks whether the user account is complete. If it is, it marks the user logged in and opens
 * HomeActivity. If not, it moves to AccountTypeFragment. An "already exists" error moves to
 * LoginWithEmailFragment instead, and the three notification values from the arguments are passed
 * on to whichever screen follows.
 */
package com.bratatia.droidapp.ui.login.signup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.enums.SignUpType;
import com.bratatia.droidapp.ui.InAppWebViewActivity;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.signin.LoginWithEmailFragment;
import com.bratatia.droidapp.utils.FirebaseLoginOperations;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.utils.Validator;

public class CreateWithEmailFragment extends BaseFragment implements FirebaseLoginOperations.HandleTaskSuccess {

    private static final String TAG = "CreateWithEmailFragment";
    private EditText mEmailView;
    private EditText mPasswordView;
    private CheckBox chkBoxIAgree;

    private FirebaseLoginOperations mFirebaseLoginOperations;

    private TextInputLayout emailTil, passwordTil;
    /**
     * Cached by attemptLoginSignup so that signUpProcess and the AccountTypeFragment branch of
     * onHandleSuccess use the values that passed validation.
     */
    private String email, password;

    /**
     * These three are copied from the arguments in onCreate and forwarded unchanged to
     * HomeActivity, AccountTypeFragment or LoginWithEmailFragment.
     */
    public boolean isTappedOnNotification = false;
    public String showOnTap = null;
    public boolean isActivityNoti = false;



    /**
     * The keys "isTapped", "isActivityNoti" and "showOnTap" must match the ones read in onCreate.
     * A renamed key on one side only leaves the field at its default, false or null.
     */
    public static CreateWithEmailFragment newInstance(boolean isTappedOnNotification, boolean isActivityNoti, String showOnTap) {
        CreateWithEmailFragment fragment = new CreateWithEmailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isTapped", isTappedOnNotification);
        args.putBoolean("isActivityNoti", isActivityNoti);
        args.putString("showOnTap", showOnTap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed both as the first argument and as the HandleTaskSuccess listener,
        // which is how onHandleSuccess and onError get called.
        mFirebaseLoginOperations = new FirebaseLoginOperations(this, this, TAG);
        // Without arguments the fields keep their defaults: false, false and null.
        if (getArguments() != null) {
            isTappedOnNotification = getArguments().getBoolean("isTapped");
            isActivityNoti = getArguments().getBoolean("isActivityNoti");
            showOnTap = getArguments().getString("showOnTap");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_with_email, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button mEmailSignUpButton = view.findViewById(R.id.btn_confirm);

        chkBoxIAgree = view.findViewById(R.id.chk_i_agree);
        // The button's enabled state follows the checkbox only through this listener, so before
        // the first toggle it is whatever the layout sets.
        chkBoxIAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEmailSignUpButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.email_btn_style));
                    mEmailSignUpButton.setEnabled(true);
                } else {
                    mEmailSignUpButton.setEnabled(false);
                    mEmailSignUpButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.disable_btn_style));
                }
            }
        });

        mEmailView = view.findViewById(R.id.edt_email);
        emailTil = view.findViewById(R.id.txt_input_email);
        emailTil.setHint(mFirebaseRemoteConfig.getString("hint_enter_email"));

        passwordTil = view.findViewById(R.id.txt_input_password);
        mPasswordView = view.findViewById(R.id.edt_password);
        passwordTil.setHint(mFirebaseRemoteConfig.getString("hint_enter_password"));
        // The keyboard action with id R.id.confirm, or IME_NULL, submits the same way as the
        // button. Returning true consumes the event.
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == R.id.confirm || id == EditorInfo.IME_NULL) {
                attemptLoginSignup();
                return true;
            }
            return false;
        });

        mEmailSignUpButton.setOnClickListener(view1 -> attemptLoginSignup());

        //spannable string
        ClickableSpan clickableSpanOne = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(getActivity(), InAppWebViewActivity.class);
                intent.putExtra("url", "http://www.app.example/tos");
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpanTwo = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(getActivity(), InAppWebViewActivity.class);
                intent.putExtra("url", "http://www.app.example/privacy");
                startActivity(intent);
            }
        };
        TextView txtTerms = view.findViewById(R.id.txt_terms);

        // The two arrays are paired by index: the privacy-policy text gets clickableSpanTwo (the
        // privacy page) and the terms text gets clickableSpanOne (the terms page).
        makeLinks(txtTerms, new String[]{getResources().getString(R.string.privacyPolicies), getResources().getString(R.string.termsOfService)},
                new ClickableSpan[]{clickableSpanTwo, clickableSpanOne});
    }

    public void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];
            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1872ca")), startIndexOfLink, startIndexOfLink + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what routes taps on the text to ClickableSpan.onClick. The
        // highlight colour sets what is drawn while a link is pressed.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(getContext(), R.color.black));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the fragment is added and visible, so results that
        // arrive while it is hidden or detached are dropped here.
        if (isAdded() && isVisible()) {
            mFirebaseLoginOperations.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears earlier errors, then checks the password before the email. When both fail, focus ends
     * on the email field because it is set last. Sign-up starts only when both checks pass and the
     * fragment is still added and visible.
     */
    private void attemptLoginSignup() {
        Utils.hideKeyBoard(getActivity());
        emailTil.setError(null);
        passwordTil.setError(null);

        email = mEmailView.getText().toString();
        password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password) || !Validator.isValidPassword(password)) {
            passwordTil.setError(mFirebaseRemoteConfig.getString("error_invalid_password"));
            focusView = mPasswordView;
            cancel = true;
            Toast.makeText(getActivity(), "Password length should be at lest 8 characters", Toast.LENGTH_LONG).show();
        }

        if (TextUtils.isEmpty(email)) {
            emailTil.setError(mFirebaseRemoteConfig.getString("error_field_required"));
            focusView = mEmailView;
            cancel = true;
        } else if (!Validator.isValidEmail(email)) {
            emailTil.setError(mFirebaseRemoteConfig.getString("error_invalid_email"));
            focusView = mEmailView;
            cancel = true;
        }

        // focusView is non-null here, because every branch that sets cancel also sets focusView.
        if (cancel) {
            focusView.requestFocus();
        } else {
            if (isAdded() && isVisible()) {
                signUpProcess();
            }
        }
    }

    void signUpProcess() {
        mFirebaseLoginOperations.signupProcess(email, password);
    }

    /**
     * Called after the sign-up task succeeds. isUserAccountCreated decides between the
     * complete-account path to HomeActivity and the incomplete path to AccountTypeFragment, and
     * the work runs only if the fragment is still added and visible.
     */
    @Override
    public void onHandleSuccess() {
        if (isAdded() && isVisible()) {
            mFirebaseLoginOperations.isUserAccountCreated(doesUserAccCreated -> {
                Bundle bundle = new Bundle();
                if (doesUserAccCreated) {
                    bundle.putString("result", "Success");
                    FirebaseUserUtils.pwnUserLoggedIn(getActivity(), true);
                    FirebaseUserUtils.getCurrentUser(getActivity());
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("isTappedOnNotification", isTappedOnNotification);
                    intent.putExtra("showOnTap", showOnTap);
                    intent.putExtra("isActivityNoti", isActivityNoti);
                    // NEW_TASK with CLEAR_TASK removes the login activity and its back stack, so
                    // Back from home does not return to sign-up.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    // The account is not complete yet. AccountTypeFragment receives
                    // SignUpType.EMAIL and the cached email, and the back-stack entry lets Back
                    // return to this form.
                    bundle.putString("result", "Account Incomplete");

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragment = AccountTypeFragment.newInstance(SignUpType.EMAIL, email, isTappedOnNotification, isActivityNoti, showOnTap);
                    fragmentTransaction.replace(R.id.fragment_container_login, fragment, "AccountTypeFragment");
                    fragmentTransaction.addToBackStack("AccountTypeFragment");
                    // commitAllowingStateLoss lets the replacement go ahead even if the callback
                    // arrives after the activity saved its state, though the transaction may then
                    // be missing after a restore.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                // Both branches log a "Login" event, which differs only in its "result" value.
                mFirebaseAnalytics.logEvent("Login", bundle);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            });
        }
    }

    @Override
    public void onError(String errMsg) {
        Log.d(TAG, "onError() returned:" + errMsg);
        // Only this exact message, compared case-insensitively, changes the screen. Any other
        // error is only logged.
        if (errMsg.equalsIgnoreCase("A user account already exists with this email.")) {
            //navigate to login with email fragment
            Fragment fragment = LoginWithEmailFragment.newInstance(isTappedOnNotification,isActivityNoti,showOnTap);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_login, fragment, "LoginWithEmailFragment");
            fragmentTransaction.addToBackStack("LoginWithEmailFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        // Cancels the requests AppSingleton holds under TAG, the same tag handed to
        // FirebaseLoginOperations in onCreate.
        AppSingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The body is empty and does not call super, so this override adds nothing to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
