package com.weltazo.app.service;

import com.renbera.api.error.ApiError;
import com.renbera.task.TaskCallback;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.ShareRepay;

/**
 * 回款计划
 */
public class RepayService {

	/**
	 * Loads one page of the coming repayments. dayType is the filter the list page keeps (-1 for
	 * none); ApiClient sends it as "offset".
	 */
	public static void loadShareRepay(AppNavigator navigator, final int dayType, final int pageSize,
			final int page, final ResponseCallback<ShareRepay> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			ShareRepay result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getShareRepay(dayType, page, pageSize);
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute();
	}
}
