/*
 * Robolectric tests of the feeds tab that lists uploads from the users the viewer follows. Each
 * test starts from an empty server with an uploader named Ann, signs the viewer up last, opens
 * home and switches to the second tab through following(). following() runs the pending
 * child-fragment transaction and waits until the list holds at least the given number of rows. The
 * starring test checks that one tap changes the card's label at once, and that the server's count
 * and the cached LatestFeedsItem catch up later.
 */
package com.bratatia.droidapp.ui.home.basefeed.followfeeds;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItemDao;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowFeedsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Token of the uploader named Ann, made in setUp.
     */
    private String artist;
    /**
     * Token of the viewing user, set by the tests that need it for follow or star-count calls.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        artist = Backend.signUp(context, "PARENT");
        HomeScreens.name(artist, "Ann");
    }

    @Test
    public void theFollowingFeedShowsOnlyThePeopleIFollow() throws Exception {
        // Two uploaders, only one of them followed: an exact count of 1 proves that Moon, from the
        // unfollowed user, is left out.
        Backend.upload(artist, "Sun", null);
        Backend.upload(Backend.signUp(context, "PARENT"), "Moon", null);
        me = Backend.signUp(context, "PARENT");
        HomeScreens.follow(me, HomeScreens.id(artist));

        RecyclerView list = following(HomeScreens.open(), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sun", text(row(list, 0), R.id.txt_feed_title));
        assertEquals("Ann", text(row(list, 0), R.id.txt_child_name));
    }

    @Test
    public void followingNobodyShowsTheCardThatSuggestsFollowing() throws Exception {
        Backend.upload(artist, "Sun", null);
        Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        // The current user must be loaded before the tab is switched and the empty-state card is
        // checked.
        TestSupport.idleUntil(() -> FirebaseUserUtils.getCurrentUser(context) != null);

        // A target of 0 rows ends the wait as soon as the adapter exists, since any count is at
        // least 0.
        following(home, 0);
        TestSupport.idleUntil(() -> home.findViewById(R.id.card_no_followings).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.card_no_followings).getVisibility());
        assertTrue(text(home.findViewById(R.id.card_no_followings), R.id.txt_no_following_msg).startsWith(context.getString(R.string.follow_your_favourite)));
    }

    @Test
    public void starringRaisesTheCountOnTheServerAndInTheCache() throws Exception {
        String contentId = Backend.upload(artist, "Sun", null);
        me = Backend.signUp(context, "PARENT");
        HomeScreens.follow(me, HomeScreens.id(artist));
        HomeActivity home = HomeScreens.open();
        // Waiting on the latest-feed list first also waits for the signed-in user, whom the card's
        // star action reads.
        HomeScreens.feed(home, 1);
        RecyclerView list = following(home, 1);

        // The label reads "1 Star" right after the tap, while the server and the local cache
        // change later, so both are polled together.
        row(list, 0).findViewById(R.id.star_button).performClick();
        assertEquals("1 Star", text(row(list, 0), R.id.txt_star_count));
        TestSupport.idleUntil(() -> HomeScreens.starCount(me, contentId) == 1 && cached(contentId).getStarredByCount() == 1);
        assertEquals(1, HomeScreens.starCount(me, contentId));
        assertTrue(cached(contentId).isStarredByCaller());
        assertEquals(Long.valueOf(1), cached(contentId).getStarredByCount());

        // A second tap on the same row unstars it and brings both counts back to 0.
        row(list, 0).findViewById(R.id.star_button).performClick();
        TestSupport.idleUntil(() -> HomeScreens.starCount(me, contentId) == 0 && cached(contentId).getStarredByCount() == 0);
        assertEquals(0, HomeScreens.starCount(me, contentId));
        assertEquals(Long.valueOf(0), cached(contentId).getStarredByCount());
    }

    /** Switches the feeds tab to the people the user follows and returns that list. */
    private RecyclerView following(HomeActivity home, int rows) throws Exception {
        // The tab lists are child fragments of the fragment tagged BaseFeedFragment, not of the
        // activity, so they are looked up through its child manager.
        Fragment feeds = home.getSupportFragmentManager().findFragmentByTag("BaseFeedFragment");
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // Runs the transaction queued by the tab select, so the following fragment exists and has
        // a view when it is looked up.
        feeds.getChildFragmentManager().executePendingTransactions();
        RecyclerView list = feeds.getChildFragmentManager().findFragmentByTag(FollowFeedsFragment.sTAG).getView().findViewById(R.id.rv_feeds);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= rows);
        return list;
    }


    /**
     * The starred state is checked in the LatestFeedsItem table, looked up by content id, even
     * though the tap was made on the following tab.
     */
    private LatestFeedsItem cached(String contentId) {
        return LocalStorageUtil.getByProperty(new LatestFeedsItem(), LatestFeedsItemDao.Properties.Id, contentId);
    }
}
