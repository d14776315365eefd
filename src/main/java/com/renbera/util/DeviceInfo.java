package com.renbera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about the device and the installed app, sent with requests and given to web pages. The
 * static getters use the application Context kept by init, which the Application calls in
 * onCreate.
 */
public class DeviceInfo {

	private static final String PREFS_NAME = "device_info";

	private static final String KEY_DEVICE_ID = "device_id";

	private static Context appContext;

	private static String deviceId;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	static Context getContext() {
		return appContext;
	}

	/**
	 * The Android id of the device. Where the system gives none, a random id is made once and kept
	 * in the app's preferences, so the id stays the same between runs.
	 */
	public static synchronized String getDeviceId() {
		if (deviceId != null) {
			return deviceId;
		}
		if (appContext == null) {
			return "";
		}
		String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			id = prefs.getString(KEY_DEVICE_ID, null);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(KEY_DEVICE_ID, id).commit();
			}
		}
		deviceId = id;
		return deviceId;
	}

	/**
	 * The system's HTTP user agent followed by the app's package name and version, e.g.
	 * "Dalvik/2.1.0 (Linux; U; Android 6.0; ...) com.example.app/1.2.0".
	 */
	public static String getUserAgent() {
		String agent = System.getProperty("http.agent");
		if (agent == null) {
			agent = "Android " + Build.VERSION.RELEASE;
		}
		if (appContext == null) {
			return agent;
		}
		String version = "";
		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			version = info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
		}
		return agent + " " + appContext.getPackageName() + "/" + version;
	}

	/**
	 * @return the Android release, e.g. "6.0.1".
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
