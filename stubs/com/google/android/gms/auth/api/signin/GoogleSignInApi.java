// Stand-in for Google Play services auth (Google sign-in): no account chooser exists here, so the sign-in intent
// already names the one stand-in Google account, and the result data the sign-in screen hands back is that intent.
// Its ID token carries the account's name, as a real one does.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_ID = "googleSignInAccountId";
    private static final String ACCOUNT_ID = "104200000000000000001";
    private static final String ACCOUNT_NAME = "Gita Rao";
    private static final String ID_TOKEN_PREFIX = "google-id-token-";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ID, ACCOUNT_ID);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        String id = data.getStringExtra(EXTRA_ID);
        return new GoogleSignInResult(new GoogleSignInAccount(id, ID_TOKEN_PREFIX + id), Status.RESULT_SUCCESS);
    }

    /** The name that an ID token of the stand-in account carries, or null for any other token. */
    public static String nameIn(String idToken) {
        return (ID_TOKEN_PREFIX + ACCOUNT_ID).equals(idToken) ? ACCOUNT_NAME : null;
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
