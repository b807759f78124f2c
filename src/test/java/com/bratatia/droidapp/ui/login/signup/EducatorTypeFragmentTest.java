/*
 * Tests that a sign-up opened from an invite link with no query parameters reaches the
 * account-type step. The educator choice then shows EducatorTypeFragment, and picking individual
 * teacher starts HomeActivity and stores EDUCATOR as the server account type.
 */
package com.bratatia.droidapp.ui.login.signup;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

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

import static com.bratatia.droidapp.ui.login.LoginScreens.newEmail;
import static com.bratatia.droidapp.ui.login.LoginScreens.open;
import static com.bratatia.droidapp.ui.login.LoginScreens.shown;
import static com.bratatia.droidapp.ui.login.LoginScreens.signUpWithEmail;
import static com.bratatia.droidapp.ui.login.LoginScreens.signedOut;
import static com.bratatia.droidapp.ui.login.LoginScreens.started;
import static com.bratatia.droidapp.ui.login.LoginScreens.tap;
import static com.bratatia.droidapp.ui.login.LoginScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EducatorTypeFragmentTest {

    @Before
    public void setUp() throws Exception {
        signedOut();
    }

    @Test
    public void anIndividualTeacherIsCreatedAsAnEducatorAlsoFromALinkWithoutAnInvite() throws Exception {
        // The data is the backend's app/invite path with neither type nor inviteCode, so sign-up
        // runs without an invite.
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setData(Uri.parse(Backend.BASE + "app/invite")));
        signUpWithEmail(activity, newEmail(), "password1");
        until(() -> shown(activity) instanceof AccountTypeFragment);
        // Educator needs a second choice, so this tap swaps fragments instead of going home.
        tap(activity, R.id.btn_educator);
        assertTrue(shown(activity) instanceof EducatorTypeFragment);
        // This checks the label the user sees on the individual-teacher button.
        assertEquals("I am an individual teacher", ((Button) activity.findViewById(R.id.btn_individual_teacher)).getText().toString());

        tap(activity, R.id.btn_individual_teacher);
        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        // The profile is read with the new user's token from the app's stored login.
        assertEquals("EDUCATOR", Backend.call("GET", "api/profile", FirebaseUserUtils.getUserToken(activity), null)
                .getAsJsonObject("result").get("accountType").getAsString());
    }
}
