/*
 * Fills each income list row from an Income bean with the type text, a signed amount coloured by
 * its sign, and divider lines that change on the final row; RefreshListAdapter calls bindView once
 * per visible position.
 */
package com.weltazo.app.adapter;

import android.graphics.Color;
import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Income;

import java.math.BigDecimal;

public class IncomeRecordAdapter extends RefreshListAdapter<Income> {
    private BaseFragment fragment;

    public IncomeRecordAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.income_record_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(ViewHolderHelper holder, int position, Income income) {
        BigDecimal amt = income.getAmount();
        String value = "";
        // Green "#02bb00" with no sign is the default for zero, negative or null amounts; only a
        // strictly positive amount switches to "#ff6600" with a "+" prefix, so 12.50 shows as "+"
        // followed by its formatted text.
        int color = Color.parseColor("#02bb00");
        if(amt != null && amt.doubleValue() > 0) {
            color = Color.parseColor("#ff6600");
            value = "+"+MoneyFormat.formatAmount(amt);
        } else {
            value = ""+MoneyFormat.formatAmount(amt);
        }
        holder.setText(R.id.type, income.getType() + "");
        holder.setText(R.id.amount, value);
        holder.setTextColor(R.id.amount, color);
        holder.getConvertView().setClickable(false);

        // Only the row at getCount() - 1 swaps the short left line for the full line; both
        // branches set both views because a recycled row keeps its earlier visibility.
        if(position == getCount() - 1) {
            holder.getView(R.id.line_left).setVisibility(View.GONE);
            holder.getView(R.id.line).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.line_left).setVisibility(View.VISIBLE);
            holder.getView(R.id.line).setVisibility(View.GONE);
        }
    }
}
