/*
 * Wraps four ApiClient finance-plan reinvest calls that each take a plan id. All share one shape:
 * a RequestTask with first argument true runs the call in doInBackground, and the anonymous
 * TaskCallback keeps the result in a field. onSuccess passes it unchanged to the caller's
 * ResponseCallback, and onError returns what handleError gives for the first ApiError.
 */
package com.weltazo.app.service;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.reinvest.PrepareInvestBean;
import com.weltazo.app.bean.reinvest.ReinvestDetail;

public class ReinvestService {
	
		public static void getPrepareInvest(AppNavigator navigator,final String planId,final ResponseCallback<PrepareInvestBean> callback){
		new RequestTask(true, navigator, new TaskCallback() {			
			PrepareInvestBean prepareInvest;
			
			@Override
			public void doInBackground() throws ApiError {
				// The result is passed on without a null check, so a null bean reaches onSuccess
				// as null.
				prepareInvest=ApiClient.prepareFinancePlanReinvest(planId);
			}
			
			@Override
			public void onSuccess() {
				callback.onSuccess(prepareInvest);
			}
			
			@Override
			public boolean onError(ApiError... error) {
				return callback.handleError(error[0]);
			}
		}).execute("");
	}
		
		
		/**
		 * typeCode is passed to addFinancePlanReinvest as given. The Boolean result is forwarded
		 * even if it is null.
		 */
		public static void addFinancePlanReinvest(AppNavigator navigator,final String planId,final String typeCode,final ResponseCallback<Boolean> callback){
			new RequestTask(true, navigator, new TaskCallback() {			
				Boolean result;
				
				@Override
				public void doInBackground() throws ApiError {
					result=ApiClient.addFinancePlanReinvest(planId,typeCode);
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
		
		
		public static void cancelFinancePlanReinvest(AppNavigator navigator,final String planId,final ResponseCallback<Boolean> callback){
			new RequestTask(true, navigator, new TaskCallback() {			
				Boolean result;
				
				@Override
				public void doInBackground() throws ApiError {
					// A null Boolean from this call also reaches onSuccess, so callers must check
					// it before unboxing.
					result=ApiClient.cancelFinancePlanReinvest(planId);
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
		
		
		
		public static void getReinvestDetail(AppNavigator navigator,final String planId,final ResponseCallback<ReinvestDetail> callback){
			new RequestTask(true, navigator, new TaskCallback() {			
				ReinvestDetail detail;
				
				@Override
				public void doInBackground() throws ApiError {
					// As in the other methods here, no retry or caching is done: each call makes
					// one request.
					detail=ApiClient.getFinancePlanReinvestDetail(planId);
				}
				
				@Override
				public void onSuccess() {
					callback.onSuccess(detail);
				}
				
				@Override
				public boolean onError(ApiError... error) {
					return callback.handleError(error[0]);
				}
			}).execute("");
		}

}
