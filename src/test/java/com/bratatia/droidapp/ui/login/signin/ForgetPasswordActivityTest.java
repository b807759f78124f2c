/*
 * Walks from the sign-up landing page through email log-in to the forgotten-password link, then
 * builds ForgetPasswordActivity from the intent that link started. A malformed address gets a
 * field error. A fresh one gets a confirmation message, an emptied field and a cleared error. The
 * message is found by a recursive text search over the view tree under coordinator_layout rather
 * than by a view id.
 */
package com.bratatia.droidapp.ui.login.signin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.error;
import static com.bratatia.droidapp.ui.login.LoginScreens.newEmail;
import static com.bratatia.droidapp.ui.login.LoginScreens.open;
import static com.bratatia.droidapp.ui.login.LoginScreens.signedOut;
import static com.bratatia.droidapp.ui.login.LoginScreens.started;
import static com.bratatia.droidapp.ui.login.LoginScreens.tap;
import static com.bratatia.droidapp.ui.login.LoginScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        signedOut();
    }

    @Test
    public void aResetLinkIsRequestedFromTheLogInScreen() throws Exception {
        LoginActivity login = open();
        // The landing page's btn_new_acc_with_email opens the log-in choices, and
        // btn_login_w_email there opens the email log-in form, which holds the forgotten-password
        // link.
        tap(login, R.id.btn_new_acc_with_email);
        tap(login, R.id.btn_login_w_email);
        tap(login, R.id.txt_forget_password);
        // started waits for the intent the link fired and removes it from the queue; Robolectric
        // does not launch started activities, so the next one is built from that intent.
        Intent intent = started(login);

        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        EditText email = activity.findViewById(R.id.edt_email);
        // 'someone@' has no domain, so the form refuses it with an error on the email input.
        email.setText("someone@");
        activity.findViewById(R.id.btn_change_password).performClick();
        assertEquals("This email address is invalid", error(activity, R.id.txt_input_email));
        email.setText(newEmail());
        activity.findViewById(R.id.btn_change_password).performClick();

        View root = activity.findViewById(R.id.coordinator_layout);
        // The reset answer arrives on the main looper, so the test idles until the message shows
        // up in the view tree.
        until(() -> hasText(root, "An email has been sent, Please check your inbox."));
        assertTrue(hasText(root, "An email has been sent, Please check your inbox."));
        // After a successful request the field is emptied and the earlier error is gone.
        assertEquals("", email.getText().toString());
        assertNull(error(activity, R.id.txt_input_email));
    }

    /**
     * Depth-first search returns true if this view or any descendant is a TextView whose text
     * equals the given string exactly; every other view returns false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
