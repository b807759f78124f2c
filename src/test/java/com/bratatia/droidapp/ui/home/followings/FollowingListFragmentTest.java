/*
 * Checks the following list and unfollowing from it. The user follows parent Ann, who uploaded
 * "Sun", and also a child "Kid" of another parent. The latest feed is loaded first, so Ann's card
 * is cached and marked as followed. The list then shows two rows. Unfollowing Ann leaves only Kid,
 * the server's following count drops to "1", and the cached feed card is no longer marked
 * followed.
 */
package com.bratatia.droidapp.ui.home.followings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowingListFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void iSeeWhomIFollowAndUnfollowAnArtistEverywhere() throws Exception {
        String ann = Backend.signUp(context, "PARENT");
        HomeScreens.name(ann, "Ann");
        Backend.upload(ann, "Sun", null);
        String parent = Backend.signUp(context, "PARENT");
        String kid = Backend.addChild(parent, "{\"fullName\":\"Kid\",\"classAttended\":\"3\"}");
        String me = Backend.signUp(context, "PARENT");
        HomeScreens.follow(me, HomeScreens.id(ann));
        // A child is followed through "api2/follows" with type CHILD, unlike the parent follow
        // above.
        Backend.call("POST", "api2/follows", me, "{\"target\":\"" + kid + "\",\"type\":\"CHILD\"}");
        // Loading the latest feed stores Ann's card locally. That card is the one checked before
        // and after the unfollow.
        HomeScreens.feed(HomeScreens.open(), 1);
        HomeActivity home = ProfileScreens.openProfile(context);
        assertTrue(LocalStorageUtil.getAll(new LatestFeedsItem()).get(0).getFollowedByCaller());

        home.findViewById(R.id.ll_following).performClick();
        HomeScreens.idle(300);
        RecyclerView list = home.findViewById(R.id.rv_following);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Which of the two rows is Ann's isn't fixed, so her row is found by name.
        int annRow = "Ann".equals(text(row(list, 0), R.id.txt_following_child_name)) ? 0 : 1;
        row(list, annRow).findViewById(R.id.btn_unfollow).performClick();
        // The toast names the unfollowed artist, "Ann unfollowed", and the wait ends on it.
        TestSupport.idleUntil(() -> "Ann unfollowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kid", text(row(list, 0), R.id.txt_following_child_name));
        // The server's own profile count confirms the unfollow, independent of the list.
        assertEquals("1", Backend.call("GET", "api/profile", me, null).getAsJsonObject("result").get("numFollowing").getAsString());
        // The unfollow also updates the cached feed card.
        assertFalse(LocalStorageUtil.getAll(new LatestFeedsItem()).get(0).getFollowedByCaller());
    }
}
