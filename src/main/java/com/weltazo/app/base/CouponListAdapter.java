/*
 * Binds Coupon items into red_packet_list_item rows of a refresh list, using the host fragment's
 * activity as context; each row shows the title and the amount's total followed by the yuan sign.
 */
package com.weltazo.app.base;

import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.weltazo.app.R;
import com.weltazo.app.bean.Coupon;

/**
 * 优惠券列表
 */
public class CouponListAdapter extends RefreshListAdapter<Coupon> {

	private BaseFragment host;
	
	public CouponListAdapter(BaseFragment host) {
		super(host.getActivity(),R.layout.red_packet_list_item);
		this.host = host;
	}
	
	@Override
	protected void bindView(ViewHolderHelper holder, int position, Coupon data) {
		holder.setText(R.id.title, data.getTitle());
		holder.setText(R.id.amount, data.getAmount().getTotal()+"元");
		// The first row hides both divider lines, and every later row shows only the short line,
		// so longLine stays gone in every case.
		if(position == 0){
			holder.setVisibility(R.id.shortLine, View.GONE);
			holder.setVisibility(R.id.longLine, View.GONE);
		}else{
			holder.setVisibility(R.id.shortLine, View.VISIBLE);
			holder.setVisibility(R.id.longLine, View.GONE);
		}
	}
}
