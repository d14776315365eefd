/*
 * Wraps each current-account server call in a RequestTask, so that screens get typed results
 * through a ResponseCallback. Every method has the same shape. A new anonymous TaskCallback saves
 * the ApiClient reply in its own result field inside doInBackground. onSuccess passes that field
 * to callback.onSuccess, and onError passes only the first ApiError to callback.handleError and
 * returns its answer. Calls share no state, because each one builds its own task and callback
 * object. Only loadInterestStatistic also writes its reply to UserCache before reporting it.
 */
package com.weltazo.app.service;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.current.CATransaction;
import com.weltazo.app.bean.current.Current;
import com.weltazo.app.bean.current.CurrentAccount;
import com.weltazo.app.bean.current.CurrentDetail;
import com.weltazo.app.bean.current.CurrentInterestStatistic;
import com.weltazo.app.bean.current.CurrentInvest;
import com.weltazo.app.bean.current.RedeemCurrentAccountPreparation;
import com.weltazo.app.bean.current.RedeemCurrentAccountResp;

import java.math.BigDecimal;

public class CurrentRequests {

	/**
	 * 获取活期户账户信息
	 */
	public static void loadCurrentAccount(AppNavigator navigator, final ResponseCallback<CurrentAccount> callback) {
		// The first constructor argument is false here and true in loadCurrent, investCurrent and
		// redeemCurrentAccount; what it changes is decided inside RequestTask.
		new RequestTask(false, navigator, new TaskCallback() {
			// Carries the reply from doInBackground to onSuccess, which are separate calls on this
			// one callback object; it is assigned only when getCurrentAccount returns without
			// throwing.
			CurrentAccount result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getCurrentAccount();
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				// Only the first error reaches the caller's callback and later entries are
				// dropped, so the array must hold at least one element. The boolean that
				// handleError returns goes back to RequestTask unchanged.
				return callback.handleError(errors[0]);
			}
		}).execute("加载中...");
	}

	/**
	 * 获取活期理财页面介绍信息
	 */
	public static void loadCurrent(AppNavigator navigator, final ResponseCallback<Current> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			Current result;

			@Override
			public void doInBackground() throws ApiError {
				// Unlike the account and detail loads, this introduction request is built with
				// true as the first RequestTask argument.
				result = ApiClient.getCurrentIntroduction();
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute("加载中...");
	}

	/**
	 * 获取活期理财产品详情
	 */
	public static void loadCurrentDetail(AppNavigator navigator, final ResponseCallback<CurrentDetail> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			CurrentDetail result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getCurrentDetail();
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute("加载中...");
	}

	/**
	 * 投资活期理财产品
	 */
	public static void investCurrent(AppNavigator navigator, final Long id, final BigDecimal amount, final ResponseCallback<CurrentInvest> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			CurrentInvest result;

			@Override
			public void doInBackground() throws ApiError {
				// id and amount are captured as final parameters and sent exactly as given;
				// neither is checked for null or range here.
				result = ApiClient.investCurrent(id, amount);
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute("加载中...");
	}

	/**
	 * 获取赎回的准备信息
	 */
	public static void loadRedeemPreparation(AppNavigator navigator, final ResponseCallback<RedeemCurrentAccountPreparation> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			RedeemCurrentAccountPreparation result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getRedeemCurrentPreparation();
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute("加载中...");
	}

	/**
	 * 赎回活期账户
	 */
	public static void redeemCurrentAccount(AppNavigator navigator, final BigDecimal amount, final String payPassword, final ResponseCallback<RedeemCurrentAccountResp> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			RedeemCurrentAccountResp result;

			@Override
			public void doInBackground() throws ApiError {
				// The pay password is forwarded to the API as given, with no checks in this
				// method.
				result = ApiClient.redeemCurrentAccount(amount, payPassword);
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute("加载中...");
	}

	/**
	 * 获取当前账户下的交易
	 */
	public static void loadCurrentTransactions(AppNavigator navigator, final PageContentDao pageDao, final int page, final ResponseCallback<Page<CATransaction>> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			Page<CATransaction> result;

			@Override
			public void doInBackground() throws ApiError {
				// The page size is always Page.limit; only the page number comes from the caller.
				result = ApiClient.listCurrentTransactions(page, Page.limit);
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute("加载中");
	}

	/**
	 * 获取当前账户下交易历史
	 */
	public static void loadCurrentTransactionHistory(AppNavigator navigator, final PageContentDao pageDao, final int page, final ResponseCallback<Page<CATransaction>> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			Page<CATransaction> result;

			@Override
			public void doInBackground() throws ApiError {
				// Has the same shape as loadCurrentTransactions but asks for settle records, so
				// both methods deliver a Page<CATransaction>.
				result = ApiClient.listCurrentSettleRecords(page, Page.limit);
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute("加载中");
	}

	/**
	 * 活期利息查询
	 */
	public static void loadInterestStatistic(AppNavigator navigator, final ResponseCallback<CurrentInterestStatistic> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			CurrentInterestStatistic result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getCurrentInterestStatistic();
			}

			@Override
			public void onSuccess() {
				// The cache is written before the callback runs, so code inside callback.onSuccess
				// already sees the new statistic through UserCache.
				UserCache.saveInterestStatistic(result);
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute("");
	}
}
