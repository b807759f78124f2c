/*
 * Covers the leaderboard's all-time board and its monthly tab. setUp gives Kim, a child, a picture
 * that viewer "Vic" stars once, and adds a second child, Lee, with no picture. Tests open the
 * board from the hub's leaderboard card or through sendToLeaderBoard. They then check ranks,
 * points and the "new" label, following and unfollowing Kim with toasts and server counts, and a
 * pull to refresh that keeps each leader once. They also check opening Kim's profile, and that a
 * follow from the board marks Kim's cached feed cards as followed. The leaders and page helpers
 * find the board fragments among the shown fragment's child fragments.
 */
package com.bratatia.droidapp.ui.home.leaderboard;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItemDao;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.discover.DiscoverScreens;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllTimeLeaderFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * parent and viewer identify callers to Backend. kim is the child's id, compared later with
     * the "userID" argument of the opened profile.
     */
    private String parent, kim, viewer;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        parent = Backend.signUp(context, "PARENT");
        kim = DiscoverScreens.child(parent, "Kim");
        String sun = Backend.upload(parent, "Sun", kim);
        DiscoverScreens.child(parent, "Lee");
        viewer = Backend.signUp(context, "PARENT");
        HomeScreens.name(viewer, "Vic");
        // Vic's star gives Kim's picture its one point. Lee has no picture and so nothing to rank
        // by.
        Backend.call("POST", "api/content/star", viewer, "{\"target\":\"" + sun + "\",\"star\":true}");
    }

    @Test
    public void theLeadersAreRankedAndFollowedUnfollowedAndOpenedFromTheirRows() throws Exception {
        HomeActivity home = DiscoverScreens.openHub();
        // The board names the signed-in user as the home screen stored it.
        TestSupport.idleUntil(() -> com.bratatia.droidapp.utils.FirebaseUserUtils.getCurrentUser(context) != null);
        // The leaderboard card opens the pager on page 1, the all-time board. The
        // artist-of-the-day card opens it on page 0.
        DiscoverScreens.tap(home.findViewById(R.id.card_leaderboard));
        View board = leaders(home);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        // The board's header names Vic, the account signed up last.
        assertEquals("Vic", text(board, R.id.txt_child_name));
        RecyclerView list = board.findViewById(R.id.rv_leaderboard);
        // Two rows, one per child: Kim and Lee.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        View first = HomeScreens.row(list, 0);
        assertEquals("1", text(first, R.id.txt_child_rank));
        assertEquals("Kim", text(first, R.id.txt_leader_name));
        // Kim shows "1" point. Lee, with no points, shows the "new" label instead.
        assertEquals("1", text(first, R.id.view_points));
        assertEquals(context.getString(R.string.lbl_new), text(HomeScreens.row(list, 1), R.id.view_points));

        first.findViewById(R.id.btn_follow).performClick();
        TestSupport.idleUntil(() -> "Kim followed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Kim followed", ShadowToast.getTextOfLatestToast());
        // following() counts the matches in Vic's following list on the server, so one follow
        // gives 1.
        assertEquals(1, following());
        // The same first row's button, pressed again, unfollows Kim and brings the count back to
        // 0.
        HomeScreens.row(list, 0).findViewById(R.id.btn_follow).performClick();
        TestSupport.idleUntil(() -> "Kim unfollowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, following());

        // The third tab is the monthly board.
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        HomeScreens.idle(300);
        // page finds the MonthlyLeaderFragment. Its view's first child is a TextView with the
        // coming-soon text.
        TextView monthly = (TextView) ((ViewGroup) page(home, MonthlyLeaderFragment.class)).getChildAt(0);
        assertEquals(context.getString(R.string.monthly_leader_coming), monthly.getText().toString());

        // list is still the all-time board's RecyclerView. Tapping Kim's row opens
        // OthersProfileFragment with Kim's id.
        DiscoverScreens.tap(HomeScreens.row(list, 0));
        assertTrue(DiscoverScreens.shown(home) instanceof OthersProfileFragment);
        assertEquals(kim, DiscoverScreens.shown(home).getArguments().getString("userID"));
    }

    @Test
    public void pullingTheBoardToRefreshShowsEachLeaderOnce() throws Exception {
        HomeActivity home = DiscoverScreens.openHub();
        DiscoverScreens.tap(home.findViewById(R.id.card_leaderboard));
        View board = leaders(home);
        RecyclerView list = board.findViewById(R.id.rv_leaderboard);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // The user's swipe shows the refresh spinner, which the board's answer hides.
        SwipeRefreshLayout swipe = board.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        // The pull triggers a new request, and the wait ends once the answer has hidden the
        // spinner.
        HomeScreens.pullToRefresh(home);
        TestSupport.idleUntil(() -> !swipe.isRefreshing());
        // Still two rows with Lee second, so the refreshed answer replaced the rows rather than
        // adding to them.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Lee", text(HomeScreens.row(list, 1), R.id.txt_leader_name));
    }

    @Test
    public void aFollowFromTheBoardMarksTheLeadersCardsInTheLatestFeedFollowed() throws Exception {
        HomeActivity home = HomeScreens.open();
        // Loading the latest feed first caches Kim's card, which the follow below must update.
        HomeScreens.feed(home, 1);
        // Opens the leaderboard straight on page 1 without going through the hub.
        home.sendToLeaderBoard(1);
        HomeScreens.idle(300);
        RecyclerView list = leaders(home).findViewById(R.id.rv_leaderboard);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        HomeScreens.row(list, 0).findViewById(R.id.btn_follow).performClick();
        TestSupport.idleUntil(() -> "Kim followed".equals(ShadowToast.getTextOfLatestToast()));
        // The cached card is looked up by its CreatrId property equal to Kim's id.
        LatestFeedsItem card = LocalStorageUtil.getAllByProperty(new LatestFeedsItem(), LatestFeedsItemDao.Properties.CreatrId, kim).get(0);
        assertTrue(card.getFollowedByCaller());
    }

    /** The all-time board's view inside the leaderboard's pager. */
    private static View leaders(HomeActivity home) {
        return page(home, AllTimeLeaderFragment.class);
    }

    /**
     * Scans the child fragments of the shown leaderboard fragment for one of the given class and
     * returns its view. If none is there, it throws an AssertionError naming the class, which
     * fails the test.
     */
    private static View page(HomeActivity home, Class<? extends Fragment> board) {
        for (Fragment f : DiscoverScreens.shown(home).getChildFragmentManager().getFragments())
            if (board.isInstance(f)) return f.getView();
        throw new AssertionError("no " + board.getSimpleName());
    }

    /**
     * GETs Vic's following list from the server and returns the size of its "matches" array.
     */
    private int following() throws Exception {
        return Backend.call("GET", "api/follow/following/" + HomeScreens.id(viewer), viewer, null).getAsJsonObject("result").getAsJsonArray("matches").size();
    }
}
