/*
 * Tests the daily upload check. A broadcast of UPLOADED_ONCE to InAppNotificationReceiver starts
 * FetchUploadIntentService, which looks at the user's newest upload and shows the day-5 reminder
 * when that upload is five days old, and only once. A request-finished listener counts answers to
 * api/content/principal, and check waits on that count before the tray is read.
 */
package com.bratatia.droidapp.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bratatia.backend.ServerState;
import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.upload.UploadScreens;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FetchUploadIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Counts finished requests whose URL holds api/content/principal; check compares it before and
     * after one run.
     */
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        TestSupport.useThisApplicationsDatabase();
        HomeScreens.freshBackend();
        // Added to the app's shared request queue, so it sees the service's requests as well as
        // the test's.
        AppSingleton.getInstance(app).getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("api/content/principal")) answered.incrementAndGet();
        });
    }

    @Test
    public void aGapOfExactlyFiveDaysSinceTheLastUploadIsRemindedOnce() throws Exception {
        String token = Backend.signUp(app, "PARENT");
        UploadScreens.cacheUser();
        String art = Backend.upload(token, "Kite", null);
        // Four days old: one short of the five-day gap, so no reminder.
        ServerState.backdate(art, 4);
        check();
        assertTrue(reminders().isEmpty());

        // With no stored user, the service looks the user up first.
        FirebaseUserUtils.saveCurrentUser(app, null);
        // A further day makes the upload five days old in all.
        ServerState.backdate(art, 1);
        check();
        assertEquals(Collections.singletonList(app.getString(R.string.day_5_not_uploading_title)), reminders());
        // The stored row links to discover, and a second run at the same age adds no further
        // reminder.
        assertTrue(new DBHelper(app).getAllNotifications().get(0).getShowOnTap().endsWith("/app/discover"));
        check();
        assertEquals(1, reminders().size());
    }

    /** The titles of the notifications shown, leaving out the untitled one of the foreground service. */
    private List<String> reminders() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(tray).getAllNotifications())
            if (n.extras.getString(Notification.EXTRA_TITLE) != null) titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        return titles;
    }

    /** The daily UPLOADED_ONCE alarm: the receiver starts the service, which looks at the newest upload. */
    private void check() throws InterruptedException {
        int before = answered.get();
        app.sendBroadcast(new Intent(app, InAppNotificationReceiver.class).putExtra("notificationType", "UPLOADED_ONCE"));
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(FetchUploadIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits for exactly one more principal answer than before the broadcast, so each run of
        // check relies on the service making that one request.
        TestSupport.idleUntil(() -> answered.get() == before + 1);
    }
}
