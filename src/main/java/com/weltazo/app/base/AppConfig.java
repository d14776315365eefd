/*
 * Holds app-wide settings as static state: the server base URLs, chosen from the release flag and
 * the developer model, and a long set of accessors backed by the "config" SharedPreferences file.
 * Many getters read their preference once into a private static field and return that cached copy
 * afterwards. The matching setters commit the preference and update the field together, so other
 * writes to the same key are not seen while the copy is loaded. Every preference access goes
 * through AppManager.getApplication(), so the application must be available before any accessor
 * runs.
 */
package com.weltazo.app.base;

import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.bean.Signature;
import com.weltazo.app.service.AccountService;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import com.renbera.util.JsonUtils;
import com.weltazo.app.bean.PageContent;
import com.weltazo.app.bean.RegisterConfig;
import java.util.UUID;

public class AppConfig{
	public static boolean debugEnabled = false;
	public static String appPackage = "com.weltazo.app";
	/**
	 * The number at the end of FIRST_LAUNCH_KEY ("isFirst_5" for 5), its only use, so changing
	 * it makes that key differ from the one already saved.
	 */
	public static int firstLaunchVersion = 5;

	private AppConfig() { // prevent init
	}

	/**
	 * Base URLs for the API, CMS and image servers, each computed on its first get and kept in its
	 * public field until clearCachedUrls or a direct assignment sets it back to null. With
	 * isRelease false and developer model 3, all three derive from the locally configured API
	 * address; in every other case fixed hosts are used.
	 */
	public static class ApiUrls {
		public static String apiBaseUrl = null;
		public static String cmsBaseUrl = null;
		public static String imageBaseUrl = null;
		/**
		 * Read only while a URL is being computed, so changing it after a URL was cached has no
		 * effect until clearCachedUrls runs.
		 */
		public static boolean isRelease = true; // 当前是否为正式环境

		private ApiUrls() {
		} // prevent init

		public static String getApiBaseUrl() {
			if (apiBaseUrl == null) {
				if (!isRelease) {
					// ConfigFragment's local environment (index 3) uses the API address it asked for.
					if (AppConfig.getDevModel() == 3) {
						String localApi = AppConfig.getLocalApi();
						apiBaseUrl = localApi.contains("://") ? localApi : "http://" + localApi;
						// Returning here keeps the fixed host below from overwriting the local
						// address just cached.
						return apiBaseUrl;
					}
				}
				apiBaseUrl = "https://api.lender.example";
			}
			return apiBaseUrl;
		}

		/** Whether url is a page under the API base URL or the help site (HelpLinks.BASE_URL). */
		public static boolean isAppPage(String url) {
			// The trailing slash means that the bare base URL itself does not match, and neither
			// does a URL that only shares the prefix, such as the base followed directly by "x".
			return url != null && (url.startsWith(getApiBaseUrl() + "/") || url.startsWith(HelpLinks.BASE_URL + "/"));
		}

		public static String getCmsBaseUrl() {
			if (cmsBaseUrl == null) {
				if (!isRelease) {
					if (AppConfig.getDevModel() == 3) {
						cmsBaseUrl = getApiBaseUrl() + "/cms/";
						return cmsBaseUrl;
					}
				}
				cmsBaseUrl = "http://s1.lender.example/cms/";
			}
			return cmsBaseUrl;
		}

		public static String resolveText(int pid, String text) {
			if (!isRelease) {
			}
			return text;
		}

		public static String getImageBaseUrl() {
			if (imageBaseUrl == null) {
				if (!isRelease) {
					if (AppConfig.getDevModel() == 3) {
						// Same local-mode derivation as the CMS URL, but the result has no
						// trailing slash.
						imageBaseUrl = getApiBaseUrl() + "/img";
						return imageBaseUrl;
					}
				}
				imageBaseUrl = "http://img.lender.example";
			}
			return imageBaseUrl;
		}

		/**
		 * Both steps share one try block, so an exception from onSessionExpired also skips
		 * AccountService.logout. Any exception is swallowed so the toast still shows, and the
		 * toast is skipped when navigator is null.
		 */
		public static void forceLogout(AppNavigator navigator, int event) {
			try {
				SessionManager.onSessionExpired(event);
				AccountService.logout(false);
			} catch (Exception e) {
				;
			}
			if (navigator != null)
				navigator.showToast("重新登录");
		}

	}

