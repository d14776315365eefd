/*
 * Lists relationship names as plain text rows for the emergency contact popup, each row bound from
 * one String.
 */
package com.weltazo.app.adapter;

import android.view.View;

import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

public class EmergencyContactAdapter extends com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter<String> {

    private BaseFragment fragment;

    public EmergencyContactAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.emergency_contact_popup_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper holder, int position, String item) {
        holder.setText(R.id.relationShip, item);
        // The first row shows no divider and later rows show only the short line. The long line
        // stays hidden in every row.
        if (position == 0) {
            holder.setVisibility(R.id.shortLine, View.GONE);
            holder.setVisibility(R.id.longLine, View.GONE);
        } else {
            holder.setVisibility(R.id.shortLine, View.VISIBLE);
            holder.setVisibility(R.id.longLine, View.GONE);
        }
    }
}
