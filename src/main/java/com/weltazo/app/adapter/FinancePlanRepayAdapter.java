/*
 * Binds each FinancePlanShare into one row of the shared repayment list layout, showing a short
 * repay date, the sum of interest and principal, and the repay status text. The divider lines are
 * set by position, so the first row has no top line and only the last row shows the bottom line.
 */
package com.weltazo.app.adapter;

import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanShare;

public class FinancePlanRepayAdapter extends RefreshListAdapter<FinancePlanShare> {

    private BaseFragment fragment;

    public FinancePlanRepayAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.next_retrun_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(ViewHolderHelper helper, int position, final FinancePlanShare item) {
        // The date is read through the share's time holder, time then repay, and not from the
        // repay object that supplies the amount and status below.
        helper.setText(R.id.time,
                DateFormatter.formatShortDate(item.getTime().getRepay().getTime()));
        // The amount is interest plus principal, turned into text by string concatenation, so no
        // money formatting is applied.
        helper.setText(R.id.retrun_amount, (item.getRepay().getInterest().add(item.getRepay().getPrincipal())) + "");
        helper.setText(R.id.state, item.getRepay().getStatusStr());

        // Recycled rows keep the visibility they had before, so both branches set every top
        // divider. The long line stays hidden in both branches.
        if (position == 0) {
            helper.setVisibility(R.id.shortLine, View.GONE);
            helper.setVisibility(R.id.longLine, View.GONE);

        } else {
            helper.setVisibility(R.id.shortLine, View.VISIBLE);
            helper.setVisibility(R.id.longLine, View.GONE);
        }

        // With only one row, position 0 is also the last position, so that row hides the top line
        // and still shows the bottom line.
        if (position == getCount() - 1) {
            helper.setVisibility(R.id.bottomLine, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.bottomLine, View.GONE);
        }

    }

}
