/*
 * Binds each Repay into one row of the shared repayment list layout, showing the full repay date,
 * the sum of interest and principal, and the status text. The divider lines are set by position,
 * so the first row has no top line and only the last row shows the bottom line.
 */
package com.weltazo.app.adapter;

import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Repay;

public class RepayAdapter extends RefreshListAdapter<Repay> {

    private BaseFragment fragment;

    public RepayAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.next_retrun_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(ViewHolderHelper helper, int position, final Repay item) {
        // Only a non-null time is formatted. With a null time the date text is cleared on this
        // bind.
        if (item.getTime() != null) {
            helper.setText(R.id.time,
                    DateFormatter.formatDate(item.getTime()));
        } else {
            helper.setText(R.id.time, "");
        }
        // The amount is interest plus principal, turned into text by concatenation with no money
        // formatting. Unlike the time, these two values are not checked for null.
        helper.setText(R.id.retrun_amount, (item.getInterest().add(item.getPrincipal())) + "");
        helper.setText(R.id.state, item.getStatusStr());

        // Both branches set both top lines so a recycled row does not keep an old state. The long
        // line stays hidden in both.
        if (position == 0) {
            helper.setVisibility(R.id.shortLine, View.GONE);
            helper.setVisibility(R.id.longLine, View.GONE);

        } else {
            helper.setVisibility(R.id.shortLine, View.VISIBLE);
            helper.setVisibility(R.id.longLine, View.GONE);
        }

        // In a one-row list, that row is first and last at once, so it shows only the bottom
        // divider.
        if (position == getCount() - 1) {
            helper.setVisibility(R.id.bottomLine, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.bottomLine, View.GONE);
        }

    }

}
