/*
 * Runs account-level server requests and signs the user out. The two request methods each run an
 * ApiClient call inside a RequestTask. The anonymous TaskCallback keeps the result in a field set
 * in doInBackground and read in onSuccess, then hands it to the caller's ResponseCallback; on
 * failure it returns whatever callback.handleError gives for the first ApiError. logout clears
 * stored login rows through PageContentDao and credentials in AppConfig, and only then releases
 * the shared database helper.
 */
package com.weltazo.app.service;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.renbera.util.DateUtils;
import com.renbera.util.JsonUtils;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.AppVersion;
import com.weltazo.app.bean.RegisterConfig;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.dao.BaseDao;
import com.weltazo.app.dao.PageContentDao;

public class AccountService {

	public static void checkAppVersion(AppNavigator navigator,
			final ResponseCallback<AppVersion> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			AppVersion version = null;

			@Override
			public void doInBackground() throws ApiError {
				version = ApiClient.checkAppUpgrade();
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(version);
			}

			@Override
			public boolean onError(ApiError... error) {
				return callback.handleError(error[0]);
			}
		}).execute();
	}

	public static void loadRegisterConfig(AppNavigator navigator,
			final ResponseCallback<RegisterConfig> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			RegisterConfig config = null;
			@Override
			public void doInBackground() throws ApiError {
				// The register config is cached in AppConfig together with the start of the day it
				// was fetched, and the cached copy is reused only while that stamp matches today.
				config = AppConfig.getRegisterConfig();
				if (config == null) {
					config = ApiClient.getRegisterConfig();
					config.setCurrentTime(DateUtils.getDayStart(System.currentTimeMillis()));
				} else {
					long now = DateUtils.getDayStart(System.currentTimeMillis());
					// Example: a config stamped with today's day start compares equal and no
					// request is made, while one stamped yesterday differs and is fetched again
					// and restamped.
					if (config.getCurrentTime() != now) {
						config = ApiClient.getRegisterConfig();
						config.setCurrentTime(DateUtils.getDayStart(System.currentTimeMillis()));
					}
				}
			}

			@Override
			public void onSuccess() {
				// Saving happens on every success, including when the cached copy was reused, so
				// the stored JSON always carries the day stamp checked in doInBackground.
				AppConfig.saveRegisterConfig(JsonUtils.toJson(config));
				callback.onSuccess(config);
			}

			@Override
			public boolean onError(ApiError... error) {
				return callback.handleError(error[0]);
			}
		}).execute();
	}


	public static void logout(boolean deleteAllActivities) {
		if (deleteAllActivities) {
			AppManager.getInstance().finishAllExceptMain();
		}

		PageContentDao dao = new PageContentDao(AppManager.getApplication());
		if (dao != null && dao.getDbHelper() != null) {
			dao.deleteWhereEq("key", "gesture.key");
			dao.deleteWhereEq("key", User.class.getName());
			dao.deleteWhereEq("key", UserProfile.class.getName());
		}
		AppConfig.clearPassword();
		AppConfig.clearMobile();
		AppConfig.setUserId(0L);
		AppConfig.setToken("");
		AppConfig.clearCachedUrls();
		// The helper is released only after the deletes above, which still need it.
		BaseDao.releaseDbHelper();
		AppManager.getApplication().clearAppState();
	}
}
