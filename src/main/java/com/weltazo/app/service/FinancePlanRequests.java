/*
 * Wraps the fixed-term plan, appointment, coupon, share and repay server calls in RequestTasks and
 * hands typed results to a ResponseCallback; openMyDing is the one navigation helper. Each request
 * method builds a new anonymous TaskCallback. Its result field carries the ApiClient reply from
 * doInBackground to onSuccess, and its onError passes only the first ApiError to
 * callback.handleError. Only loadFinancePlans filters the reply, skipping the callback when the
 * reply is null; every other method forwards whatever the API returns, null included. Most paged
 * listings use Page.limit as the page size, while the coupon, asset, record and repay queries take
 * their sizes from the caller.
 */
package com.weltazo.app.service;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.activity.MyDingIndexActivity;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.Appointment;
import com.weltazo.app.bean.AppointmentCancleStatus;
import com.weltazo.app.bean.AppointmentProduct;
import com.weltazo.app.bean.AppointmentSuccess;
import com.weltazo.app.bean.BorrowerDetail;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.FinancePlan;
import com.weltazo.app.bean.FinancePlanAccount;
import com.weltazo.app.bean.FinancePlanAsset;
import com.weltazo.app.bean.FinancePlanInvestReocrd;
import com.weltazo.app.bean.FinancePlanInvestSuccess;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.Repay;
import com.weltazo.app.bean.ShareRepay;
import com.weltazo.app.bean.UserSafeStatus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class FinancePlanRequests {

	/**
	 * 分页列出定期理财产品
	 */
	public static void loadFinancePlans(AppNavigator navigator, final PageContentDao pageDao, final int page, final ResponseCallback<Page<FinancePlan>> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			Page<FinancePlan> result;

			@Override
			public void doInBackground() throws ApiError {
				// The page size is fixed at Page.limit; only the page number varies.
				result = ApiClient.listFinancePlans(page, Page.limit);
			}

			@Override
			public void onSuccess() {
				// A null reply ends the request without a word: neither callback.onSuccess nor
				// callback.handleError runs, so a caller waiting on either one hears nothing.
				if (result != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public boolean onError(ApiError... errors) {
				// Only the first error is passed on and the rest are dropped, so the array must
				// hold at least one element.
				return callback.handleError(errors[0]);
			}
		}).execute();
	}

	/**
	 * 打开我的定期
	 */
	public static void openMyDing(AppNavigator navigator) {
		// Logged-in users reach the my-fixed-term screen. Everyone else is sent to page 1 through
		// AppServiceFacade.navigateToPage, and the current activity is closed.
		if (AppServiceFacade.isLoggedIn()) {
			// When that screen is already in front, it only switches to index 1 and stays open; no
			// new activity is started.
			if (navigator != null && navigator.getCurrentActivity() instanceof MyDingIndexActivity) {
				((MyDingIndexActivity) navigator.getCurrentActivity()).selectPage(1);
			} else {
				Map<String, Serializable> map = new HashMap<String, Serializable>();
				// The "position" extra carries the same index 1 that the other branch passes to
				// selectPage.
				map.put("position", 1);
				navigator.startActivityWithExtras(MyDingIndexActivity.class, map);
				// The order is: start the new activity, apply the transition to the current one,
				// then finish the current one.
				ActivityNavigator.applyTransition(navigator.getCurrentActivity());
				navigator.getCurrentActivity().finish();
			}
			// Runs after either logged-in branch, so the guide flag is set whether the tab
			// switched or a new screen opened; a logged-out user never sets it.
			AppConfig.markDcbGuideShown();
		} else {
			AppServiceFacade.navigateToPage(navigator, 1);
			// The current activity is finished after the navigation request, just as in the
			// logged-in new-screen branch.
			navigator.getCurrentActivity().finish();
		}
	}

	/**
	 * 通过编号获取定期理财产品
	 */
	public static void loadFinancePlan(AppNavigator navigator, final Integer id, final ResponseCallback<FinancePlan> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			FinancePlan result;

			@Override
			public void doInBackground() throws ApiError {
				// The Integer id is passed unchanged, null included.
				result = ApiClient.getFinancePlan(id);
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

	/**
	 * 定期直接投资产品
	 */
	public static void investFinancePlan(AppNavigator navigator, final int planId, final int amount, final Integer couponId,
			final ResponseCallback<FinancePlanInvestSuccess> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			FinancePlanInvestSuccess result;

			@Override
			public void doInBackground() throws ApiError {
				// couponId is a nullable Integer here and is passed as it is. makeAppointment, by
				// contrast, takes a primitive int coupon id.
				result = ApiClient.investFinancePlan(planId, amount, couponId);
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

	/**
	 * 分页列出预约产品
	 */
	public static void loadAppointmentProducts(AppNavigator navigator, final PageContentDao pageDao, final int page, final ResponseCallback<Page<AppointmentProduct>> callback) {

		new RequestTask(false, navigator, new TaskCallback() {
			Page<AppointmentProduct> result;

			@Override
			public void doInBackground() throws ApiError {
				// The page size is always Page.limit.
				result = ApiClient.listAppointmentProducts(page, Page.limit);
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

	/**
	 * Fetches one appointment by id and forwards it unchanged; nothing checks for null, so a null
	 * reply reaches callback.onSuccess.
	 */
	public static void loadAppointment(AppNavigator navigator, final int id, final ResponseCallback<Appointment> callback) {

		new RequestTask(false, navigator, new TaskCallback() {
			Appointment result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getAppointment(id);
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

	/**
	 * Fetches one plan share by id and forwards the reply unchanged.
	 */
	public static void loadFinancePlanShare(AppNavigator navigator, final int id, final ResponseCallback<FinancePlanShare> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			FinancePlanShare result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getFinancePlanShare(id);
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

	/**
	 * Sends a redeem request for share id together with the pay password and captcha, and reports
	 * the FinancePlanShare the server returns.
	 */
	public static void redeemFinancePlanShare(AppNavigator navigator, final int id, final String payPassword, final String captcha, final ResponseCallback<FinancePlanShare> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			FinancePlanShare result;

			@Override
			public void doInBackground() throws ApiError {
				// This calls redeemFinancePlanShare, sending id, payPassword and captcha together.
				result = ApiClient.redeemFinancePlanShare(id, payPassword, captcha);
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

	/**
	 * 列出所有预约
	 */
	public static void loadAppointments(AppNavigator navigator, final PageContentDao pageDao, final int page, final ResponseCallback<Page<Appointment>> callback) {

		new RequestTask(false, navigator, new TaskCallback() {
			Page<Appointment> result;

			@Override
			public void doInBackground() throws ApiError {
				// The page size is always Page.limit.
				result = ApiClient.listAppointments(page, Page.limit);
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

	/**
	 * 分页列出已激活的定期理财产品标识
	 */
	public static void loadFinancePlanShares(AppNavigator navigator, final PageContentDao pageDao, final int page, final ResponseCallback<Page<FinancePlanShare>> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			Page<FinancePlanShare> result;

			@Override
			public void doInBackground() throws ApiError {
				// The page size is always Page.limit; loadFinancePlanSharesPage has the same shape
				// but calls listUserFinancePlanShares.
				result = ApiClient.listFinancePlanShares(page, Page.limit);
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

	/**
	 * 分页列出所有用户的投资记录,查询已有定期的页面
	 */

	public static void loadFinancePlanSharesPage(AppNavigator navigator, final PageContentDao pageDao, final int page, final ResponseCallback<Page<FinancePlanShare>> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			Page<FinancePlanShare> result;

			@Override
			public void doInBackground() throws ApiError {
				// Only the ApiClient call differs from loadFinancePlanShares, so both return
				// Page<FinancePlanShare> with the same page size.
				result = ApiClient.listUserFinancePlanShares(page, Page.limit);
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

	/**
	 * 列出所有自动还款的计划
	 */
	public static void loadRepays(AppNavigator navigator, final PageContentDao pageDao, final int page, final ResponseCallback<Page<Repay>> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			Page<Repay> result;

			@Override
			public void doInBackground() throws ApiError {
				// The page size is always Page.limit.
				result = ApiClient.listRepays(page, Page.limit);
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

	/**
	 * 获取定期理财账户信息
	 */
	public static void loadFinancePlanAccount(AppNavigator navigator, final ResponseCallback<FinancePlanAccount> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			FinancePlanAccount result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getFinancePlanAccount();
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

	/**
	 * 预约定期理财产品
	 */
	public static void makeAppointment(AppNavigator navigator, final int productType, final BigDecimal amount, final int couponId, final ResponseCallback<AppointmentSuccess> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			AppointmentSuccess result;

			@Override
			public void doInBackground() throws ApiError {
				// productType and couponId are primitive ints, so unlike investFinancePlan this
				// call cannot send a null coupon id.
				result = ApiClient.makeAppointment(productType, amount, couponId);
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

	/**
	 * 列出指定类别代金券
	 */
	public static void loadCoupons(AppNavigator navigator, final int type, final PageContentDao pageDao, final int pageSize, final int page, final ResponseCallback<Page<Coupon>> callback) {
		// The caller sets the page size here instead of Page.limit.
		new RequestTask(false, navigator, new TaskCallback() {
			Page<Coupon> result;

			@Override
			public void doInBackground() throws ApiError {
				// This method takes pageSize before page; ApiClient takes page first.
				result = ApiClient.listCouponsByType(type, page, pageSize);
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

	/**
	 * Fetches the safety status for id and forwards it. Its task is executed with the message
	 * "正在准备", while the other methods in this class pass no argument.
	 */
	public static void loadUserSafeStatus(AppNavigator navigator, final int id, final ResponseCallback<UserSafeStatus> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			UserSafeStatus result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getUserSafeStatusDetail(id);
			}

			@Override
			public void onSuccess() {
				callback.onSuccess(result);
			}

			@Override
			public boolean onError(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		}).execute("正在准备");
	}

	/**
	 * 支付密码校验
	 */
	public static void verifyPayPasswordForRecord(AppNavigator navigator, final int id, final String payPassword, final ResponseCallback<Boolean> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			Boolean result;

			@Override
			public void doInBackground() throws ApiError {
				// The Boolean reply is forwarded as it is, so a false answer reaches
				// callback.onSuccess just like a true one; callers must check the value
				// themselves.
				result = ApiClient.verifyPayPasswordForRecord(id, payPassword);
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

	/**
	 * Asks the server about appointment capacity and
	 * forwards the Boolean reply unchanged.
	 */
	public static void checkAppointmentCapacity(AppNavigator navigator, final ResponseCallback<Boolean> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			Boolean result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.checkAppointmentCapacity();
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

	/**
	 * 取消预约
	 */
	public static void cancelAppointment(AppNavigator navigator, final long id, final ResponseCallback<Boolean> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			Boolean result;

			@Override
			public void doInBackground() throws ApiError {
				// The id is a long here, while loadAppointment takes an int.
				result = ApiClient.cancelAppointment(id);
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

	/**
	 * 取消预约的准备状态
	 */
	public static void loadAppointmentCancelStatus(AppNavigator navigator, final long id, final ResponseCallback<AppointmentCancleStatus> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			AppointmentCancleStatus result;

			@Override
			public void doInBackground() throws ApiError {
				// Takes the same long id as cancelAppointment and forwards the status object
				// unchanged.
				result = ApiClient.getAppointmentCancelStatus(id);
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

	/**
	 * 定期理财资产查询
	 */
	public static void loadFinancePlanAsset(AppNavigator navigator, final int id, final int page, final int pageSize, final ResponseCallback<FinancePlanAsset> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			FinancePlanAsset result;

			@Override
			public void doInBackground() throws ApiError {
				// id, page and pageSize go to the API in the caller's order.
				result = ApiClient.getFinancePlanAsset(id, page, pageSize);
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

	/**
	 * Takes the same arguments as loadFinancePlanAsset and keeps their order, but calls
	 * getUserFinancePlanAsset; both deliver a FinancePlanAsset.
	 */
	public static void loadFinancePlanAssetDetail(AppNavigator navigator, final int id, final int page, final int pageSize, final ResponseCallback<FinancePlanAsset> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			FinancePlanAsset result;

			@Override
			public void doInBackground() throws ApiError {
				result = ApiClient.getUserFinancePlanAsset(id, page, pageSize);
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

	/**
	 * borrowerDetail详情
	 */
	public static void loadBorrowerDetail(AppNavigator navigator, final int id, final int size, final ResponseCallback<BorrowerDetail> callback) {
		new RequestTask(true, navigator, new TaskCallback() {
			BorrowerDetail result;

			@Override
			public void doInBackground() throws ApiError {
				// Only id and size are sent; this query has no page number.
				result = ApiClient.getFinancePlanAssetDetail(id, size);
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

	/**
	 * 投资记录
	 */
	public static void loadFinancePlanInvestRecords(AppNavigator navigator, final int planId, final int page, final int size, final ResponseCallback<Page<FinancePlanInvestReocrd>> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			Page<FinancePlanInvestReocrd> result;

			@Override
			public void doInBackground() throws ApiError {
				// The API receives planId, size, page, with size ahead of page, the reverse of
				// this method's own order. For example, a call with planId 7, page 2, size 20
				// becomes listFinancePlanInvestRecords(7, 20, 2).
				result = ApiClient.listFinancePlanInvestRecords(planId, size, page);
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

	/**
	 * Fetches repay data for share id. Like the invest-records call, it hands size before page to
	 * ApiClient, so id 5, page 1, size 10 becomes getShareRepay(5, 10, 1).
	 */
	public static void loadShareRepay(AppNavigator navigator, final int id, final int page, final int size, final ResponseCallback<ShareRepay> callback) {
		new RequestTask(false, navigator, new TaskCallback() {
			ShareRepay result;

			@Override
			public void doInBackground() throws ApiError {
				// The argument order is id, size, page, not the method's own id, page, size.
				result = ApiClient.getShareRepay(id, size, page);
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
