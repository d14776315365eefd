/*
 * Loads four CMS resources through RequestTask. Each uses its own anonymous TaskCallback that
 * fetches in doInBackground and reports through a ResponseCallback in onSuccess or onError. The
 * two cached loaders keep their result in a callback field between the background and success
 * steps, and rewrite the cache whenever a value is in hand. The other two forward whatever the
 * fetch returned.
 */
package com.weltazo.app.service;

import android.text.TextUtils;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.renbera.util.JsonUtils;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.DiscoverItem;
import com.weltazo.app.bean.cms.AppAd;
import com.weltazo.app.bean.cms.LauncherBundle;
import com.weltazo.app.bean.cms.RegistrationSuccess;

import java.util.List;

/**
 * Loads CMS content. The launcher bundle and discover list are cached in AppConfig with a
 * timestamp; the ad and registration content are fetched on every call.
 */
public class CmsService {
	public static final String LAUNCHER_BUNDLE_KEY = "appLauncherBundle";
	public static final String AD_KEY = "appAd";
	public static final String DISCOVER_LIST_KEY = "appDiscoverList";
	public static final String REGISTRATION_SUCCESS_KEY = "appRegistrationSuccess";

	/**
	 * Passed as the first argument to ApiClient.fetchJsonResource: the launcher bundle is
	 * requested as BUNDLE_TYPE, the other three resources as MODULE_TYPE.
	 */
	private static final String MODULE_TYPE = "module";
	private static final String BUNDLE_TYPE = "bundle";

	public static void loadLauncherBundle(final AppNavigator navigator, final ResponseCallback<LauncherBundle> responseCallback) {
		RequestTask requestTask = new RequestTask(false, navigator, new TaskCallback() {
			// Set on the background thread and read later in onSuccess. It stays null when the
			// cache is still fresh.
			LauncherBundle launcherBundle;
			
			@Override
			public void doInBackground() throws ApiError {
				// Fetches only when the cache is older than CACHE_TIMEOUT_LONG. Otherwise
				// launcherBundle stays null and onSuccess reads the cached JSON.
				if (System.currentTimeMillis() - AppConfig.getLauncherBundleTime() > AppConfig.CACHE_TIMEOUT_LONG) {
					try {
						launcherBundle = ApiClient.fetchJsonResource(BUNDLE_TYPE, LAUNCHER_BUNDLE_KEY, LauncherBundle.class);
					} catch (Exception e) {
						// A failed fetch falls back to the cached JSON. onSuccess then re-saves
						// that value with the current time, so the next fetch waits another full
						// CACHE_TIMEOUT_LONG.
						String launcherBundleJson = AppConfig.getLauncherBundleJson();
						if (!TextUtils.isEmpty(launcherBundleJson)) {
							launcherBundle = JsonUtils.fromJson(launcherBundleJson, LauncherBundle.class);
						}
					}
				}				
			}
			
			@Override
			public void onSuccess() {
				// Trace: if the cache was saved one minute ago and the timeout is longer than
				// that, doInBackground skips the fetch and launcherBundle is null. This branch
				// then parses the cached JSON without touching the timestamp.
				if (launcherBundle != null) {
					AppConfig.saveLauncherBundleJson(JsonUtils.toJson(launcherBundle));
					AppConfig.saveLauncherBundleTime(System.currentTimeMillis());
				} else {
					String launcherBundleJson = AppConfig.getLauncherBundleJson();
					if (!TextUtils.isEmpty(launcherBundleJson)) {
						launcherBundle = JsonUtils.fromJson(launcherBundleJson, LauncherBundle.class);
					}
				}
				
				// When neither the network nor the cache yields a bundle, responseCallback
				// receives no call at all.
				if (launcherBundle != null) {
					responseCallback.onSuccess(launcherBundle);
				}
			}			
			
			@Override
			public boolean onError(ApiError... apiErrors) {
				// Only the first error is forwarded, so at least one must be passed. The
				// callback's return value becomes the task's.
				return responseCallback.handleError(apiErrors[0]);
			}			
		});
		
		requestTask.execute("");		
	}

	public static void loadDiscoverList(final AppNavigator navigator, final ResponseCallback<List<DiscoverItem>> responseCallback) {
		RequestTask requestTask = new RequestTask(false, navigator, new TaskCallback() {
			List<DiscoverItem> discoverList;
			
			@Override
			public void doInBackground() throws ApiError {
				// Same freshness rule and cache fallback as loadLauncherBundle, with the list
				// stored under its own JSON and timestamp.
				if (System.currentTimeMillis() - AppConfig.getDiscoverListTime() > AppConfig.CACHE_TIMEOUT_LONG) {
					try {
						discoverList = ApiClient.fetchJsonResource(MODULE_TYPE, DISCOVER_LIST_KEY, List.class);
					} catch (Exception e) {
						if (!TextUtils.isEmpty(AppConfig.getDiscoverListJson())) {
							discoverList = JsonUtils.fromJsonList(AppConfig.getDiscoverListJson(), DiscoverItem.class);
						}
					}
				}				
			}
			
			@Override
			public void onSuccess() {
				if (discoverList != null) {
					AppConfig.saveDiscoverListJson(JsonUtils.toJson(discoverList));
					AppConfig.saveDiscoverListTime(System.currentTimeMillis());
				} else {
					if (!TextUtils.isEmpty(AppConfig.getDiscoverListJson())) {
						discoverList = JsonUtils.fromJsonList(AppConfig.getDiscoverListJson(), DiscoverItem.class);
					}
				}
				
				// An empty cached string leaves discoverList null and skips the callback.
				if (discoverList != null) {
					responseCallback.onSuccess(discoverList);
				}
			}
			
			@Override
			public boolean onError(ApiError... apiErrors) {
				return responseCallback.handleError(apiErrors[0]);
			}			
		});
		
		requestTask.execute("");		
	}

	public static void loadAd(final AppNavigator navigator, final ResponseCallback<AppAd> responseCallback) {
		RequestTask requestTask = new RequestTask(false, navigator, new TaskCallback() {
			AppAd ad;
			
			@Override
			public void doInBackground() throws ApiError {
				// Nothing is caught here, unlike in the cached loaders, and there is no stored
				// fallback for the ad.
				ad = ApiClient.fetchJsonResource(MODULE_TYPE, AD_KEY, AppAd.class);
			}
			
			@Override
			public void onSuccess() {
					// Forwards the fetched value as is, without a null check.
					responseCallback.onSuccess(ad);
			}			
			
			@Override
			public boolean onError(ApiError... apiErrors) {
				return responseCallback.handleError(apiErrors[0]);
			}			
		});
		
		requestTask.execute("");		
	}

	public static void loadRegistrationSuccess(final AppNavigator navigator, final ResponseCallback<RegistrationSuccess> responseCallback) {
		RequestTask requestTask = new RequestTask(false, navigator, new TaskCallback() {
			RegistrationSuccess registration;

			@Override
			public void doInBackground() throws ApiError {
				// Fetched on every call, with no cache or fallback, like loadAd.
				registration = ApiClient.fetchJsonResource(MODULE_TYPE, REGISTRATION_SUCCESS_KEY, RegistrationSuccess.class);
			}
			
			@Override
			public void onSuccess() {
					responseCallback.onSuccess(registration);
			}			
			
			@Override
			public boolean onError(ApiError... apiErrors) {
				return responseCallback.handleError(apiErrors[0]);
			}			
		});
		
		requestTask.execute("");		
	}
	
	 
}
