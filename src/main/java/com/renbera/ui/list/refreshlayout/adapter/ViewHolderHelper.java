package com.renbera.ui.list.refreshlayout.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row's view and the views found in it, looked up once per id. A row inflated through get
 * keeps its helper as its tag, so a recycled row brings its helper back.
 */
public class ViewHolderHelper {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	public ViewHolderHelper(View convertView) {
		this.convertView = convertView;
	}

	/**
	 * The helper of convertView, or of a new row inflated from layoutId when there is none.
	 */
	public static ViewHolderHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null && convertView.getTag() instanceof ViewHolderHelper) {
			return (ViewHolderHelper) convertView.getTag();
		}
		View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		ViewHolderHelper helper = new ViewHolderHelper(view);
		view.setTag(helper);
		return helper;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return convertView;
	}

	public ViewHolderHelper setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolderHelper setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	public ViewHolderHelper setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}
}
