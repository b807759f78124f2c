/*
 * Volley retry policy that, on an AuthFailureError while a Firebase user is signed in, asks for a
 * fresh Firebase token and re-sends the failed request with it. retry marks the token expired and
 * stops the current attempt by throwing. GsonRequest.deliverError sees that flag, clears it and
 * keeps that error from the listener. When the token task completes, onComplete raises the
 * request's noOfTries, sets the bearer Authorization header and puts the same request back on the
 * shared queue. It delivers a generic error instead once noOfTries passes 2 or the refresh fails.
 */
package com.bratatia.droidapp.networking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.networking.request.PwStringRequest;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

public class TokenRetryPolicy<T> extends DefaultRetryPolicy implements OnCompleteListener<GetTokenResult> {

    private static final String LOG_TAG = "TokenRetryPolicy";
    Request<T> callThatFailed;
    /**
     * Set by retry on an auth failure and cleared by GsonRequest.deliverError; while it is true,
     * no ordinary retry is allowed.
     */
    private boolean isTokenExpired = false;
    Context context;

    public TokenRetryPolicy(
            Context context,
            Request<T> callThatFailed) {
        // 15 second initial timeout, one ordinary retry, default backoff multiplier.
        super(
                15000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        this.context = context;

        this.callThatFailed = callThatFailed;

    }

    @Override
    public void retry(VolleyError volleyError) throws VolleyError {
        // Forcing Firebase client to refresh token pulled from storage.
        if (volleyError instanceof AuthFailureError && FirebaseUserUtils.isFirebaseLoggedIn()) {
            //AuthFailureError : bad login or session token.
            //Do Firebase token refresh;
            isTokenExpired = true;
            // This policy is handed over as the completion listener, so onComplete receives the
            // token result.
            FirebaseUserUtils.getUserToken(true, this);
            // Stop this attempt; the request is re-queued once the token refresh completes.
            if(callThatFailed instanceof GsonRequest) {
                // Trace: the original 401 at tries 0 throws, and the refresh sets 1 and re-queues.
                // A second 401 at 1 throws, and the refresh sets 2 and re-queues. A third at 2
                // throws, the refresh sets 3, and the error is delivered.
                if(((GsonRequest)callThatFailed).getNoOfTries() < 3){
                    throw new VolleyError();
                }
            }else if(callThatFailed instanceof PwStringRequest){
                if(((PwStringRequest)callThatFailed).getNoOfTries() < 3){
                    throw new VolleyError();
                }
            }
        }
        // Reached for other errors, or when tries are already 3 or more. In the latter case
        // isTokenExpired is still true, so hasAttemptRemaining is false and super.retry rethrows
        // the error.
        super.retry(volleyError);
    }

    public boolean isTokenExpired() {
        return isTokenExpired;
    }

    public void setTokenExpired(boolean tokenExpired) {
        isTokenExpired = tokenExpired;
    }

    @Override
    protected boolean hasAttemptRemaining() {
        // If token is expired, we cannot retry with current token
        return super.hasAttemptRemaining() && !isTokenExpired;

    }

    @Override
    public void onComplete(@NonNull Task<GetTokenResult> task) {
        if (task.isSuccessful()) {
           if(callThatFailed instanceof GsonRequest){
                FirebaseUserUtils.saveUserToken(context,task.getResult().getToken());
                GsonRequest callThatFailedTmp = (GsonRequest) callThatFailed;
                callThatFailedTmp.setNoOfTries(callThatFailedTmp.getNoOfTries()+1);
                callThatFailedTmp.putHeaders("Authorization", "bearer" + " " + task.getResult().getToken());
                // The count and header are updated before this check, so the third refresh gives
                // up instead of re-queuing.
                if(callThatFailedTmp.getNoOfTries() > 2){
                    callThatFailed.deliverError(new VolleyError("Oops! Some thing went wrong please try again later."));
                    return;
                }
            }

            if(callThatFailed instanceof PwStringRequest){
                // Firebase token refresh was successful, update the call with the new token
                PwStringRequest callThatFailedTmp = (PwStringRequest) callThatFailed;
                callThatFailedTmp.setNoOfTries(callThatFailedTmp.getNoOfTries()+1);
                callThatFailedTmp.putHeaders("Authorization", "bearer" + " " + task.getResult().getToken());
                if(callThatFailedTmp.getNoOfTries() > 2){
                    callThatFailed.deliverError(new VolleyError("Oops! Some thing went wrong please try again later."));
                    return;
                }
            }
            // Add the call back to the Volley queue.
            AppSingleton.getInstance(context).getRequestQueue().add(callThatFailed);
            Log.v(LOG_TAG, "fired off new call");

        } else {
            // Token refresh was unsuccessful, pass the failure onto the requesting
            // interaction.
            callThatFailed.deliverError(new VolleyError("Oops! Some thing went wrong please try again later."));
        }
    }
}
