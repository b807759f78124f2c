// Stand-in for the Facebook SDK (a sign-in and social service): a login signs in the device's one
// stand-in Facebook user at once and returns its token through the fragment's activity result,
// as the real login screen would; that user has a name, which Facebook gives for the token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final String EXTRA_TOKEN = "access_token";
    private static final String USER_TOKEN = "facebook-user";
    private static final String USER_NAME = "Farid Khan";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN))));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        final Intent data = new Intent().putExtra(EXTRA_TOKEN, USER_TOKEN);
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data));
    }

    /** The name of the user that an access token belongs to, or null for any other token. */
    public static String nameOf(String accessToken) {
        return USER_TOKEN.equals(accessToken) ? USER_NAME : null;
    }

    /** Nothing is kept between sign-ins. */
    public void logOut() {
    }
}
