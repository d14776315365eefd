/*
 * Feeds a RecyclerView grid of discover items, each with an image, a title and an optional unread
 * dot. setItems pads an odd-sized list with an empty DiscoverItem so the count is even. Items
 * whose pic is null are bound as blank cells that cannot be clicked. A tap logs the item's type
 * name and, for a logged-in user on the DIS_gfdt item whose flag is set, reports the read and
 * clears the flag in the cached user. It then opens the item's req as a web page.
 */
package com.weltazo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.DiscoverItem;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.UserCache;

import java.util.List;

public class DiscoverGridAdapter extends RecyclerView.Adapter<DiscoverGridAdapter.DiscoverGridViewHolder> {
	/**
	 * The constructor stores the list as given, without the padding that setItems applies.
	 */
	private List<DiscoverItem> items;

	Context context;
	private BaseFragment fragment;

	public DiscoverGridAdapter(BaseFragment fragment, List<DiscoverItem> list) {
		this.fragment = fragment;
		this.context = this.fragment.getActivity();
		this.items = list;
	}

	public void setItems(List<DiscoverItem> items) {
		this.items = items;
		// The list passed in is changed in place: 5 items gain a sixth, empty DiscoverItem, giving
		// 6. A null list is kept as is and counts as zero items.
		if (null != items && items.size() % 2 == 1)
			items.add(new DiscoverItem());
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		if (null == items || items.isEmpty()) {
			return 0;
		}
		return items.size();
	}

	@Override
	public DiscoverGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = View.inflate(parent.getContext(), R.layout.tab2_list_item2, null);
		return new DiscoverGridViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DiscoverGridViewHolder holder, int position) {
		final DiscoverItem item = items.get(position);
		// Only items with a non-null pic are bound. Others get the holder's views cleared.
		if (item.getPic() != null) {
			ImageLoader.loadImage(context, item.getImg(), holder.iconView);
			holder.titleText.setText(item.getTitle());

			// DIS_gfdt 条目未读时显示 dot，点击后取消显示
			if (AppServiceFacade.isLoggedIn() && UserCache.getUser() != null && "DIS_gfdt".equalsIgnoreCase(item.getTypeName()) && UserCache.getUser().isOfficialDynamicReadedFlag()) {
				holder.dotView.setVisibility(View.VISIBLE);
			} else
				holder.dotView.setVisibility(View.GONE);

			holder.container.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if (!TextUtils.isEmpty(item.getTypeName()))
						AnalyticsHelper.trackEventWithContext(context, item.getTypeName());

					if (AppServiceFacade.isLoggedIn()) {
						if ("DIS_gfdt".equalsIgnoreCase(item.getTypeName()) && UserCache.getUser() != null && UserCache.getUser().isOfficialDynamicReadedFlag()) {
							try {
								// The cast needs the fragment's activity to implement
								// AppNavigator. Any exception from the call or from the save is
								// caught and dropped, and the flag stays set if the throw comes
								// before it is cleared.
								AppServiceFacade.markOfficialDynamicRead((AppNavigator) context);
								User user = UserCache.getUser();
								user.setOfficialDynamicReadedFlag(false);
								UserCache.saveUser(user);
							} catch (Exception ex) {

							}
						}
					}

					// The web page opens on every tap, whether or not the read update ran.
					ActivityNavigator.openWebPage(fragment.getActivity(), item.getReq());
				}
			});
		} else {
			// Holders are recycled, so a blank cell must clear the image, the title, the dot and
			// the listener, or it would keep an earlier item's content and click target.
			holder.iconView.setImageDrawable(null);
			holder.titleText.setText(null);
			holder.dotView.setVisibility(View.GONE);
			holder.container.setOnClickListener(null);
		}
	}

	public class DiscoverGridViewHolder extends RecyclerView.ViewHolder {
		/**
		 * These initializers run after super(itemView) has set itemView, so the lookups all search
		 * the inflated row.
		 */
		public View container = itemView.findViewById(R.id.rl_newer_read);
		public ImageView iconView = (ImageView) itemView.findViewById(R.id.rl_newer_read_icon);
		public ImageView dotView = (ImageView) itemView.findViewById(R.id.dot);
		public TextView titleText;

		public DiscoverGridViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.title);
		}
	}
}