	/**
	 * The API, CMS and image URLs are all recomputed on their next
	 * get.
	 */
	public static void clearCachedUrls() {
		// The URL getters recompute only while their field is null, so this is needed after
		// isRelease, the developer model or the local API address changes.
		ApiUrls.apiBaseUrl = null;
		ApiUrls.cmsBaseUrl = null;
		ApiUrls.imageBaseUrl = null;
	}

	public static String getKeyStoreFile() {
		if (ApiUrls.isRelease) {
			return "api_client.p12";
		} else {
			return "api_client.p12";
		}
	}

	public static String getKeyStorePassword() {
		if (ApiUrls.isRelease) {
			return Signature.getKeyStoreP();
		} else {
			return Signature.getKeyStoreP();
		}
	}

	/**
	 * Key names used in the config preferences file. The fields are mutable statics, so
	 * reassigning one changes the key that every later read and write uses.
	 */
	public static class PrefKeys {
		private PrefKeys() {
		} // prevent init

		public static String UUID_KEY = "uuid";
		public static String TOKEN_KEY = "token";
		public static String USER_ID_KEY = "userId";
		/**
		 * Built once when PrefKeys is loaded: with firstLaunchVersion at 5 it is "isFirst_5", and later
		 * changes to firstLaunchVersion don't update it.
		 */
		public static String FIRST_LAUNCH_KEY = "isFirst_"+ firstLaunchVersion;

		public static final String DEVICE_PREF_KEY = "RESERVED_PREFERENCE_DEVICE";

		public static String FIRST_DING_INFO_KEY = "ISFIRST_DING_INFO";
		public static String FIRST_YUE_INFO_KEY = "ISFIRST_YUE_INFO";
		public static String FIRST_HUO_INFO_KEY = "ISFIRST_HUO_INFO";
		public static String FIRST_DING_LIST_GUIDE_KEY = "ISFIRST_DING_LIST_YINDAO";
		public static String FIRST_DING_MY_GUIDE_KEY = "ISFIRST_DING_MY_YINDAO";
		public static String FIRST_MY_RIGHT_INVITE_KEY = "ISFIRST_MY_RIGHT_INVITE";

		public static String DING_REMIND_ME_KEY = "isdingremindme";
		public static String MONTH_REMIND_ME_KEY = "ismonthremindme";

		public static String DEV_MODEL_KEY = "devModel";
		public static String LOCAL_IP_KEY = "LocalIp";
		
		public static String LOGIN_STATUS_KEY = "loginstatus";
		public static String SECOND_LOGIN_KEY = "SecondLogin";
		public static String ZHIMA_SCORE_MIN_LIMIT_KEY = "zhimaScoreMiniLimit";
		public static String PUSH_TOKEN_KEY = "push_token";
		public static String UCODE_KEY = "ucode";
		public static String MQTT_STATE_KEY = "mqtt_state";
		public static String USERNAME_KEY = "username";
		public static String SERVICE_PHONE_KEY = "servicePhone";
		public static String MAC_ADDRESS_KEY = "macAddress";
		public static String PASSWORD_KEY = "password";
		public static String NEW_VERSION_KEY = "newVersion";
		public static String LAST_LOGIN_TIME_KEY = "last_login_time";
		public static String LAST_CAPTCHA_TIME_KEY = "last_getcaptcha_time";
		public static String LAST_LOCATION_TIME_KEY = "last_getlocation_time";
		public static String LAST_LOCATION_LAT_KEY = "last_getlocation_lat";
		public static String LAST_LOCATION_LNG_KEY = "last_getlocation_lng";
		public static String LOAN_MSG_NUM_KEY = "loanMsgNum";
		public static String DING_DEFAULT_VALUE_KEY = "ding_default_value";
		public static String MONTH_DEFAULT_VALUE_KEY = "month_default_value";
		public static String LAUNCHER_BUNDLE_KEY= "LauncherBundle";
		public static String REGISTER_CONFIG_KEY= "RegisterConfig";
		public static String LAUNCHER_BUNDLE_TIME_KEY= "LauncherBundle_time";
		public static String DISCOVER_ITEM_LIST_TIME_KEY = "discoverItemList_time";
		public static String DISCOVER_ITEM_LIST_KEY = "discoverItemList_1";
		public static String CHOICE_MODEL_KEY = "choice_model";

	}

