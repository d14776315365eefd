package com.weltazo.app.base;

import com.weltazo.app.bean.Signature;
import com.weltazo.app.service.AccountService;

public class AppConfig{
	public static boolean debugEnabled = false;
	public static String appPackage = "com.weltazo.app";
	/**
	 * This value is also part of FIRST_LAUNCH_KEY ("isFirst_5" for 5), so changing it makes that
	 * key differ from the one already saved.
	 */
	public static int maxRetries = 5;

	private AppConfig() { // prevent init
	}

	public static class ApiUrls {
		public static String apiBaseUrl = null;
		public static String cmsBaseUrl = null;
		public static String imageBaseUrl = null;
		public static boolean isRelease = true; // 当前是否为正式环境

		private ApiUrls() {
		} // prevent init

		/**
		 * Lazily cached: the first call fixes the value until clearCachedUrls resets it. The CMS
		 * and image getters work the same way.
		 */
		public static String getApiBaseUrl() {
			if (apiBaseUrl == null) {
				if (!isRelease) {
					// ConfigFragment's local environment (index 3) uses the API address it asked for.
					if (AppConfig2.getDevModel() == 3) {
						String localApi = AppConfig2.getLocalApi();
						apiBaseUrl = localApi.contains("://") ? localApi : "http://" + localApi;
						return apiBaseUrl;
					}
				}
				apiBaseUrl = "https://api.lender.example";
			}
			return apiBaseUrl;
		}

		public static String getCmsBaseUrl() {
			if (cmsBaseUrl == null) {
				if (!isRelease) {
					if (AppConfig2.getDevModel() == 3) {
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
					if (AppConfig2.getDevModel() == 3) {
						imageBaseUrl = getApiBaseUrl() + "/img";
						return imageBaseUrl;
					}
				}
				imageBaseUrl = "http://img.lender.example";
			}
			return imageBaseUrl;
		}

		/**
		 * Failures in session expiry or logout are swallowed so the toast is still shown. A null
		 * navigator skips the toast.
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
	 * Preference key names. Changing a value means data already saved under the old name is no
	 * longer read through it.
	 */
	public static class PrefKeys {
		private PrefKeys() {
		} // prevent init

		public static String UUID_KEY = "uuid";
		public static String TOKEN_KEY = "token";
		public static String USER_ID_KEY = "userId";
		/**
		 * Built once when PrefKeys is loaded: with maxRetries at 5 it is "isFirst_5", and later
		 * changes to maxRetries don't update it.
		 */
		public static String FIRST_LAUNCH_KEY = "isFirst_"+ maxRetries;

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

}
