/*
 * Binds account transactions into rows showing the type, resulting balance, signed amount and
 * date, with dividers set by row position.
 */
package com.weltazo.app.adapter;

import android.graphics.Color;
import android.view.View;

import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Transaction;

import java.math.BigDecimal;
import java.util.Date;

public class TransactionAdapter extends com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter<Transaction> {

    private BaseFragment fragment;

    public TransactionAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.transaction_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper holder, int position, Transaction item) {
        holder.setText(R.id.id_trade_type, item.getType());
        BigDecimal accountBalance = item.getAccountBalance();
        // A null or zero balance shows the fixed text 0.00 instead of going through MoneyFormat.
        holder.setText(R.id.id_total_amount, accountBalance != null && accountBalance.doubleValue() != 0 ? MoneyFormat.formatMoney(item.getAccountBalance()) : "0.00");

        int colorAdd = Color.parseColor("#ff6600");
        int colorMinus = Color.parseColor("#02bb00");

        // Trade types below 1000 count as income: 999 gets + and #ff6600, while 1000 and above get
        // - and #02bb00. The sign is placed in front of the formatted amount.
        if (item.getRealTradeType() < 1000) {
            holder.setText(R.id.id_trade_amount, "+" + MoneyFormat.formatMoney(item.getAmount()));
            holder.setTextColor(R.id.id_trade_amount, colorAdd);
        } else {
            holder.setText(R.id.id_trade_amount, "-" + MoneyFormat.formatMoney(item.getAmount()));
            holder.setTextColor(R.id.id_trade_amount, colorMinus);
        }

        Date time = item.getTime();
        holder.setText(R.id.id_trade_time, time != null ? MoneyFormat.formatDate(time) : "");
        // The listener does nothing, so tapping a row has no effect here.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The top row has no divider; later rows show only the short line.
        if (position == 0) {
            holder.setVisibility(R.id.shortLine, View.GONE);
            holder.setVisibility(R.id.longLine, View.GONE);
        } else {
            holder.setVisibility(R.id.shortLine, View.VISIBLE);
            holder.setVisibility(R.id.longLine, View.GONE);
        }

        // Only the last row shows bottomLine; with 5 items that is position 4.
        if (position == getCount() - 1) {
            holder.setVisibility(R.id.bottomLine, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.bottomLine, View.GONE);
        }

    }
}
