/*
 * Places fixed header views before the rows of a RecyclerView's adapter and footer views after
 * them, by putting a WrapAdapter between the RecyclerView and the adapter given to setAdapter.
 * Wrapper positions run through headers, then inner rows, then footers. Headers and footers get
 * negative view types built from their index, which onCreateViewHolder turns back into the view.
 * The inner adapter's change notices are passed on, shifted by the header count. Adding or
 * removing a header or footer redraws everything.
 */
package com.renbera.ui.list.refreshlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that shows header views before and footer views after the rows of its adapter, as
 * ListView does. The adapter given to setAdapter is wrapped; getAdapter returns the wrapper.
 */
public class WrapRecyclerView extends RecyclerView {

	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	/**
	 * Null until setAdapter gets a non-null adapter; changed and getDataItemCount then do nothing
	 * or return 0.
	 */
	private WrapAdapter wrapAdapter;

	public WrapRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		headers.add(view);
		changed();
	}

	public void addFooterView(View view) {
		footers.add(view);
		changed();
	}

	public void removeFooterView(View view) {
		if (footers.remove(view)) {
			changed();
		}
	}

	private void changed() {
		if (wrapAdapter != null) {
			// A full refresh, since adding or removing one fixed view shifts the position of every
			// item after it.
			wrapAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		if (layout instanceof LinearLayoutManager) {
			// Scroll range counted in rows: the average-height estimate takes an empty header or
			// footer for a whole row, so the end of the list would never be reached.
			((LinearLayoutManager) layout).setSmoothScrollbarEnabled(false);
		}
		super.setLayoutManager(layout);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (wrapAdapter != null) {
			// Stops the old inner adapter from sending its changes through the wrapper that is
			// being replaced.
			wrapAdapter.release();
		}
		wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
		super.setAdapter(wrapAdapter);
	}

	/**
	 * Number of rows of the wrapped adapter, headers and footers left out.
	 */
	public int getDataItemCount() {
		return wrapAdapter == null ? 0 : wrapAdapter.inner.getItemCount();
	}

	private static class FixedViewHolder extends ViewHolder {
		FixedViewHolder(View itemView) {
			super(itemView);
			// Each header or footer view exists once, so its holder is kept out of the recycled
			// pool.
			setIsRecyclable(false);
		}
	}

	/**
	 * View types below this are headers (HEADER_TYPE - index) and footers (FOOTER_TYPE - index).
	 */
	private static final int HEADER_TYPE = Integer.MIN_VALUE / 2;
	/**
	 * Header types count down from Integer.MIN_VALUE / 2 and footer types from Integer.MIN_VALUE /
	 * 4. Inner view types must stay outside both ranges, or they are taken for a header or footer.
	 */
	private static final int FOOTER_TYPE = Integer.MIN_VALUE / 4;

	@SuppressWarnings({"rawtypes", "unchecked"})
	private class WrapAdapter extends Adapter<ViewHolder> {
		final Adapter inner;
		private final AdapterDataObserver observer = new AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				// With 2 headers, inner position 0 is wrapper position 2.
				notifyItemRangeChanged(positionStart + headers.size(), itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart + headers.size(), itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyDataSetChanged();
			}
		};

		WrapAdapter(Adapter inner) {
			this.inner = inner;
			inner.registerAdapterDataObserver(observer);
		}

		void release() {
			inner.unregisterAdapterDataObserver(observer);
		}

		@Override
		public int getItemCount() {
			return headers.size() + inner.getItemCount() + footers.size();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headers.size()) {
				return HEADER_TYPE - position;
			}
			int dataPosition = position - headers.size();
			if (dataPosition < inner.getItemCount()) {
				return inner.getItemViewType(dataPosition);
			}
			// With 2 headers and 3 rows, position 6 gives dataPosition 4, so FOOTER_TYPE - 1, the
			// second footer.
			return FOOTER_TYPE - (dataPosition - inner.getItemCount());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The type maps back to header index HEADER_TYPE - viewType, which must be below
			// headers.size().
			if (viewType <= HEADER_TYPE && viewType > HEADER_TYPE - headers.size()) {
				return fixed(headers.get(HEADER_TYPE - viewType));
			}
			if (viewType <= FOOTER_TYPE && viewType > FOOTER_TYPE - footers.size()) {
				return fixed(footers.get(FOOTER_TYPE - viewType));
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		private ViewHolder fixed(View view) {
			// A view with a parent cannot be added to another one, so it is taken out of its old
			// parent first.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return new FixedViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			int dataPosition = position - headers.size();
			// Fixed holders are never bound, and the inner adapter only sees its own positions.
			if (!(holder instanceof FixedViewHolder) && dataPosition >= 0 && dataPosition < inner.getItemCount()) {
				inner.onBindViewHolder(holder, dataPosition);
			}
		}
	}
}
