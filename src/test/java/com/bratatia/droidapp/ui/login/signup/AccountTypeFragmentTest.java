package com.bratatia.droidapp.ui.login.signup;

import android.content.Intent;
import android.net.Uri;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.LoginActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        String link = Backend.call("GET", "api2/principals/" + inviterId + "/invite", inviter, null)
                .getAsJsonObject("result").get("inviteUrl").getAsString();
        FirebaseUserUtils.logOut(RuntimeEnvironment.getApplication());

        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).setData(Uri.parse(link)));
        signUpWithEmail(activity, newEmail(), "password1");
        until(() -> shown(activity) instanceof AccountTypeFragment);
        tap(activity, R.id.btn_child);

        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        String token = FirebaseUserUtils.getUserToken(activity);
        JsonObject me = Backend.call("GET", "api/profile", token, null).getAsJsonObject("result");
        assertEquals("CHILD", me.get("accountType").getAsString());
        assertEquals("CHILD", FirebaseUserUtils.getSignUpAccountType(activity));
        // The invite code was used by this sign-up.
        assertFalse(Backend.call("GET", "api2/principals/can-use-invite-code", token, null)
                .getAsJsonObject("result").get("canUse").getAsBoolean());
    }
}
