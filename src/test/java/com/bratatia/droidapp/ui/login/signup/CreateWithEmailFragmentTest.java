/*
 * Tests the email sign-up form reached from the landing page. A new address with a 9-character
 * password leads, after the server answers, to the account-type step. Choosing parent then
 * finishes LoginActivity with RESULT_OK and creates a PARENT profile. Local checks refuse a
 * 6-character password, an empty email and a malformed email on the same form. An address that
 * already has an account moves the user to the email log-in form with a toast.
 */
package com.bratatia.droidapp.ui.login.signup;

import android.app.Activity;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.LoginActivity;
import com.bratatia.droidapp.ui.login.signin.LoginWithEmailFragment;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.login.LoginScreens.newEmail;
import static com.bratatia.droidapp.ui.login.LoginScreens.open;
import static com.bratatia.droidapp.ui.login.LoginScreens.shown;
import static com.bratatia.droidapp.ui.login.LoginScreens.signUpWithEmail;
import static com.bratatia.droidapp.ui.login.LoginScreens.signedOut;
import static com.bratatia.droidapp.ui.login.LoginScreens.started;
import static com.bratatia.droidapp.ui.login.LoginScreens.tap;
import static com.bratatia.droidapp.ui.login.LoginScreens.type;
import static com.bratatia.droidapp.ui.login.LoginScreens.until;
import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.error;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateWithEmailFragmentTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        signedOut();
        // Each test starts on the landing page with the Google client connected.
        activity = open();
    }

    @Test
    public void aNewParentIsCreatedOnTheServerAndLandsHome() throws Exception {
        // signUpWithEmail taps through to the form, fills both fields, ticks the terms box and
        // confirms.
        signUpWithEmail(activity, newEmail(), "password1");
        until(() -> shown(activity) instanceof AccountTypeFragment);

        tap(activity, R.id.btn_parent);
        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The login screen sets RESULT_OK before finishing, for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(FirebaseUserUtils.isPwnUserLoggedIn(activity));
        JsonObject me = Backend.call("GET", "api/profile", FirebaseUserUtils.getUserToken(activity), null);
        assertEquals("PARENT", me.getAsJsonObject("result").get("accountType").getAsString());
    }

    @Test
    public void aShortPasswordAnEmptyEmailAndAnInvalidEmailAreRefused() {
        // 'pass12' has 6 characters, fewer than the 8 the toast asks for, so the password is
        // refused while the fresh email passes.
        signUpWithEmail(activity, newEmail(), "pass12");
        assertEquals("This password is too short", error(activity, R.id.txt_input_password));
        assertEquals("Password length should be at lest 8 characters", ShadowToast.getTextOfLatestToast());
        assertNull(error(activity, R.id.txt_input_email));

        // The email checks run again on the same screen.
        type(activity, R.id.edt_password, "password1");
        // type only sets text and does not run the looper; the error is read after the confirm
        // tap, which does.
        type(activity, R.id.edt_email, "");
        tap(activity, R.id.btn_confirm);
        // An empty address gets the required-field error, not the invalid-format one.
        assertEquals("This field is required", error(activity, R.id.txt_input_email));

        type(activity, R.id.edt_email, "someone@");
        tap(activity, R.id.btn_confirm);
        assertEquals("This email address is invalid", error(activity, R.id.txt_input_email));

        // A corrected email loses its error while a refused password gets one.
        type(activity, R.id.edt_email, newEmail());
        type(activity, R.id.edt_password, "pass12");
        tap(activity, R.id.btn_confirm);
        assertNull(error(activity, R.id.txt_input_email));
        assertEquals("This password is too short", error(activity, R.id.txt_input_password));
        // Refused input keeps the form shown and signs nobody in.
        assertTrue(shown(activity) instanceof CreateWithEmailFragment);
        assertFalse(FirebaseUserUtils.isFirebaseLoggedIn());
    }

    @Test
    public void anExistingAccountSwitchesToLogIn() throws Exception {
        String email = newEmail();
        // The address gets an account on the backend first, and the form is then filled with that
        // same address.
        Backend.signUp(RuntimeEnvironment.getApplication(), "PARENT", email);
        FirebaseUserUtils.logOut(RuntimeEnvironment.getApplication());

        signUpWithEmail(activity, email, "password1");
        // Once the server reports the address as taken, LoginWithEmailFragment replaces the form.
        until(() -> shown(activity) instanceof LoginWithEmailFragment);
        assertEquals("A user account already exists with this email.", ShadowToast.getTextOfLatestToast());
    }
}
