// Stand-in for the country code picker com.hbb20.CountryCodePicker (every served version is AndroidX-only
// and its resources clash with support 28): shows "+<code>" of the selected country; a tap selects the next
// country of a short list, as picking one from the real list would.
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    private static final String[][] COUNTRIES = {{"IN", "91"}, {"US", "1"}, {"GB", "44"}, {"AE", "971"}};
    private int selected;
    private EditText carrierNumber;
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+" + COUNTRIES[selected][1]);
        setOnClickListener(v -> {
            selected = (selected + 1) % COUNTRIES.length;
            setText("+" + COUNTRIES[selected][1]);
            if (listener != null) listener.onCountrySelected();
        });
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumber = editText;
    }

    public String getDefaultCountryNameCode() {
        return COUNTRIES[0][0];
    }

    public String getSelectedCountryNameCode() {
        return COUNTRIES[selected][0];
    }

    /** Country code and the carrier number's digits, without "+". */
    public String getFullNumber() {
        return COUNTRIES[selected][1] + (carrierNumber == null ? "" : carrierNumber.getText().toString().replaceAll("[^0-9]", ""));
    }

    public String getFullNumberWithPlus() {
        return "+" + getFullNumber();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }
}
