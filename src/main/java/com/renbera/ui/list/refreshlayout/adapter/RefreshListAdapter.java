package com.renbera.ui.list.refreshlayout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows are inflated from one layout and bound by bindView through a
 * ViewHolderHelper. setItems keeps the given list itself, so changes the caller makes to it show
 * after notifyDataSetChanged.
 */
public abstract class RefreshListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected int mItemLayoutId;
	protected List<T> mDatas = new ArrayList<T>();

	public RefreshListAdapter(Context context, int itemLayoutId) {
		this.mContext = context;
		this.mItemLayoutId = itemLayoutId;
	}

	public void setItems(List<T> items) {
		this.mDatas = items != null ? items : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHelper helper = ViewHolderHelper.get(mContext, convertView, parent, mItemLayoutId);
		bindView(helper, position, getItem(position));
		return helper.getConvertView();
	}

	protected abstract void bindView(ViewHolderHelper helper, int position, T item);
}
