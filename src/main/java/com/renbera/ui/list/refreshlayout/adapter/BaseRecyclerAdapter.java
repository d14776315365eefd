package com.renbera.ui.list.refreshlayout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are inflated from one layout and bound by bindItem through a
 * ViewHolderHelper. setItems keeps the given list itself; notifyDataSetChanged redraws after the
 * caller changed it.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.RowHolder> {

	protected Context mContext;
	protected int mItemLayoutId;
	protected List<T> mDatas = new ArrayList<T>();

	public BaseRecyclerAdapter(Context context, int itemLayoutId) {
		this.mContext = context;
		this.mItemLayoutId = itemLayoutId;
	}

	public void setItems(List<T> items) {
		this.mDatas = items != null ? items : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
		return new RowHolder(view);
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position) {
		bindItem(holder.helper, position, mDatas.get(position));
	}

	protected abstract void bindItem(ViewHolderHelper helper, int position, T item);

	/**
	 * The RecyclerView holder of a row, carrying its ViewHolderHelper.
	 */
	public static class RowHolder extends RecyclerView.ViewHolder {
		final ViewHolderHelper helper;

		RowHolder(View itemView) {
			super(itemView);
			helper = new ViewHolderHelper(itemView);
		}
	}
}
