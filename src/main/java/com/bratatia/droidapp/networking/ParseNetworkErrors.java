/*
 * Turns Volley and Firebase Auth failures into message strings for the user. A Volley error that
 * carries a response body is read as a ResponseObj, and its outcome picks a Firebase Remote Config
 * key. With no body, or a body that fails to decode or parse, the error's class and HTTP status
 * choose the text instead. Firebase exceptions are sorted by rethrowing them into a catch chain.
 * Every Remote Config lookup goes through the BratatiaApplication singleton, so that singleton
 * must exist before these static methods run.
 */
package com.bratatia.droidapp.networking;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.enums.ResponseErrorType;
import com.bratatia.droidapp.networking.responseobj.ResponseObj;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ParseNetworkErrors {

    /**
     * error must be non-null, since its networkResponse is read first.
     */
    public static String parseVolleyError(VolleyError error) {

        String errorMessage;
        Gson gson = new Gson();

        // Errors raised before any reply arrives, such as timeouts or no connection, have no
        // networkResponse and go straight to the class-based mapping.
        if (null == error.networkResponse || null == error.networkResponse.data) {
            ThrowableExtension.printStackTrace(error);
            return getNetworkErrorMsg(error);
        }
        try {

            System.out.print("Network Error:" + Arrays.toString(error.networkResponse.data));

            // The body is always decoded as UTF-8 here, whatever the response headers say.
            String Json = new String(error.networkResponse.data, "UTF-8");
            ResponseObj responseObj = gson.fromJson(Json, ResponseObj.class);
            // A body that Gson parses to null falls through to the generic unknown-error text
            // below.
            if(responseObj!=null) {
                String outCome = responseObj.getOutcome();

                // The outcome is compared case-insensitively with each enum name. A null outcome,
                // or one matching no branch, gets volley_unknown_error.
                if (ResponseErrorType.FAIL_BAD_INPUTS.toString().equalsIgnoreCase(outCome))
                    errorMessage = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_bad_inputs_error");
                else if (ResponseErrorType.FAIL_ENTITY_NOT_FOUND.toString().equalsIgnoreCase(outCome))
                    errorMessage = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error");
                else if (ResponseErrorType.FAIL_UNAUTHORIZED.toString().equalsIgnoreCase(outCome))
                    errorMessage = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unauthorized_error");
                else if (ResponseErrorType.FAIL_UNKNOWN.toString().equalsIgnoreCase(outCome))
                    errorMessage = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error");
                else if (ResponseErrorType.FAIL_BAD_TOKEN.toString().equalsIgnoreCase(outCome))
                    errorMessage = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_bad_token_error");
                else
                    errorMessage = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error");

                return errorMessage;
            }
            errorMessage = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error");

            return errorMessage;
        } catch (UnsupportedEncodingException | IllegalStateException | JsonSyntaxException e) {
            ThrowableExtension.printStackTrace(e);
            // Decoding or parse failures fall back to the class and status-code mapping, as if no
            // body had come back.
            errorMessage = getNetworkErrorMsg(error);
        }

        return errorMessage;
    }

    /**
     * Picks fixed text or Remote Config text by error type; any type not listed yields an empty
     * string.
     */
    private static String getNetworkErrorMsg(VolleyError error) {

        String msg ="";

        // NoConnectionError is a subclass of Volley's NetworkError, so it is tested before the
        // NetworkError branch; both give the same text.
        if (error instanceof NoConnectionError) {
            msg = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            // Besides errors with no reply, this branch is reached when a reply had a null body or
            // its body failed to parse.
            if(error.networkResponse == null){
                msg = "The server could not be found. Please try again after some time!!";
            }else{
                // The status code is compared as text. For example, 401 maps to
                // volley_unauthorized_error, while 403 or 502 get the server-not-found text.
                if(String.valueOf(error.networkResponse.statusCode).equals("400"))
                    msg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_bad_inputs_error");
                else if(String.valueOf(error.networkResponse.statusCode).equals("401"))
                    msg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unauthorized_error");
                else if(String.valueOf(error.networkResponse.statusCode).equals("404"))
                    msg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error");
                else if(String.valueOf(error.networkResponse.statusCode).equals("500"))
                    msg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error");
                else
                    msg = "The server could not be found. Please try again after some time!!";
            }

        } else if (error instanceof AuthFailureError) {
            msg = "Authentication failed. Please try again after some time!!";
        } else if (error instanceof ParseError) {
            msg = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NetworkError) {
            msg = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof TimeoutError) {
            msg = "Connection TimeOut! Please check your internet connection.";
        }
        return msg;
    }

    /**
     * Returns the Remote Config text for a Firebase Auth failure; any other exception type gives
     * volley_unknown_error.
     */
    public static String parseFirebaseError(Context activity, Exception exception) {

        String msg = "";

        try
        {
            // Rethrowing lets the catch order do the type test. A null exception makes the throw
            // raise NullPointerException, which lands in the final Exception branch.
            throw exception;
        }catch  (FirebaseAuthWeakPasswordException e){
            msg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("error_weak_password");
        }catch  (FirebaseAuthInvalidCredentialsException e){
            ThrowableExtension.printStackTrace(e);

            msg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("error_invalid_cred");
        }catch  (FirebaseAuthInvalidUserException e){
            msg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("error_invalid_user");
        }catch  (FirebaseAuthUserCollisionException e){
            msg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("error_user_exists");
        }catch  (Exception e){
            msg = BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error");
        }
        return msg;
    }
}
