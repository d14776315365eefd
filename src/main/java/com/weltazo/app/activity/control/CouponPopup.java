/*
 * Builds a full-width popup list of strings, with taps on rows going to the listener given at
 * construction. Callers set the items and optionally a selected position, then call show(). show()
 * inflates the layout, binds a fresh adapter and configures the window. It never calls
 * showAtLocation or showAsDropDown, so putting the window on screen is left to the caller. A touch
 * released above the inner pop layout dismisses the window.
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
import com.weltazo.app.adapter.EmergencyContactAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.dao.PageContentDao;

import java.util.List;

/**
 * 列表弹出选择框
 */
public class CouponPopup extends PopupWindow {


    /**
     * The fragment supplies the Context for both the window and the layout inflater, and is also
     * handed to the adapter.
     */
    private BaseFragment activity;
    private PageContentDao owner;
    private EmergencyContactAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;
    private List<String> items;
    private View contentView;
    /**
     * show() reads this once to scroll the list, so set it before show(). Later changes do not
     * move a list that is already built.
     */
    private int selectedPosition = 0;

    public CouponPopup(BaseFragment activity, PageContentDao owner, AdapterView.OnItemClickListener itemClickListener) {
        super(activity.getActivity());
        this.activity = activity;
        this.owner = owner;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only the reference is stored. The adapter receives it when show() runs, so calling this
     * after show() does not change the displayed rows.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    public void show() {
        LayoutInflater inflater = (LayoutInflater) activity.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so the window's width and height are set
        // explicitly below rather than taken from a parent.
        contentView = inflater.inflate(R.layout.emergency_contact_popup_list, null);
        listView = (ListView) contentView.findViewById(R.id.list_data);
        adapter = new EmergencyContactAdapter(activity);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setSelection(getSelectedPosition());
        listView.setSelector(R.drawable.iterm_background_selector);
        setContentView(contentView);
        // MATCH_PARENT and WRAP_CONTENT give full width and content height.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus, so key events such as back go to the window instead
        // of the screen behind it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener sits on contentView, so event.getY() and getTop() share the same
                // coordinates. For example, with top = 300, a release at y = 120 dismisses the
                // popup, while a release at y = 400 does not.
                int top = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // 点击弹出区域外范围自动关闭
                if (event.getAction() == MotionEvent.ACTION_UP && y < top) {
                    dismiss();
                }
                // Returning true consumes every touch that reaches the root view, so such touches
                // never fall through to views behind the popup.
                return true;
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


}
