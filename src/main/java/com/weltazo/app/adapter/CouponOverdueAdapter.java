package com.weltazo.app.adapter;

import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Coupon;

public class CouponOverdueAdapter extends com.renbera.ui.list.refreshlayout.a.a_2<Coupon> {

    private BaseFragment fragment;

    public CouponOverdueAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.coupon_overdue_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void a(com.renbera.ui.list.refreshlayout.a.i holder, int position, Coupon coupon) {
        // getTime(), its expiry and getAmount().getTotal() must all be non-null.
        String startEnd = MoneyFormat.formatDate(coupon.getTime().getExpire());
        holder.a(R.id.title, "" + coupon.getTitle());
        holder.a(R.id.description, "用于" + coupon.getDescription());
        // intValue drops any fraction, so 5.80 shows as "5".
        holder.a(R.id.amount, "" + coupon.getAmount().getTotal().intValue());
        holder.a(R.id.duetime, startEnd);
    }

}
