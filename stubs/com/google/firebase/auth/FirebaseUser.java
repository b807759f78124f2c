// Stand-in for Firebase Auth's FirebaseUser: a signed-in account of the in-memory FirebaseAuth stand-in,
// whose ID tokens are minted by com.bratatia.backend.AuthTokens (the tokens the replacement backend checks)
// and carry the name a Google or Facebook sign-in gives.
package com.google.firebase.auth;

import com.bratatia.backend.AuthTokens;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    final String uid, email, name, provider;
    final String password;
    private String token;
    private long tokenExp;

    FirebaseUser(String uid, String email, String name, String provider, String password) {
        this.uid = uid;
        this.email = email;
        this.name = name;
        this.provider = provider;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    /** A cached token while it has more than 5 minutes left; forceRefresh (or expiry) mints a fresh one. */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || token == null || tokenExp - now < 300) {
            tokenExp = now + AuthTokens.TTL_SECONDS;
            token = AuthTokens.mint(uid, email, name, provider, tokenExp);
        }
        return Tasks.forResult(new GetTokenResult(token));
    }

    /** Accounts of Google, Facebook and phone sign-in come verified; email accounts never are (no mail is sent). */
    public boolean isEmailVerified() {
        return !"password".equals(provider);
    }

    /** No mail can be sent: succeeds and changes nothing. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
