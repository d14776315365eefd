/*
 * Renders earnings transactions as a timeline list. The first row is labeled as the cumulative
 * total, other rows show the transaction's short date, and each amount is signed and colored by
 * its value. Rows are made non-clickable, and the last row swaps the side line for a full line.
 */
package com.weltazo.app.adapter;

import android.graphics.Color;
import android.view.View;

import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.CATransaction;

import java.math.BigDecimal;

public class CumulativeGainAdapter extends com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter<CATransaction> {

    public CumulativeGainAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.cumulative_gain_list_item);
    }

    @Override
    protected void bindView(com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper holder, int position, CATransaction item) {
        BigDecimal amount = item.getAmount();
        int color = Color.parseColor("#02bb00");

        String amountStr = "";
        // Only strictly positive amounts get a + prefix and the #ff6600 color. Zero, negative and
        // null amounts keep #02bb00 and the formatter's own text.
        if (amount != null && amount.doubleValue() > 0) {
            amountStr = "+" + MoneyFormat.formatMoney(amount);
            color = Color.parseColor("#ff6600");
        } else {
            amountStr = "" + MoneyFormat.formatMoney(amount);
        }

        //总收益，其他行显示时间
        if (position == 0) {
            holder.setText(R.id.type, "累计总收益");
        } else {
            holder.setText(R.id.type, MoneyFormat.formatShortDate(item.getTime()));
        }

        holder.setText(R.id.amount, amountStr);
        holder.setTextColor(R.id.amount, color);
        holder.getConvertView().setClickable(false);

        // With 3 items, positions 0 and 1 show line_left and position 2 shows line.
        if (position < this.getCount() - 1) {
            holder.getView(R.id.line_left).setVisibility(View.VISIBLE);
            holder.getView(R.id.line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.line_left).setVisibility(View.GONE);
            holder.getView(R.id.line).setVisibility(View.VISIBLE);
        }
    }
}
