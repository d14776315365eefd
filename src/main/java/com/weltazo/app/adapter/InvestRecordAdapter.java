/*
 * Binds each row of the investment record list with the transaction type, its trade time formatted
 * by MoneyFormat, and a signed amount whose colour follows the sign, with divider lines that
 * differ on the final row.
 */
package com.weltazo.app.adapter;

import android.graphics.Color;
import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.CATransaction;

import java.math.BigDecimal;

public class InvestRecordAdapter extends RefreshListAdapter<CATransaction> {

    public InvestRecordAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.invest_record_list_item);
    }

    @Override
    protected void bindView(ViewHolderHelper holder, int position, CATransaction transaction) {
        BigDecimal amt = transaction.getAmount();
        String value = "";
        int color = Color.parseColor("#02bb00");
        // A value such as 200 gets a "+" and colour "#ff6600"; zero, negative and null amounts
        // keep "#02bb00" and show only the formatted text.
        if(amt != null && amt.doubleValue() > 0) {
            color = Color.parseColor("#ff6600");
            value = "+"+MoneyFormat.formatAmount(amt);
        } else {
            value = ""+MoneyFormat.formatAmount(amt);
        }
        holder.setText(R.id.type, transaction.getType());
        holder.setText(R.id.time, MoneyFormat.formatDateTime(transaction.getTradeTime()));
        holder.setText(R.id.amount, value);
        holder.setTextColor(R.id.amount, color);
        holder.getConvertView().setClickable(false);

        // Both divider views are set in each branch, so a recycled row that was last in the list
        // does not carry its full-width line into another position.
        if(position == getCount() - 1) {
            holder.getView(R.id.line_left).setVisibility(View.GONE);
            holder.getView(R.id.line).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.line_left).setVisibility(View.VISIBLE);
            holder.getView(R.id.line).setVisibility(View.GONE);
        }
    }
}
