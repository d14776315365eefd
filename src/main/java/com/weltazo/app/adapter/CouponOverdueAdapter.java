/*
 * Fills each row of the expired-coupon list layout from a Coupon: title, a description prefixed
 * with 用于, the amount total and the formatted expiry date.
 */
package com.weltazo.app.adapter;

import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Coupon;

public class CouponOverdueAdapter extends com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter<Coupon> {

    private BaseFragment fragment;

    public CouponOverdueAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.coupon_overdue_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper holder, int position, Coupon coupon) {
        String expireDate = MoneyFormat.formatDate(coupon.getTime().getExpire());
        holder.setText(R.id.title, "" + coupon.getTitle());
        holder.setText(R.id.description, "用于" + coupon.getDescription());
        // intValue() shows only the integer part of the total.
        holder.setText(R.id.amount, "" + coupon.getAmount().getTotal().intValue());
        holder.setText(R.id.duetime, expireDate);
    }

}
