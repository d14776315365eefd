/*
 * Introduces the current product. On creation it requests the same Current data as
 * CurrentDepositeDataFragment and shows the global annual rate and maximum apply amount with label
 * prefixes. Its button opens the account summary page. Unlike that other fragment, this one keeps
 * no copy of the response.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.Current;
import com.weltazo.app.service.CurrentRequests;
import com.weltazo.app.service.ResponseCallback;

@ActivityLayout(value = R.layout.current_introduction)
public class CurrentIntroductionFragment extends BaseFragment {

    @ViewInject(value = R.id.globalAnnualInterestRate)
    private TextView rateView;
    @ViewInject(value = R.id.maxApplyAmount)
    private TextView maxApplyView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的活期宝介绍");
        showBackButton();
        loadIntroduction();
    }

    public void loadIntroduction() {
        CurrentRequests.loadCurrent(this, new ResponseCallback<Current>() {
            @Override
            public void onSuccess(Current current) {
                // The rate is printed as returned with a percent sign added. The max amount is
                // formatted with MoneyFormat.
                rateView.setText("年化收益:" + current.getGlobalAnnualInterestRate() + "%");
                maxApplyView.setText("最高投资:" + MoneyFormat.format(current.getMaxApplyAmount()));
            }

            @Override
            public boolean handleError(ApiError apiError) {
                // Returns false with no view change.
                return false;
            }
        });
    }

    @ViewClick(value = R.id.investButton)
    public void investButtonOnClick(View view) {
        // Despite the button's id, this opens CurrentAccountFragment, not the invest page.
        startActivity2(CurrentAccountFragment.class);
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CurrentIntroductionFragment";
    }
}
