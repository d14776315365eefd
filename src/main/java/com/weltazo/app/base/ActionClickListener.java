/*
 * Records an optional analytics event when a view is clicked, then goes back in the host activity
 * and hides the soft keyboard first, unless the fragment's interceptBackPressed returns true. The
 * host activity is captured once, in the constructor, and only when it is a BaseActivity;
 * otherwise the back step is skipped.
 */
package com.weltazo.app.base;

import android.text.TextUtils;
import android.view.View;

import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.service.AnalyticsHelper;

/**
 * 添加事件监控的按钮点击<br>
 * 1) 页面未拦截返回时，让所在 Activity 执行返回<br>
 * 2) 埋点<br>
 *
 */
public class ActionClickListener implements View.OnClickListener {

	private String eventName;
	private BaseActivity activity;
	private BaseFragment fragment;

	public ActionClickListener(BaseFragment fragment) {
		this.fragment = fragment;
		if (fragment.getActivity() instanceof BaseActivity) {
			this.activity = (BaseActivity) fragment.getActivity();
		}
	}

	public ActionClickListener(BaseFragment fragment, String eventName) {
		this.fragment = fragment;
		this.eventName = eventName;
		if (fragment.getActivity() instanceof BaseActivity) {
			this.activity = (BaseActivity) fragment.getActivity();
		}
	}


	@Override
	public void onClick(View view) {
		// The event is sent only when a non-empty name was given, and it is sent even when the
		// fragment then intercepts back.
		if (!TextUtils.isEmpty(eventName))
			AnalyticsHelper.trackEventWithContext(activity, eventName);
		if (!fragment.interceptBackPressed()){  // 不拦截当前页面的返回动作
			if (activity!=null){
				ActivityNavigator.hideSoftInput(activity);
				ActivityNavigator.goBack(activity);
			}
		}
	}

}
