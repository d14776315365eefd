/*
 * Shows one novice plan investment record, loaded by the string id passed in the launching intent.
 * onActivityCreated sets the fixed project name and calls loadRecord. A non-null result is stored
 * in record and bindRecord fills the remaining days and expected profit, builds the rows and then
 * reveals the content view. The contract row's click calls openContract, which reads the stored
 * record.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.MapItemBean;
import com.weltazo.app.bean.novice.NovicePlanInvestRecordDto;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.NoviceDataLoader;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(R.layout.myding_new_licai_detail)
public class NovicePlanDetailFragment extends BaseFragment {
    @ViewInject(R.id.container)
    private LinearLayout container;
    @ViewInject(R.id.pre_income)
    private TextView preIncomeText;
    @ViewInject(R.id.remain_time)
    private TextView remainTimeText;
    @ViewInject(R.id.state)
    private TextView stateText;
    @ViewInject(R.id.content)
    private View contentView;
    @ViewInject(R.id.project_name)
    TextView projectNameText;
    /**
     * String id from the intent, passed unchanged to the loader.
     */
    private String planId;
    /**
     * Null until a load returns a non-null record; openContract depends on it.
     */
    private NovicePlanInvestRecordDto record;

    private LayoutInflater inflater;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("");
        showBackButton();
        planId = getActivity().getIntent().getStringExtra("id");
        this.inflater = LayoutInflater.from(getActivity());
        stateText.setVisibility(View.VISIBLE);
        // Fixed name for every novice plan, so no title extra is read.
        projectNameText.setText("新手专享 · 定存宝");
        loadRecord();
    }

    private void loadRecord() {
        NoviceDataLoader.loadNovicePlanRecord(this, planId, new ResponseCallback<NovicePlanInvestRecordDto>() {
            @Override
            public void onSuccess(NovicePlanInvestRecordDto dto) {
                record = dto;
                // A null result binds nothing, and contentView is never made visible.
                if (record != null) {
                    bindRecord();
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    public void bindRecord() {
        // The remaining term count is shown as days.
        remainTimeText.setText("距离结束：" + record.getLeftTermCount() + "天");
        preIncomeText.setText(MoneyFormat.formatMoney(record.getExpectProfit()));
        buildDetailItems();
        // Revealed only after the rows exist, so the page never shows half-filled.
        contentView.setVisibility(View.VISIBLE);
    }

    /***
     * 根据 NovicePlanInvestRecordDto的值 创建条目
     */
    private void buildDetailItems() {
        // Four display rows followed by the clickable contract row, always in this order.
        List<MapItemBean> list = new ArrayList<MapItemBean>();
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("投资金额(元)");
            itemBean.setText(MoneyFormat.formatMoney(record.getInvestAmount()));
            list.add(itemBean);
        }
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("投资期限(天)");
            itemBean.setText(record.getTermCount() + "");
            list.add(itemBean);
        }
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("预期年化收益率");
            itemBean.setText(record.getAnnualInterestRateDisplay() + "%");
            list.add(itemBean);
        }
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("理财周期");
            // Formats the interest start and end dates as one range.
            itemBean.setText(MoneyFormat.formatDate(record.getStartInterest()) + "至" + MoneyFormat.formatDate(record.getEndInterest()));
            list.add(itemBean);
        }
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("项目合同");
            itemBean.setType(2); // 显示箭头并可点击
            list.add(itemBean);
        }

        // Clears earlier rows before adding, so a second bind doesn't duplicate them.
        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final MapItemBean item = list.get(i);
            View view = inflater.inflate(R.layout.myding_detail_item, null);
            TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
            TextView rightTxt = (TextView) view.findViewById(R.id.rightTxt);
            titleTxt.setText(item.getTitle());
            rightTxt.setText(item.getText());
            // Only the contract row has type 2, so it alone gets the arrow and the click handler.
            if (item.getType() == 2) {
                View contentView = view.findViewById(R.id.rl_content);
                View rightArrow = view.findViewById(R.id.rightArrow);
                rightArrow.setVisibility(View.VISIBLE);
                contentView.setClickable(true);
                contentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 打开合同
                        openContract();
                    }

                });
            }
            container.addView(view);
        }
    }

    public void openContract() {
        // Opens the contract for this record's amount and id.
        ContractNavigator.openNoviceFinancePlanContract(this, record.getInvestAmount(), record.getId());
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "MyDingNewLiCaiDetailFragment";
    }

}
