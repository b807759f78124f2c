// Stand-in for the CountryCodePicker library (a country calling-code chooser bound to a phone
// field): shows the calling code of the device's country (a few are known, else the US) and reads
// the full number from the registered field.
package com.hbb20;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Locale;

public class CountryCodePicker extends AppCompatTextView {
    private static final String[][] CODES = {{"US", "1"}, {"CA", "1"}, {"GB", "44"}, {"IN", "91"}, {"AU", "61"}};
    private final String[] country;
    private EditText carrierNumber;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] found = CODES[0];
        for (String[] c : CODES) if (c[0].equals(Locale.getDefault().getCountry())) found = c;
        country = found;
        setText("+" + country[1]);
    }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumber = editText;
    }

    public String getDefaultCountryNameCode() {
        return country[0];
    }

    public String getSelectedCountryNameCode() {
        return country[0];
    }

    public String getFullNumber() {
        String digits = carrierNumber == null ? "" : carrierNumber.getText().toString().replaceAll("[^0-9]", "");
        return country[1] + digits;
    }

    public String getFullNumberWithPlus() {
        return "+" + getFullNumber();
    }
}
