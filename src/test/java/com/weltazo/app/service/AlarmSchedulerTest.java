/*
 * Checks that a repeating reminder alarm is already set once the application is up, without the
 * test scheduling anything, and that cancelAlarm with the same service class and action removes
 * it.
 */
package com.weltazo.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.weltazo.app.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    @Test
    public void startSchedulesTheReminderServiceEveryMinuteUntilCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // getNextScheduledAlarm gives null when nothing is set, so a missing alarm fails at the
        // next line.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 60 × 1000 = 60,000 ms, one minute between runs.
        assertEquals(60 * 1000L, alarm.getIntervalMs());
        // The pending operation's saved intent tells which component and action the alarm would
        // start.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BaseApplication.ACTION_REMIND, intent.getAction());
        assertEquals(RemindNotificationManagerService.class.getName(), intent.getComponent().getClassName());

        AlarmScheduler.cancelAlarm(context, RemindNotificationManagerService.class, BaseApplication.ACTION_REMIND);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
