package com.weltazo.app.adapter;

import android.view.View;

import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

/**
 * Lists relationship names as plain strings.
 */
public class EmergencyContactAdapter extends com.renbera.ui.list.refreshlayout.a.a_2<String> {

    private BaseFragment fragment;

    public EmergencyContactAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.emergency_contact_popup_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void a(com.renbera.ui.list.refreshlayout.a.i holder, int position, String item) {
        holder.a(R.id.relationShip, item);
        // The first row gets no separator, and every later row gets only shortLine.
        if (position == 0) {
            holder.b(R.id.shortLine, View.GONE);
            holder.b(R.id.longLine, View.GONE);
        } else {
            holder.b(R.id.shortLine, View.VISIBLE);
            holder.b(R.id.longLine, View.GONE);
        }
    }
}
