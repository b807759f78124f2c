/*
 * Checks that a boot-completed broadcast, for a device with an account, makes the app start
 * DeviceBootIntentService. Running that service must arm nine reminder alarms and store false
 * under isInAppNotificationActivated2. The nine are the eight day reminders plus the UPLOADED_ONCE
 * upload check. Every alarm is cancelled first, so the count of nine comes from the service alone.
 */
package com.bratatia.droidapp.services;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceBootIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSupport.useThisApplicationsDatabase();
    }

    @Test
    public void aRebootReArmsTheRemindersAndForAnAccountTheUploadCheck() throws Exception {
        // With the account flag set, the service should arm UPLOADED_ONCE as well as the day
        // reminders.
        SharedPrefsUtils.setBooleanPreference(app, "isAccountCreated", true);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) alarms.cancel(alarm.operation);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        // The receiver only asks for the service to start; Robolectric records that request, so
        // the test builds and runs the service itself from the recorded intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DeviceBootIntentService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DeviceBootIntentService.class, start).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> shadowOf(alarms).getScheduledAlarms().size() == 9);

        Set<String> armed = new TreeSet<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            armed.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("notificationType"));
        assertEquals(new TreeSet<>(Arrays.asList("DAY_1", "DAY_1_EVNG", "DAY_2", "DAY_3", "DAY_5", "DAY_10", "DAY_20", "DAY_30",
                "UPLOADED_ONCE")), armed);
        // The default of true in this read means an unset key would fail, so the service must have
        // stored false.
        assertFalse(SharedPrefsUtils.getBooleanPreference(app, "isInAppNotificationActivated2", true));
    }
}
