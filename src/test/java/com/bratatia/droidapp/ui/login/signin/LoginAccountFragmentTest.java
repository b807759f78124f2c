/*
 * Checks that a Facebook sign-in from the log-in choices takes a user who already has a server
 * account to HomeActivity. The account is made first: the test signs in directly with Firebase and
 * creates a PARENT user on the backend with that user's ID token. It then logs out so the screen
 * starts with no user but meets an existing account.
 */
package com.bratatia.droidapp.ui.login.signin;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.LoginActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bratatia.droidapp.ui.login.LoginScreens.open;
import static com.bratatia.droidapp.ui.login.LoginScreens.shown;
import static com.bratatia.droidapp.ui.login.LoginScreens.signedOut;
import static com.bratatia.droidapp.ui.login.LoginScreens.started;
import static com.bratatia.droidapp.ui.login.LoginScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountFragmentTest {

    @Before
    public void setUp() throws Exception {
        signedOut();
    }

    @Test
    public void aFacebookUserWithAnAccountLandsHome() throws Exception {
        // The Facebook stand-in signs in its one user; give that user a server account.
        TestSupport.await(FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("facebook-user")));
        // getIdToken(true) forces a fresh token, which authenticates the create call below.
        String token = TestSupport.await(FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)).getToken();
        Backend.call("POST", "api/users/create/", token, "{\"type\":\"PARENT\"}");
        // Logging out leaves the server account in place, while the login screen opens with nobody
        // signed in.
        FirebaseUserUtils.logOut(RuntimeEnvironment.getApplication());

        LoginActivity activity = open();
        // This opens the log-in choices, where the Facebook button lives.
        tap(activity, R.id.btn_new_acc_with_email);
        assertTrue(shown(activity) instanceof LoginAccountFragment);
        tap(activity, R.id.btn_facebook);

        // With the account already on the server, the Facebook tap ends with HomeActivity being
        // started.
        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(FirebaseUserUtils.isPwnUserLoggedIn(activity));
    }
}
