package com.weltazo.app.activity.control;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.renbera.util.DateUtils;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.activity.control.AgreementTextHelper.ActionCallback;
import com.weltazo.app.base.BaseActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Date texts of the plan and repayment pages, and the countdown to the next quota update shown
 * by AgreementTextHelper.bindReminderView. Times are in the device's time zone.
 */
public class DateFormatter {

	/**
	 * The countdown shows only in the last half hour before an update.
	 */
	public static final long COUNTDOWN_WINDOW_MS = 30 * 60 * 1000;

	/**
	 * Update times of the fixed-term plans (定存宝) on working days; on a day off only the first.
	 */
	private static final int[][] DING_TIMES = { { 10, 30 }, { 14, 30 }, { 20, 0 } };

	/**
	 * Release times of the monthly loans (月息通) on working days; on a day off there is none.
	 */
	private static final int[][] MONTH_TIMES = { { 10, 30 }, { 14, 30 }, { 17, 30 }, { 20, 0 } };

	/**
	 * 例：2016-03-08
	 */
	public static String formatDate(long timeMillis) {
		return MoneyFormat.formatDate(new Date(timeMillis));
	}

	public static String formatDate(Date date) {
		return MoneyFormat.formatDate(date);
	}

	/**
	 * 例：03-08
	 */
	public static String formatShortDate(long timeMillis) {
		return MoneyFormat.formatShortDate(new Date(timeMillis));
	}

	public static String formatShortDate(Date date) {
		return MoneyFormat.formatShortDate(date);
	}

	/**
	 * 例：2016-03-08 14:30
	 */
	public static String formatDateTime(long timeMillis) {
		return MoneyFormat.formatTime(new Date(timeMillis));
	}

	/**
	 * Milliseconds from now to the next update of the day, or -1 when none is left that day.
	 * dingTimes picks the plan times, otherwise the monthly loan times.
	 */
	static long millisToNextUpdate(long now, boolean dingTimes) {
		int[][] times;
		if (DateUtils.isHoliday(now)) {
			times = dingTimes ? new int[][] { DING_TIMES[0] } : new int[0][];
		} else {
			times = dingTimes ? DING_TIMES : MONTH_TIMES;
		}
		Calendar calendar = Calendar.getInstance();
		for (int[] time : times) {
			calendar.setTimeInMillis(now);
			calendar.set(Calendar.HOUR_OF_DAY, time[0]);
			calendar.set(Calendar.MINUTE, time[1]);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long diff = calendar.getTimeInMillis() - now;
			if (diff > 0) {
				return diff;
			}
		}
		return -1;
	}

	/**
	 * Whether timeInMillis lies in the countdown window before an update. reminderType true
	 * stands for the plans (定存宝), false for the monthly loans (月息通).
	 */
	public static boolean isCountdownActive(long timeInMillis, boolean reminderType) {
		long left = millisToNextUpdate(timeInMillis, reminderType);
		return left > 0 && left <= COUNTDOWN_WINDOW_MS;
	}

	/**
	 * Counts down in updateTV, once a second, from timeInMillis to the next update; state 0 counts
	 * to the plan times, any other state to the monthly loan times, as the notice texts do. At the
	 * end the notice for state replaces the countdown and callback (may be null) is told. The
	 * countdown stops when the activity finishes.
	 */
	public static void showCountdown(final BaseActivity activity, long timeInMillis,
			final TextView updateTV, final TextView tixingTV, final int state,
			final ActionCallback callback) {
		long left = millisToNextUpdate(timeInMillis, state == 0);
		if (left <= 0) {
			showNotice(activity, state, updateTV, tixingTV);
			return;
		}
		new CountDownTimer(left, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (activity.isFinishing()) {
					cancel();
					return;
				}
				long seconds = millisUntilFinished / 1000;
				AgreementTextHelper.showUpdateCountdown(updateTV, pad(seconds / 60), pad(seconds % 60));
			}

			@Override
			public void onFinish() {
				if (activity.isFinishing()) {
					return;
				}
				showNotice(activity, state, updateTV, tixingTV);
				if (callback != null) {
					callback.onConfirm();
				}
			}
		}.start();
	}

	private static void showNotice(BaseActivity activity, int state, TextView updateTV, TextView tixingTV) {
		if (state == 0) {
			AgreementTextHelper.showWorkTimeNotice(activity, tixingTV, updateTV);
		} else {
			AgreementTextHelper.showNonWorkTimeNotice(activity, tixingTV, updateTV);
		}
	}

	/**
	 * 两位数，例：5 -> "05"
	 */
	private static String pad(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
