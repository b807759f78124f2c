// Stand-in for Firebase Auth's AuthCredential (the real SDK is not available): a provider name plus the
// provider's token, which FirebaseAuth (stand-in) turns into a stable account, and the name the provider gives.
package com.google.firebase.auth;

public abstract class AuthCredential {
    final String provider;
    final String secret;
    final String name;

    AuthCredential(String provider, String secret, String name) {
        this.provider = provider;
        this.secret = secret;
        this.name = name;
    }
}
