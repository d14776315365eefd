/*
 * Controls when the gesture password takes effect. The switch is on when a gestureTime record
 * exists in the network session. Turning it on stores "1" under that key and turning it off
 * deletes the record. The info text changes to match, between taking effect at once and taking
 * effect after one minute.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.ShSwitchView;
import com.renbera.ui.view.ShSwitchView.OnSwitchStateChangeListener;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.PageContent;

@ActivityLayout(value = R.layout.gesture_switch)
public class GestureSwitchFragment extends BaseFragment {
	@ViewInject(value = R.id.checkSwitchButton)
	private ShSwitchView gestureSwitch;
	@ViewInject(value = R.id.info)
	private TextView infoView;
	
	@Override
	public String getPageTag() {
		return "GestureSwitchFragment";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("手势密码生效时间");
		showBackButton();
		// Only whether the record exists matters; its stored value is never read.
		PageContent gestureKeyObject = getNetworkSession().getObject(PageContent.gestureTime,PageContent.class);
		if (gestureKeyObject != null) {
			gestureSwitch.setOn(true);
			infoView.setText("你锁屏或离开APP后，手势密码会立即生效。");
		} else {
			gestureSwitch.setOn(false);
			infoView.setText("手势密码会在你锁屏或离开APP后1分钟后生效，1分钟内你返回APP则无需输入手势密码。");
		}
		
		gestureSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				if (on) { 
					getNetworkSession().putValue(PageContent.gestureTime, "1");
					infoView.setText("你锁屏或离开APP后，手势密码会立即生效。");
				} else {
					getNetworkSession().deleteWhereEq("key", PageContent.gestureTime);
					infoView.setText("手势密码会在你锁屏或离开APP后1分钟后生效，1分钟内你返回APP则无需输入手势密码。");
				}
			}
		});
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

}
