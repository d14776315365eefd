/*
 * Loads the novice plan, its expected profit and its investment records, and submits a novice
 * investment. Each call goes through a RequestTask whose anonymous TaskCallback stores the
 * ApiClient result in a field, forwards it to the ResponseCallback on success, and passes only the
 * first ApiError to handleError. Every call hands execute an empty string.
 */
package com.weltazo.app.service;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.novice.FinancePlanTypeDto;
import com.weltazo.app.bean.novice.NoviceInvestSuccess;
import com.weltazo.app.bean.novice.NovicePlanInvestRecordDto;

import java.math.BigDecimal;

/**
 * 新手加载
 */
public class NoviceDataLoader {

	/**
	 * Takes no input; the whole plan comes back as one FinancePlanTypeDto.
	 */
	public static void loadNovicePlan(final AppNavigator navigator,
			final ResponseCallback<FinancePlanTypeDto> callback) {
		
		RequestTask task = new RequestTask(false, navigator,
				new TaskCallback() {
					private FinancePlanTypeDto result;

					@Override
					public void doInBackground() throws ApiError {
						result = ApiClient.getNovicePlan();
					}

					@Override
					public void onSuccess() {
						callback.onSuccess(result);
					}

					@Override
					public boolean onError(ApiError... errors) {
						// Only errors[0] is used; an empty array would throw
						// ArrayIndexOutOfBoundsException.
						return callback.handleError(errors[0]);
					}
				});
		task.execute("");
	}
	/**
	 * Needs no amount: the expected profit is requested from ApiClient with no arguments and
	 * arrives as a BigDecimal.
	 */
	public static void loadNovicePlanExpectProfit(final AppNavigator navigator, final ResponseCallback<BigDecimal> callback) {
		RequestTask task = new RequestTask(false, navigator,
				new TaskCallback() {
					private BigDecimal result;

					@Override
					public void doInBackground() throws ApiError {
						result = ApiClient.getNovicePlanExpectProfit();
						}

					@Override
					public void onSuccess() {
						callback.onSuccess(result);
					}

					@Override
					public boolean onError(ApiError... errors) {
						return callback.handleError(errors[0]);
					}
				});
		task.execute("");
	}

	/**
	 * The amount goes to ApiClient as the full BigDecimal, whereas
	 * ContractNavigator.openNoviceFinancePlanContract puts only its integer part into the contract
	 * URL. For 1000.50, this call passes 1000.50 while the contract URL shows 1000.
	 */
	public static void investNovicePlan(final AppNavigator navigator,final BigDecimal amount,
			final ResponseCallback<NoviceInvestSuccess> callback) {
		// Passes true as the first RequestTask argument, as loadNovicePlanRecord does; the two
		// loaders above pass false.
		RequestTask task = new RequestTask(true, navigator,
				new TaskCallback() {
					private NoviceInvestSuccess result;

					@Override
					public void doInBackground() throws ApiError {
						result = ApiClient.investNovicePlan(amount);
					   }

					@Override
					public void onSuccess() {
						callback.onSuccess(result);
					}

					@Override
					public boolean onError(ApiError... errors) {
						return callback.handleError(errors[0]);
					}
				});
		task.execute("");
     }
	
	/**
	 * Looks the record up through getNovicePlanShare.
	 */
	public static void loadNovicePlanRecord(final AppNavigator navigator, final String recordId, final ResponseCallback<NovicePlanInvestRecordDto> callback) {
		RequestTask task = new RequestTask(true, navigator,
				new TaskCallback() {
					private NovicePlanInvestRecordDto result;

					@Override
					public void doInBackground() throws ApiError {
						result = ApiClient.getNovicePlanShare(recordId);
					}

					@Override
					public void onSuccess() {
						callback.onSuccess(result);
					}

					@Override
					public boolean onError(ApiError... errors) {
						return callback.handleError(errors[0]);
					}
				});
		task.execute("");
	}
	
	/**
	 * Same input and result type as loadNovicePlanRecord, but calls getUserNovicePlanShare and
	 * passes false as the first RequestTask argument.
	 */
	public static void loadNovicePlanInvestRecord(final AppNavigator navigator, final String recordId, final ResponseCallback<NovicePlanInvestRecordDto> callback) {
		RequestTask task = new RequestTask(false, navigator,
				new TaskCallback() {
					private NovicePlanInvestRecordDto result;

					@Override
					public void doInBackground() throws ApiError {
						result = ApiClient.getUserNovicePlanShare(recordId);
					}

					@Override
					public void onSuccess() {
						callback.onSuccess(result);
					}

					@Override
					public boolean onError(ApiError... errors) {
						return callback.handleError(errors[0]);
					}
				});
		task.execute("");
	}
}
