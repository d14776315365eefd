/*
 * Loads, marks and deletes messages through ApiClient. Each call is wrapped in a RequestTask whose
 * callback stores the API result in a field and forwards it to the ResponseCallback, or forwards
 * only the first ApiError to handleError.
 */
package com.weltazo.app.service;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.msg.Message;

public class MessageDataLoader {

	/**
	 * callback is not declared final but is captured by the anonymous class, so it must not be
	 * reassigned in these methods.
	 */
	public static void loadMessagePage(final AppNavigator navigator,PageContentDao config,
			final int pageIndex,ResponseCallback<Page<Message>> callback) {
		RequestTask task=new RequestTask(false, navigator, new TaskCallback() {
			Page<Message> result;
			
			@Override
			public void doInBackground() throws ApiError {
				result=ApiClient.listMessages(pageIndex,Page.limit);
				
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

		// Passes the Chinese for "loading" to execute; the other two methods here pass an empty
		// string.
		task.execute("加载中");
	}
	
	public static void updateMessageRead(final AppNavigator navigator,final Integer messageId
			,final boolean read,ResponseCallback<Boolean> callback){
		RequestTask task=new RequestTask(false, navigator, new TaskCallback() {
			Boolean result;
			@Override
			public void doInBackground() throws ApiError {
				// Maps the flag to an integer for the API: true sends 1, false sends 0.
				Integer isRead=read?1:0;
				result=ApiClient.markMessageRead(messageId, isRead);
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

	public static void removeMessage(final AppNavigator navigator,final Integer messageId,
			ResponseCallback<Boolean> callback){
		RequestTask task=new RequestTask(false, navigator, new TaskCallback() {
			Boolean result;
			@Override
			public void doInBackground() throws ApiError {
				
				// messageId is an Integer and is passed to ApiClient.deleteMessage as it is, null
				// included.
				result=ApiClient.deleteMessage(messageId);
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
