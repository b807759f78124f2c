/*
 * Signs the user in or up with Firebase Auth for a hosting BaseFragment, taking Facebook, Google,
 * phone or email/password credentials. Each path hands its credential to FirebaseAuth and, on
 * success, ends in getTokenAndSave. That method fetches a fresh ID token, stores it through
 * FirebaseUserUtils and notifies the HandleTaskSuccess callback. Facebook results reach this class
 * through the CallbackManager registered in the constructor, and Google results through
 * onActivityResult, so the fragment must forward its activity results here. The server calls
 * createUserOnServer and isUserAccountCreated send the token saved earlier as a bearer header over
 * Volley.
 */
package com.bratatia.droidapp.utils;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.models.AccountExists;
import com.bratatia.droidapp.networking.GsonRequest;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.AccountExistsResponse;
import com.bratatia.droidapp.networking.responseobj.ResponseObj;
import com.bratatia.droidapp.ui.home.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class FirebaseLoginOperations {

    /**
     * Request code that onActivityResult checks to pick out Google sign-in results from other
     * activity results.
     */
    private static final int RC_SIGN_IN = 9001;

    private final BaseFragment baseFragment;
    /**
     * Caller-supplied log tag, also passed as the request tag when the server calls are queued.
     */
    private final String TAG;
    private FirebaseAuth mAuth;
    /**
     * Receives Facebook login results that onActivityResult passes on, and dispatches them to the
     * callback registered in the constructor.
     */
    private CallbackManager mCallbackManager;
    /**
     * Notified once a token has been saved, and when sign-up fails; getTokenAndSave checks it for
     * null before calling it.
     */
    private HandleTaskSuccess handle;


    public FirebaseLoginOperations(final BaseFragment baseFragment, HandleTaskSuccess handle, final String TAG) {


        this.baseFragment = baseFragment;
        this.TAG = TAG;
        this.handle = handle;
        mAuth = FirebaseAuth.getInstance();

        mCallbackManager = CallbackManager.Factory.create();

        // Registering on the LoginManager singleton routes a successful Facebook login to this
        // instance's handleFacebookAccessToken; cancel and error are only logged and leave the UI
        // as it is.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "facebook:onSuccess:" + loginResult);
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "facebook:onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "facebook:onError", error);
                    }
                });
    }

    /**
     * Exchanges a Facebook access token for a Firebase credential. The listener is bound to the
     * fragment's activity, so the Tasks API drops it when that activity stops. On success the
     * progress dialog stays up until getTokenAndSave hides it; on failure it is hidden here after
     * a toast.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        baseFragment.showProgressDialog("Processing.....");

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(baseFragment.getActivity(), task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success");
                        getTokenAndSave();
                    } else {

                        String error = ParseNetworkErrors.parseFirebaseError(baseFragment.getContext(), task.getException());

                        Log.e(TAG, error);
                        // Prepending "" turns a null message into the text "null" rather than
                        // passing null to makeText.
                        Toast.makeText(baseFragment.getContext(), "" +error, Toast.LENGTH_SHORT).show();

                        // If sign in fails, display a message to the user.
                        Log.e(TAG, "signInWithCredential:failure", task.getException());


                        baseFragment.hideProgressDialog();

                    }
                });
    }


    /**
     * Same flow as the Facebook path, but with a Google ID token; the access-token argument is
     * null, so the ID token alone authenticates.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        baseFragment.showProgressDialog("Processing.....");

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(baseFragment.getActivity(), task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success");
                        com.google.firebase.auth.FirebaseUser user = mAuth.getCurrentUser();
                        getTokenAndSave();
                    } else {
                        // If sign in fails, display a message to the user.


                        String error = ParseNetworkErrors.parseFirebaseError(baseFragment.getContext(), task.getException());

                        Log.e(TAG, error);
                        Toast.makeText(baseFragment.getContext(), "" +error, Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "signInWithCredential:failure", task.getException());


                        baseFragment.hideProgressDialog();

                    }
                });
    }

    /**
     * Unlike the other flows, this does not show the progress dialog itself. On failure it hides
     * any dialog the caller opened; on success getTokenAndSave hides it.
     */
    public void signInWithPhoneAuthCredential( PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(baseFragment.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");

                            getTokenAndSave();
                        } else {
                            // Sign in failed, display a message and update the UI
                            Log.w(TAG, "signInWithCredential:failure", task.getException());

                            String error = ParseNetworkErrors.parseFirebaseError(baseFragment.getContext(), task.getException());

                            Log.e(TAG, error);
                            Toast.makeText(baseFragment.getContext(), "" +error, Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "signInWithCredential:failure", task.getException());


                            baseFragment.hideProgressDialog();
                        }
                    }
                });
    }

    /**
     * Creates an email/password account. A new unverified user is sent a verification mail and
     * goes on to token saving, returning early so the dialog stays open for getTokenAndSave. A
     * null or already verified user only gets a success toast. A failure sends the parsed error
     * both to a toast and to handle.onError.
     */
    public void signupProcess(String email, String password) {

        baseFragment.showProgressDialog("Processing.....");

        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(baseFragment.getActivity(), task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "createUserWithEmail:success");
                        FirebaseUser user = mAuth.getCurrentUser();
                        if (user != null && !user.isEmailVerified()) {
                            user.sendEmailVerification();
                            getTokenAndSave();
                            // The progress dialog is dismissed once the token has been handled
                            return;
                        } else {
                            Toast.makeText(baseFragment.getActivity(), "Authentication success.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {


                        String error = ParseNetworkErrors.parseFirebaseError(baseFragment.getContext(), task.getException());

                        Log.e(TAG, error);
                        Toast.makeText(baseFragment.getContext(), "" +error, Toast.LENGTH_SHORT).show();
                        handle.onError(error);

                    }

                    // Reached only by the verified-or-null-user branch and by failures, because
                    // the unverified branch has already returned.
                    baseFragment.hideProgressDialog();
                });
    }

    /**
     * On success this goes straight to token saving; on failure it toasts the parsed Firebase
     * error and hides the dialog without calling handle.onError.
     */
    public void signInProcess(String email, String password) {

        baseFragment.showProgressDialog("Processing.....");

        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(baseFragment.getActivity(), task -> {
                    if (task.isSuccessful()) {
                        getTokenAndSave();
                    } else {
                        String error = ParseNetworkErrors.parseFirebaseError(baseFragment.getContext(), task.getException());
                        Log.e(TAG, error, task.getException());
                        Toast.makeText(baseFragment.getContext(),"" +error,Toast.LENGTH_SHORT).show();
                        baseFragment.hideProgressDialog();

                    }



                });
    }


    /**
     * Shared success tail of every sign-in path. It forces a fresh ID token, stores it, then calls
     * handle.onHandleSuccess and returns without hiding the dialog, which it leaves to the
     * handler. If the fragment is detached, the fetch fails or handle is null, it falls through
     * and hides the dialog. With no signed-in Firebase user, getUserToken never runs this
     * listener.
     */
    private void getTokenAndSave() {

        FirebaseUserUtils.getUserToken(true, new OnCompleteListener<GetTokenResult>() {
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                // isAdded keeps getActivity from being used after detach; a detached fragment
                // drops into the else branch, where getContext is null and so the toast is
                // skipped.
                if (task.isSuccessful() && baseFragment.isAdded()) {
                    FirebaseUserUtils.saveUserToken(baseFragment.getActivity(), task.getResult().getToken());

                    if (handle != null) {
                        handle.onHandleSuccess();
                        return;
                    }

                } else {
                    String error = ParseNetworkErrors.parseFirebaseError(baseFragment.getContext(), task.getException());
                    Log.e(TAG, error);
                    if (baseFragment.getContext() != null)
                        Toast.makeText(baseFragment.getContext(), "" + error, Toast.LENGTH_SHORT).show();
                }

                baseFragment.hideProgressDialog();
            }
        });
    }


    /**
     * Outcome callback for the sign-in flows: onHandleSuccess comes after the token is stored, and
     * onError comes only from signupProcess failures.
     */
    public interface HandleTaskSuccess {

        void onHandleSuccess();

        void onError(String errorMessage);
    }


    /**
     * POSTs params to the user-create endpoint. It authenticates with the token read from
     * preferences, not a freshly fetched one. Both outcomes hide the progress dialog. On success,
     * onAccountCreated gets the ResponseObj if it is non-null, and anything that callback throws
     * is caught and printed so the listener does not fail.
     */
    public void createUserOnServer(HashMap<String, Object> params, final OnAccountCreated onAccountCreated) {

        final Map<String, String> headers = new HashMap<>();

        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(baseFragment.getContext()));

        GsonRequest<ResponseObj> request = new GsonRequest.GsonRequestBuilder<>(
                AppConstants.API.UserCreate(), Request.Method.POST, ResponseObj.class)
                .dataIn(params)
                .headers(headers)
                .listener(response -> {
                    baseFragment.hideProgressDialog();

                    try {
                        if (onAccountCreated != null) {
                            onAccountCreated.onAccountCreated(response);
                        }
                        Log.v(TAG, response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })

                .errorListener(error -> {
                    baseFragment.hideProgressDialog();
                    String errors = ParseNetworkErrors.parseVolleyError(error);
                    Log.v(TAG, "" + errors);
                    // When parsing the Volley error gives null, the toast falls back to the
                    // "volley_unknown_error" string from Firebase Remote Config.
                    Toast.makeText(baseFragment.getContext(), errors == null ? BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error") : errors, Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                })
                .build();

        AppSingleton.getInstance(baseFragment.getContext()).addToRequestQueueWRetry(request, TAG);
    }


    /**
     * Asks the account-exists endpoint, with the saved token, whether the signed-in user has a
     * server account, and reports the answer through onAccountCheck.
     */
    public void isUserAccountCreated(final OnAccountCheck onAccountCheck) {
        final Map<String, String> headers = new HashMap<>();

        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(baseFragment.getContext()));

        GsonRequest<AccountExistsResponse> request = new GsonRequest.GsonRequestBuilder<>(
                AppConstants.API.AccountExists(), AccountExistsResponse.class)
                .headers(headers)
                .listener(response -> {
                    baseFragment.hideProgressDialog();
                    // The callback runs only while the fragment is attached and visible; otherwise
                    // the response is dropped after the dialog is hidden.
                    if (baseFragment.isAdded() && baseFragment.isVisible()) {

                        // The account counts as existing only if the outcome equals "success"
                        // ignoring case, a result is present, and that result reports
                        // isAccountExists. Anything else, such as an outcome of "failure", gives
                        // false plus a not-exists toast.
                        if (response.getOutcome().equalsIgnoreCase("success") && response.getResult() != null && ((AccountExists) response.getResult()).isAccountExists()) {

                            onAccountCheck.OnAccountCheck(true);

                        } else {
                            onAccountCheck.OnAccountCheck(false);
                            Toast.makeText(baseFragment.getContext(), baseFragment.getString(R.string.error_account_not_exists), Toast.LENGTH_SHORT).show();

                        }

                        try {
                            Log.v(TAG, response.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })

                .errorListener(error -> {

                    // A network error does not call onAccountCheck, so the caller gets no answer.
                    // The parsed message is toasted, and shows as the text "null" when parsing
                    // returns null.
                    baseFragment.hideProgressDialog();
                    String errors = ParseNetworkErrors.parseVolleyError(error);

                    Log.v(TAG, errors);
                    Toast.makeText(baseFragment.getContext(), "" + errors, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                })
                .build();

        AppSingleton.getInstance(baseFragment.getContext()).addToRequestQueueWRetry(request, TAG);
    }

    /**
     * Gets true only when the server response confirms the account exists.
     */
    public interface OnAccountCheck {
        void OnAccountCheck(boolean isAccountCreated);
    }


    /**
     * Must be fed the fragment's activity results. Every result is first offered to the Facebook
     * CallbackManager; then only results carrying RC_SIGN_IN are parsed as Google sign-in and, if
     * successful, passed to firebaseAuthWithGoogle. A failed Google result only logs its status
     * code and message.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {

                Log.e(TAG, result.getStatus().getStatusCode() + "");
                Log.e(TAG, result.getStatus().getStatusMessage() + "");

            }
        }

    }

    /**
     * Receives the server response after createUserOnServer succeeds.
     */
    public interface OnAccountCreated {
        void onAccountCreated(ResponseObj response);
    }
}
