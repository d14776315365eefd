/*
 * Shows a novice plan investment record that has not yet started earning interest, loaded by the
 * string id from the launching intent. onActivityCreated sets the fixed project name and calls
 * loadRecord. A non-null result is stored and bindRecord writes the start and maturity dates into
 * the subtitle, then builds the rows. Unlike the earning view, it has no remaining-days, income or
 * cycle display. The contract row's click calls openContract, which reads the stored record.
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

@ActivityLayout(R.layout.myding_wait_jixil)
public class NovicePlanNoInterestDetailFragment extends BaseFragment {

    @ViewInject(R.id.project_name)
    private TextView projectNameText;
    @ViewInject(R.id.subtitle_state)
    private TextView subtitleStateText;
    @ViewInject(R.id.container)
    private LinearLayout container;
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
        inflater = LayoutInflater.from(getActivity());
        projectNameText.setText("新手专享 · 定存宝");
        loadRecord();
    }

    private void loadRecord() {
        NoviceDataLoader.loadNovicePlanRecord(this, planId, new ResponseCallback<NovicePlanInvestRecordDto>() {
            @Override
            public void onSuccess(NovicePlanInvestRecordDto dto) {
                record = dto;
                // A null result leaves the subtitle and rows empty.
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
        // Shows the interest start date followed by the maturity date, separated by a space.
        subtitleStateText.setText(MoneyFormat.formatDate(record.getStartInterest()) + "计息" + " " + MoneyFormat.formatDate(record.getEndInterest()) + "到期");
        buildDetailItems();
    }

    /***
     * 根据 NovicePlanInvestRecordDto的值 创建条目
     */
    private void buildDetailItems() {
        // Three display rows followed by the clickable contract row, always in this order.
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
            itemBean.setTitle("项目合同");
            itemBean.setType(2); // 显示箭头并可点击
            list.add(itemBean);
        }

        // Appends without clearing the container; each load adds its rows again, and loadRecord
        // runs only from onActivityCreated here.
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
        return "MyDingNewLiCaiNoInterestDetailFragment";
    }

}
