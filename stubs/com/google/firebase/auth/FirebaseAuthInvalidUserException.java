// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException: no account for that email.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
