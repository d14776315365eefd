package com.weltazo.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;

import com.renbera.ui.view.GesturePatternUtils;
import com.renbera.util.DeviceInfo;
import com.weltazo.app.BuildConfig;
import com.weltazo.app.service.AlarmScheduler;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.RemindNotificationManagerService;

/**
 * The application. It keeps the gesture helper and tracks whether the app is in the background:
 * when no activity of the app is started any more, the background state is set with its time,
 * and BaseActivity decides on the next resume whether the gesture unlock screen is due.
 */
public class BaseApplication extends Application {

	/**
	 * Action of the alarm that starts RemindNotificationManagerService once a minute.
	 */
	public static final String ACTION_REMIND = BuildConfig.APPLICATION_ID + ".action.REMIND";

	private GesturePatternUtils gesturePatternUtils;

	private boolean backgroundState = false;
	private long backgroundSince = 0;
	private int startedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		AppManager.setApplication(this);
		DeviceInfo.init(this);
		AnalyticsHelper.setLogEnabled(BuildConfig.LOG_ENABLED);
		AnalyticsHelper.setDebugMode(BuildConfig.DEBUG);
		gesturePatternUtils = new GesturePatternUtils(this);
		// A new process counts as a return from a long time away: a saved gesture is asked for on
		// the first page after the splash, as it is after leaving the app.
		backgroundState = true;
		backgroundSince = Long.MIN_VALUE / 2;
		registerActivityLifecycleCallbacks(new ForegroundTracker());
		// The service checks each minute whether a reminder time has come.
		AlarmScheduler.scheduleAlarm(this, RemindNotificationManagerService.class, ACTION_REMIND);
	}

	/**
	 * 手势密码工具
	 */
	public GesturePatternUtils getGesturePatternUtils() {
		return gesturePatternUtils;
	}

	/**
	 * true marks the app as gone to the background now; false marks it as in the foreground, e.g.
	 * after the gesture was entered.
	 */
	public void setBackgroundState(boolean background) {
		backgroundState = background;
		backgroundSince = background ? SystemClock.elapsedRealtime() : 0;
	}

	public boolean isBackgroundState() {
		return backgroundState;
	}

	/**
	 * @return milliseconds since the app went to the background, 0 when it is in the foreground.
	 */
	public long getBackgroundDuration() {
		return backgroundState ? SystemClock.elapsedRealtime() - backgroundSince : 0;
	}

	/**
	 * Forgets the state kept for the signed-in user, so a later login starts in the foreground.
	 */
	public void clearAppState() {
		setBackgroundState(false);
	}

	/**
	 * Closes every activity; with killProcess the process ends as well.
	 */
	public void exitApp(boolean killProcess) {
		AppManager.getInstance().finishAll();
		if (killProcess) {
			Process.killProcess(Process.myPid());
		}
	}

	private class ForegroundTracker implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityStarted(Activity activity) {
			startedActivities++;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (startedActivities > 0) {
				startedActivities--;
			}
			// A configuration change stops and restarts the activity; that is not leaving the app.
			if (startedActivities == 0 && !activity.isChangingConfigurations()) {
				setBackgroundState(true);
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
