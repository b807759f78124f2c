// Stand-in for Firebase Auth's FacebookAuthProvider: wraps a Facebook access token as a credential, with
// the user's name that Facebook gives for that token.
package com.google.firebase.auth;

import com.facebook.login.LoginManager;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken, LoginManager.nameOf(accessToken)) {
        };
    }
}
