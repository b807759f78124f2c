// Stand-in for Firebase Auth's GoogleAuthProvider: wraps a Google ID token (or access token) as a credential,
// with the account's name that the ID token carries.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken, GoogleSignInApi.nameIn(idToken)) {
        };
    }
}
