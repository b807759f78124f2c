package com.bratatia.droidapp.utils;

import android.telephony.PhoneNumberFormattingTextWatcher;

/**
 * Formats a phone number field as it is typed, in the style of the country with the given ISO code
 * (as a CountryCodePicker gives it).
 */
public class PhoneNumberTextWatcher extends PhoneNumberFormattingTextWatcher {

    public PhoneNumberTextWatcher(String countryNameCode) {
        super(countryNameCode);
    }
}
