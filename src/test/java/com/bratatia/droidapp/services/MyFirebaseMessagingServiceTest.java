/*
 * Feeds MyFirebaseMessagingService data messages as FCM would and checks what follows. Each
 * payload kind is stored as a notification row of its own type, shown in the tray, and opens
 * SplashActivity when tapped. A popup payload is broadcast to the open home screen once, and a
 * message without payload shows only once storeTimeForClearDB lies far enough back. push builds
 * the MESSAGING_EVENT intent, starts a fresh service with start id 1 and idles until it stops
 * itself. tapOn finds a shown notification by its text and returns the intent its tap would send.
 */
package com.bratatia.droidapp.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.LocalBroadcastManager;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.entities.NotificationResult.NotificationType;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.notifications.PopUpNotificationActivity;
import com.bratatia.droidapp.ui.splash.SplashActivity;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void eachKindOfPushIsStoredShownAndOpensTheSplash() throws Exception {
        Backend.signUp(app, "PARENT");
        HomeActivity home = HomeScreens.open();
        // Ids 1 to 5 cover a star, a follow, a popup, a text notification and a payload-less
        // broadcast; each push waits for its service to stop before the next.
        push(1, "{\"activity\":[{\"on\":{\"id\":\"k9\",\"title\":\"Sun\"},\"starredBy\":[{\"id\":\"p2\",\"fullName\":\"Ann\"}]}]}", "Ann starred Sun");
        push(2, "{\"follower\":{\"id\":\"p3\",\"fullName\":\"Bo\"}}", "Bo follows you");
        push(3, "{\"popupNotif\":{\"content\":\"https://www.app-host.example/contest.html\"}}", "A new contest");
        push(4, "{\"notification\":{\"text\":\"Stars doubled today\"}}", "Stars doubled today");
        push(5, null, "News for everyone");

        List<NotificationType> types = new ArrayList<>();
        for (NotificationResult row : new DBHelper(app).getAllNotifications()) types.add(row.getNotificationType());
        // containsAll only checks that all five types appear, not which push gave which.
        assertTrue(types.containsAll(java.util.Arrays.asList(NotificationType.Star, NotificationType.Follow,
                NotificationType.PopUp, NotificationType.InApp, NotificationType.Notification)));
        // A broadcast without a payload waits until two days after the app first started.
        assertEquals(4, shadowOf(tray).getAllNotifications().size());

        Intent tap = tapOn("Ann starred Sun");
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The link comes from the item id k9 in the payload and replaces the discover link every
        // push carries.
        assertEquals("https://www.app-host.example/app/item/k9", tap.getStringExtra("showOnTap"));
        assertTrue(tap.getBooleanExtra("isActivityNotification", false));
        assertEquals("Ann starred Sun", tap.getStringExtra("message"));

        // The home screen shown meanwhile counts the new rows and opens the popup's page.
        assertEquals("Notifications (5)", ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_notifications).getTitle().toString());
        // The popup payload made home start PopUpNotificationActivity with the payload's content
        // as its url.
        Intent popup = shadowOf(home).getNextStartedActivity();
        assertEquals(PopUpNotificationActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("https://www.app-host.example/contest.html", popup.getStringExtra("url"));
    }

    @Test
    public void aPopupIsShownOnlyOnceEvenWhenAnotherPushFollows() throws Exception {
        Backend.signUp(app, "PARENT");
        HomeScreens.open();
        List<String> popups = new ArrayList<>();
        // Listens for the local popupNotification action and collects each content extra, so the
        // test can count the popups sent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                popups.add(intent.getStringExtra("content"));
            }
        }, new IntentFilter("popupNotification"));
        // One service instance handles both messages as start ids 1 and 2, so any state it keeps
        // between commands is shared.
        ServiceController<MyFirebaseMessagingService> fcm = Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("id", "7").putExtra("message", "A new contest")
                        .putExtra("payload", "{\"popupNotif\":{\"content\":\"https://www.app-host.example/contest.html\"}}")).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> shadowOf(fcm.get()).getStopSelfId() == 1);
        fcm.withIntent(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("id", "8").putExtra("message", "Bo follows you")
                .putExtra("payload", "{\"follower\":{\"id\":\"p3\",\"fullName\":\"Bo\"}}")).startCommand(0, 2);
        TestSupport.idleUntil(() -> shadowOf(fcm.get()).getStopSelfId() == 2);
        // Only the first message's popup went out; the follow push after it sent none.
        assertEquals(Arrays.asList("https://www.app-host.example/contest.html"), popups);
    }

    @Test
    public void aBroadcastIsShownOnceTheAppIsTwoDaysOld() throws Exception {
        // The first store time set three days back is past the two-day wait, so the broadcast is
        // shown and opens the discover link it carried.
        SharedPrefsUtils.setLongPreference(app, "storeTimeForClearDB", System.currentTimeMillis() - 3 * 86400000L);
        push(6, null, "Weekend contest");
        assertEquals("https://www.app-host.example/app/discover", tapOn("Weekend contest").getStringExtra("showOnTap"));
    }

    /** Delivers a data message as FCM would, and waits until the service has handled it. */
    private void push(long id, String payload, String message) throws InterruptedException {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/global")
                .putExtra("id", String.valueOf(id)).putExtra("title", "Bratatia").putExtra("message", message)
                .putExtra("timestamp", String.valueOf(System.currentTimeMillis()))
                .putExtra("showOnTap", "https://www.app-host.example/app/discover");
        // With no payload the extra is left out entirely rather than set to null.
        if (payload != null) event.putExtra("payload", payload);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 1).get();
        // A new service per push, so stopSelf with id 1 marks this message as handled.
        TestSupport.idleUntil(() -> shadowOf(service).getStopSelfId() == 1);
    }

    /** The screen a tap on the shown notification opens. */
    private Intent tapOn(String message) {
        for (Notification n : shadowOf(tray).getAllNotifications())
            if (message.equals(n.extras.getString(Notification.EXTRA_TEXT))) return shadowOf(n.contentIntent).getSavedIntent();
        throw new AssertionError("No notification says " + message);
    }
}
