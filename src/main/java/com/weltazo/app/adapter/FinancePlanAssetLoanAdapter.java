/*
 * Lists the loans behind a finance plan, one row per FinancePlanAssetLoanItem with the borrower
 * nickname, the formatted amount and the description. The description also picks the row icon. A
 * tap opens Project2LoanDetailFragment with the item's id and type, plus the plan id and isAfter
 * flag held by the adapter. The listener reads those two fields at click time, so values set after
 * binding still apply; financePlanId is 0 until set.
 */
package com.weltazo.app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.activity.Project2LoanDetailFragment;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanAssetLoanItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FinancePlanAssetLoanAdapter extends RefreshListAdapter<FinancePlanAssetLoanItem> {

	private BaseFragment fragment;
	private int financePlanId;
	private boolean isAfter = false;

	public FinancePlanAssetLoanAdapter(BaseFragment fragment) {
		super(fragment.getActivity(), R.layout.project2_list_item);
		this.fragment = fragment;
	}

	public void setAfter(boolean isAfter) {
		this.isAfter = isAfter;
	}

	public void setFinancePlanId(int financePlanId) {
		this.financePlanId = financePlanId;
	}

	public int getFinancePlanId() {
		return financePlanId;
	}

	@Override
	protected void bindView(ViewHolderHelper helper, int pos, final FinancePlanAssetLoanItem item) {
		helper.setText(R.id.name, item.getBorrowerNickname());
		helper.setText(R.id.amount, MoneyFormat.format(item.getAmount()));
		helper.setText(R.id.time, item.getDescription());
		ImageView iconView = (ImageView) helper.getView(R.id.icon);
		// Only the exact descriptions 购车 and 购买手机 get the car and phone icons; any other text, or
		// null, gets the coin icon.
		if ("购车".equals(item.getDescription())) {
			iconView.setImageResource(R.drawable.icon_car);
		} else if ("购买手机".equals(item.getDescription())) {
			iconView.setImageResource(R.drawable.icon_3c);
		} else {
			iconView.setImageResource(R.drawable.icon_coins);
		}

		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Serializable> map = new HashMap<String, Serializable>();
				// intValue unboxes the id and the type, so a null id or type throws
				// NullPointerException when the row is tapped.
				map.put("id", item.getId().intValue());
				map.put("financePlanId", getFinancePlanId());
				map.put("isAfter", isAfter);
				map.put("type", item.getType().intValue());
				fragment.startActivityWithExtras(Project2LoanDetailFragment.class, map);
			}
		});

		// Both branches set the same short-line and long-line visibility; only the header differs,
		// shown on the first row alone.
		if (pos == 0) {
			helper.setVisibility(R.id.shortLine, View.VISIBLE);
			helper.setVisibility(R.id.longLine, View.GONE);
			helper.setVisibility(R.id.header, View.VISIBLE);
		} else {
			helper.setVisibility(R.id.shortLine, View.VISIBLE);
			helper.setVisibility(R.id.longLine, View.GONE);
			helper.setVisibility(R.id.header, View.GONE);
		}

		// getCount is the full list size, so only the final row shows the bottom line. In a
		// one-item list, row 0 shows both the header and the bottom line.
		if (pos == getCount() - 1) {
			helper.setVisibility(R.id.bottomLine, View.VISIBLE);
		} else {
			helper.setVisibility(R.id.bottomLine, View.GONE);
		}
	}
}
