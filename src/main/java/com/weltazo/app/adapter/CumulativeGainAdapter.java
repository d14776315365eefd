package com.weltazo.app.adapter;

import android.graphics.Color;
import android.view.View;

import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.CATransaction;

import java.math.BigDecimal;

public class CumulativeGainAdapter extends com.renbera.ui.list.refreshlayout.a.a_2<CATransaction> {

    public CumulativeGainAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.cumulative_gain_list_item);
    }

    @Override
    protected void a(com.renbera.ui.list.refreshlayout.a.i holder, int position, CATransaction item) {
        BigDecimal amount = item.getAmount();
        int color = Color.parseColor("#02bb00");

        String amountStr = "";
        // Only positive amounts get "+" and #ff6600. Zero, negative and null amounts keep the
        // green color and get no sign.
        if (amount != null && amount.doubleValue() > 0) {
            amountStr = "+" + MoneyFormat.formatMoney(amount);
            color = Color.parseColor("#ff6600");
        } else {
            amountStr = "" + MoneyFormat.formatMoney(amount);
        }

        //总收益，其他行显示时间
        if (position == 0) {
            // Row 0 holds the total and gets a fixed label. Every other row shows its date.
            holder.a(R.id.type, "累计总收益");
        } else {
            holder.a(R.id.type, MoneyFormat.formatShortDate(item.getTime()));
        }

        holder.a(R.id.amount, amountStr);
        holder.d(R.id.amount, color);
        holder.c().setClickable(false);

        // Every row but the last gets line_left, and the last row gets line instead.
        if (position < this.getCount() - 1) {
            holder.d(R.id.line_left).setVisibility(View.VISIBLE);
            holder.d(R.id.line).setVisibility(View.GONE);
        } else {
            holder.d(R.id.line_left).setVisibility(View.GONE);
            holder.d(R.id.line).setVisibility(View.VISIBLE);
        }
    }
}
