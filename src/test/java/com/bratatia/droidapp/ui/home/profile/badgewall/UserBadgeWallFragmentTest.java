/*
 * Tests the badge wall reached from the profile tab, the popup for a won badge and its share, the
 * dialog for a badge not yet won, sharing the wall as a link, and a child account's own wall.
 * setUp signs up a parent, adds a child named Kid, uploads one artwork for that child and turns
 * off the first-gallery share popup. The helper wall() clicks the profile's badge card, which
 * starts SelectChildActivity for a result. It picks the first child, hands the result back through
 * ProfileScreens and waits for the ten badges.
 */
package com.bratatia.droidapp.ui.home.profile.badgewall;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserBadgeWallFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp from the server's answer to addChild; the first test expects it in the shared
     * wall link.
     */
    private String kidId;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        String me = Backend.signUp(context, "PARENT");
        kidId = Backend.addChild(me, "{\"fullName\":\"Kid\",\"classAttended\":\"3\",\"dob\":\"01/Jan/2015\"}");
        // This upload belongs to the child, and the tests expect the child's wall to show "Artist"
        // as a won badge right after "Member".
        Backend.upload(me, "Sun", kidId);
        // No share-your-picture popup in these tests: only the first gallery visit shows it.
        SharedPrefsUtils.setBooleanPreference(context, "isFirstTimePopupshare", false);
    }

    @Test
    public void myChildsWallShowsTheWonBadgesFirstAndAWonBadgeIsCelebratedAndShared() throws Exception {
        HomeActivity home = ProfileScreens.openProfile(context);
        RecyclerView badges = wall(home);
        assertEquals("Kid", ((TextView) home.findViewById(R.id.txt_artists_name)).getText().toString());
        // Ten badges in all, with the won ones first: Member at 0 and Artist at 1.
        assertEquals(10, badges.getAdapter().getItemCount());
        assertEquals("Member", text(row(badges, 0), R.id.txt_badge_title));
        assertEquals("Artist", text(row(badges, 1), R.id.txt_badge_title));
        ImageView icon = row(badges, 0).findViewById(R.id.img_badge);
        // The icon is loaded after the row is bound, so the test waits until the view holds a
        // PictureDrawable.
        TestSupport.idleUntil(() -> icon.getDrawable() instanceof PictureDrawable);
        assertTrue(icon.getDrawable() instanceof PictureDrawable);

        row(badges, 1).performClick();
        // started skips any other intents the home activity fired and returns the popup's, which
        // must carry the badge id "artist".
        Intent won = ProfileScreens.started(home, WonBadgePopupActivity.class);
        assertEquals("artist", won.getStringExtra("badgeId"));
        WonBadgePopupActivity popup = Robolectric.buildActivity(WonBadgePopupActivity.class, won).setup().get();
        assertEquals("Congratulations Kid!", ((TextView) popup.findViewById(R.id.txt_msg1)).getText().toString());
        assertEquals(context.getString(R.string.artist), ((TextView) popup.findViewById(R.id.txt_msg2)).getText().toString());

        // The permissions are granted up front so the share can go ahead without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.installFacebook();
        popup.findViewById(R.id.btn_share).performClick();
        Intent facebook = shadowOf(popup).getNextStartedActivity();
        // The share goes straight to the installed package with the image as a file-provider URI,
        // and its text must contain the child's wall path with kidId.
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("com.bratatia.droidapp.fileProvider", ((Uri) facebook.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains("app/bw/child-profiles/" + kidId));
    }

    @Test
    public void aBadgeNotWonYetSaysHowToWinItAndTheWallIsSharedAsAShortLink() throws Exception {
        HomeActivity home = ProfileScreens.openProfile(context);
        RecyclerView badges = wall(home);

        // Row 9, the last, is a badge not yet won, so it opens a dialog explaining how to win it
        // instead of the won-badge popup.
        row(badges, 9).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pro", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(context.getString(R.string.not_pro), ((TextView) dialog.findViewById(R.id.txt_msg1)).getText().toString());
        dialog.findViewById(R.id.icon_cross).performClick();

        home.findViewById(R.id.txt_share_icon).performClick();
        String link = ProfileScreens.sharedText(home);
        // The share text must start with the child's name, " - BadgeWall", a newline and the
        // backend's base address, which is how the short link is recognised.
        assertTrue(link, link.startsWith("Kid - BadgeWall\n" + Backend.BASE));
    }

    @Test
    public void aChildAccountsOwnWallOpensFromABadgeLink() throws Exception {
        // A child account signed up on top of setUp's parent; it has no upload, so its second
        // badge is "Admired" rather than "Artist".
        String child = Backend.signUp(context, "CHILD");
        HomeScreens.name(child, "Zoe");
        HomeActivity home = HomeScreens.open();
        // Opens the wall directly, as a badge link would, with the child's id, the kind
        // "principal" and the flag true.
        home.sendToOwnBadgewall(HomeScreens.id(child), "principal", true);
        HomeScreens.idle(300);
        RecyclerView badges = home.findViewById(R.id.rv_badges);
        TestSupport.idleUntil(() -> badges.getAdapter().getItemCount() == 10);
        assertEquals("Zoe", ((TextView) home.findViewById(R.id.txt_artists_name)).getText().toString());
        assertEquals("Member", text(row(badges, 0), R.id.txt_badge_title));
        assertEquals("Admired", text(row(badges, 1), R.id.txt_badge_title));
        // Share must also be offered on a child account's own wall.
        assertTrue(home.findViewById(R.id.txt_share_icon).isShown());
    }

    /** Opens the badge card of the profile and picks the child whose wall to show. */
    private RecyclerView wall(HomeActivity home) throws Exception {
        home.findViewById(R.id.card_badge).performClick();
        // The picker must list at least one child, Kid from setUp, before row 0 is tapped.
        SelectChildActivity select = ProfileScreens.picker(home, SelectChildActivity.class, 1);
        row(select.findViewById(R.id.rv_mutual_contact), 0).performClick();
        // The result is parceled before it is handed back, so the wall sees the chosen child as a
        // separate activity would.
        ProfileScreens.returnResult(home, select);
        RecyclerView badges = home.findViewById(R.id.rv_badges);
        TestSupport.idleUntil(() -> badges.getAdapter().getItemCount() == 10);
        return badges;
    }
}
