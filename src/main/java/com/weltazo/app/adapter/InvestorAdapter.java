/*
 * Binds investor list rows with buyer name, seller name, formatted invest amount and buy time,
 * then picks which separator lines to show from the row's position in the list.
 */
package com.weltazo.app.adapter;

import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Investor;

import java.util.Date;

/**投资记录
 */
public class InvestorAdapter extends RefreshListAdapter<Investor> {

    private BaseFragment fragment;

    public InvestorAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.invest_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(ViewHolderHelper holder, int position, Investor investor) {

        holder.setText(R.id.id_investor, investor.getBuyerName() + "");
        holder.setText(R.id.id_loaner, investor.getSellerName() + "");
        holder.setText(R.id.id_amount, MoneyFormat.formatAmount(investor.getInvestAmount()));
        Date d = investor.getBuyTime();
        // A null buy time leaves the time field empty instead of being passed to
        // MoneyFormat.formatTime.
        holder.setText(R.id.id_invest_time, d != null ? MoneyFormat.formatTime(d) : "");

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The first row has no top separator and every later row gets the short one, while
        // longLine is hidden in both cases; with a single item, position 0 is also the last row,
        // so only bottomLine shows.
        if (position == 0) {
            holder.setVisibility(R.id.shortLine, View.GONE);
            holder.setVisibility(R.id.longLine, View.GONE);
        } else {
            holder.setVisibility(R.id.shortLine, View.VISIBLE);
            holder.setVisibility(R.id.longLine, View.GONE);
        }
        if (position == getCount() - 1) {
            holder.setVisibility(R.id.bottomLine, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.bottomLine, View.GONE);
        }
    }
}
