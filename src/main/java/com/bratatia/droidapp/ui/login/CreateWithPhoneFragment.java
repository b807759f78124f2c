/*
 * Runs phone sign-in in two steps on one screen. sendCode asks Firebase PhoneAuthProvider to send
 * a code to the full number from the country picker. onCodeSent stores the verification id and
 * reveals the code field and verify button, and verifyCode builds a credential from that id and
 * the typed code. That path and automatic SMS verification both hand the credential to
 * FirebaseLoginOperations, which was given this fragment as its HandleTaskSuccess. onHandleSuccess
 * then checks for an existing account and either opens HomeActivity on a fresh task or pushes
 * AccountTypeFragment with the number. The notification flags from newInstance are passed on to
 * whichever screen comes next.
 */
package com.bratatia.droidapp.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.enums.SignUpType;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.signup.AccountTypeFragment;
import com.bratatia.droidapp.utils.FirebaseLoginOperations;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.PhoneNumberTextWatcher;
import com.bratatia.droidapp.utils.Utils;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;

import java.util.concurrent.TimeUnit;

/**
 * Sign-up and log-in with a phone number: the number with its country, then the code sent to it.
 * Like the other login screens it goes home when the account exists, else to the account type.
 */
public class CreateWithPhoneFragment extends BaseFragment implements FirebaseLoginOperations.HandleTaskSuccess {

    private static final String TAG = "CreateWithPhoneFragment";

    private FirebaseLoginOperations mFirebaseLoginOperations;
    private CountryCodePicker spinCountryCode;
    private EditText edtPhone, edtCode;
    private TextInputLayout phoneTil, codeTil;
    private PhoneNumberTextWatcher phoneFormatter;
    /**
     * Set in onCodeSent and read by verifyCode; until a code has been sent it is null.
     */
    private String verificationId;

    /**
     * Copied from the arguments in onCreate and passed unchanged to HomeActivity or
     * AccountTypeFragment.
     */
    public boolean isTappedOnNotification = false;
    public String showOnTap = null;
    public boolean isActivityNoti = false;

    public static CreateWithPhoneFragment newInstance(boolean isTappedOnNotification, boolean isActivityNoti, String showOnTap) {
        CreateWithPhoneFragment fragment = new CreateWithPhoneFragment();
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
        // TAG is given to the login helper and is also the tag whose pending requests onDetach
        // cancels.
        mFirebaseLoginOperations = new FirebaseLoginOperations(this, this, TAG);
        if (getArguments() != null) {
            isTappedOnNotification = getArguments().getBoolean("isTapped");
            isActivityNoti = getArguments().getBoolean("isActivityNoti");
            showOnTap = getArguments().getString("showOnTap");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_with_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinCountryCode = view.findViewById(R.id.spin_country_code);
        edtPhone = view.findViewById(R.id.edt_phone);
        phoneTil = view.findViewById(R.id.txt_input_phone);
        edtCode = view.findViewById(R.id.edt_code);
        codeTil = view.findViewById(R.id.txt_input_code);

        // The picker reads the national number from edtPhone, so getFullNumberWithPlus joins the
        // chosen country code with it.
        spinCountryCode.registerCarrierNumberEditText(edtPhone);
        // At first the formatter follows the picker's default country.
        phoneFormatter = new PhoneNumberTextWatcher(spinCountryCode.getDefaultCountryNameCode());
        edtPhone.addTextChangedListener(phoneFormatter);
        spinCountryCode.setOnCountryChangeListener(() -> {
            // The old watcher is removed before the new one is added, so the text is never
            // formatted by two watchers for different countries.
            edtPhone.removeTextChangedListener(phoneFormatter);
            phoneFormatter = new PhoneNumberTextWatcher(spinCountryCode.getSelectedCountryNameCode());
            edtPhone.addTextChangedListener(phoneFormatter);
        });

        view.findViewById(R.id.btn_send_code).setOnClickListener(v -> sendCode());
        view.findViewById(R.id.btn_verify).setOnClickListener(v -> verifyCode());
    }

    private void sendCode() {
        Utils.hideKeyBoard(getActivity());
        phoneTil.setError(null);
        // Only emptiness is checked here; Firebase rejects a malformed number in
        // onVerificationFailed.
        if (TextUtils.isEmpty(edtPhone.getText())) {
            phoneTil.setError(getString(R.string.error_enter_valid_phone));
            edtPhone.requestFocus();
            return;
        }
        showProgressDialog("Processing.....");
        // 60 seconds is the verification timeout; the callbacks are bound to the host activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(spinCountryCode.getFullNumberWithPlus(), 60, TimeUnit.SECONDS,
                getActivity(), new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // The code was read from the SMS without the user typing it.
                        mFirebaseLoginOperations.signInWithPhoneAuthCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        hideProgressDialog();
                        // A badly formed number is told on the phone field, not as a wrong password.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            phoneTil.setError(getString(R.string.error_enter_valid_phone));
                            edtPhone.requestFocus();
                        } else {
                            // Other failures are shown as a toast with the text parseFirebaseError
                            // builds.
                            Toast.makeText(getContext(), ParseNetworkErrors.parseFirebaseError(getContext(), e), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        hideProgressDialog();
                        // This id links the typed code to this request; a later send replaces it.
                        verificationId = id;
                        codeTil.setVisibility(View.VISIBLE);
                        // The verify button is looked up again because it is not kept in a field.
                        getView().findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);
                        edtCode.requestFocus();
                    }
                });
    }

    private void verifyCode() {
        Utils.hideKeyBoard(getActivity());
        codeTil.setError(null);
        if (TextUtils.isEmpty(edtCode.getText())) {
            // Unlike the phone error, this text comes from remote config by key.
            codeTil.setError(mFirebaseRemoteConfig.getString("error_field_required"));
            edtCode.requestFocus();
            return;
        }
        showProgressDialog("Processing.....");
        // The credential pairs the stored verification id with the typed code, which is not
        // trimmed.
        mFirebaseLoginOperations.signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(verificationId, edtCode.getText().toString()));
    }

    @Override
    public void onHandleSuccess() {
        // Navigation is skipped when the fragment is no longer attached or visible, for example if
        // the user left before sign-in finished.
        if (isAdded() && isVisible()) {
            // True means an account already exists: the user is marked logged in and HomeActivity
            // starts with NEW_TASK and CLEAR_TASK, so back does not return to login. False means a
            // new user chooses an account type, with the number and notification flags passed on.
            mFirebaseLoginOperations.isUserAccountCreated(accountCreated -> {
                if (accountCreated) {
                    FirebaseUserUtils.pwnUserLoggedIn(getActivity(), true);
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("isTappedOnNotification", isTappedOnNotification);
                    intent.putExtra("showOnTap", showOnTap);
                    intent.putExtra("isActivityNoti", isActivityNoti);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container_login, AccountTypeFragment.newInstance(SignUpType.PHONE,
                            spinCountryCode.getFullNumberWithPlus(), isTappedOnNotification, isActivityNoti, showOnTap), "AccountTypeFragment");
                    ft.addToBackStack("AccountTypeFragment");
                    // commitAllowingStateLoss lets the swap go through even if the activity state
                    // was already saved when this callback fires.
                    ft.commitAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onDetach() {
        // Requests tagged with TAG are cancelled while the activity is still reachable, before
        // super detaches the fragment.
        AppSingleton.getInstance(getActivity()).cancelPendingRequests(TAG);
        super.onDetach();
    }
}
