/*
 * Binds loan product rows with title, annual rate, promotional rate, term count and unit, and a
 * status button. An investable loan gets an active button that opens EnterMonthFragment, and any
 * other loan gets a gray, non-clickable one. Tapping the rl_d3 area always opens
 * DetailMonthFragment. Both screens receive the loan id as an int extra through the fragment.
 */
package com.weltazo.app.adapter;

import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.DetailMonthFragment;
import com.weltazo.app.activity.EnterMonthFragment;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Loan;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoanAdapter extends RefreshListAdapter<Loan> {

    /**
     * Held so the click handlers can start screens through BaseFragment.startActivityWithExtras.
     */
    private BaseFragment fragment;

    public LoanAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.month_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(ViewHolderHelper holder, int position, final Loan loan) {
        holder.setText(R.id.name, loan.getTitle());
        holder.setText(R.id.rate, loan.getAnnualInterestRate() + "");
        holder.setText(R.id.rate_2, "%"+loan.getPromotionalAnnualInterestRateStr());
        holder.setText(R.id.time, loan.getTermCount() + "");
        holder.setText(R.id.time_2, loan.getTermUnitDescription());
        holder.setText(R.id.btn_invest, loan.getStatus());
        // Both branches set the background and clickability, since a recycled row may still hold
        // the settings of an earlier loan.
        if(loan.isInvestable()) {
            holder.getView(R.id.btn_invest).setBackgroundResource(R.drawable.button);
            holder.getView(R.id.btn_invest).setClickable(true);
            holder.getView(R.id.btn_invest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Serializable> map = new HashMap<String, Serializable>();
                    // The id is narrowed with intValue(), so the receiving screen gets an int
                    // under the key "id".
                    map.put("id", loan.getId().intValue());
                    fragment.startActivityWithExtras(EnterMonthFragment.class, map);
                }
            });
        } else {
            holder.getView(R.id.btn_invest).setBackgroundResource(R.drawable.button_gray);
            holder.getView(R.id.btn_invest).setClickable(false);
        }

        // This handler is set for every loan, investable or not, so the detail screen is reachable
        // from any row.
        holder.getView(R.id.rl_d3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Serializable> map = new HashMap<String, Serializable>();
                map.put("id", loan.getId().intValue());
                fragment.startActivityWithExtras(DetailMonthFragment.class, map);
            }
        });
    }
}
