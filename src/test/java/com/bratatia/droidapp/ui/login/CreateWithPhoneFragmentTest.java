/*
 * Walks a signed-out user through creating an account with a phone number on the login screen. A
 * too-short number is refused on the field, a new number reaches the verify step, and the code
 * 123456 leads on to choosing an account type with a user token stored.
 */
package com.bratatia.droidapp.ui.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.login.signup.AccountTypeFragment;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

import static com.bratatia.droidapp.ui.login.LoginScreens.open;
import static com.bratatia.droidapp.ui.login.LoginScreens.shown;
import static com.bratatia.droidapp.ui.login.LoginScreens.signedOut;
import static com.bratatia.droidapp.ui.login.LoginScreens.tap;
import static com.bratatia.droidapp.ui.login.LoginScreens.type;
import static com.bratatia.droidapp.ui.login.LoginScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateWithPhoneFragmentTest {

    @Before
    public void setUp() throws Exception {
        signedOut();
    }

    @Test
    public void aNewNumberIsVerifiedByItsCodeAndAskedForAnAccountType() throws Exception {
        LoginActivity activity = open();
        tap(activity, R.id.btn_new_acc_with_email);
        tap(activity, R.id.btn_login_w_phone);
        assertTrue(shown(activity) instanceof CreateWithPhoneFragment);

        // A number too short to be one is told on the phone field.
        type(activity, R.id.edt_phone, "12");
        tap(activity, R.id.btn_send_code);
        TextInputLayout phone = activity.findViewById(R.id.txt_input_phone);
        until(() -> phone.getError() != null);
        assertEquals("Please enter a valid phone number", phone.getError().toString());

        // 98 is followed by 10000000 plus a value below 89999999, which gives 8 more digits
        // (10000000 to 99999998). Every number is therefore 10 digits long and is almost always
        // new on each run.
        String number = "98" + (10000000 + new Random().nextInt(89999999));
        type(activity, R.id.edt_phone, number);
        // The field may add separators when formatting, so only its digits are compared.
        assertEquals(number, ((EditText) activity.findViewById(R.id.edt_phone)).getText().toString().replaceAll("[^0-9]", ""));
        tap(activity, R.id.btn_send_code);
        // The verify button becomes visible only once sending the code has gone through.
        until(() -> activity.findViewById(R.id.btn_verify).getVisibility() == View.VISIBLE);

        type(activity, R.id.edt_code, "123456");
        tap(activity, R.id.btn_verify);
        until(() -> shown(activity) instanceof AccountTypeFragment);
        assertTrue(shown(activity) instanceof AccountTypeFragment);
        assertNotNull(FirebaseUserUtils.getUserToken(activity));
    }
}
