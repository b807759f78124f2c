/*
 * Tests the email log-in form against an account made in setUp. A CHILD user is signed up on the
 * backend with a fresh address and logged out, and the landing page is driven to
 * LoginWithEmailFragment. From there the right password lands home with the task cleared, skip
 * leaves without signing in, and a malformed email or a wrong password keep the form shown.
 */
package com.bratatia.droidapp.ui.login.signin;

import android.app.Activity;
import android.content.Intent;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.LoginActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.error;
import static com.bratatia.droidapp.ui.login.LoginScreens.newEmail;
import static com.bratatia.droidapp.ui.login.LoginScreens.open;
import static com.bratatia.droidapp.ui.login.LoginScreens.shown;
import static com.bratatia.droidapp.ui.login.LoginScreens.signedOut;
import static com.bratatia.droidapp.ui.login.LoginScreens.started;
import static com.bratatia.droidapp.ui.login.LoginScreens.tap;
import static com.bratatia.droidapp.ui.login.LoginScreens.type;
import static com.bratatia.droidapp.ui.login.LoginScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginWithEmailFragmentTest {

    /**
     * JUnit builds a new instance for each test, so each test signs up its own random address.
     */
    private final String email = newEmail();
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        signedOut();
        Backend.signUp(RuntimeEnvironment.getApplication(), "CHILD", email);
        // Logging out after the sign-up makes the login screen start with no user.
        FirebaseUserUtils.logOut(RuntimeEnvironment.getApplication());
        activity = open();
        tap(activity, R.id.btn_new_acc_with_email);
        tap(activity, R.id.btn_login_w_email);
        assertTrue(shown(activity) instanceof LoginWithEmailFragment);
    }

    @Test
    public void aUserWithAnAccountLandsHome() throws Exception {
        type(activity, R.id.edt_email, email);
        // This must match the password the account got from Backend.signUp; the refused case below
        // differs only in this value.
        type(activity, R.id.edt_password, "password1");
        tap(activity, R.id.btn_login);

        Intent home = started(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags are exactly NEW_TASK and CLEAR_TASK, so home replaces the whole task and back
        // cannot return to the login screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(FirebaseUserUtils.isPwnUserLoggedIn(activity));
        // PreLoginActivity reads this result code; as PreLoginActivityTest shows, RESULT_OK there
        // finishes that screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void skipGoesHomeWithoutSigningIn() throws Exception {
        // Skip needs neither email nor password.
        tap(activity, R.id.skip);

        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // No Firebase user exists after skipping.
        assertFalse(FirebaseUserUtils.isFirebaseLoggedIn());
    }

    @Test
    public void aWrongPasswordIsRefusedWithAToast() throws Exception {
        // The malformed address is caught on the form with a field error; only afterwards is the
        // wrong password sent with a valid address.
        type(activity, R.id.edt_email, "someone@");
        tap(activity, R.id.btn_login);
        assertEquals("This email address is invalid", error(activity, R.id.txt_input_email));

        type(activity, R.id.edt_email, email);
        type(activity, R.id.edt_password, "password2");
        tap(activity, R.id.btn_login);

        // The refusal comes back asynchronously as a toast, so the looper runs until a toast is
        // shown.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The email or password is incorrect", ShadowToast.getTextOfLatestToast());
        // The earlier field error is cleared once the valid address passes the local check.
        assertNull(error(activity, R.id.txt_input_email));
        assertFalse(FirebaseUserUtils.isFirebaseLoggedIn());
        assertTrue(shown(activity) instanceof LoginWithEmailFragment);
    }
}
