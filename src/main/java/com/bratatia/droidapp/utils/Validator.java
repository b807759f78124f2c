package com.bratatia.droidapp.utils;

import android.util.Patterns;

/**
 * Checks of what the user types on the sign-in screens.
 */
public final class Validator {

    private Validator() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least 8 characters, as the screens' message says.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 8;
    }
}