    /**
     * Name of the SharedPreferences file that every accessor opens, always with mode 0, which is
     * private to the app.
     */
    private static String PREFS_NAME = "config";
    public static String BASE_URL = "http://m.finance.example/";
    public static int DEFAULT_LIMIT = 10;
    /**
     * All three are in milliseconds: short and medium are both 60000 (one minute), long is 3600000
     * (one hour).
     */
    public static long CACHE_TIMEOUT_SHORT = 1 * 60 * 1000;
    public static long CACHE_TIMEOUT_MEDIUM = 1 * 60 * 1000;
    public static long CACHE_TIMEOUT_LONG = 60 * 60 * 1000;
    /**
     * 60000 ms, so one minute.
     */
    public static long codeResendInterval = 60 * 1000;
    public static int osType = 1;
    /**
     * Cached preference values. Null for the objects, 0 for userId and lastLoginTime and -1 for
     * devModel mean "not loaded yet", and the getters read the preference on first use.
     */
    private static String deviceId;
    private static String token;
    private static String mobile;
    private static String servicePhone;
    private static String macAddress;
    private static Boolean firstLaunch;
    private static String password;
    private static long userId;
    private static String imei;
    private static String latestVersion;
    private static String pushToken;
    private static int devModel = -1;
    private static long lastLoginTime = 0;

