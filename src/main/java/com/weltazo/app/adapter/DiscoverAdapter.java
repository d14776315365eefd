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

/**
 * Single-column list of discover items. The list is held by reference, so changes to it show after
 * the next notify.
 */
public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.DiscoverViewHolder> {
	private List<DiscoverItem> items;

	Context context;
	private BaseFragment fragment;

	public DiscoverAdapter(BaseFragment fragment, List<DiscoverItem> list) {
		this.fragment = fragment;
		this.context = this.fragment.getActivity();
		this.items = list;
	}

	/**
	 * Replaces the list and redraws every row. A null list is accepted and shows nothing.
	 */
	public void setItems(List<DiscoverItem> items) {
		this.items = items;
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
	public DiscoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so layout params on the item's root are not applied.
		final View view = View.inflate(parent.getContext(), R.layout.tab2_list_item, null);
		return new DiscoverViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DiscoverViewHolder holder, int position) {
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
						// Clearing the flag hides the dot only when the row is bound again. Any
						// exception, including a context that is not an AppNavigator, is
						// swallowed. If it happens before saveUser, the flag stays set.
						if ("DIS_gfdt".equalsIgnoreCase(item.getTypeName()) && UserCache.getUser() != null && UserCache.getUser().isOfficialDynamicReadedFlag()) {
							try {
								AppServiceFacade.markOfficialDynamicRead((AppNavigator) context);
								User user = UserCache.getUser();
								user.setOfficialDynamicReadedFlag(false);
								UserCache.saveUser(user);
							} catch (Exception ex) {

							}
						}
					}

					// The request opens whether or not the flag update succeeded.
					ActivityNavigator.openWebPage(fragment.getActivity(), item.getReq());
				}
			});
		} else {
			holder.iconView.setImageDrawable(null);
			holder.titleText.setText(null);
			holder.dotView.setVisibility(View.GONE);
			holder.container.setOnClickListener(null);
		}
	}

	/**
	 * The field initializers run after super(itemView), so itemView is already set when they look
	 * up views.
	 */
	public class DiscoverViewHolder extends RecyclerView.ViewHolder {
		public View container = itemView.findViewById(R.id.rl_newer_read);
		public ImageView iconView = (ImageView) itemView.findViewById(R.id.rl_newer_read_icon);
		public ImageView dotView = (ImageView) itemView.findViewById(R.id.dot);
		public TextView titleText;

		public DiscoverViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.title);
		}
	}
}
