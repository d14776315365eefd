/*
 * Starts a bank card binding by handing the screen to RechargeHelper.prepareRecharge, and closes
 * the host activity once that call reports success. Both the button and its image go through
 * requestBindCard, so either tap makes the same request.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.ChargePreparation;
import com.weltazo.app.service.ResultCallbackAdapter;

/**
 * 绑定银行卡
 */
@ActivityLayout(R.layout.bankcard_bind)
public class BankcardBindFragment extends BaseFragment {

    @Override
    public String getPageTag() {
        return "BankcardBindFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的银行卡");
        showBackButton();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewClick(R.id.bindBtn)
    public void bindBtnClick(View v) {
        requestBindCard();
    }

    @ViewClick(R.id.bindBtnImg)
    public void bindBtnImgClick(View v) {
        requestBindCard();
    }

    /**
     * Only onSuccess is overridden, so the activity is finished only when the preparation succeeds
     * and stays open otherwise.
     */
    private void requestBindCard() {
        RechargeHelper.prepareRecharge(BankcardBindFragment.this,
                new ResultCallbackAdapter<ChargePreparation>() {
                    @Override
                    public void onSuccess(ChargePreparation ret) {
                        getActivity().finish();
                    }
                });
    }

}
