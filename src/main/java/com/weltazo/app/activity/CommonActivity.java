/*
 * Shows one fragment whose class name comes from the launching intent, adding it to the empty
 * container in onCreate. Key presses go to that fragment first when it is a BaseFragment, and fall
 * back to the default handling when it does not consume them.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renbera.ui.annotation.ActivityLayout;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;

@ActivityLayout(value = R.layout.activity_common)
public class CommonActivity extends BaseActivity {

	/**
	 * Stays null when the intent names no fragment, and then every key goes straight to the
	 * default handling.
	 */
	private Fragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// 获取到要显示的fragment名字
		String fragmentName = getFragmentName(getIntent());
		if (fragmentName != null) {
			// The fragment is created by class name with no arguments, so it cannot read any
			// extras from this intent.
			contentFragment = Fragment.instantiate(getApplicationContext(), fragmentName, null);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.emptyContainer, contentFragment);
			ft.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (contentFragment != null && contentFragment instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) contentFragment;
			// handleKeyEvent returning true consumes the key; false lets the activity handle it as
			// usual.
			boolean result = fragment.handleKeyEvent(keyCode, event);
			if (!result) {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}
	@Override
	public Activity getCurrentActivity() {
		return getActivity();
	}
}
