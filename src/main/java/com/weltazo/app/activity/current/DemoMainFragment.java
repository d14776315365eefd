/*
 * Menu page of demo entries. Each click handler opens one other page through startActivity2,
 * passing the target fragment class. The upload-photo entry also applies a transition animation to
 * the hosting activity, and the current-deposit entry reads the cached user before navigating.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.view.View;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.UserCache;

@ActivityLayout(R.layout.demo_main)
public class DemoMainFragment extends BaseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("demo样例");
		showBackButton();
	}

	@ViewClick(R.id.listview_demo)
	public void listviewDemo(View v) {
		// startActivity2 takes a fragment class rather than an activity class; every entry here
		// follows the same call pattern.
		startActivity2(DemoListFragment.class);
	}

	@ViewClick(R.id.recyclerview_demo)
	public void recyclerviewDemo(View v) {
		startActivity2(DemoRecyclerListFragment.class);
	}

	@ViewClick(R.id.listview_demo1)
	public void demoSlibingtab(View v) {
		startActivity2(DemoSlibingTabFragment.class);
	}

	@ViewClick(R.id.upload_photo)
	public void uploadPhoto(View v) {
		startActivity2(DemoUploadPhotoFragment.class);
		// Paired with applyCloseTransition in DemoUploadPhotoFragment.interceptBackPressed, so the
		// upload page enters and leaves with matching animations.
		ActivityNavigator.applyTransition(getActivity());
	}

	@ViewClick(R.id.current_deposit_button)
	public void currentDepositOnclick(View v) {
		// A null user from UserCache would throw at the first getAccount call; the checks below
		// only cover a missing account or invest count.
		User user = UserCache.getUser();
		if (user.getAccount() == null || user.getAccount().getFinancePlanInvestCount() == null ||
				user.getAccount().getCurrentProductInvestCount() <= 0 ) {
			startActivity2(CurrentAccountFragment.class);
		} else {
			startActivity2(CurrentAccountFragment.class);
		}

	}

	@ViewClick(R.id.quick_pay_prepare)
	public void quickPayPrepare(View v) {
		startActivity2(CmsResourcesFragment.class);
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "DemoMainFragment";
	}
}
