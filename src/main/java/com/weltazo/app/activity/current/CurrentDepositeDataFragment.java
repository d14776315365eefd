/*
 * Shows the current product's global annual rate and maximum apply amount, and its button opens
 * the invest page. The data is loaded once on creation through CurrentRequests.loadCurrent. The
 * response is stored in the current field before the labels read it back from that field.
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

@ActivityLayout(value = R.layout.current_deposite)
public class CurrentDepositeDataFragment extends BaseFragment {
    @ViewInject(value = R.id.globalAnnualInterestRate)
    private TextView rateView;
    @ViewInject(value = R.id.maxApplyAmount)
    private TextView maxApplyView;

    /**
     * Null until loadCurrent succeeds; only onSuccess reads it.
     */
    private Current current;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("活期宝");
        showBackButton();
        loadCurrent();
    }
    
    public void loadCurrent() {
        CurrentRequests.loadCurrent(this, new ResponseCallback<Current>() {
            @Override
            public void onSuccess(Current current) {
                CurrentDepositeDataFragment.this.current = current;
                // The rate is printed as returned with a percent sign added. The max amount goes
                // through MoneyFormat.
                rateView.setText(CurrentDepositeDataFragment.this.current.getGlobalAnnualInterestRate() + "%");
                maxApplyView.setText(MoneyFormat.format(CurrentDepositeDataFragment.this.current.getMaxApplyAmount()));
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
        // Opens the invest page, which loads its own product detail.
        startActivity2(CurrentDepositeInvestFragment.class);
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CurrentDepositeDataFragment";
    }
}
