package com.weltazo.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    @Test
    public void reminderRepeatsEveryMinuteUntilCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        AlarmScheduler.scheduleAlarm(context, Service.class, "remind");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(60 * 1000L, alarm.getIntervalMs());
        assertEquals("remind", shadowOf(alarm.operation).getSavedIntent().getAction());

        AlarmScheduler.cancelAlarm(context, Service.class, "remind");
        assertNull(alarms.getNextScheduledAlarm());
    }
}
