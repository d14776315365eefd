/*
 * Schedules and cancels repeating alarms that start the service class cls with the given action.
 * Both paths build an equal Intent and a PendingIntent with request code 0, so cancelAlarm only
 * matches an alarm scheduled with the same class and action.
 */
package com.weltazo.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * <p>
 * 定时任务 工具
 *
 */


public class AlarmScheduler {

	/**
	 * 设置一个循环定时器
	 * 
	 * @param context
	 * @param interval
	 *            间隔时间，单位秒
	 * @param intentAction
	 *            绑定的动作
	 * @param cls
	 *            待运行的类
	 */
	public static void scheduleRepeatingAlarm(Context context,
			final int interval, final Class<?> cls, final String intentAction) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(intentAction);

		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so scheduling the same class and
		// action again replaces the earlier alarm instead of adding a second one.
		PendingIntent alarmIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The first run is immediate on the elapsed-time clock; interval is in seconds, so 60
		// becomes 60000 ms between runs.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), interval * 1000, alarmIntent);

	}

	public static void scheduleAlarm(final Context context,
			final Class<?> cls, final String intentAction) {
		// Fixed 60-second repeat.
		scheduleRepeatingAlarm(context, 60, cls, intentAction);
	}

	public static void cancelAlarm(final Context context, final Class<?> cls,
			final String intentAction) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(intentAction);
		PendingIntent alarmIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.cancel(alarmIntent);

	}

}
