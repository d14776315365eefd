/*
 * A developer page for switching the API environment and setting a local banner address. Picking
 * an environment stores its index with AppConfig.setDevModel, logs out through
 * AccountService.logout(false) and retitles the bar. Picking index 3 also opens a prompt for a
 * local API URL, which is saved and followed by clearCachedUrls. The banner button prompts for an
 * address and saves it with setLocalBanner. In either prompt, empty input only shows a toast and
 * nothing is saved.
 */
package com.weltazo.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AccountService;

/**
 * 环境配置页面
 */

@ActivityLayout(value = R.layout.f_config)
public class ConfigFragment extends BaseFragment {
	/**
	 * Order is significant. Each name's index is the value stored by setDevModel and
	 * preselected from getDevModel, and index 3 opens the local API URL prompt.
	 */
	public static String[] environmentNames = {
		"开发182", "开发150", "开发160", "本地", "172", "线上"
	};
	
	@Override
	public String getPageTag() {
		return "ConfigFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("环境配置");
		showBackButton();
	}
	
	@Override
	protected BaseFragment getFragment() {
		return this;
	}
	
	@ViewClick(value=R.id.idcardCheckCount)
	public void chooseEnvironmentClick(View view) {
		AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("当前环境：");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index is saved and the logout runs on each tap of a list row, before the
				// dialog's own confirm button; that button has no listener.
				AppConfig.setDevModel(which);
				AccountService.logout(false);
				ConfigFragment.this.setBarTitle("首页");

				// 选择“本地”时输入本地api地址
				if (which == 3) {
					final EditText input=new EditText(getActivity());
					// The prompt is prefilled with the stored local API, so editing starts from
					// the current value.
					input.setText(AppConfig.getLocalApi());
					new AlertDialog.Builder(getActivity()).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).
					setView(input).setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							String url=input.getText().toString();
							if (TextUtils.isEmpty(url)) {
								showToast("请输入本地api地址");
							} else {
								AppConfig.setLocalApi(url);
								// clearCachedUrls runs only after a non-empty URL has been stored.
								AppConfig.clearCachedUrls();
							}
						}
					})
					.setNegativeButton("取消",null).show();
				}
			}
		};
		// The index returned by getDevModel preselects the matching row in environmentNames.
		builder.setSingleChoiceItems(environmentNames, AppConfig.getDevModel(), listener);
		builder.setPositiveButton("确定", null);
		builder.show();
	}
	
	@ViewClick(value=R.id.locaLbanner)
	public void localBannerClick(View view) {
		final EditText input=new EditText(getActivity());
		// The prompt is prefilled with the stored banner address.
		input.setText(AppConfig.getLocalBanner());
		new AlertDialog.Builder(getActivity()).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).
		setView(input).setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				String url=input.getText().toString();
				if (TextUtils.isEmpty(url)) {
					showToast("请输入banner地址");
				} else {
					AppConfig.setLocalBanner(url);
				}
			}
		})
		.setNegativeButton("取消",null).show();
	}
}
