/*
 * Checks what BratatiaApplication's start leaves behind. Robolectric creates the application and
 * runs its onCreate before each test. The tests look at the nineteen-table database file, the
 * launch counters and invite preferences, ten reminder alarms keyed by their notificationType
 * extra, and the purge of cached feed rows. Explicit onCreate calls model a relaunch.
 */
package com.bratatia.droidapp.configuration;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;

import com.bratatia.droidapp.repositories.local.db.entity.FeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BratatiaApplicationTest {

    /**
     * Times are in milliseconds for the alarm checks, so DAY is 86,400,000.
     */
    private static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;

    private final BratatiaApplication app = (BratatiaApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startOpensTheDatabaseWithAllNineteenTables() {
        List<String> tables = new ArrayList<>();
        // sqlite_master lists every table. The names excluded here are SQLite and Android
        // bookkeeping tables, not the app's schema.
        try (Cursor c = app.db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        // The count is exact, so adding or dropping an entity table breaks this check.
        assertEquals(19, tables.size());
        assertTrue(tables.containsAll(java.util.Arrays.asList("CREATOR", "UPLOADER", "ORG", "LATEST_FEEDS", "MY_FEEDS", "IMAGE_DETAIL", "USER_GALLERY", "CURRENT_USER_DETAIL")));
        assertTrue(app.getDatabasePath("bratatia-db").exists());
    }

    @Test
    public void startWritesLaunchPreferencesAndArmsTheRemindersOncePerInstall() {
        long before = System.currentTimeMillis();
        // After the single automatic start both counters read 1. The default of 0 makes a missing
        // key fail the check.
        assertEquals(1, SharedPrefsUtils.getIntegerPreference(app, "appOpenCount", 0));
        assertEquals(1, SharedPrefsUtils.getIntegerPreference(app, "appOpenCount2", 0));
        assertTrue(SharedPrefsUtils.getBooleanPreference(app, "showUseIntviteOneTime", false));
        assertFalse(SharedPrefsUtils.getBooleanPreference(app, "setInviteInitialTime", true));
        // The invite time must be later than one day before the test began, so a value left at 0
        // fails.
        assertTrue(SharedPrefsUtils.getLongPreference(app, "isShowInvitePopupTime", 0) > before - DAY);
        assertTrue(SharedPrefsUtils.getBooleanPreference(app, "isTimeStored", false));

        Map<String, Long> alarms = alarmsByType();
        // Alarms are keyed by type, so two alarms of one type would collapse into one entry and
        // fail this count of ten.
        assertEquals(10, alarms.size());
        long welcome = alarms.get("WELCOME") - before;
        // The welcome alarm must land between four minutes and five minutes plus five seconds
        // after before.
        assertTrue(welcome > 4 * MINUTE && welcome <= 5 * MINUTE + 5000);
        Calendar sixHours = Calendar.getInstance();
        // The current time is parsed as an hour here. Up to 16, the six-hour reminder is exactly
        // six hours ahead. Later in the day, only its time of 10:05 is checked.
        if (Integer.parseInt(Utils.getCurrentTime()) <= 16) {
            assertNear(before + 6 * 60 * MINUTE, alarms.get("WELCOME_6_HR"));
        } else {
            sixHours.setTimeInMillis(alarms.get("WELCOME_6_HR"));
            assertEquals(10, sixHours.get(Calendar.HOUR_OF_DAY));
            assertEquals(5, sixHours.get(Calendar.MINUTE));
        }
        // The day-3 and day-30 reminders each sit one minute past whole days.
        assertNear(before + 3 * DAY + MINUTE, alarms.get("DAY_3"));
        assertNear(before + 30 * DAY + MINUTE, alarms.get("DAY_30"));
        Calendar evening = Calendar.getInstance();
        evening.setTimeInMillis(alarms.get("DAY_1_EVNG"));
        assertEquals(19, evening.get(Calendar.HOUR_OF_DAY));

        // A second launch counts the opening but arms nothing again.
        app.onCreate();
        // A count of 2 shows onCreate ran again. The scheduled list, which does not collapse by
        // type, still holding ten shows nothing was armed twice.
        assertEquals(2, SharedPrefsUtils.getIntegerPreference(app, "appOpenCount", 0));
        assertEquals(10, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void startPurgesCachedRowsOlderThanTheConfiguredDays() {
        long now = System.currentTimeMillis();
        // Rows 31 and 40 days back must go and a 29-day row must stay, which puts the purge cutoff
        // between 29 and 31 days.
        app.daoSession.getLatestFeedsItemDao().insert(new LatestFeedsItem(now - 31 * DAY, "old", "false"));
        app.daoSession.getLatestFeedsItemDao().insert(new LatestFeedsItem(now - 29 * DAY, "recent", "false"));
        FeedsItem oldFeed = new FeedsItem();
        oldFeed.setId("oldFeed");
        oldFeed.setDateCreated(now - 40 * DAY);
        app.daoSession.getFeedsItemDao().insert(oldFeed);

        // The automatic start ran before these rows existed, so this second start is the one that
        // purges them.
        app.onCreate();

        assertNull(app.daoSession.getLatestFeedsItemDao().load("old"));
        assertNotNull(app.daoSession.getLatestFeedsItemDao().load("recent"));
        assertNull(app.daoSession.getFeedsItemDao().load("oldFeed"));
    }

    private Map<String, Long> alarmsByType() {
        Map<String, Long> byType = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm's PendingIntent is unwrapped to its saved intent. The notificationType
            // extra names the reminder, and the trigger time is stored as the value.
            byType.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra("notificationType"), alarm.getTriggerAtMs());
        }
        return byType;
    }

    /**
     * Ten seconds of slack either way absorbs the time between the application computing its
     * alarms and the test reading the clock.
     */
    private static void assertNear(long expected, long actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 10_000);
    }
}
