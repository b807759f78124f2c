/*
 * Static helpers for the current Firebase user and for session state kept through
 * SharedPrefsUtils. That state is the saved ID token, a login flag, the sign-up and account type
 * names, and a Gson-serialized CurrentUser. The token stored by saveUserToken is what
 * addAuthHeaders later attaches to server requests. logOut signs out of Firebase and Facebook,
 * removes the token and login flag, and deletes the cache directory, leaving the sign-up values
 * and saved user in place.
 */
package com.bratatia.droidapp.utils;

import android.content.Context;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.enums.SignUpType;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;

import java.io.File;
import java.util.Map;

public class FirebaseUserUtils {
    /**
     * Preference keys; renaming one orphans any value already saved under the old key.
     */
    private static String KEY_USER_TOKEN = "user-token";
    private static String KEY_SIGN_UP_TYPE = "sign-up-type";
    private static String KEY_PWN_USER_LOGGED_IN = "pwn-user-logged-in";
    private static String KEY_ACCOUNT_TYPE = "account-type";
    private static String KEY_CURRENT_USER = "current-user";

    public static FirebaseUser getFirebaseUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public static String getFirebaseUserId() {
        FirebaseUser user = getFirebaseUser();
        // Null when no user is signed in to Firebase.
        return user != null ? user.getUid() : null;
    }

    public static boolean isFirebaseLoggedIn() {
        return getFirebaseUser() != null;
    }


    public static boolean isPwnUserLoggedIn(Context context) {
        return SharedPrefsUtils.getBooleanPreference(context, KEY_PWN_USER_LOGGED_IN, false);
    }

    public static void pwnUserLoggedIn(Context context, boolean isPwnUserLoggedIn) {
        SharedPrefsUtils.setBooleanPreference(context, KEY_PWN_USER_LOGGED_IN, isPwnUserLoggedIn);
    }

    public static void saveSignUpAccountType(Context context, AccountType accountType) {
        // Stored as the enum constant's name, so getSignUpAccountType returns that name as a plain
        // string; renaming a constant changes what later saves write.
        SharedPrefsUtils.setStringPreference(context, KEY_ACCOUNT_TYPE, accountType.name());
    }


    public static String getSignUpAccountType(Context context) {
        return SharedPrefsUtils.getStringPreference(context, KEY_ACCOUNT_TYPE);
    }


    public static void saveSignUpType(Context context, SignUpType signupType) {
        SharedPrefsUtils.setStringPreference(context, KEY_SIGN_UP_TYPE, signupType.name());
    }


    public static String getSignUpType(Context context) {
        return SharedPrefsUtils.getStringPreference(context, KEY_SIGN_UP_TYPE);
    }


    public static void saveCurrentUser(Context context, CurrentUser currentUser) {

        Gson gson = new Gson();
        String userJson = gson.toJson(currentUser);
        SharedPrefsUtils.setStringPreference(context, KEY_CURRENT_USER, userJson);
    }


    public static CurrentUser getCurrentUser(Context context) {

        Gson gson = new Gson();
        String userJson = SharedPrefsUtils.getStringPreference(context, KEY_CURRENT_USER);
        // Gson rebuilds the CurrentUser from the JSON written by saveCurrentUser; when nothing has
        // been saved, fromJson receives null and returns null.
        return gson.fromJson(userJson, CurrentUser.class);
    }


    public static void saveUserToken(Context context, String token) {
        SharedPrefsUtils.setStringPreference(context, KEY_USER_TOKEN, token);
    }


    public static void logOut(Context context) {

        FirebaseAuth.getInstance().signOut();

        LoginManager.getInstance().logOut();

        SharedPrefsUtils.removePreference(context, KEY_USER_TOKEN);
        SharedPrefsUtils.removePreference(context, KEY_PWN_USER_LOGGED_IN);

        // trimCache catches every exception, so a failed cache wipe never stops the logout.
        trimCache(context);

    }

    /**
     * Returns the last token stored by saveUserToken, which may have expired; the overload below
     * fetches one from Firebase.
     */
    public static String getUserToken(Context context) {
        return SharedPrefsUtils.getStringPreference(context, KEY_USER_TOKEN);
    }


    /**
     * Asynchronous fetch of the Firebase ID token; forceRefresh true asks for a new token even if
     * the cached one is still valid. When no user is signed in, the listener is never called.
     */
    public static void getUserToken(boolean forceRefresh, OnCompleteListener<GetTokenResult> getTokenListener) {

        FirebaseUser user = getFirebaseUser();

        if (user != null) {
            user.getIdToken(forceRefresh)
                    .addOnCompleteListener(getTokenListener);
        }
    }


    public static void addAuthHeaders(Map<String, String> headers, String token) {
        // Each server request carries the token as "bearer <token>" plus a fixed version code and
        // source marker; a null token yields "bearer null".
        headers.put("Authorization", "bearer " + token);
        headers.put("VersionCode", String.valueOf(106));
        headers.put("Src", "DROID");
        Log.e("Version_Code", String.valueOf(106));

    }

    private static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete: children are removed before their directory, since File.delete only
     * removes empty directories. It stops at the first failure and returns false, leaving the
     * remaining entries. When trimCache calls it, the cache directory itself is deleted once all
     * its children are gone.
     */
    private static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        }
        return false;
    }
}
