/*
 * Fetches charge or withdraw preparation data through ApiClient inside a RequestTask and hands it
 * to a ResponseCallback. Each method builds an anonymous TaskCallback whose field carries the
 * result from doInBackground to onSuccess. On failure only the first ApiError is read. In the
 * charge methods, codes 68097, 6 and 7 send the user to a real-name or pay-password screen with a
 * toast, and other codes reach the callback. The two charge methods differ in their KEY_TYPE
 * values, their toast text and when the callback hears about redirected errors.
 */
package com.weltazo.app.service;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.activity.RealNameVerifyFragment;
import com.weltazo.app.activity.SetPayPasswordFragment;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.ChargePreparation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChargeService {

	/**
	 * Codes 68097, 6 and 7 open a completion screen with a KEY_TYPE extra and never reach the
	 * callback. All other codes go to callback.handleError. The callback may be null.
	 */
	public static void prepareCharge(final AppNavigator navigator, final boolean isRegister, final ResponseCallback<ChargePreparation> callback) {
		// Each call builds a fresh task and callback, so the result field is never shared between
		// requests.
		new RequestTask(true, navigator, new TaskCallback() {
			ChargePreparation chargePrepare = null;

			@Override
			public void doInBackground() throws ApiError {
				chargePrepare = ApiClient.getChargePreparation();

			}

			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess(chargePrepare);
				}
			}

			@Override
			public boolean onError(ApiError ... errors) {
				// Only errors[0] is examined, so the task must report at least one error; any
				// further errors are ignored.
				if (errors[0].getErrorCode() == 68097) {
					Map<String, Serializable> extras = new HashMap<>();
					extras.put(IntentKeys.KEY_TYPE, 7);
					navigator.startActivityWithExtras(RealNameVerifyFragment.class, extras);
					navigator.showToast("完善个人信息后可进行充值");
				} else if (errors[0].getErrorCode() == 6) {
					Map<String, Serializable> extras = new HashMap<>();
					extras.put(IntentKeys.KEY_TYPE, 9);
					navigator.startActivityWithExtras(SetPayPasswordFragment.class, extras);
					navigator.showToast("完善个人信息后可进行充值");
				} else if (errors[0].getErrorCode() == 7) {
					Map<String, Serializable> extras = new HashMap<>();
					extras.put(IntentKeys.KEY_TYPE, 8);
					navigator.startActivityWithExtras(RealNameVerifyFragment.class, extras);
					// isRegister only changes the toast text; the screen and KEY_TYPE 8 are the
					// same either way.
					if (isRegister) {
						navigator.showToast("注册成功，完善个人信息后可进行充值");
					} else {
						navigator.showToast("完善个人信息后可进行充值");
					}
				} else {
					if (callback != null) {
						callback.handleError(errors[0]);
					}
				}
				// Returning true in every branch, including the callback branch, reports the error
				// as handled whatever the callback does.
				return true;
			}
		}).execute();

	}

	/**
	 * Unlike prepareCharge, the callback must not be null, toasts show the server's error message,
	 * and the screens get KEY_TYPE 13, 15 or 14. With notifyFirst true, handleError runs for every
	 * error before any redirect. With it false, handleError runs only for codes other than 68097,
	 * 6 and 7.
	 */
	public static void prepareChargeNotifyFirst(final AppNavigator navigator, final boolean notifyFirst, final ResponseCallback<ChargePreparation> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			ChargePreparation chargePrepare = null;
			@Override
			public void doInBackground() throws ApiError {
				chargePrepare = ApiClient.getChargePreparation();
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(chargePrepare);
			}

			@Override
			public boolean onError(ApiError ... errors) {
				if (notifyFirst) {
					callback.handleError(errors[0]);
				}
				if (errors[0].getErrorCode() == 68097) {
					Map<String, Serializable> extras = new HashMap<>();
					extras.put(IntentKeys.KEY_TYPE, 13);
					navigator.startActivityWithExtras(RealNameVerifyFragment.class, extras);
					navigator.showToast(errors[0].getErrorMessage());
				} else if (errors[0].getErrorCode() == 6) {
					Map<String, Serializable> extras = new HashMap<>();
					extras.put(IntentKeys.KEY_TYPE, 15);
					navigator.startActivityWithExtras(SetPayPasswordFragment.class, extras);
					navigator.showToast(errors[0].getErrorMessage());
				} else if (errors[0].getErrorCode() == 7) {
					Map<String, Serializable> extras = new HashMap<>();
					extras.put(IntentKeys.KEY_TYPE, 14);
					navigator.startActivityWithExtras(RealNameVerifyFragment.class, extras);
					navigator.showToast(errors[0].getErrorMessage());
				} else {
					if (!notifyFirst) {
						callback.handleError(errors[0]);
					}
				}
				return true;
			}
		}).execute();
	}

	/**
	 * Calls getRechargePreparation rather than getChargePreparation. On success it opens the
	 * withdraw preparation web page under the configured API base URL before passing the result to
	 * the non-null callback.
	 */
	public static void prepareWithdraw(final AppNavigator navigator, final ResponseCallback<ChargePreparation> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			ChargePreparation chargePrepare = null;

			@Override
			public void doInBackground() throws ApiError {
				chargePrepare = ApiClient.getRechargePreparation();
			}

			@Override
			public void onSuccess() {
				ActivityNavigator.openWebPage(navigator.getCurrentActivity(), AppConfig.ApiUrls.getApiBaseUrl() + "/web/bankCard/withdraw/prepare");
				callback.onSuccess(chargePrepare);
			}

			@Override
			public boolean onError(ApiError... errors) {
				// The callback's own return value decides whether the error counts as handled.
				return callback.handleError(errors[0]);
			}
		}).execute();
	}

}
