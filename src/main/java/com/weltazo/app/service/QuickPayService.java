/*
 * Drives the quick-pay flow: preparing, binding a card together with a charge, charging a card by
 * id, and confirming with a verification code. Each method runs one ApiClient call in a
 * RequestTask, keeps the result in the anonymous TaskCallback and passes it to the caller's
 * ResponseCallback on success. prepareQuickPay handles some server error codes itself by opening a
 * verification or password screen. The timeout variant raises the HTTP client's timeouts for its
 * call and restores the defaults in both onSuccess and onError.
 */
package com.weltazo.app.service;

import com.renbera.http.HttpClientManager;
import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.weltazo.app.activity.RealNameVerifyFragment;
import com.weltazo.app.activity.SetPayPasswordFragment;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.quickpay.QuickPayCharge;
import com.weltazo.app.bean.quickpay.QuickPayPrepare;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QuickPayService {

	public static void prepareQuickPay(final boolean silent,
			final AppNavigator navigator,
			final ResponseCallback<QuickPayPrepare> callback) {

		new RequestTask(false, navigator, new TaskCallback() {
			QuickPayPrepare prepare;

			@Override
			public void doInBackground() throws ApiError {
				prepare = ApiClient.getQuickPayPrepare();
			}

			@Override
			public void onSuccess() {
				// A null result is dropped: the callback gets neither onSuccess nor handleError.
				if (prepare != null) {
					callback.onSuccess(prepare);
				}
			}

			@Override
			public boolean onError(final ApiError... error) {
				// With no error object, true is returned and the caller's callback never learns of
				// the failure.
				if (error[0] == null) {
					return true;
				}
				final int errc = error[0].getErrorCode();
				Map<String, Serializable> params = new HashMap<String, Serializable>();
				// Codes 5, 6 and 7 open a screen with KEY_TYPE 7, 9 and 8 respectively and show
				// the server message, without calling the callback. Only other codes reach
				// handleError, and its result is ignored because this method returns true on every
				// path.
				switch (errc) {
				case 5: // 没有实际姓名
					params.put(IntentKeys.KEY_TYPE, 7);
					navigator.startActivityWithExtras(
							RealNameVerifyFragment.class, params);
					navigator.showToast(error[0].getMessage());
					break;
				case 6: // 没有设置交易密码
				{
					params.put(IntentKeys.KEY_TYPE, 9);
					navigator.startActivityWithExtras(
							SetPayPasswordFragment.class, params);
					navigator.showToast(error[0].getMessage());
				}
					break;
				case 7:
				{
					params.put(IntentKeys.KEY_TYPE, 8);
					navigator.startActivityWithExtras(
							RealNameVerifyFragment.class, params);
					navigator.showToast(error[0].getMessage());
				}
					break;
				default:
					callback.handleError(error[0]);
					break;
				}
				return true;
			}
		}).execute("");
	}

	public static void createQuickPayCharge(final AppNavigator navigator,
			final String source, final String bankCardNo, final BigDecimal amount,
			final String bankCode, final String payPassword,
			final String bankMobile,
			final ResponseCallback<QuickPayCharge> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			QuickPayCharge charge;

			@Override
			public void doInBackground() throws ApiError {
				charge = ApiClient.bindQuickPayCard(source, bankCardNo, amount,
						bankCode, payPassword, bankMobile);
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(charge);
			}

			@Override
			public boolean onError(ApiError... error) {
				return callback.handleError(error[0]);
			}
		}).execute("");
	}

	public static void createQuickPayChargeWithTimeout(AppNavigator navigator, final String source,
			final String cardId, final BigDecimal amount,
			final ResponseCallback<QuickPayCharge> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			QuickPayCharge charge;

			@Override
			public void doInBackground() throws ApiError {
				// These setters act on the client from HttpClientManager.getInstance(), so any
				// other request made through it during this call also gets 32 seconds until the
				// restore below.
				HttpClientManager.getInstance().getClient().setConnectTimeout(32000L,	TimeUnit.MILLISECONDS);
				HttpClientManager.getInstance().getClient().setReadTimeout(32000L,
						TimeUnit.MILLISECONDS);
				charge = ApiClient.chargeQuickPay(source, cardId, amount);
			}

			@Override
			public void onSuccess() {
				// Defaults are restored before the callback runs, so a request started from
				// onSuccess already uses normal timeouts.
				HttpClientManager.getInstance().getClient().setConnectTimeout( HttpClientManager.DEFAULT_CONNECT_TIMEOUT,
						TimeUnit.MILLISECONDS);
				HttpClientManager.getInstance().getClient().setReadTimeout(HttpClientManager.DEFAULT_READ_TIMEOUT,
						TimeUnit.MILLISECONDS);
				callback.onSuccess(charge);
			}

			@Override
			public boolean onError(ApiError... error) {
				HttpClientManager.getInstance().getClient().setConnectTimeout(HttpClientManager.DEFAULT_CONNECT_TIMEOUT,
						TimeUnit.MILLISECONDS);
				HttpClientManager.getInstance().getClient().setReadTimeout(HttpClientManager.DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS);
				return callback.handleError(error[0]);
			}
		}).execute("");
	}

	public static void createQuickPayChargeDefault(AppNavigator navigator, String cardId, BigDecimal amount, ResponseCallback<QuickPayCharge> callback) {
		// Passes an empty source string and forwards the other arguments unchanged.
		createQuickPayChargeWithTimeout(navigator, "", cardId, amount, callback);
	}
	
	public static void confirmQuickPay(AppNavigator navigator,
			final String cardId, final BigDecimal amount,
			final String validCode, final String payToken, final String payNo,
			final String rechargeLogId, final String payType,
			final ResponseCallback<String> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			String result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.confirmQuickPay(cardId, amount, validCode,
						payToken, payNo, rechargeLogId, payType);
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... error) {
				return callback.handleError(error[0]);
			}
		}).execute("");
	}

}
