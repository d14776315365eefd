/*
 * Confirms purchase of a LoanShare: it reads the share from the launching intent, shows its loan
 * title, price and the user's cash balance, and sets the confirm button from getInvestable.
 * Confirming compares price to balance and either opens recharge for the difference or calls
 * LoanDataLoader.loadInvestSuccess. That call, on success, flags TransferListFragment for refresh
 * and closes. onResume reloads the user to refresh the balance, and a child result of 200 re-runs
 * the confirm path.
 */
package com.weltazo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.weltazo.app.R;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoanInvestSuccess;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.bean.User;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

/**
 * 债权确认购买界面
 */
@ActivityLayout(value = R.layout.enter_transfer)
public class TransferInvestFragment extends BaseFragment {
    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(value = R.id.project_name)
    private TextView projectNameText;
    @ViewInject(value = R.id.can_invest)
    private TextView canInvestText;
    @ViewInject(value = R.id.balance)
    private TextView balanceText;
    @ViewInject(value = R.id.TXT4)
    private TextView confirmText;
    @ViewInject(value = R.id.btn_confirm_invest)
    private Button confirmButton;
    @ViewInject(value = R.id.content)
    private View contentView;

    /**
     * Created in setupPage and used as the source for the displayed balance; the confirm check
     * reads the balance through getNetworkSession instead.
     */
    private PageContentDao accountHelper;
    /**
     * Read from the intent in setupPage; updateLoanInfo checks for null, but the click handlers
     * dereference it directly.
     */
    private LoanShare loanShare;

    @Override
    public String getPageTag() {
        return "EnterTransferFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("\u8d2d\u4e70\u6708\u606f\u901a");
        showBackButton();
        setupPage();
        // 显示项目信息
        updateLoanInfo();
    }

    @Override
    public void setupPage() {
        accountHelper = new PageContentDao(getActivity());
        loanShare = (LoanShare) getActivity().getIntent()
                .getSerializableExtra("LoanShare");

        // 添加确认购买协议
        AgreementTextHelper.setClickableSpan(confirmText, (BaseActivity) getActivity(),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The contract receives the share id and the price truncated by intValue,
                        // so 1999.99 becomes 1999.
                        ContractNavigator.openLoanShareTransferContract(getFragment(), loanShare.getId(), loanShare
                                .getPrice().intValue());

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user each time the page resumes and rewrites the balance line on success.
        AppServiceFacade.loadCurrentUser(false, getFragment(),
                new ResultCallbackAdapter<User>() {
                    @Override
                    public void onSuccess(User result) {
                        balanceText.setText("\u53ef\u7528\u4f59\u989d\uff08\u5143\uff09\uff1a"
                                + MoneyFormat.format(AppServiceFacade.getCashBalance(accountHelper)));
                    }
                });
    }

    // 显示项目信息
    private void updateLoanInfo() {
        if (loanShare != null) {
            projectNameText.setText("\u9879\u76ee\uff1a" + loanShare.getLoan().getTitle());
            canInvestText.setText("\u503a\u6743\u4ef7\u503c\uff08\u5143\uff09\uff1a" + MoneyFormat.format(loanShare.getPrice()));
            balanceText.setText("\u53ef\u7528\u4f59\u989d\uff08\u5143\uff09\uff1a"
                    + MoneyFormat.format(AppServiceFacade.getCashBalance(accountHelper)));
            // getInvestable decides between the grey, non-clickable button and the clickable one,
            // with matching text.
            if (!loanShare.getInvestable()) {
                confirmButton.setBackgroundResource(R.drawable.button_gray);
                confirmButton.setClickable(false);
                confirmButton.setText("\u5df2\u552e\u5b8c");
            } else {
                confirmButton.setBackgroundResource(R.drawable.button);
                confirmButton.setClickable(true);
                confirmButton.setText("\u786e\u8ba4\u8d2d\u4e70");
            }

            // The content area is made visible only when a share was supplied.
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @ViewClick(value = R.id.btn_confirm_invest)
    public void onClickConfirm(View v) {
        // compareTo(...) == 1 means the price is strictly above the balance, and equal amounts
        // proceed to purchase. For example, price 5000 and balance 3200 send "3200" away as a
        // shortfall of 1800, with type 3.
        if (loanShare.getPrice().compareTo(AppServiceFacade.getCashBalance(getNetworkSession())) == 1) {
            RechargeHelper.prepareRecharge(this, ""
                    + loanShare.getPrice().subtract(AppServiceFacade.getCashBalance(getNetworkSession())), "\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5145\u503c", 3, null);
        } else {
            LoanDataLoader.loadInvestSuccess(this, loanShare.getId(), new ResponseCallback<LoanInvestSuccess>() {
                @Override
                public void onSuccess(LoanInvestSuccess object) {
                    // Flags the transfer list for refresh so it reloads when shown again, then
                    // closes this screen.
                    RefreshFlagStore.setRefreshFlag(TransferListFragment.class, true);
                    showToast("\u8d2d\u4e70\u6210\u529f");
                    getActivity().finish();
                }

                @Override
                public boolean handleError(ApiError error) {
                    return false;
                }
            });
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of 200 repeats the confirm check with the current balance; requestCode
        // is not checked.
        if (resultCode == 200) {
            onClickConfirm(confirmButton);
        }
    }
}
