/*
 * Binds active coupons into list rows with the same fields as the expired list. It then adds a
 * near-expiry tag, and on the final row, once no more data remains, a footer button that opens the
 * expired-coupon screen. The BGARefreshLayout is kept only to ask whether more data remains.
 */
package com.weltazo.app.adapter;

import android.view.View;

import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.activity.CouponOverdueFragment;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Coupon;

public class CouponValidAdapter extends com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter<Coupon> {

    private BaseFragment fragment;

    private BGARefreshLayout refreshLayout;

    /**
     * Three days in milliseconds: 1000 * 60 * 60 * 24 * 3 = 259,200,000, which fits in int before
     * being widened to long.
     */
    private static final long OVERDUE_THRESHOLD = 1000 * 60 * 60 * 24 * 3;//三天

    public CouponValidAdapter(BaseFragment fragment, BGARefreshLayout refreshLayout) {
        super(fragment.getActivity(), R.layout.coupon_valid_list_item);
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    protected void bindView(com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper holder, int position, Coupon coupon) {
        String expireDate = MoneyFormat.formatDate(coupon.getTime().getExpire());
        holder.setText(R.id.title, "" + coupon.getTitle());
        holder.setText(R.id.description, "用于" + coupon.getDescription());
        holder.setText(R.id.amount, "" + coupon.getAmount().getTotal().intValue());
        holder.setText(R.id.duetime, expireDate);
        //剩余时间
        long surplusTime = coupon.getTime().getExpire().getTime() - System.currentTimeMillis();
        // A coupon expiring in 2 days has about 172,800,000 ms left, which is under the threshold,
        // so the tag shows. Coupons already past expiry give a negative value and also show it.
        if(surplusTime <= OVERDUE_THRESHOLD){
            holder.getView(R.id.tag_overdue).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.tag_overdue).setVisibility(View.GONE);
        }
        //最后一项显示底部入口
        if (refreshLayout.isNoMoreData() && position >= 0 && position == getCount() - 1) {
            // Only the last row shows the footer link to expired coupons, and only while
            // refreshLayout.isNoMoreData() is true.
            holder.getView(R.id.footer).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_overdue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.startActivity2(CouponOverdueFragment.class);
                }
            });
        } else {
            // Other rows hide the footer again, so each bind sets the footer's state explicitly in
            // both cases.
            holder.getView(R.id.footer).setVisibility(View.GONE);
        }
    }

}
