/*
 * Tests the account-type step of sign-up when it is reached through referral links. A PARENT user
 * fetches its invite link from the backend, and a browsable VIEW of that link resolves to
 * SplashActivity. Each screen's started intent is fed into the next one, through PreLoginActivity
 * to LoginActivity, where an email sign-up and the child choice finish the flow. The backend is
 * then asked whether the new user can still use an invite code and whether the inviter got an
 * 'Invite used' notification. A link with an empty inviteCode must still let sign-up complete.
 */
package com.bratatia.droidapp.ui.login.signup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.LoginActivity;
import com.bratatia.droidapp.ui.login.prelogin.PreLoginActivity;
import com.bratatia.droidapp.ui.splash.SplashActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.bratatia.droidapp.ui.login.LoginScreens.newEmail;
import static com.bratatia.droidapp.ui.login.LoginScreens.open;
import static com.bratatia.droidapp.ui.login.LoginScreens.shown;
import static com.bratatia.droidapp.ui.login.LoginScreens.signUpWithEmail;
import static com.bratatia.droidapp.ui.login.LoginScreens.signedOut;
import static com.bratatia.droidapp.ui.login.LoginScreens.started;
import static com.bratatia.droidapp.ui.login.LoginScreens.tap;
import static com.bratatia.droidapp.ui.login.LoginScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTypeFragmentTest {

    @Before
    public void setUp() throws Exception {
        signedOut();
    }

    @Test
    public void aChildInvitedByAReferralLinkIsCreatedWithTheInviteCode() throws Exception {
        String inviter = Backend.signUp(RuntimeEnvironment.getApplication(), "PARENT");
        String inviterId = HomeScreens.id(inviter);
        // The link is read from result.inviteUrl in the invite response, using the inviter's
        // token.
        String link = Backend.call("GET", "api2/principals/" + inviterId + "/invite", inviter, null)
                .getAsJsonObject("result").get("inviteUrl").getAsString();
        // The inviter logs out so the link is opened with no user signed in.
        FirebaseUserUtils.logOut(RuntimeEnvironment.getApplication());

        // The phone opens the shared link: the system picks the app's screen that takes it, which
        // hands it on through the pre-login feed to sign-up.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // This checks the manifest: the first activity that takes this VIEW under
        // MATCH_DEFAULT_ONLY is SplashActivity.
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY).get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        // One second of looper time lets the splash screen start its next screen; started then
        // passes that intent to the next builder.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        Activity preLogin = Robolectric.buildActivity(PreLoginActivity.class, started(splash)).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // open waits for the Google API client to connect before the sign-up taps.
        LoginActivity activity = open(started(preLogin));
        signUpWithEmail(activity, newEmail(), "password1");
        // Sign-up answers arrive on the main looper, and the account-type screen appears only
        // after them.
        until(() -> shown(activity) instanceof AccountTypeFragment);
        tap(activity, R.id.btn_child);

        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        // The token comes from the app's stored login, so the profile reflects the user just
        // created.
        String token = FirebaseUserUtils.getUserToken(activity);
        JsonObject me = Backend.call("GET", "api/profile", token, null).getAsJsonObject("result");
        assertEquals("CHILD", me.get("accountType").getAsString());
        // The chosen type is also kept on the device, not only on the server.
        assertEquals("CHILD", FirebaseUserUtils.getSignUpAccountType(activity));
        // The invite code was used by this sign-up.
        assertFalse(Backend.call("GET", "api2/principals/can-use-invite-code", token, null)
                .getAsJsonObject("result").get("canUse").getAsBoolean());
        // The inviter's first notification in matches carries the en_IN title 'Invite used'.
        assertEquals("Invite used", Backend.call("GET", "v3/notifications", inviter, null).getAsJsonObject("result")
                .getAsJsonArray("matches").get(0).getAsJsonObject().getAsJsonObject("title").get("en_IN").getAsString());
    }

    @Test
    public void aCutOffReferralLinkSignsUpWithoutAnInvite() throws Exception {
        // The link with an empty inviteCode goes straight to LoginActivity as its data, skipping
        // splash and pre-login.
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setData(Uri.parse(Backend.BASE + "app/invite?type=referral&inviteCode=")));
        signUpWithEmail(activity, newEmail(), "password1");
        until(() -> shown(activity) instanceof AccountTypeFragment);
        tap(activity, R.id.btn_child);
        // Reaching home shows that the empty code did not stop sign-up.
        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
