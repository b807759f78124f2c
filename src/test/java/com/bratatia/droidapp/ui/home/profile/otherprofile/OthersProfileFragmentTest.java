/*
 * Tests the profile screen of another user, the artist Ann created in setUp with a long bio and
 * one upload without a child. It is reached either from a feed card's head or through
 * home.sendToProfile(id). The follow toggle is checked four ways: the button text, the toast, the
 * server's numFollowers read by followers(), and the followedByCaller flag of the cached
 * LatestFeedsItem. The other tests cover a refused follow, the full-bio dialog, the badge row
 * opening the artist's wall and an unknown id.
 */
package com.bratatia.droidapp.ui.home.profile.otherprofile;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.home.discover.DiscoverScreens;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.badgewall.UserBadgeWallFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OthersProfileFragmentTest {

    /**
     * setUp stores this text with "!!" appended, and the dialog must show that whole stored bio.
     */
    private static final String LONG_BIO = "I paint suns and moons and seas and every kind of animal that lives on the big farm right next door to us";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The artist's token, as returned by signUp; followers() reads the count with a viewer's token
     * instead.
     */
    private String artist;
    private String artistId;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        artist = Backend.signUp(context, "PARENT");
        Backend.call("POST", "api/users/edit-principal", artist, "{\"fullName\":\"Ann\",\"shortBio\":\"" + LONG_BIO + "!!\"}");
        artistId = HomeScreens.id(artist);
        // One upload, so the feed shows a single card and the profile shows an upload count of
        // "1".
        Backend.upload(artist, "Sun", null);
    }

    @Test
    public void theArtistBehindAFeedCardCanBeFollowedAndUnfollowed() throws Exception {
        // A second account that views and follows Ann.
        String me = Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        // The head of the only feed card opens the profile of the artist behind it.
        row(HomeScreens.feed(home, 1), 0).findViewById(R.id.rl_feed_head).performClick();
        HomeScreens.idle(300);
        TestSupport.idleUntil(() -> "Ann".equals(text(home.findViewById(R.id.rl_header), R.id.txt_child_name)));
        assertEquals("1", ((TextView) home.findViewById(R.id.txt_upload_count)).getText().toString());
        RecyclerView gallery = home.findViewById(R.id.rv_profile_content);
        TestSupport.idleUntil(() -> gallery.getAdapter().getItemCount() == 1);
        assertEquals(1, gallery.getAdapter().getItemCount());
        TextView follow = home.findViewById(R.id.txt_follow);
        assertEquals("Follow", follow.getText().toString());

        home.findViewById(R.id.ll_follow).performClick();
        // The button flips to Unfollow at once, before the server replies; the toast is awaited
        // only afterwards.
        assertEquals("Unfollow", follow.getText().toString());
        TestSupport.idleUntil(() -> "Followed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", followers(me));
        // Following also updates the cached feed item, so the feed's own follow state agrees with
        // the profile.
        assertTrue(LocalStorageUtil.getAll(new LatestFeedsItem()).get(0).getFollowedByCaller());

        home.findViewById(R.id.ll_follow).performClick();
        TestSupport.idleUntil(() -> "Unfollowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", followers(me));
        assertFalse(LocalStorageUtil.getAll(new LatestFeedsItem()).get(0).getFollowedByCaller());
    }

    @Test
    public void aFollowTheServerRefusesTurnsTheButtonBackToFollow() throws Exception {
        // No second account is signed up here, unlike the other tests. The server refuses this
        // follow, and the button must go back to Follow.
        HomeActivity home = HomeScreens.open();
        home.sendToProfile(artistId);
        HomeScreens.idle(300);
        TestSupport.idleUntil(() -> "Ann".equals(text(home.findViewById(R.id.rl_header), R.id.txt_child_name)));
        TextView follow = home.findViewById(R.id.txt_follow);
        assertEquals("Follow", follow.getText().toString());

        // idleUntilAnswered wraps the click so that the wait lasts until the follow request gets
        // its reply.
        TestSupport.idleUntilAnswered(() -> home.findViewById(R.id.ll_follow).performClick());
        assertEquals("Some of the inputs are not valid.", ShadowToast.getTextOfLatestToast());
        assertEquals("Follow", follow.getText().toString());
    }

    @Test
    public void aLongBioOpensInFullAndTheBadgeRowOpensTheArtistsWall() throws Exception {
        Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        home.sendToProfile(artistId);
        HomeScreens.idle(300);
        TestSupport.idleUntil(() -> "Ann".equals(text(home.findViewById(R.id.rl_header), R.id.txt_child_name)));

        // Tapping the shortened bio opens a dialog with the full text.
        home.findViewById(R.id.txt_short_bio).performClick();
        assertEquals(LONG_BIO + "!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_bio)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The badge row must open UserBadgeWallFragment with the artist's id as its user_id
        // argument.
        home.findViewById(R.id.ll_badge).performClick();
        HomeScreens.idle(300);
        Fragment wall = DiscoverScreens.shown(home);
        assertTrue(wall instanceof UserBadgeWallFragment);
        assertEquals(artistId, wall.getArguments().getString("user_id"));
    }

    @Test
    public void anUnknownProfileSaysTheUserCannotBeFound() throws Exception {
        Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        // An id the server does not know must produce the not-found toast rather than a profile.
        home.sendToProfile("nobody");
        HomeScreens.idle(300);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The user could not be found.", ShadowToast.getTextOfLatestToast());
    }

    private String followers(String token) throws Exception {
        // Reads Ann's profile from the server with the viewer's token and returns numFollowers as
        // a string, for example "1" after a follow and "0" after an unfollow.
        return Backend.call("GET", "api/profile?id=" + artistId, token, null).getAsJsonObject("result").get("numFollowers").getAsString();
    }
}
