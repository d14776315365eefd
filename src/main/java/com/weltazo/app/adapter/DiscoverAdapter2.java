/*
 * Binds discovery entries (icon, title, description) into list rows using the view-holder pattern
 * on top of BaseListAdapter, and makes each row open the entry's web page. A tap also records an
 * analytics event named by the entry's type. For one type, it marks official news as read for a
 * logged-in user before navigating.
 */
package com.weltazo.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.DiscoverItem;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.UserCache;

import java.util.List;

public class DiscoverAdapter2 extends BaseListAdapter<DiscoverItem> {

    /**
     * The same object the base class stores as context, kept typed as BaseActivity for the
     * mark-read call.
     */
    private BaseActivity activity;

    public DiscoverAdapter2(BaseActivity activity, List<DiscoverItem> items) {
        super(activity, items);
        this.activity = activity;
    }

    @Override
    public View bindView(final DiscoverItem item, int position, View convertView, ViewGroup containerView) {
        DiscoverViewHolder holder;

        // A new row is inflated, its annotated holder fields are filled by injectViews, and the
        // holder is stored as the view's tag. A recycled row gets its holder back from the tag.
        if (convertView == null) {
            holder = new DiscoverViewHolder();
            convertView = inflater.inflate(R.layout.tab2_list_item, null);
            ActivityNavigator.injectViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DiscoverViewHolder) convertView.getTag();
        }

        ImageLoader.loadImage(context, item.getPic(), holder.icon, R.drawable.icon_mljr, 0);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getDesc());

        // The listener is replaced on every bind, so it captures the current item rather than one
        // a recycled row showed earlier.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.getTypeName())) {
                    AnalyticsHelper.trackEventWithContext(context, item.getTypeName());
                }

                // getUser() is null-checked before its flag is read. The flag is then cleared and
                // saved, so the mark-read call runs once each time the flag is set.
                if (AppServiceFacade.isLoggedIn() && "DIS_gfdt".equalsIgnoreCase(item.getTypeName())
                        && UserCache.getUser() != null && UserCache.getUser().isOfficialDynamicReadedFlag()) {
                    try {
                        AppServiceFacade.markOfficialDynamicRead(activity);
                        User user = UserCache.getUser();
                        user.setOfficialDynamicReadedFlag(false);
                        UserCache.saveUser(user);
                    } catch (Exception e) {

                    }
                }

                // Runs whether or not the mark-read step happened. The cast needs the adapter's
                // context to be an Activity, which the BaseActivity constructor argument provides.
                ActivityNavigator.openWebPage((Activity) context, item.getReq());
            }
        });

        return convertView;
    }

    static class DiscoverViewHolder {
        @ViewInject(value = R.id.rl_newer_read_icon)
        public ImageView icon;
        @ViewInject(value = R.id.title)
        public TextView title;
        @ViewInject(value = R.id.content)
        public TextView content;
        @ViewInject(value = R.id.rl_newer_read)
        public View container;
    }
}
