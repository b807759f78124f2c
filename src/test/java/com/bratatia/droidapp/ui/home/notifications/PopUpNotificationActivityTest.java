/*
 * Checks that a PopUp notification row whose page address sits in its popupNotification JSON opens
 * PopUpNotificationActivity with that address as the "url" extra. The activity is then built from
 * the very intent the tap started. Its WebView is checked for the loaded page, a load error is fed
 * to the WebView's client, and the row's popUpSeen flag is read from the database before and after
 * back is pressed.
 */
package com.bratatia.droidapp.ui.home.notifications;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopUpNotificationActivityTest {

    private static final String PAGE = "https://www.app-host.example/contest.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DBHelper db = new DBHelper(app);

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void aPopUpRowOpensItsPageAndLeavingWithBackMarksItSeen() throws Exception {
        Backend.signUp(app, "PARENT");
        NotificationResult popUp = new NotificationResult();
        popUp.setNotificationType(NotificationResult.NotificationType.PopUp);
        popUp.setNotificationTitle("Contest");
        popUp.setNotificationMsg("Enter now");
        // The address is carried inside JSON under "content"; the tap must lift it out into the
        // intent's "url" extra.
        popUp.setPopupNotification("{\"content\":\"" + PAGE + "\"}");
        popUp.setCreationTime(System.currentTimeMillis());
        db.insertNotification(popUp);
        HomeActivity home = HomeScreens.open();
        home.toggleBottomNavigation(3);
        // This waits only for the list to exist, not for a row count, so it relies on the single
        // stored row being bound by the time it is tapped.
        TestSupport.idleUntil(() -> home.findViewById(R.id.rv_notifications) != null);
        HomeScreens.row((RecyclerView) home.findViewById(R.id.rv_notifications), 0).findViewById(R.id.rl_root).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PAGE, open.getStringExtra("url"));

        PopUpNotificationActivity page = Robolectric.buildActivity(PopUpNotificationActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Error code -2 with its description; the activity must show the description after "Oh no!
        // ".
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals("Oh no! net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        // A failed load alone must not mark the popup seen; only leaving with back does, as the
        // next lines check.
        assertFalse(db.getAllNotifications().get(0).isPopUpSeen());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(db.getAllNotifications().get(0).isPopUpSeen());
    }
}
