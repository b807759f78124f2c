// Stand-in for Firebase Auth's FirebaseAuth entry point: accounts live in a static in-memory registry, uids
// are stable per email / per provider token, and failures are the real SDK's exception types.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /** "password:<email>" / "<provider>:<provider token>" -> account. */
    private static final Map<String, FirebaseUser> ACCOUNTS = new HashMap<>();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        synchronized (ACCOUNTS) {
            if (credential == null || credential.secret == null || credential.secret.isEmpty())
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed or has expired."));
            if (credential instanceof PhoneAuthCredential) {
                String code = ((PhoneAuthCredential) credential).smsCode;
                if (code == null || code.isEmpty())
                    return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The SMS verification code is invalid."));
            }
            // Keying accounts on the token itself means a new token for the same Google or
            // Facebook account makes a new account with another uid, whereas Firebase keys on the
            // provider's own user id.
            String key = credential.provider + ":" + credential.secret;
            FirebaseUser user = ACCOUNTS.get(key);
            if (user == null) {
                user = new FirebaseUser(uidFor(key), null, credential.name, credential.provider, null);
                // Accounts live only in this process's memory and are lost when it ends, unlike
                // Firebase, which keeps them on its servers.
                ACCOUNTS.put(key, user);
            }
            // The returned Task is already complete, whereas Firebase's sign-in tasks finish after
            // a server round trip.
            return signedIn(user);
        }
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (ACCOUNTS) {
            if (!validEmail(email))
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
            FirebaseUser user = ACCOUNTS.get("password:" + email.trim().toLowerCase());
            if (user == null)
                return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier."));
            if (password == null || !password.equals(user.password))
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password."));
            return signedIn(user);
        }
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (ACCOUNTS) {
            if (!validEmail(email))
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
            String key = "password:" + email.trim().toLowerCase();
            if (ACCOUNTS.containsKey(key))
                return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
            if (password == null || password.length() < 6)
                return Tasks.forException(new FirebaseAuthWeakPasswordException("The given password is invalid."));
            FirebaseUser user = new FirebaseUser(uidFor(key), email.trim().toLowerCase(), null, "password", password);
            ACCOUNTS.put(key, user);
            return signedIn(user);
        }
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private static boolean validEmail(String email) {
        return email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** 28 hex characters of SHA-256(key): the same email / provider token always gives the same uid. */
    private static String uidFor(String key) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 14; i++) s.append(String.format("%02x", d[i] & 255));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
