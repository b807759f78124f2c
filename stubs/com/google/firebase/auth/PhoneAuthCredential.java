// Stand-in for Firebase Auth's PhoneAuthCredential: a phone number and the SMS code typed for it.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String smsCode;

    /** Built by PhoneAuthProvider.getCredential: any non-empty code signs in. */
    PhoneAuthCredential(String phoneNumber, String smsCode) {
        super("phone", phoneNumber, null);
        this.smsCode = smsCode;
    }
}