    /**
     * A missing key reads as an empty string, so callers can't tell an unset value from one saved
     * as empty.
     */
    private static String readString(String key) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getString(key, "");
    }

    private static void writeString(String key, String value) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is persisted when this
        // method returns.
        editor.commit();
    }

    private static void writeBoolean(String key, boolean value) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * An unset key reads as true, so the first-launch and guide flags stay true until the matching
     * mark method writes false.
     */
    private static boolean readBoolean(String key) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getBoolean(key, true);
    }

    /**
     * An empty stored value counts as absent: a random UUID is then created once and persisted, so
     * the same id comes back on later launches until the app's data is cleared.
     */
    public static String getDeviceId() {
        if (deviceId == null) {
            deviceId = readString(PrefKeys.UUID_KEY);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                writeString(PrefKeys.UUID_KEY, deviceId);
            }
        }
        return deviceId;
    }

    public static String getToken() {
        if (token == null) {
            // A missing key gives "", so the field is never null once loaded and the preference is
            // not read again.
            token = readString(PrefKeys.TOKEN_KEY);
        }
        return token;
    }

    public static void setToken(String token) {
        writeString(PrefKeys.TOKEN_KEY, token);
        AppConfig.token = token;
    }

    public static void setUserId(long userId) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putLong(PrefKeys.USER_ID_KEY, userId);
        editor.commit();
        AppConfig.userId = userId;
    }

    /**
     * When nothing is stored the result is 0, and because 0 does not count as loaded, each such
     * call reads the preference again.
     */
    public static long getUserId() {
        if (userId <= 0) {
            SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
            userId = pref.getLong(PrefKeys.USER_ID_KEY, 0);
        }
        return userId;
    }

    public static String getMobile() {
        if (mobile == null) {
            mobile = readString(PrefKeys.USERNAME_KEY);
        }
        // An empty stored value is returned as null, but the empty string stays cached, so the
        // preference is not reread.
        return TextUtils.isEmpty(mobile) ? null : mobile;
    }

    public static void setMobile(String mobile) {
        writeString(PrefKeys.USERNAME_KEY, mobile);
        AppConfig.mobile = mobile;
    }

    public static String getServicePhone(Context context) {
        if (servicePhone == null) {
            servicePhone = readString(PrefKeys.SERVICE_PHONE_KEY);
        }
        // Falls back to a built-in number when none is stored or the stored value is empty.
        return TextUtils.isEmpty(servicePhone) ? "4000-123-456" : servicePhone;
    }

    public static void setServicePhone(String servicePhone) {
        writeString(PrefKeys.SERVICE_PHONE_KEY, servicePhone);
        AppConfig.servicePhone = servicePhone;
    }

    /**
     * Takes the address from the current Wi-Fi connection info rather than from the
     * MAC_ADDRESS_KEY preference. The result is cached only when non-empty, so a failed lookup
     * returns null (or the previous value) and is tried again on the next call.
     */
    public static String getMacAddress() {
        WifiInfo info;
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifiManager = (WifiManager) AppManager.getApplication().getSystemService(
                    Context.WIFI_SERVICE);
            info = wifiManager.getConnectionInfo();
            if (info != null) {
                if (!TextUtils.isEmpty(info.getMacAddress())) {
                    macAddress = info.getMacAddress();
                }
            }
        }
        return macAddress;
    }

    public static String getImei() {
        if (TextUtils.isEmpty(imei)) {
            // Cached only after AppManager.getImei returns a non-empty value; an empty result is
            // asked for again next time.
            imei = AppManager.getImei();
        }
        return imei;
    }

    public static void setMacAddress(String mac) {
        writeString(PrefKeys.MAC_ADDRESS_KEY, mac);
        macAddress = mac;
    }

    public static void markFirstLaunchDone() {
        // Writes false under the current FIRST_LAUNCH_KEY; since unset booleans read as true, a
        // new key name makes isFirstLaunch true again.
        writeBoolean(PrefKeys.FIRST_LAUNCH_KEY, false);
        firstLaunch = false;
    }

    public static boolean isFirstLaunch() {
        // firstLaunch is a Boolean so that null can mean the preference has not been read yet.
        if (firstLaunch == null) {
            firstLaunch = readBoolean(PrefKeys.FIRST_LAUNCH_KEY);
        }
        return firstLaunch;
    }

    /**
     * These guide flags are read from preferences on each call, with no cache; each shouldShow
     * method returns true until its mark method has written false.
     */
    public static boolean shouldShowDingListGuide() {
        return readBoolean(PrefKeys.FIRST_DING_LIST_GUIDE_KEY);
    }

    public static void markDingMyGuideShown() {
        writeBoolean(PrefKeys.FIRST_DING_MY_GUIDE_KEY, false);
    }

    public static boolean shouldShowDingMyGuide() {
        return readBoolean(PrefKeys.FIRST_DING_MY_GUIDE_KEY);
    }

    public static void markDcbGuideShown() {
        writeBoolean(PrefKeys.FIRST_DING_INFO_KEY, false);
    }

    public static boolean shouldShowDcbGuide() {
        return readBoolean(PrefKeys.FIRST_DING_INFO_KEY);
    }


    public static void markHqbGuideShown() {
        writeBoolean(PrefKeys.FIRST_HUO_INFO_KEY, false);
    }

    public static boolean shouldShowHqbGuide() {
        return readBoolean(PrefKeys.FIRST_HUO_INFO_KEY);
    }

    public static void markYytGuideShown() {
        writeBoolean(PrefKeys.FIRST_YUE_INFO_KEY, false);
    }

    public static boolean shouldShowYytGuide() {
        return readBoolean(PrefKeys.FIRST_YUE_INFO_KEY);
    }

    public static void setDailyRemindEnabled(boolean dingRemindMe) {
        writeBoolean(PrefKeys.DING_REMIND_ME_KEY, dingRemindMe);
    }

    /**
     * Unlike the readBoolean helper, the reminder flags default to false when nothing has been
     * saved.
     */
    public static boolean isRemindEnabled() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getBoolean(PrefKeys.DING_REMIND_ME_KEY, false);
    }

    public static void setMonthlyRemindEnabled(boolean monthRemindMe) {
        writeBoolean(PrefKeys.MONTH_REMIND_ME_KEY, monthRemindMe);
    }

    public static boolean isMonthlyRemindEnabled() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getBoolean(PrefKeys.MONTH_REMIND_ME_KEY, false);
    }

    public static String getPassword() {
        if (password == null) {
            password = readString(PrefKeys.PASSWORD_KEY);
        }
        return password;
    }

    public static void setPassword(String password) {
        writeString(PrefKeys.PASSWORD_KEY, password);
        AppConfig.password = password;
    }

    public static String getLatestVersion() {
        if (latestVersion == null) {
            latestVersion = readString(PrefKeys.NEW_VERSION_KEY);
        }
        return latestVersion;
    }

    public static void setLatestVersion(String latestVersion) {
        writeString(PrefKeys.NEW_VERSION_KEY, latestVersion);
        AppConfig.latestVersion = latestVersion;
    }

    public static long getLastLoginTime() {
        // A stored 0, or no stored value, leaves the cache at 0, so the preference is read again
        // on each call.
        if (lastLoginTime == 0) {
            SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
            lastLoginTime = pref.getLong(PrefKeys.LAST_LOGIN_TIME_KEY, 0);
        }
        return lastLoginTime;
    }

    public static void setLastLoginTime(long lastLoginTime) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putLong(PrefKeys.LAST_LOGIN_TIME_KEY, lastLoginTime);
        editor.commit();
        AppConfig.lastLoginTime = lastLoginTime;
    }

    public static long getLastSendTime(String signId) {
        // The key is the base name followed by signId, so "reg" gives "last_getcaptcha_timereg"
        // and each signId keeps its own timestamp; 0 means nothing was saved for it.
        String key = PrefKeys.LAST_CAPTCHA_TIME_KEY + signId;
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getLong(key, 0);
    }

    public static void saveSendTime(long lastCaptchaTime, String signId) {
        // Must build the same key as getLastSendTime, or that method will not find the saved time.
        String key = PrefKeys.LAST_CAPTCHA_TIME_KEY + signId;
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putLong(key, lastCaptchaTime);
        editor.commit();
    }

    public static int getDevModel() {
        // -1 in the field means not loaded; with nothing stored the model is 1. Value 3 selects
        // the local-server URLs in ApiUrls.
        if (devModel < 0) {
            SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
            devModel = pref.getInt(PrefKeys.DEV_MODEL_KEY, 1);
        }

        return devModel;
    }

    public static int getLoginState() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getInt(PrefKeys.LOGIN_STATUS_KEY, 0);
    }

    public static void setLoginState(int status) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putInt(PrefKeys.LOGIN_STATUS_KEY, status);
        editor.commit();
    }

    public static int getPendingAction() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME,
                0);
        // Stored under SECOND_LOGIN_KEY; 0 when nothing is saved.
        return pref.getInt(PrefKeys.SECOND_LOGIN_KEY, 0);
    }

    public static void setPendingAction(int status) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME,
                0);
        Editor editor = pref.edit();
        editor.putInt(PrefKeys.SECOND_LOGIN_KEY, status);
        editor.commit();
    }

    /**
     * Updates only the stored and cached model; URLs that ApiUrls already cached keep their value
     * until clearCachedUrls runs.
     */
    public static void setDevModel(int devModel) {

        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME,
                0);
        Editor editor = pref.edit();
        editor.putInt(PrefKeys.DEV_MODEL_KEY, devModel);
        editor.commit();

        AppConfig.devModel = devModel;
    }

    public static void clearPassword() {
        password = null;
        // Stores an empty string rather than removing the key, so getPassword then returns "" and
        // not null.
        setPassword("");
    }

    public static void clearMobile() {
        mobile = null;
        // Stores an empty string, which getMobile turns into null.
        setMobile("");
    }

    public static void saveClientId(String clientId) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        // Stored under PUSH_TOKEN_KEY, the key getPushToken reads, and cached in pushToken.
        editor.putString(PrefKeys.PUSH_TOKEN_KEY, clientId);
        editor.commit();
        pushToken = clientId;
    }

    public static String getPushToken() {
        if (pushToken == null) {
            SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME,
                    0);
            pushToken = pref.getString(PrefKeys.PUSH_TOKEN_KEY, "");
        }
        return pushToken;
    }

    public static void markFlag(String flag) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        // Saves the flag under its name plus "_flag", with the name itself as the value; "intro"
        // is saved as "intro_flag" holding "intro". getFlag returns "" until then, so a non-empty
        // result means the flag was marked.
        editor.putString(flag + "_flag", flag);
        editor.commit();
    }

    public static String getFlag(String flag) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getString(flag + "_flag", "");
    }

    public static void setUcode(String code) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putString(PrefKeys.UCODE_KEY, code);
        editor.commit();
    }

    public static String getUcode() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getString(PrefKeys.UCODE_KEY, "");
    }

    public static void setDefaultFixedAmount(String value) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        // Null or empty input is stored as "0", the same value the getter returns when nothing was
        // saved.
        editor.putString(PrefKeys.DING_DEFAULT_VALUE_KEY, TextUtils.isEmpty(value) ? "0" : value);
        editor.commit();
    }

    public static String getDefaultFixedAmount() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getString(PrefKeys.DING_DEFAULT_VALUE_KEY, "0");
    }

    public static void setDefaultMonthlyAmount(String value) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        // Same rule as the fixed amount: null or empty input is stored as "0".
        editor.putString(PrefKeys.MONTH_DEFAULT_VALUE_KEY, TextUtils.isEmpty(value) ? "0" : value);
        editor.commit();
    }

    public static String getDefaultMonthlyAmount() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getString(PrefKeys.MONTH_DEFAULT_VALUE_KEY, "0");
    }

    public static void saveLauncherBundleJson(String launcherBundle) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putString(PrefKeys.LAUNCHER_BUNDLE_KEY, launcherBundle);
        editor.commit();
    }

    public static String getLauncherBundleJson() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        // Returns null when nothing is saved, while getDiscoverListJson returns an empty string in
        // that case.
        return pref.getString(PrefKeys.LAUNCHER_BUNDLE_KEY, null);
    }

    /**
     * Saved by its own commit, separate from the bundle JSON, so callers write both to keep them
     * paired.
     */
    public static void saveLauncherBundleTime(long launcherBundleTime) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putLong(PrefKeys.LAUNCHER_BUNDLE_TIME_KEY, launcherBundleTime);
        editor.commit();
    }

    public static long getLauncherBundleTime() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getLong(PrefKeys.LAUNCHER_BUNDLE_TIME_KEY, 0);
    }

    public static void saveDiscoverListJson(String str) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putString(PrefKeys.DISCOVER_ITEM_LIST_KEY, str);
        editor.commit();
    }

    public static String getDiscoverListJson() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getString(PrefKeys.DISCOVER_ITEM_LIST_KEY, "");
    }

    public static void saveDiscoverListTime(long time) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putLong(PrefKeys.DISCOVER_ITEM_LIST_TIME_KEY, time);
        editor.commit();
    }

    public static long getDiscoverListTime() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getLong(PrefKeys.DISCOVER_ITEM_LIST_TIME_KEY, 0);
    }

    public static void setMqttState(int state) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putInt(PrefKeys.MQTT_STATE_KEY, state);
        editor.commit();
    }

    public static int getMqttState() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getInt(PrefKeys.MQTT_STATE_KEY, 0);
    }

    public static void addReminderTime(String str) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        // The string is both key and value in the shared config file, so matchReminderTime returns
        // the same string once it was added and null before that.
        editor.putString(str, str);
        editor.commit();
    }

    public static String matchReminderTime(String str) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getString(str, null);
    }

    public static void saveRegisterConfig(String str) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putString(PrefKeys.REGISTER_CONFIG_KEY, str);
        editor.commit();
    }

    public static RegisterConfig getRegisterConfig() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        // When nothing is saved, null is what gets passed to JsonUtils.fromJson.
        String str = pref.getString(PrefKeys.REGISTER_CONFIG_KEY, null);
        return JsonUtils.fromJson(str, RegisterConfig.class);
    }

    public static void setLocalApi(String api) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putString("localApi", api);
        editor.commit();
    }

    public static String getLocalApi() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        return pref.getString("localApi", "http://192.168.50.182:9000/app");
    }

    public static void setLocalBanner(String api) {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        Editor editor = pref.edit();
        editor.putString("localBanner", api);
        editor.commit();
    }

    public static String getLocalBanner() {
        SharedPreferences pref = AppManager.getApplication().getSharedPreferences(PREFS_NAME, 0);
        // Falls back to BASE_URL when nothing was saved.
        return pref.getString("localBanner", BASE_URL);
    }

    public static void setKeyboardEnabled(boolean enabled) {
        // The key is PageContent.keyboard; through readBoolean it reads as true until false is
        // saved.
        writeBoolean(PageContent.keyboard, enabled);
    }

    public static boolean isKeyboardEnabled() {
        return readBoolean(PageContent.keyboard);
    }

    public static class KeySlots {
        /**
         * String constants "1" through "10".
         */
        public static final String KEY_SLOT_1 = "1";
        public static final String KEY_SLOT_2 = "2";
        public static final String KEY_SLOT_3 = "3";
        public static final String KEY_SLOT_4 = "4";
        public static final String KEY_SLOT_5 = "5";
        public static final String KEY_SLOT_6 = "6";
        public static final String KEY_SLOT_7 = "7";
        public static final String KEY_SLOT_8 = "8";
        public static final String KEY_SLOT_9 = "9";
        public static final String KEY_SLOT_10 = "10";

    }
}
