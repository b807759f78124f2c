/*
 * Checks where the splash screen sends the user one second after launch, in four sign-in states:
 * first launch, a fully signed-in user, a Firebase user whose sign-up stopped after the account
 * type was saved, and a signed-up user whose pwnUserLoggedIn flag is false. In every case the
 * splash must finish itself. Only the signed-in case reaches HomeActivity, and only the
 * half-signed-up case keeps its Firebase session. Each test starts from LoginScreens.signedOut and
 * sets isFirstLaunch as needed before route launches the splash.
 */
package com.bratatia.droidapp.ui.splash;

import android.app.Application;
import android.content.Intent;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.login.LoginScreens;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.prelogin.PreLoginActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LoginScreens.signedOut();
    }

    @Test
    public void aFirstLaunchGoesToPreLogin() {
        assertEquals(PreLoginActivity.class.getName(), route().getComponent().getClassName());
        // A first launch must also store a nonzero showNotificationTime.
        assertNotEquals(0L, SharedPrefsUtils.getLongPreference(app, "showNotificationTime", 0L));
    }

    @Test
    public void aSignedInUserGoesHome() throws Exception {
        Backend.signUp(app, "PARENT");
        SharedPrefsUtils.setBooleanPreference(app, "isFirstLaunch", false);
        assertEquals(HomeActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void aHalfSignedUpUserStaysSignedInOnPreLogin() throws Exception {
        // The System.nanoTime suffix keeps the email from clashing with an account made by an
        // earlier run.
        TestSupport.await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("half" + System.nanoTime() + "@mail.example", "password1"));
        FirebaseUserUtils.saveSignUpAccountType(app, AccountType.PARENT);
        SharedPrefsUtils.setBooleanPreference(app, "isFirstLaunch", false);

        assertEquals(PreLoginActivity.class.getName(), route().getComponent().getClassName());
        assertTrue(FirebaseUserUtils.isFirebaseLoggedIn());
    }

    @Test
    public void anyOtherStateIsSignedOutOnPreLogin() throws Exception {
        Backend.signUp(app, "PARENT");
        // Clearing pwnUserLoggedIn while Firebase still holds the user puts this case outside the
        // other three.
        FirebaseUserUtils.pwnUserLoggedIn(app, false);
        SharedPrefsUtils.setBooleanPreference(app, "isFirstLaunch", false);

        assertEquals(PreLoginActivity.class.getName(), route().getComponent().getClassName());
        assertFalse(FirebaseUserUtils.isFirebaseLoggedIn());
        // Besides the Firebase sign-out, the stored user token must be cleared.
        assertNull(FirebaseUserUtils.getUserToken(app));
    }

    /** Launches the splash and returns the screen it opens after its second. */
    private Intent route() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper by 1000 ms lets the delayed routing run before isFinishing is
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }
}
