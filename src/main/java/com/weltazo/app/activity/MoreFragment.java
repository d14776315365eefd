/*
 * Shows the settings menu: the installed version, or the latest known version with a marker image
 * when it is newer, and the keyboard state, updated on each resume. Its rows start an update check
 * or open the about, default amount, help center, keyboard and share screens.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.AppVersion;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.menu.ShareMenuPopupWindow;
import com.weltazo.app.service.AppUpdater;
import com.weltazo.app.service.ResultCallbackAdapter;
import com.weltazo.app.service.UpdateService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 更多(设置)
 * 
 */
@ActivityLayout(value = R.layout.more)
public class MoreFragment extends BaseFragment {
	@ViewInject(value = R.id.myVersion)
	private TextView versionText;
	@ViewInject(value = R.id.keyboard_txt)
	private TextView keyboardText;
	@ViewInject(value = R.id.versionImage)
	private ImageView versionImage;

	@Override
	public String getPageTag() {
		return "MoreFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setBarTitle("更多");
		showBackButton();

		// Shows the installed version. It is replaced by the latest version text and the marker
		// image when AppConfig knows of a newer one.
		String myVersion = AppUpdater.getInstalledVersion();
		versionText.setText("当前版本" + myVersion);
		// The marker and the latest-version text appear only when AppConfig has a latest version
		// and it is newer than the installed one; otherwise the installed text stays and the
		// marker is hidden.
		if(null != AppConfig.getLatestVersion() && AppUpdater.isNewerThanInstalled(AppConfig.getLatestVersion())){
			versionImage.setVisibility(View.VISIBLE);
			String newVersion = AppConfig.getLatestVersion();
			versionText.setText("最新版本"+newVersion);
		}else{
			versionImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read in onResume so the text matches any change made on KeyboardSwitchFragment after
		// returning.
		if (AppConfig.isKeyboardEnabled()) {
			keyboardText.setText("已启用");
		} else {
			keyboardText.setText("已关闭");
		}
	}

	/**
	 * 点击版本更新
	 */
	@ViewClick(value = R.id.rl_version_update)
	private void version(View v) {
		UpdateService.checkUpdate(getFragment(), new ResultCallbackAdapter<AppVersion>() {
			@Override
			public void onSuccess(AppVersion result) {
			}
		});
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	/**
	 * 设置点击关于
	 */
	@ViewClick(value = R.id.rl_user_name)
	public void onUserNameClick(View view) {
		startActivity2(AboutFragment.class);
	}

	/***
	 * 默认出借金额
	 */
	@ViewClick(value = R.id.rl_user_account)
	public void onDefaultAmountClick(View view) {
		startActivity2(DefaultInvestAmountFragment.class);
	}

	/***
	 * 用户协助
	 */
	@ViewClick(value = R.id.rl_user_password)
	public void onHelpClick(View view) {
		HelpLinks.openHelpCenter(getActivity());
	}

	/***
	 * 键盘方案
	 */
	@ViewClick(value = R.id.rl_keyboard)
	public void onrl_keyboardClick(View view) {
		startActivity2(KeyboardSwitchFragment.class);
	}

	/***
	 * 分享
	 */
	@ViewClick(value = R.id.rl_user_share)
	public void onShareClick(View view) {
		// The title, content and url go to ShareMenuPopupWindow as extras under these keys.
		Map<String, Serializable> map = new HashMap<String, Serializable>();
		map.put("title", "星辰财富");
		map.put("content", "来星辰财富理财吧");
		map.put("url", "http://www.finance-app.example");
		startActivityWithExtras(ShareMenuPopupWindow.class, map);
	}
}
