/*
 * Shows the email bound to the cached user profile and a note that asks the user to contact
 * customer service to change it. The service number comes from AppConfig. onActivityCreated sets
 * the bar title, fills the email line, shows the back button and builds the highlighted note. The
 * dial button opens CallPhoneMenuPopupWindow with that same number. The right-menu click opens
 * BindEmailFormFragment and finishes the host activity.
 */
package com.weltazo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.StringUtils;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.menu.CallPhoneMenuPopupWindow;
import com.weltazo.app.service.UserCache;

/**
 * 展示已绑定的邮箱
 */
@ActivityLayout(value = R.layout.f_bind_email)
public class BindEmailInputFragment extends BaseFragment {

	@ViewInject(value = R.id.bar_right_menu)
	private TextView barRightMenu;

	@ViewInject(value = R.id.email)
	private TextView emailText;
	@ViewInject(value = R.id.email_explain)
	private TextView explainText;

	@Override
	public String getPageTag() {
		return "BindEmailInputFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("绑定邮箱");
		// The email is filled from UserCache before the back button and the service note are set
		// up.
		showBoundEmail();
		showBackButton();

		// The service number is wrapped in a font tag so Html.fromHtml shows it in the highlight
		// colour. The number is read from AppConfig each time the page is created.
		String msg = String.format(
				"如需修改绑定邮箱，请联系客服<font color='#359df5'>%s</font>",
				AppConfig.getServicePhone(getActivity()));
		explainText.setText(Html.fromHtml(msg));
	}

	private void initRightMenu() {
		barRightMenu.setText("修改");
		barRightMenu.setVisibility(View.VISIBLE);
	}

	private void showBoundEmail() {
		UserProfile profile = UserCache.getUserProfile();
		// If the cache holds no profile, the email line keeps whatever text the layout gave it;
		// otherwise the address is passed through StringUtils.formatEmail before it is shown.
		if (profile != null) {
			emailText.setText("绑定邮箱：" + StringUtils.formatEmail(profile.getEmail()));
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@ViewClick(value = R.id.bar_right_menu)
	public void barRightMenuOnClick(View view) {
		startActivity2(BindEmailFormFragment.class);
		// The host is finished after the form starts, so pressing back from the form does not
		// return to this page.
		getActivity().finish();
	}

	/**
	 * 立即致电点击事件
	 */
	@ViewClick(value = R.id.dial_btn)
	private void callPhone(View view) {
		Intent intent = new Intent();
		intent.putExtra("phone", AppConfig.getServicePhone(getApplicationContext()));
		intent.setClass(getActivity(), CallPhoneMenuPopupWindow.class);
		// The number travels as the "phone" extra, and the popup is started for a result with
		// request code 100. applyPopupTransition is called right after the launch.
		startActivityForResult(intent, 100);
		ActivityNavigator.applyPopupTransition(getActivity());
	}

}
