/*
 * Wraps the analytics SDK's MobclickAgent in static methods for page timing, session pause and
 * resume, and named events. It also holds the event-name constants that callers pass in, and
 * builds a device-identity JSON string. The page start and end calls take a page name. The pause
 * and resume calls take the current Context.
 */
package com.weltazo.app.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

public class AnalyticsHelper {

	public static void startPage(String pageName) {
		com.umeng.analytics.MobclickAgent.onPageStart(pageName);
	}

	public static void endPage(String pageName) {
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
	}

	public static void onPauseTracking(Context context) {
		com.umeng.analytics.MobclickAgent.onPause(context);
	}

	public static void onResumeTracking(Context context) {
		com.umeng.analytics.MobclickAgent.onResume(context);
	}
	
	public static void setLogEnabled(boolean enabled) {
		com.umeng.analytics.MobclickAgent.e(enabled);
	}

	public static void setDebugMode(boolean enabled) {
		com.umeng.analytics.MobclickAgent.setDebugMode(enabled);
	}

	public static void setCatchUncaught(boolean enabled) {
		com.umeng.a.a_2.a(enabled);
	}

	public static void trackEventWithContext(Context context, String name) {
		com.umeng.analytics.MobclickAgent.onEvent(context, name);
	}


	/// 首页
	public static final String EVENT_HOME_HQB = "HOME_hqb";
	public static final String EVENT_HOME_ZHQ = "HOME_zhq";
	public static final String EVENT_HOME_DCB = "HOME_dcb";
	public static final String EVENT_HOME_BANNER_PREFIX = "HOME_banner_";
	
	public static final String EVENT_MY_ASSETS = "MY_btn_assets";
	public static final String EVENT_MY_BALANCE = "MY_btn_balance";
	public static final String EVENT_MY_RECHARGE = "MY_btn_recharge";
	public static final String EVENT_MY_WITHDRAW = "MY_btn_withdraw";
	public static final String EVENT_MY_INCOME = "MY_btn_income";

	public static final String EVENT_MY_INVESTMENTS = "MY_btn_myinv";
	public static final String EVENT_MY_WELFARE = "MY_btn_mywelfare";
	public static final String EVENT_MY_INVITE = "MY_btn_invite";
	public static final String EVENT_MY_ACCOUNT_ICON = "MY_icon_account";
	
	public static final String EVENT_DCB_LIST_PREFIX = "DCB_list_";
	public static final String EVENT_DCB_BOOK = "DCB_btn_book";
	public static final String EVENT_DCB_REMIND_CANCEL = "DCB_btn_remind_cancle";
	public static final String EVENT_DCB_REMIND_ADD = "DCB_btn_remind_add";
	public static final String EVENT_DCB_CANCEL_DIALOG = "inDCB_dia_btn_cancle";
	public static final String EVENT_DCB_RECHARGE_DIALOG = "inDCB_dia_btn_recharge";
	
	public static final String EVENT_DIS_PREFIX = "DIS_";

	// 获取设备的 device_id 和 mac
	public static String getDeviceInfoJson(Context context) {
		JSONObject jo = new JSONObject();
		String deviceId = null;
		String macAddress = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo info = wifi.getConnectionInfo();
	        macAddress = info.getMacAddress();
	        // mac is stored before the fallbacks, so it is the raw MAC. When the MAC is null,
	        // JSONObject.put removes the key, so mac can be missing from the output.
	        jo.put("mac", macAddress);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = macAddress;
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
	
			jo.put("device_id", deviceId);
			return jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
