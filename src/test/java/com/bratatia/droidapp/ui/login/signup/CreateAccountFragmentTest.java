/*
 * Tests the sign-up landing page that LoginActivity shows first: each button opens its screen in
 * fragment_container_login, and back returns to the landing page between taps. A Google sign-in is
 * run by catching the sign-in screen started for a result and answering it with RESULT_OK and a
 * copy of its own intent. The new user then reaches the account-type step, chooses parent, and
 * gets a server profile whose full name comes from the Google account.
 */
package com.bratatia.droidapp.ui.login.signup;

import android.app.Activity;
import android.content.Intent;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.CreateWithPhoneFragment;
import com.bratatia.droidapp.ui.login.LoginActivity;
import com.bratatia.droidapp.ui.login.signin.LoginAccountFragment;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.bratatia.droidapp.ui.login.LoginScreens.open;
import static com.bratatia.droidapp.ui.login.LoginScreens.shown;
import static com.bratatia.droidapp.ui.login.LoginScreens.signedOut;
import static com.bratatia.droidapp.ui.login.LoginScreens.started;
import static com.bratatia.droidapp.ui.login.LoginScreens.tap;
import static com.bratatia.droidapp.ui.login.LoginScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountFragmentTest {

    @Before
    public void setUp() throws Exception {
        signedOut();
    }

    @Test
    public void theLandingPageLeadsToEverySignUpMethodAndToLogIn() throws Exception {
        LoginActivity activity = open();
        assertTrue(shown(activity) instanceof CreateAccountFragment);

        tap(activity, R.id.btn_login_w_email);
        assertTrue(shown(activity) instanceof CreateWithEmailFragment);
        // Back pops the email form so the next tap finds the landing page's buttons again.
        activity.onBackPressed();
        tap(activity, R.id.btn_login_w_phone);
        assertTrue(shown(activity) instanceof CreateWithPhoneFragment);
        activity.onBackPressed();
        tap(activity, R.id.btn_new_acc_with_email);
        // btn_new_acc_with_email opens LoginAccountFragment, the log-in choices, rather than
        // another sign-up form.
        assertTrue(shown(activity) instanceof LoginAccountFragment);
    }

    @Test
    public void aNewGoogleUserIsSignedInAskedForAnAccountTypeAndNamedAsTheirGoogleAccount() throws Exception {
        LoginActivity activity = open();
        // open waited until this holds before returning.
        assertTrue(activity.getGoogleApiClient().isConnected());

        tap(activity, R.id.btn_google);
        // The sign-in screen is started for a result, so it is taken from that queue rather than
        // with started().
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        // The Google sign-in screen answers with the chosen account.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent(signIn.intent));

        // A new Google user is signed in and then sent to choose an account type before reaching
        // home.
        until(() -> shown(activity) instanceof AccountTypeFragment);
        assertTrue(shown(activity) instanceof AccountTypeFragment);
        assertNotNull(FirebaseUserUtils.getUserToken(activity));
        // This clears the queue of started intents, so started() below returns the intent the
        // parent tap starts rather than any intent started earlier in the test.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity, R.id.btn_parent);
        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        // The profile's fullName is the name of the Google account the sign-in answer carried.
        assertEquals("Gita Rao", Backend.call("GET", "api/profile", FirebaseUserUtils.getUserToken(activity), null)
                .getAsJsonObject("result").get("fullName").getAsString());
    }
}
