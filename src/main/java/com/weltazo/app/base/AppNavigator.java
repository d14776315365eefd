/*
 * Declares page-level operations a host exposes: starting activities, optionally with serializable
 * extras; loading, message and toast feedback; and access to its current activity, application
 * context, fragment and destroyed state.
 */
package com.weltazo.app.base;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;
import java.util.Map;

/**
 * 提供打开一个页面的能力
 */
public interface AppNavigator {

	void showLoadingDialog(final Context context, final String message);
	
	void startActivity2(final Class<?> clazz);
	
	void startActivityWithExtras(final Class<?> clazz, Map<String, Serializable> extras);
	
	void showMessageDialog(final String msg);
	
	void dismissLoadingDialog();
	
	Activity getCurrentActivity();

	void showLoadingDialog(final Context context);

	void showToast(final String msg);
	
	Context getApplicationContext();

	boolean isPageDestroyed();
	
	BaseFragment getBaseFragment();
}
