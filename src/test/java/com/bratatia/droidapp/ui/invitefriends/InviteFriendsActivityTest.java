/*
 * Tests the invite screen, reached from the profile's share row, against the test backend. The
 * first test waits for the screen's invite data to load, then checks the 8-character code and that
 * the shared text links to it. The second walks the use-a-code form through an empty, an unknown
 * and a valid friend's code. The helper open is the only way in, so each test signs up an account
 * before calling it.
 */
package com.bratatia.droidapp.ui.invitefriends;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void iShareMyInviteWhoseLinkCarriesTheReferralCode() throws Exception {
        Backend.signUp(context, "PARENT");
        InviteFriendsActivity invite = open();
        // Waits on three signs that the invite data has arrived: the share button is enabled, the
        // use-code row is shown, and the popup message is no longer the
        // children_invite_friends_msg string.
        TestSupport.idleUntil(() -> invite.findViewById(R.id.btn_share_invite).isEnabled() && invite.findViewById(R.id.ll_use_code).isShown()
                && !context.getString(R.string.children_invite_friends_msg).equals(text(invite, R.id.txt_invite_popup_msg)));
        String code = text(invite, R.id.txt_invite_code);
        assertEquals(8, code.length());
        assertEquals("Invite your friends and family to see your artwork!", text(invite, R.id.txt_invite_popup_msg));
        assertTrue(invite.findViewById(R.id.ll_use_code).isShown());

        invite.findViewById(R.id.btn_share_invite).performClick();
        // The share button starts a chooser, and the ACTION_SEND wrapped in its EXTRA_INTENT
        // carries text with the referral link for this code.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("type=referral&inviteCode=" + code));
    }

    @Test
    public void aFriendsCodeIsUsedOnceAndAnUnknownOrEmptyCodeIsRefused() throws Exception {
        String friend = Backend.signUp(context, "PARENT");
        // The friend's code is read from the server before me signs up, so it belongs to another
        // account.
        String code = Backend.call("GET", "api2/principals/" + HomeScreens.id(friend) + "/invite", friend, null)
                .getAsJsonObject("result").get("inviteCode").getAsString();
        String me = Backend.signUp(context, "PARENT");
        InviteFriendsActivity invite = open();
        TestSupport.idleUntil(() -> invite.findViewById(R.id.ll_use_code).isShown());

        invite.findViewById(R.id.btn_use_code).performClick();
        // An empty code is stopped on the field with the required-field error on its
        // TextInputLayout.
        assertEquals(context.getString(R.string.error_field_required), ((TextInputLayout) invite.findViewById(R.id.txt_input_invite_code)).getError().toString());
        ((EditText) invite.findViewById(R.id.edt_invite_code)).setText("NOSUCH00");
        invite.findViewById(R.id.btn_use_code).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The invite code could not be found.", ShadowToast.getTextOfLatestToast());

        ((EditText) invite.findViewById(R.id.edt_invite_code)).setText(code);
        invite.findViewById(R.id.btn_use_code).performClick();
        // A valid code hides the use-code row, after which the server reports canUse false for
        // this account.
        TestSupport.idleUntil(() -> !invite.findViewById(R.id.ll_use_code).isShown());
        assertEquals(context.getString(R.string.children_invite_code_used), ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.call("GET", "api2/principals/can-use-invite-code", me, null).getAsJsonObject("result").get("canUse").getAsBoolean());
    }

    /** The invite screen, opened from the share row of my profile. */
    private InviteFriendsActivity open() throws Exception {
        // Opens the profile through ProfileScreens and taps ll_share; the invite activity is built
        // from the intent that tap started.
        HomeActivity home = ProfileScreens.openProfile(context);
        home.findViewById(R.id.ll_share).performClick();
        return Robolectric.buildActivity(InviteFriendsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
