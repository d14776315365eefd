/*
 * Binds each Message to a row of the message list. Unread messages (status 0) get a red dot and
 * dark text, and read ones get grey text. The row's date comes from formatDate. Click behaviour
 * depends on the message type: type 1 forwards action 1 to the listener, and type 2 opens the
 * message's URL in a web page. Every row forwards a long press as action 2.
 */
package com.weltazo.app.activity.message.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renbera.util.MoneyFormat;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.msg.Message;
import com.weltazo.app.listener.MessageActionListener;
import com.weltazo.app.service.AnalyticsHelper;

import java.util.Date;

public class MessageListAdapter extends RefreshListAdapter<Message> {

    /**
     * Supplied by the owning fragment. It is called without a null check, so it must be set before
     * any row can be clicked.
     */
    private MessageActionListener actionListener;
    BaseFragment fragment;

    public MessageListAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.item_message_center_list);
        this.fragment = fragment;
    }

    public void setActionListener(MessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void bindView(ViewHolderHelper helper, final int position, final Message message) {
        View redPoint = helper.getView(R.id.red_point);
        TextView title = (TextView) helper.getView(R.id.title);
        TextView date = (TextView) helper.getView(R.id.date);
        View content = helper.getView(R.id.content);

        // Only status 0 counts as unread. Any other value is drawn as read.
        int status = message.getMsgStatus();
        // 未读消息显示红点，已读消息文字置灰
        int textColor = Color.parseColor("#222222");
        if (status == 0) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.INVISIBLE);
            textColor = Color.parseColor("#aaaaaa");
        }
        title.setTextColor(textColor);
        date.setTextColor(textColor);

        title.setText(message.getTitle());
        Date createDate = message.getCreatetime();
        String dateString = "";
        if (createDate != null) {
            dateString = MoneyFormat.formatDate(createDate);
        }
        date.setText(dateString);

        int type = message.getMsgType();
        // Rows are recycled, so the previous row's listener is cleared first. Otherwise a type-1
        // or type-2 handler would stay on a row whose message has another type, and that row would
        // not be clickable.
        content.setOnClickListener(null);
        if (type == 1) {
            content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AnalyticsHelper.trackEventWithContext(mContext, "Message_btn_list");
					actionListener.onAction(position, 1, message);
				}
			});           
        } else if (type == 2) {
            content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsHelper.trackEventWithContext(mContext, "Message_btn_list");
					// Opens the URL only when it is non-empty and the fragment is still attached
					// to an activity. Otherwise the tap is recorded in analytics but does nothing.
					String url = message.getImgUrl();
						if (!TextUtils.isEmpty(url) && fragment.getActivity() != null) {
							ActivityNavigator.openWebPage(fragment.getActivity(), url);
						}
				}
			});
        }

        // Set for every type. Returning true consumes the long press, so the click listener does
        // not also fire.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                actionListener.onAction(position, 2, message);
                return true;
            }
        });
    }

}
