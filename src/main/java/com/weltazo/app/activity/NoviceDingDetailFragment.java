/*
 * Shows one novice-plan investment record, identified by the string intent extra "id".
 * onActivityCreated reads the id and calls loadDetail. A non-null result is stored in
 * investRecord, and bindViews fills the views and reveals the content view. bindViews shows
 * expected or realized profit depending on the record's status. For a settled record it posts a
 * delayed message to messageHandler, which logs an analytics event and shows an alert. Both click
 * handlers read investRecord, so they rely on a load having succeeded.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.novice.NovicePlanInvestRecordDto;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.NoviceDataLoader;
import com.weltazo.app.service.ResponseCallback;

@ActivityLayout(value = R.layout.detail_new_ding)
public class NoviceDingDetailFragment extends BaseFragment {
    @ViewInject(value = R.id.content)
    private View contentView;
    @ViewInject(value = R.id.rl_borrower)
    private View borrowerRow;
    @ViewInject(value = R.id.invest_amount)
    private TextView investAmountText;
    @ViewInject(value = R.id.time)
    private TextView timeText;
    @ViewInject(value = R.id.rate_and_day)
    private TextView rateAndDayText;
    @ViewInject(value = R.id.incomeTxtInfo)
    private TextView incomeInfoText;
    @ViewInject(value = R.id.incomeTxt)
    private TextView incomeText;
    @ViewInject(value = R.id.state)
    private TextView stateText;
    private String planId;
    /**
     * Null until loadDetail succeeds with a non-null result; bindViews and both click handlers
     * dereference it.
     */
    private NovicePlanInvestRecordDto investRecord;

    @Override
    public String getPageTag() {
        return "DetailMyNewDingFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的新手专享");
        showBackButton();
        this.planId = getActivity().getIntent().getStringExtra("id");
        loadDetail();
    }

    private void loadDetail() {
        NoviceDataLoader.loadNovicePlanRecord(this, this.planId, new ResponseCallback<NovicePlanInvestRecordDto>() {
            @Override
            public void onSuccess(NovicePlanInvestRecordDto result) {
                NoviceDingDetailFragment.this.investRecord = result;
                // A null result leaves the content view hidden, because only bindViews makes it
                // visible.
                if (NoviceDingDetailFragment.this.investRecord != null) {
                    NoviceDingDetailFragment.this.bindViews();
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    // Shows the notice that the novice offer has ended once its profit has been paid out.
    Handler messageHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's contents are ignored: any message delivered here logs the event and
            // shows the alert.
            AnalyticsHelper.trackEventWithContext(NoviceDingDetailFragment.this.getActivity(), "XSB_dia_invalid");
            NoviceDingDetailFragment.this.showAlertWithCallback("你的新手标收益已经到账，新手专享活动已失效", "我知道了", null);
        }
    };

    public void bindViews() {
        if (TextUtils.isEmpty(this.investRecord.getBorrowerUrl())) {
            // The borrower row shows only when a borrower URL is present.
            this.borrowerRow.setVisibility(View.GONE);
        } else {
            this.borrowerRow.setVisibility(View.VISIBLE);
        }
        // Concatenating with an empty string turns the amount into its string form as it is.
        this.investAmountText.setText(this.investRecord.getInvestAmount() + "");
        this.timeText.setText(MoneyFormat.formatDate(this.investRecord.getStartInterest()) + "计息 " + MoneyFormat.formatDate(this.investRecord.getEndInterest()) + "到期");
        this.rateAndDayText.setText("预期年化收益率" + this.investRecord.getAnnualInterestRateDisplay() + "%  投资期限" + this.investRecord.getTermCount() + "天");
        // getStatus() must be non-null, since shortValue() is called on it. Statuses INIT and
        // INVEST show expected profit; any other status shows realized profit with the settled
        // tag.
        if (this.investRecord.getStatus().shortValue() == NovicePlanInvestRecordDto.INVEST_RECORD_STATUS_100_INIT || this.investRecord.getStatus().shortValue() == NovicePlanInvestRecordDto.INVEST_RECORD_STATUS_200_INVEST) {
            this.incomeInfoText.setText("预期收益(元)");
            this.incomeText.setText(MoneyFormat.formatAmount(this.investRecord.getExpectProfit()));
            // INIT hides the state tag; INVEST shows it with the days remaining from
            // getLeftTermCount().
            if (this.investRecord.getStatus().shortValue() == NovicePlanInvestRecordDto.INVEST_RECORD_STATUS_100_INIT) {
                this.stateText.setVisibility(View.GONE);
            } else {
                this.stateText.setVisibility(View.VISIBLE);
                this.stateText.setTextColor(-13263371);
                this.stateText.setText("剩余：" + this.investRecord.getLeftTermCount() + "天");
                this.stateText.setBackgroundResource(R.drawable.tag_yueshoubenxi);
            }
        } else {
            this.incomeInfoText.setText("已收获(元)");
            this.incomeText.setText(MoneyFormat.formatAmount(this.investRecord.getRealProfit()));
            this.stateText.setVisibility(View.VISIBLE);
            this.stateText.setTextColor(-8947849);
            this.stateText.setText("已结清");
            this.stateText.setBackgroundResource(R.drawable.tag_daoqijieqing);
        }
        // The content view is revealed only after every field has been set, so partly bound views
        // are never shown.
        this.contentView.setVisibility(View.VISIBLE);
        // The settled check is separate from the branch above, so the alert fires only for the
        // SETTLED status, not for every non-INIT/INVEST status.
        if (this.investRecord.getStatus().shortValue() == NovicePlanInvestRecordDto.INVEST_RECORD_STATUS_300_SETTLED) {
            // Message 0 is sent 300 ms later; handleMessage ignores its value.
            this.messageHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    @ViewClick(value = R.id.rl_hetong)
    public void rl_hetong(View view) {
        // Needs investRecord to be loaded; it passes both the invested amount and the record id to
        // the contract screen.
        ContractNavigator.openNoviceFinancePlanContract(this, this.investRecord.getInvestAmount(), this.investRecord.getId());
    }

    @ViewClick(value = R.id.rl_borrower)
    public void rl_borrower(View view) {
        // The borrower path is appended to the API base URL. The row is hidden when that path is
        // empty, so this is only reachable when one exists.
        ContractNavigator.openBorrowerDetail(this, AppConfig.ApiUrls.getApiBaseUrl() + this.investRecord.getBorrowerUrl());
    }

    @Override // com.weltazo.app.base.BaseFragment
    protected BaseFragment getFragment() {
        return this;
    }
}
