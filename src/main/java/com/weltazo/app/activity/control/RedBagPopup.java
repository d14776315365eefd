/*
 * Bottom popup that lists coupons in a ListView and hands item taps to the caller's listener. The
 * caller constructs it with the host fragment, sets coupons and optionally a selection, then must
 * call initView before showing it, because initView inflates the layout, binds the adapter and
 * sets the window size, focus, animation and background. A tap released above the pop_layout panel
 * dismisses the popup.
 */
package com.weltazo.app.activity.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.base.CouponListAdapter;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.bean.Coupon;

import java.util.List;

public class RedBagPopup extends PopupWindow {

    private BaseFragment host;
    private View contentView;
    private ListView listView;
    private CouponListAdapter adapter;
    private List<Coupon> coupons;
    /**
     * The list scrolls to position 5 unless setSelection is called before initView.
     */
    private int selection = 5;
    private int currentPage = 1;
    private PageContentDao callback;
    private AdapterView.OnItemClickListener itemClickListener;

    public RedBagPopup(BaseFragment host, PageContentDao callback,
                       AdapterView.OnItemClickListener itemClickListener) {
        // The window is built on the host's activity, so the fragment must already be attached
        // when the popup is constructed.
        super(host.getActivity());
        this.host = host;
        this.callback = callback;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Coupons reach the adapter only inside initView, so calling this afterwards does not change
     * the displayed list.
     */
    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public List<Coupon> getCoupons() {
        return this.coupons;
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) host.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_red_bag_list, null);
        listView = (ListView) contentView.findViewById(R.id.list_data);
        adapter = new CouponListAdapter(host);
        adapter.setItems(coupons);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // The selection is read once here, and later calls to setSelection do not move the list.
        listView.setSelection(getSelection());
        listView.setSelector(R.drawable.iterm_background_selector);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);

        // 点击弹窗内容区域上方时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top and the touch Y are both measured relative to contentView. A
                // release above that top, on the dimmed area, dismisses the popup.
                int top = contentView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on contentView, including those that do not
                // dismiss.
                return true;
            }
        });

    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

}
