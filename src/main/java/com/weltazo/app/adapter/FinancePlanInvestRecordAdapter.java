/*
 * Shows a finance plan's investment records, one row each with the investor nickname, the
 * formatted invest amount and the invest time text. Row position alone sets the decorations: the
 * header only on the first row, the short line on every other row, and the bottom line on the
 * last.
 */
package com.weltazo.app.adapter;

import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanInvestReocrd;

public class FinancePlanInvestRecordAdapter extends RefreshListAdapter<FinancePlanInvestReocrd> {

	private BaseFragment fragment;

	public FinancePlanInvestRecordAdapter(BaseFragment fragment) {
		super(fragment.getActivity(), R.layout.project3_list_item);
		this.fragment = fragment;
	}

	@Override
	protected void bindView(ViewHolderHelper helper, int pos, FinancePlanInvestReocrd item) {
		helper.setText(R.id.name, item.getInvestUserNickname());
		helper.setText(R.id.amount, MoneyFormat.format(item.getInvestAmount()));
		helper.setText(R.id.time, item.getInvestTimeStr());

		// In a one-item list, row 0 shows the header and the bottom line and no short line.
		if (pos == 0) {
			helper.setVisibility(R.id.shortLine, View.GONE);
			helper.setVisibility(R.id.longLine, View.GONE);
			helper.setVisibility(R.id.header, View.VISIBLE);
		} else {
			helper.setVisibility(R.id.shortLine, View.VISIBLE);
			helper.setVisibility(R.id.longLine, View.GONE);
			helper.setVisibility(R.id.header, View.GONE);
		}

		if (pos == getCount() - 1) {
			helper.setVisibility(R.id.bottomLine, View.VISIBLE);
		} else {
			helper.setVisibility(R.id.bottomLine, View.GONE);
		}

	}
}
