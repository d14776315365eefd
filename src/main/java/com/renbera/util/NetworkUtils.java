package com.renbera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state from ConnectivityManager.
 */
public class NetworkUtils {

	private static final String TYPE_NONE = "NONE";

	private static final String TYPE_UNKNOWN = "UNKNOWN";

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * @return false when the active connection is not Wi-Fi, including when it is mobile data.
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The kind of the active connection as the system names it ("WIFI", "MOBILE", ...), "NONE"
	 * without a connection, "UNKNOWN" before DeviceInfo.init gave a Context.
	 */
	public static String getNetworkType() {
		Context context = DeviceInfo.getContext();
		if (context == null) {
			return TYPE_UNKNOWN;
		}
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		return info.getTypeName();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
