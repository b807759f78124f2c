// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: wrong password, bad email, bad credential.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
