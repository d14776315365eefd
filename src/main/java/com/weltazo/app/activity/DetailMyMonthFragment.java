/*
 * Shows one of the user's own 月息通 loan shares, identified by the id extra. setupPage registers the
 * refresh delegate and starts a refresh, which calls loadLoanShare. Its success callback stores
 * the share, decides whether the redeem menu and next-return row apply, reveals the content and
 * binds it. bindLoanShare switches the amount fields between transferred and plain holdings and
 * toggles the cancel-redeem entry. Redeeming is delegated to LoanShareActions, and result code 200
 * closes the page. Cancelling a redeem asks for confirmation, calls cancelLoanShareRedeem, flags
 * MonthInterestListFragment for refresh and closes the page.
 */
package com.weltazo.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.view.MessageDialog.MessageDialogBuilder;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.activity.control.LoanShareActions;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

@ActivityLayout(value = R.layout.detail_my_month)
public class DetailMyMonthFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(value = R.id.content)
	View contentView;

	@ViewInject(value = R.id.bar_right_menu)
	TextView rightMenu;

	@ViewInject(value = R.id.rl_next_return)
	RelativeLayout nextReturnLayout;

	@ViewInject(value = R.id.rl_name_text)
	TextView projectName;

	@ViewInject(value = R.id.rl_invest_amount_text)
	TextView investAmount;

	@ViewInject(value = R.id.rl_rate_text)
	TextView rateText;

	@ViewInject(value = R.id.rl_repay_progress_text2)
	TextView progressText;

	@ViewInject(value = R.id.rl_next_return_text)
	TextView nextReturnText;

	@ViewInject(value = R.id.rl_month_return_text)
	TextView monthReturn;

	@ViewInject(value = R.id.rl_invest_amount_label)
	TextView amountLabel;

	@ViewInject(value = R.id.rl_price_text)
	TextView priceText;

	@ViewInject(value = R.id.rl_price)
	RelativeLayout priceLayout;

	@ViewInject(value = R.id.icon_zhuan)
	ImageView transferIcon;

	@ViewInject(value = R.id.v_loanShareCancle)
	View cancelView;

	@ViewInject(value = R.id.list_layout)
	private BGARefreshLayout refreshLayout;

	/**
	 * Null until the first successful load; the redeem handler and bindLoanShare read it.
	 */
	LoanShare loanShare;

	/**
	 * The "id" intent extra, 0 when absent; used by both the load and the cancel-redeem request.
	 */
	int shareId;

	@Override
	public String getPageTag() {
		return "DetailMyMonthFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("月息通详情");
		showBackButton();
		shareId = getActivity().getIntent().getIntExtra("id", 0);
		// shareId is read before the refresh setup so it is in place for any load.
		setupPage();
		// Content stays invisible until loadLoanShare's success callback shows it.
		contentView.setVisibility(View.INVISIBLE);
	}

	private void showRedeemButton() {
		rightMenu.setVisibility(View.VISIBLE);
		rightMenu.setText("赎回");
	}

	private void bindLoanShare() {
		projectName.setText(loanShare.getLoan().getTitle());
		// Raw value with a ￥ prefix, not MoneyFormat; for transferred shares it is overwritten
		// with the share's value below.
		investAmount.setText("￥" + loanShare.getInvestAmount());
		rateText.setText(loanShare.getRateString());
		progressText.setText(loanShare.getProgress());
		nextReturnText.setText(DateFormatter.formatDate(loanShare.getRepay().getTime()));
		// Next month's return is interest plus principal of the next repayment, for example
		// interest 12.50 and principal 500.00 show ￥512.50.
		monthReturn.setText("￥"
				+ loanShare.getRepay().getInterest()
						.add(loanShare.getRepay().getPrincipal()));

		// Both branches set every transfer-related view, so a refresh that changes the transferred
		// flag leaves no stale label or price row.
		if (loanShare.getTransfered()) {
			transferIcon.setVisibility(View.VISIBLE);
			amountLabel.setText("债权价值");
			investAmount.setText("￥" + loanShare.getValue());
			priceLayout.setVisibility(View.VISIBLE);
			priceText.setText("￥" + loanShare.getPrice());
		} else {
			transferIcon.setVisibility(View.GONE);
			amountLabel.setText("投资金额");
			priceLayout.setVisibility(View.GONE);
		}

		// The cancel entry is shown only for share status 200. It is hidden again otherwise on a
		// later refresh.
		if (loanShare.getStatusCode() == 200) {
			cancelView.setVisibility(View.VISIBLE);
		} else {
			cancelView.setVisibility(View.GONE);
		}
	}


	@Override
	public void setupPage() {
		refreshLayout.setDelegate(this);
		// The second constructor argument is false here but true on the loan detail page.
		com.renbera.ui.list.refreshlayout.RefreshViewHolder viewHolder = new com.renbera.ui.list.refreshlayout.RefreshViewHolder(getActivity(),
				false);
		// 设置下拉刷新和上拉加载更多的风格

		refreshLayout.setRefreshViewHolder(viewHolder);
		refreshLayout.beginRefreshing();
	}

	@ViewClick(value = R.id.bar_right_menu)
	public void onClickRightMenu(View v) {
		// Redeem acts on the share held from the most recent load.
		LoanShareActions.redeemLoanShare(this, loanShare);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 closes the page; other results keep it open.
		if (resultCode == 200) {
			getActivity().finish();
		}
	}

	private void loadLoanShare() {
		LoanDataLoader.loadShareById(this, shareId,
				new ResponseCallback<LoanShare>() {

					@Override
					public void onSuccess(LoanShare result) {
						loanShare = result;
						// The redeem menu and next-return row are shown only when the share status
						// is 100 or 300 and its loan status is 500. A share with status 200, or a
						// loan in any other status, hides both.
						if ((loanShare.getStatusCode() == 100 || loanShare
								.getStatusCode() == 300)
								&& loanShare.getLoan().getStatusCode() == 500) {
							showRedeemButton();
							nextReturnLayout.setVisibility(View.VISIBLE);
						} else {
							rightMenu.setVisibility(View.GONE);
							nextReturnLayout.setVisibility(View.GONE);
						}
						// Revealed before binding, but both happen in the same callback before
						// refreshing ends.
						contentView.setVisibility(View.VISIBLE);
						bindLoanShare();
						refreshLayout.endRefreshing();
					}

					@Override
					public boolean handleError(ApiError e) {
						refreshLayout.endRefreshing();
						return false;
					}
				});
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
		loadLoanShare();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
		return false;
	}
	@ViewClick(value = R.id.v_loanShareCancle)
	public void loanShareCancle(View v) {
		MessageDialogBuilder builder = new MessageDialogBuilder(getActivity());
		builder.setMessage("是否确定取消赎回？");
		builder.setOkButton("确定取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getFragment() is used because inside the listener "this" is the listener, not
				// the fragment.
				LoanDataLoader.cancelLoanShareRedeem(getFragment(),shareId,new ResultCallbackAdapter<Boolean>() {

					@Override
					public void onSuccess(Boolean result) {
						// Sets the refresh flag for MonthInterestListFragment in RefreshFlagStore
						// before this page closes.
						RefreshFlagStore.setRefreshFlag(MonthInterestListFragment.class,
								true);
						showToast("取消成功");
						getActivity().finish();
					}
				});
				// The dialog is dismissed as soon as the request is sent, without waiting for its
				// result.
				dialog.dismiss();
			}
		});
		builder.setCancelButton("暂不取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Shows one dialog with the confirm and cancel buttons set above.
		builder.buildDoubleConfirmDialog().show();
	}

}
