/*
 * Robolectric tests of the notifications tab, which HomeActivity shows for
 * toggleBottomNavigation(3) and which lists rows from the local DBHelper table together with rows
 * the backend returns. Each test signs a user up through Backend, seeds rows with
 * db.insertNotification, opens home and waits in rows() until the RecyclerView holds an exact
 * count before tapping anything. The result of a tap is read from Robolectric shadows: first the
 * next started intent, then the latest dialog or toast, then the fragment DiscoverScreens reports
 * as shown. The helpers tap, store and row share the one db field. tap empties the table on each
 * call, so every route is checked against a single row.
 */
package com.bratatia.droidapp.ui.home.notifications;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.home.discover.DiscoverScreens;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.upload.UploadScreens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    /**
     * Every stored link is built on this host, and the routes table in the second test appends
     * paths such as /app/profile to it.
     */
    private static final String HOST = "https://www.app-host.example";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the test's application context, so rows inserted here appear in the fragment's
     * list, and the fragment's own inserts, reads and deletes show in the counts queried here.
     */
    private final DBHelper db = new DBHelper(app);

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void storedRowsComeFirstThenTheServersWeekRowsOpenDeleteAndAreReadOnLeaving() throws Exception {
        // The fan is named Bo and then follows me, so the server holds a follow notification for
        // me; the later "New follower" assertion depends on it.
        String fan = Backend.signUp(app, "PARENT");
        HomeScreens.name(fan, "Bo");
        String me = Backend.signUp(app, "PARENT");
        HomeScreens.follow(fan, HomeScreens.id(me));
        // Reminders stored earlier, which the app numbers 1 to 5: the server's rows must not replace them.
        for (int i = 0; i < 5; i++) store("Welcome", HOST + "/app/item/k7", System.currentTimeMillis() - 3600000 - i);
        UploadScreens.cacheUser();
        HomeActivity home = HomeScreens.open();

        // The server's own count of my rows from the last seven days, read directly. The screen is
        // expected to hold these plus the five stored rows; for example, a week of 2 means waiting
        // for 7 rows.
        int week = Backend.call("GET", "v3/notifications/?daysAgo=7", me, null).getAsJsonObject("result").getAsJsonArray("matches").size();

        home.toggleBottomNavigation(3);
        // The first wait is only for the five stored rows, which must show before the server's
        // rows are merged in.
        RecyclerView list = rows(home, 5);
        assertEquals("Welcome", HomeScreens.text(HomeScreens.row(list, 0), R.id.txt_notification_title));
        // Waits until the server's rows are written into the table beside the stored ones, giving
        // week + 5 rows in total and none replaced.
        TestSupport.idleUntil(() -> db.numberOfRowsOfNotification() == week + 5);
        // Leaving the tab and idling 300 ms is what marks every row read; the unread count is
        // checked only afterwards.
        home.toggleBottomNavigation(0);
        HomeScreens.idle(300);
        assertEquals(0, db.numberOfUnReadNotifications());

        home.toggleBottomNavigation(3);
        list = rows(home, week + 5);
        List<String> shown = new ArrayList<>();
        // Positions 0 to week inclusive are read, because the newer server rows come first and the
        // newest stored "Welcome" sits right after them. With a week of 2, positions 0 and 1 are
        // server rows and position 2 is "Welcome".
        for (int i = 0; i <= week; i++) shown.add(HomeScreens.text(HomeScreens.row(list, i), R.id.txt_notification_title));
        assertTrue(shown.contains("New follower"));
        assertEquals("Welcome", shown.get(week));
        // The stored row links to /app/item/k7, so the tap must start ImageDetailActivity with the
        // last path segment as imageId.
        HomeScreens.row(list, week).findViewById(R.id.rl_root).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity", detail.getComponent().getClassName());
        assertEquals("k7", detail.getStringExtra("imageId"));

        // A delete must shrink both the adapter and the database by one.
        HomeScreens.row(list, 0).findViewById(R.id.ll_delete).performClick();
        assertEquals(week + 4, list.getAdapter().getItemCount());
        assertEquals(week + 4, db.numberOfRowsOfNotification());
    }

    @Test
    public void eachAppLinkOpensItsScreenAndOtherLinksOpenInTheWebView() throws Exception {
        Backend.signUp(app, "PARENT");
        UploadScreens.cacheUser();
        HomeActivity home = HomeScreens.open();
        // Each pair is a path on HOST and the simple class name of the screen it must open,
        // covering nested paths and query strings.
        String[][] routes = {
                {"/app/profile", "ProfileFragment"}, {"/app/profile/cp/c7", "OthersProfileFragment"},
                {"/app/profile/p7", "OthersProfileFragment"}, {"/app/collection/my-family", "ThemedGalleriesFragment"},
                {"/app/competitions/comp-space", "CompetitionContentFragment"}, {"/app/bw", "UserBadgeWallFragment"},
                {"/app/bw/child-profiles/c7?own=true", "UserBadgeWallFragment"}, {"/app/feeds", "BaseFeedFragment"},
                {"/app/discover", "DiscoverFragment"}, {"/app/leaderboard", "LeaderboardFragment"},
                {"/app/leaderboard/month-leader", "LeaderboardFragment"},
                {"/app/content/latest/ContentCategory:::painting?name=Paintings", "SchoolUploadsFragment"},
                {"/app/edit", "EditProfileActivity"}, {"/app/add-child/parent", "AddChildActivity"},
                {"/blog/post-1", "InAppWebViewActivity"}};
        // The path is passed as the assertion message, so a failure names the route that broke.
        for (String[] route : routes) assertEquals(route[0], route[1], tap(home, HOST + route[0]));

        // /app/upload opens a chooser dialog rather than a screen, and its first entry must be the
        // camera option.
        assertEquals("dialog", tap(home, HOST + "/app/upload"));
        assertEquals(app.getString(R.string.home_upload_camera), ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        // /app/collection with no collection name after it must show the error toast instead of
        // opening a screen.
        tap(home, HOST + "/app/collection");
        assertEquals("Oops something went wrong, Please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starFollowAndReminderRowsOpenTheArtworkTheFollowerAndTheirLink() throws Exception {
        Backend.signUp(app, "PARENT");
        UploadScreens.cacheUser();
        // The last argument of row makes each row that many seconds newer: star 57 s old, follow
        // 58 s, reminder 59 s. Newest first, they sit at positions 0, 1 and 2.
        NotificationResult star = row(NotificationResult.NotificationType.Star, null, HOST + "/app/item/k9", 3);
        // The liked-image tap takes its id, k9, from this JSON rather than from the row's link.
        star.setActivityOnContent("{\"id\":\"k9\",\"title\":\"Sun\"}");
        star.setByPrincipals("<b>Ann</b> starred Sun");
        db.insertNotification(star);
        NotificationResult follow = row(NotificationResult.NotificationType.Follow, null, null, 2);
        // For a follow row the follower comes from this JSON: fullName builds the "Bo started
        // following you." text, and id becomes the userID argument of the profile opened by
        // tapping the name.
        follow.setByPrincipals("{\"id\":\"p3\",\"fullName\":\"Bo\"}");
        db.insertNotification(follow);
        db.insertNotification(row(NotificationResult.NotificationType.InApp, "Spread Smiles", HOST + "/app/discover", 1));
        HomeActivity home = HomeScreens.open();
        home.toggleBottomNavigation(3);
        RecyclerView list = rows(home, 3);

        HomeScreens.row(list, 0).findViewById(R.id.img_liked).performClick();
        assertEquals("k9", shadowOf(home).getNextStartedActivity().getStringExtra("imageId"));
        HomeScreens.row(list, 2).findViewById(R.id.rl_root).performClick();
        HomeScreens.idle(300);
        assertEquals(R.id.nav_discover, ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getSelectedItemId());

        // Tapping the reminder switched to the discover tab, so the test goes back to tab 3 and
        // waits for the three rows again.
        home.toggleBottomNavigation(3);
        list = rows(home, 3);
        assertEquals("Bo started following you.", HomeScreens.text(HomeScreens.row(list, 1), R.id.txt_user_name));
        HomeScreens.row(list, 1).findViewById(R.id.txt_user_name).performClick();
        HomeScreens.idle(300);
        Fragment shown = DiscoverScreens.shown(home);
        assertEquals("OthersProfileFragment", shown.getClass().getSimpleName());
        assertEquals("p3", shown.getArguments().getString("userID"));
    }

    /** Shows the notifications with one stored row linking to the given address, taps it, and names what opened. */
    private String tap(HomeActivity home, String link) throws InterruptedException {
        // Empties the table so exactly one row is shown and rows(home, 1) can match it.
        db.deleteNotificationDB();
        store("Look", link, System.currentTimeMillis());
        // A new NotificationFragment committed with commitNow reloads the list from the table that
        // was just refilled, before the row is looked up.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NotificationFragment()).commitNow();
        // Cleared so that a dialog left over from an earlier route is not taken as this tap's
        // result.
        ShadowDialog.reset();
        HomeScreens.row(rows(home, 1), 0).findViewById(R.id.rl_root).performClick();
        HomeScreens.idle(100);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Strips everything up to the last dot, so "a.b.EditProfileActivity" becomes
        // "EditProfileActivity", matching the names in the routes table.
        if (started != null) return started.getComponent().getShortClassName().replaceAll(".*\\.", "");
        if (ShadowDialog.getLatestDialog() != null) return "dialog";
        Fragment shown = DiscoverScreens.shown(home);
        return shown.getClass().getSimpleName();
    }

    private void store(String title, String link, long time) {
        // The creation time given to row is overwritten right away, so the caller's time decides
        // the order.
        NotificationResult row = row(NotificationResult.NotificationType.Notification, title, link, 0);
        row.setCreationTime(time);
        db.insertNotification(row);
    }

    /** A row of the given kind, as many seconds newer than the others. */
    private static NotificationResult row(NotificationResult.NotificationType type, String title, String link, int newer) {
        NotificationResult row = new NotificationResult();
        row.setNotificationType(type);
        row.setNotificationTitle(title);
        row.setNotificationMsg("Tap to see");
        row.setShowOnTap(link);
        // One minute ago plus newer seconds; for example, newer = 3 gives a row created 57 s ago.
        row.setCreationTime(System.currentTimeMillis() - 60000 + newer * 1000L);
        return row;
    }

    private static RecyclerView rows(HomeActivity home, int count) throws InterruptedException {
        TestSupport.idleUntil(() -> {
            RecyclerView list = home.findViewById(R.id.rv_notifications);
            // The count must match exactly. A list holding more rows than expected keeps the wait
            // going rather than passing.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return home.findViewById(R.id.rv_notifications);
    }
}
