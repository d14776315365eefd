/*
 * Lists reinvestment term options with their expected interest, term in months and added
 * promotional rate, and marks one row as chosen. The choice lives in selectedPosition: a tap
 * stores the row's position and rebinds the whole list so the check icon moves.
 */
package com.weltazo.app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.reinvest.ReinvestOption;

/**
 * 续投期限选择
 */
public class ReinvestAdapter extends RefreshListAdapter<ReinvestOption> {

    /**
     * Starts at 0, so the first option is checked before any tap; it holds a list position, not an
     * option id.
     */
    private int selectedPosition = 0;

    public ReinvestAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.my_ding_reinvest_list_item);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not refresh the list, so callers need notifyDataSetChanged for the icons to follow.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void bindView(ViewHolderHelper holder, final int position, ReinvestOption option) {
        holder.setText(R.id.incomeTxt, MoneyFormat.formatAmount(option.getToBeCollectedInterest()));
        String name = option.getInvestmentPeriod()+"个月";
        holder.setText(R.id.term, name);
        holder.setText(R.id.addRate, "+" + option.getPromotionalAnnualInterestRate() + "%");
        ImageView imageView = (ImageView) holder.getView(R.id.isChoose);
        if (position == selectedPosition) {
            imageView.setImageResource(R.drawable.xutou_check_press);
        } else {
            imageView.setImageResource(R.drawable.xutou_check);
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping row 2 stores 2, and the full rebind then gives row 2 xutou_check_press
                // and every other row xutou_check.
                selectedPosition = position;
                ReinvestAdapter.this.notifyDataSetChanged();
            }
        });

    }
}
