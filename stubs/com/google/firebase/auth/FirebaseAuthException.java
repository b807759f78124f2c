// Stand-in for Firebase Auth's FirebaseAuthException: base of the sign-in errors.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
