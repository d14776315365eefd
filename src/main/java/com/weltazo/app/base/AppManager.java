package com.weltazo.app.base;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renbera.util.DeviceInfo;
import com.weltazo.app.activity.MainTabsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and the stack of open activities. BaseActivity adds itself in onCreate
 * and removes itself in onDestroy.
 */
public class AppManager {

	private static BaseApplication application;
	private static AppManager instance;

	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	static void setApplication(BaseApplication app) {
		application = app;
	}

	public static BaseApplication getApplication() {
		return application;
	}

	public static Context getAppContext() {
		return application.getApplicationContext();
	}

	/**
	 * The phone's IMEI. Where the system does not give it (no permission, no telephony), the id
	 * from DeviceInfo is used instead.
	 */
	public static String getImei() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			imei = null;
		}
		return TextUtils.isEmpty(imei) ? DeviceInfo.getDeviceId() : imei;
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭所有 Activity
	 */
	public void finishAll() {
		for (Activity activity : snapshot()) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭除主页（MainTabsActivity）以外的所有 Activity
	 */
	public void finishAllExceptMain() {
		for (Activity activity : snapshot()) {
			if (!(activity instanceof MainTabsActivity) && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * finish() may remove entries from the stack, so callers walk a copy.
	 */
	private synchronized List<Activity> snapshot() {
		return new ArrayList<Activity>(activityStack);
	}
}
