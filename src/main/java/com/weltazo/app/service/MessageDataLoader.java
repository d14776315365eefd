package com.weltazo.app.service;

import com.renbera.task.TaskCallback;
import com.renbera.task.exception.ApiError;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.msg.Message;

public class MessageDataLoader {

	public static void loadMessagePage(final AppNavigator navigator,PageContentDao config,
			final int pageIndex,ResponseCallback<Page<Message>> callback) {
		RequestTask task=new RequestTask(false, navigator, new TaskCallback() {
			Page<Message> result;
			
			@Override
			public void a() throws ApiError {
				result=ApiClient.listMessages(pageIndex,Page.limit);
				
			}
			
			@Override
			public void b() {
				callback.onSuccess(result);
				
			}
			
			@Override
			public boolean a(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		});

		task.a("加载中");
	}
	
	public static void updateMessageRead(final AppNavigator navigator,final Integer messageId
			,final boolean read,ResponseCallback<Boolean> callback){
		RequestTask task=new RequestTask(false, navigator, new TaskCallback() {
			Boolean result;
			@Override
			public void a() throws ApiError {
				Integer isRead=read?1:0;
				result=ApiClient.markMessageRead(messageId, isRead);
			}
			
			@Override
			public void b() {
				callback.onSuccess(result);
				
			}
			
			@Override
			public boolean a(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		});
		task.a("");
	}

	public static void removeMessage(final AppNavigator navigator,final Integer messageId,
			ResponseCallback<Boolean> callback){
		RequestTask task=new RequestTask(false, navigator, new TaskCallback() {
			Boolean result;
			@Override
			public void a() throws ApiError {
				
				result=ApiClient.deleteMessage(messageId);
			}
			
			@Override
			public void b() {
				callback.onSuccess(result);
				
				
			}
			
			@Override
			public boolean a(ApiError... errors) {
				return callback.handleError(errors[0]);
			}
		});
		task.a("");
	}
}
