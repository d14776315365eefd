/*
 * Shows the details of one investment record of type NovicePlanInvestRecordDto. onActivityCreated
 * reads the record id from the activity intent's "id" extra, prepares the inflater and static
 * texts, then loadRecord fetches the record asynchronously through NoviceDataLoader. On success
 * the record is kept in investRecord, and bindRecord fills the total amount and builds six
 * title/value rows into itemContainer. For status 300 it also posts a delayed message whose
 * handler logs an event and shows an alert. investRecord must be set before bindRecord,
 * buildDetailItems or openContract run, since each dereferences it.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.MapItemBean;
import com.weltazo.app.bean.novice.NovicePlanInvestRecordDto;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.NoviceDataLoader;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(R.layout.myding_settled_clear)
public class MyDingJieqingDetailFragment extends BaseFragment {
    @ViewInject(R.id.project_name)
    private TextView projectNameView;
    @ViewInject(R.id.amount)
    private TextView amountView;
    @ViewInject(R.id.container)
    private LinearLayout itemContainer;
    @ViewInject(R.id.bottom_view)
    private View bottomView;
    @ViewInject(R.id.warning_text)
    private TextView warningText;
    private String investId;
    private NovicePlanInvestRecordDto investRecord;
    private LayoutInflater inflater;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("");
        showBackButton();
        // Null when the intent carries no "id" extra; the value is passed to the loader as-is.
        investId = getActivity().getIntent().getStringExtra("id");
        // Kept in a field because buildDetailItems inflates one row layout per entry.
        inflater = LayoutInflater.from(getActivity());
        bottomView.setVisibility(View.VISIBLE);
        warningText.setText(getResources().getString(R.string.due_time_tip));
        projectNameView.setText("新手专享 · 定存宝");

        loadRecord();
    }

    private void loadRecord() {
        // A null result is ignored, leaving only the static texts from onActivityCreated;
        // handleError returns false and takes no other action.
        NoviceDataLoader.loadNovicePlanRecord(this, investId, new ResponseCallback<NovicePlanInvestRecordDto>() {
            @Override
            public boolean handleError(ApiError error) {
                return false;
            }

            @Override
            public void onSuccess(NovicePlanInvestRecordDto result) {
                investRecord = result;
                if (investRecord != null) {
                    bindRecord();
                }
            }
        });
    }

    public void bindRecord() {
        // 设置金额
        amountView.setText(MoneyFormat.formatAmount(investRecord.getRealProfit().add(investRecord.getInvestAmount())));

        buildDetailItems();
        // Status 300 schedules the alert 300 ms later through settledHandler; getStatus() must be
        // non-null here because shortValue() is called on it.
        if (investRecord.getStatus().shortValue() == 300) {
            settledHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    private void buildDetailItems() {
        // Rows are appended in display order; only the contract row sets a type, 2, which the loop
        // below uses to make it clickable.
        List<MapItemBean> list = new ArrayList<>();
        MapItemBean item = new MapItemBean();
        item.setTitle("投资金额(元)");
        item.setText(MoneyFormat.formatAmount(investRecord.getInvestAmount()));
        list.add(item);

        item = new MapItemBean();
        item.setTitle("累计收益(元)");
        // Unlike the invest amount, the profit goes through string concatenation rather than
        // MoneyFormat, so its text is the value's toString form.
        item.setText(investRecord.getRealProfit() + "");
        list.add(item);

        item = new MapItemBean();
        item.setTitle("投资期限(天)");
        item.setText(investRecord.getTermCount() + "");
        list.add(item);

        item = new MapItemBean();
        item.setTitle("预期年化收益率");
        item.setText(investRecord.getAnnualInterestRateDisplay() + "%");
        list.add(item);

        item = new MapItemBean();
        item.setTitle("理财周期");
        item.setText(MoneyFormat.formatDate(investRecord.getStartInterest()) + "至" + MoneyFormat.formatDate(investRecord.getEndInterest()));
        list.add(item);
        // 项目合同特殊处理
        item = new MapItemBean();
        item.setTitle("项目合同");
        item.setType(2);
        list.add(item);

        for (int i = 0; i < list.size(); i++) {
            MapItemBean item1 = list.get(i);
            // Inflated with a null parent, so layout_ attributes on the row's root are not applied
            // before addView.
            View view = inflater.inflate(R.layout.myding_detail_item, null);
            TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
            TextView rightTxt = (TextView) view.findViewById(R.id.rightTxt);
            titleTxt.setText(item1.getTitle());
            rightTxt.setText(item1.getText());
            // Only type 2 rows get the arrow and a click listener that opens the contract; other
            // rows get no listener here.
            if (item1.getType() == 2) {
                View contentView = view.findViewById(R.id.rl_content);
                view.findViewById(R.id.rightArrow).setVisibility(View.VISIBLE);
                contentView.setClickable(true);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        openContract();
                    }
                });
            }
            itemContainer.addView(view);
        }
    }

    public void openContract() {
        // Uses the invested amount and the record id from the loaded record, so this must run only
        // after loadRecord has succeeded.
        ContractNavigator.openNoviceFinancePlanContract(this, investRecord.getInvestAmount(), investRecord.getId());
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment; the message's what value is not inspected.
     */
    Handler settledHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnalyticsHelper.trackEventWithContext(getActivity(), "XSB_dia_invalid");
            // The alert has a single button and a null callback, so dismissing it triggers nothing
            // further here.
            showAlertWithCallback("你的新手标收益已经到账，新手专享活动已失效", "我知道了", null);
        }
    };

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "MyDingJieqingDetailFragment";
    }

}
