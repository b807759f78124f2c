/*
 * Exercises InAppNotificationReceiver reminders by type. Either an alarm the app armed is fired
 * through the shadow alarm manager, or the receiver is sent a broadcast directly. show then
 * reports whether a notification appeared, plus the path of the stored row's tap link. The
 * conditions covered are the account flag, the time since appOpenTime, the installed version code
 * for UPDATE_APP and the user's upload count. Each show call first clears the tray and the
 * notification table, so a result reflects only that one send.
 */
package com.bratatia.droidapp.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppNotificationReceiverTest {

    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final DBHelper db = new DBHelper(app);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSupport.useThisApplicationsDatabase();
    }

    @Test
    public void theWelcomeAlarmSetAtTheFirstStartShowsAReminderThatOpensTheApp() throws Exception {
        // The WELCOME alarm is one the app armed itself, found by its notificationType extra.
        shadowOf(alarms).fireAlarm(alarm("WELCOME"));
        shadowOf(getMainLooper()).idle();

        Notification shown = shadowOf(tray).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.welcome_title), shown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping opens SplashActivity with intentAction welcome, while the stored row keeps
        // /app/feeds as its link.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.bratatia.droidapp.ui.splash.SplashActivity", tap.getComponent().getClassName());
        assertEquals("welcome", tap.getStringExtra("intentAction"));
        NotificationResult row = db.getAllNotifications().get(0);
        assertEquals(NotificationResult.NotificationType.InApp, row.getNotificationType());
        assertEquals("/app/feeds", Uri.parse(row.getShowOnTap()).getPath());
    }

    @Test
    public void eachReminderChecksItsOwnConditions() throws Exception {
        // Without an account DAY_1_EVNG shows but stores no row; with one, its row links to
        // /app/upload.
        assertEquals("shown", fire("DAY_1_EVNG"));
        SharedPrefsUtils.setBooleanPreference(app, "isAccountCreated", true);
        assertEquals("shown /app/upload", fire("DAY_1_EVNG"));

        // Opened 2 days and 1 hour ago is not yet three days, so DAY_3 stays quiet; at 3 days and
        // 1 hour it shows, the extra hour keeping the age clear of the day boundary.
        SharedPrefsUtils.setLongPreference(app, "appOpenTime", System.currentTimeMillis() - 2 * DAY - 3600000);
        assertEquals("none", fire("DAY_3"));
        SharedPrefsUtils.setLongPreference(app, "appOpenTime", System.currentTimeMillis() - 3 * DAY - 3600000);
        assertEquals("shown /app/feeds", fire("DAY_3"));

        SharedPrefsUtils.setBooleanPreference(app, "isAccountCreated", false);
        // DAY_30 shows for a user without an account once the app is 30 days and an hour old.
        SharedPrefsUtils.setLongPreference(app, "appOpenTime", System.currentTimeMillis() - 30 * DAY - 3600000);
        assertEquals("shown /app/feeds", fire("DAY_30"));

        // UPDATE_APP shows nothing until the installed versionCode is raised to 100; it then shows
        // without storing a row.
        assertEquals("none", fire("UPDATE_APP"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 100;
        assertEquals("shown", fire("UPDATE_APP"));
    }

    @Test
    public void withoutARebootTheHomeArmsTheUploadCheckAndTheNoUploadRemindersFollowTheAccount() throws Exception {
        HomeScreens.freshApp();
        String token = Backend.signUp(app, "PARENT");
        HomeScreens.feed(HomeScreens.open(), 0);
        // DAY_2 for a signed-up user links to the profile; UPLOADED_ONCE shows nothing itself but
        // starts FetchUploadIntentService, so the home screen armed the check with no reboot.
        assertEquals("shown /app/profile", fire(alarm("DAY_2")));
        assertEquals("none", fire(alarm("UPLOADED_ONCE")));
        assertNotNull(TestSupport.startedService(FetchUploadIntentService.class));

        // By day 5 the user has uploaded twice.
        Backend.upload(token, "Kite", null);
        Backend.upload(token, "Boat", null);
        HomeScreens.open();
        // Opening home refreshes the stored user; the wait holds until its upload count reads 2,
        // after which DAY_5 must stay quiet.
        TestSupport.idleUntil(() -> "2".equals(FirebaseUserUtils.getCurrentUser(app).getNumUploads()));
        assertEquals("none", fire(alarm("DAY_5")));
    }

    /** The alarm armed for a reminder type. */
    private ScheduledAlarm alarm(String type) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (type.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("notificationType"))) return alarm;
        // Fails the test if the app armed no alarm of that type.
        throw new AssertionError("no alarm for " + type);
    }

    private String fire(String type) {
        return show(() -> app.sendBroadcast(new Intent(app, InAppNotificationReceiver.class).putExtra("notificationType", type)));
    }

    /** Fires the alarm as the system would when its time comes. */
    private String fire(ScheduledAlarm alarm) {
        return show(() -> shadowOf(alarms).fireAlarm(alarm));
    }

    /** Sends a reminder; tells whether it showed a notification and which link its stored row has. */
    private String show(Runnable send) {
        // Clears earlier notifications and rows so the answer reflects only this send.
        tray.cancelAll();
        db.deleteNotificationDB();
        send.run();
        shadowOf(getMainLooper()).idle();
        String result = shadowOf(tray).getAllNotifications().isEmpty() ? "none" : "shown";
        // Only the first row's path is reported; with no row the answer is just none or shown.
        return db.getAllNotifications().isEmpty() ? result : result + " " + Uri.parse(db.getAllNotifications().get(0).getShowOnTap()).getPath();
    }
}
