/*
 * Builds the home page's channel menu rows from ChannelInfo and routes their taps. A row's code
 * picks its state-icon logic and the open method its button calls: 0 openHomeShortcut, 1
 * openDingPage, 2 openYytPage, 3 openCurrentDepositPage. Each open method logs an analytics event
 * and reads state from the HomeFragment or from AppConfig guide flags. For logged-in users it asks
 * the server whether the user has invested, then opens either a single page or MyDingIndexActivity
 * at a tab position; logged-out users go straight to the single page.
 */
package com.weltazo.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.activity.CurrentFinanceIntroFragment;
import com.weltazo.app.activity.DingInfoFragment;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.MonthInfoFragment;
import com.weltazo.app.activity.MyDingIndexActivity;
import com.weltazo.app.activity.MyDingJieqingDetailFragment;
import com.weltazo.app.activity.NovicePlanDetailFragment;
import com.weltazo.app.activity.NovicePlanNoInterestDetailFragment;
import com.weltazo.app.activity.control.ChannelInfo;
import com.weltazo.app.activity.newcomer.NewComerIndexFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMenuAdapter extends BaseListAdapter<ChannelInfo> {
	/**
	 * Supplies the activity, the navigation helpers and the investState, novicePlanId and
	 * hasFinancePlan fields that this adapter reads.
	 */
	HomeFragment homeFragment;

	public HomeMenuAdapter(HomeFragment homeFragment, List<ChannelInfo> list) {
		super(homeFragment.getActivity(), list);
		this.homeFragment = homeFragment;
	}

	/**
	 * investState picks the target: 1 opens NewComerIndexFragment; 2 to 4 open a plan detail page
	 * with novicePlanId as "id", but only when that id is non-empty; any other value only logs the
	 * event.
	 */
	public void openHomeShortcut() {
		AnalyticsHelper.trackEventWithContext(homeFragment.getActivity(), "HOME_xsb");
		switch (homeFragment.investState) {
		case 1:
			// 快捷通道:跳转到新手红包
			homeFragment.startActivity2(NewComerIndexFragment.class);
			break;
		case 2:
			// 快捷通道:跳转到新手计划
			if (!TextUtils.isEmpty(homeFragment.novicePlanId)) {
				Map<String, Serializable> map = new HashMap<String, Serializable>();
				map.put("id", homeFragment.novicePlanId);
				homeFragment.startActivityWithExtras(NovicePlanDetailFragment.class, map);
			}
			break;
		case 3:
			// 快捷通道:跳转到接亲计划
			if (!TextUtils.isEmpty(homeFragment.novicePlanId)) {
				Map<String, Serializable> map = new HashMap<String, Serializable>();
				map.put("id", homeFragment.novicePlanId);
				homeFragment.startActivityWithExtras(MyDingJieqingDetailFragment.class, map);
			}
			break;
		case 4:
			// 快捷通道:跳转到无息计划
			if (!TextUtils.isEmpty(homeFragment.novicePlanId)) {
				Map<String, Serializable> map = new HashMap<String, Serializable>();
				map.put("id", homeFragment.novicePlanId);
				homeFragment.startActivityWithExtras(NovicePlanNoInterestDetailFragment.class, map);
			}
			break;
		default:
			break;
		}
	}

	public void openDingPage() {
		AnalyticsHelper.trackEventWithContext(homeFragment.getActivity(), "HOME_dcb");
		final Map<String, Serializable> params = new HashMap<String, Serializable>();
		// The guide flag is read once at tap time and captured by the callback.
		final boolean showGuide = AppConfig.shouldShowDcbGuide();

		if (AppServiceFacade.isLoggedIn()) {
			AppServiceFacade.hasFinancePlanInvest(homeFragment, new ResponseCallback<Boolean>() {
				
				public void onSuccess(Boolean hasInvest) {
					// Position 1 is chosen when the user has invested or the guide is off. With no
					// investment and the guide on it is 0, which opens DingInfoFragment with no
					// position extra, whereas the logged-out path passes position 0.
					int defaultPosition = hasInvest || !showGuide ? 1 : 0;
					if (defaultPosition == 0)
						homeFragment.startActivityWithExtras(DingInfoFragment.class, params);
					else {
						params.put("position", defaultPosition);
						homeFragment.startActivityWithExtras(MyDingIndexActivity.class, params);
					}
				}

				
				public boolean handleError(ApiError error) {
					// Returning false lets the error go on to further handling, and no page is
					// opened.
					return false;
				}
			});
		} else {
			params.put("position", 0);
			homeFragment.startActivityWithExtras(DingInfoFragment.class, params);
		}

	}

	public void openYytPage() {
		AnalyticsHelper.trackEventWithContext(homeFragment.getActivity(), "HOME_yyt");
		// 跳转到月月通
		final Map<String, Serializable> params = new HashMap<String, Serializable>();
		final boolean showGuide = AppConfig.shouldShowYytGuide();

		if (AppServiceFacade.isLoggedIn()) {
			AppServiceFacade.hasMonthlyInvest(homeFragment, new ResponseCallback<Boolean>() {
				
				public void onSuccess(Boolean hasInvest) {
					// The same choice as in openDingPage, with positions 3 and 2; the guide case
					// passes no position extra.
					int defaultPosition = hasInvest || !showGuide ? 3 : 2;
					if (defaultPosition == 2)
						// 跳到月月通介绍页面
						homeFragment.startActivityWithExtras(MonthInfoFragment.class, params);
					else {
						// 跳到我的月月通列表
						params.put("position", defaultPosition);
						homeFragment.startActivityWithExtras(MyDingIndexActivity.class, params);
					}
				}

				
				public boolean handleError(ApiError error) {
					return false;
				}
			});
		} else {
			// 未登录
			params.put("position", 2);
			homeFragment.startActivityWithExtras(MonthInfoFragment.class, params);
		}
	}

	public void openCurrentDepositPage() {
		AnalyticsHelper.trackEventWithContext(homeFragment.getActivity(), "HOME_hqb");
		// 跳转到活期宝
		final Map<String, Serializable> params = new HashMap<String, Serializable>();
		final boolean showGuide = AppConfig.shouldShowHqbGuide();

		if (AppServiceFacade.isLoggedIn()) {
			// Uses the same hasMonthlyInvest query as openYytPage. Having invested, or the guide
			// being off, gives position 5; otherwise position 4 opens CurrentFinanceIntroFragment
			// with no position extra.
			AppServiceFacade.hasMonthlyInvest(homeFragment, new ResponseCallback<Boolean>() {
				
				public void onSuccess(Boolean hasInvest) {
					int defaultPosition = hasInvest || !showGuide ? 5 : 4;

					if (defaultPosition == 4) {
						// 跳转到活期宝介绍页
						homeFragment.startActivityWithExtras(CurrentFinanceIntroFragment.class, params);
					}
					else {
						// 活期宝记录页面
						params.put("position", defaultPosition);
						homeFragment.startActivityWithExtras(MyDingIndexActivity.class, params);
					}
				}

				
				public boolean handleError(ApiError error) {
					return false;
				}
			});
		} else {
			// 未登录
			params.put("position", 4);
			homeFragment.startActivityWithExtras(CurrentFinanceIntroFragment.class, params);
		}
	}

	
	public View bindView(ChannelInfo data, int position, View view, ViewGroup parent) {
		// The passed view is never reused: each call makes a new holder, inflates f_tab1_item when
		// homeFragment.hasFinancePlan is true and f_tab1_item_2 otherwise, then injects the views.
		HomeMenuViewHolder holder = new HomeMenuViewHolder();
		if (homeFragment.hasFinancePlan)
			view = inflater.inflate(R.layout.f_tab1_item, null);
		else
			view = inflater.inflate(R.layout.f_tab1_item_2, null);
		ActivityNavigator.injectViews(holder, view);

		// The last row swaps the plain divider for the dark one.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
			holder.lineDark.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
			holder.lineDark.setVisibility(View.GONE);
		}

		// The title shows the description and the desc field shows the name; code 3 later
		// overwrites desc with fixed text.
		holder.titleText.setText(data.getDescription());
		holder.descText.setText(data.getName());
		// The state icon is visible by default. Code 0 hides it, and codes 1 and 2 set its image
		// from types 1 to 3, leaving any other type with the layout's own image.
		holder.stateIcon.setVisibility(View.VISIBLE);

		// Codes other than 0 to 3 get no click listener, so their button does nothing.
		switch (data.getCode()) {
		case 0:
			holder.stateIcon.setVisibility(View.GONE);
			holder.actionButton.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View v) {
					openHomeShortcut();
				}
			});
			break;
		case 1:
			// 根据饱和状态显示图标
			switch (data.getType()) {
			case 1:
				holder.stateIcon.setImageResource(R.drawable.icon_full);
				break;
			case 2:
				holder.stateIcon.setImageResource(R.drawable.icon_almost);
				break;
			case 3:
				holder.stateIcon.setImageResource(R.drawable.icon_booking);
				break;
			}
			holder.actionButton.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View v) {
					openDingPage();
				}
			});
			break;
		case 2:
			// 第二项月月通
			switch (data.getType()) {
			case 1:
				holder.stateIcon.setImageResource(R.drawable.icon_full);
				break;
			case 2:
				holder.stateIcon.setImageResource(R.drawable.icon_almost);
				break;
			case 3:
				holder.stateIcon.setImageResource(R.drawable.icon_none);
				break;
			}
			holder.actionButton.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View v) {
					// 跳到月月通
					openYytPage();
				}
			});

			break;
		case 3:
			// 第三项活期宝
			holder.descText.setText("活期理财，随用随取");
			holder.actionButton.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View v) {
					// 跳转到活期宝
					openCurrentDepositPage();
				}
			});
			break;
		}
		return view;
	}

	static class HomeMenuViewHolder {
		@ViewInject(value = R.id.btn)
		RelativeLayout actionButton;

		@ViewInject(value = R.id.state)
		ImageView stateIcon;

		@ViewInject(value = R.id.desc)
		TextView descText;

		@ViewInject(value = R.id.title)
		TextView titleText;

		@ViewInject(value = R.id.line)
		View line;

		@ViewInject(value = R.id.line_dark)
		View lineDark;

	}
}
