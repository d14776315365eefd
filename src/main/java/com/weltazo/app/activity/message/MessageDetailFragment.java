/*
 * Displays one message passed in the launching intent under the "message" key, and sends its read
 * state to the server when the screen is created. If the extra is null, the activity is closed
 * instead.
 */
package com.weltazo.app.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.msg.Message;
import com.weltazo.app.service.MessageDataLoader;
import com.weltazo.app.service.ResponseCallback;

import java.util.Date;

@ActivityLayout(value = R.layout.fragment_message_detail)
public class MessageDetailFragment extends BaseFragment {

    @ViewInject(value = R.id.title)
    private TextView titleView;
    @ViewInject(value = R.id.title_sub)
    private TextView subTitleView;
    @ViewInject(value = R.id.msg)
    private TextView contentView;
    @ViewInject(value = R.id.bottom_date)
    private TextView dateView;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的消息");
        showBackButton();

        // Reads the Serializable that MessageCenterFragment put into its bundle under "message".
        Message message = (Message) getActivity().getIntent().getExtras().get("message");
        if (message != null) {
            String title = message.getTitle();
            String date = "";
            String bottomDate = "";
            // When the creation time is null, both the date subtitle and the footer stay empty
            // strings.
            Date createDate = message.getCreatetime();
            if (createDate != null) {
                date = MoneyFormat.formatDate(createDate);
                bottomDate = MoneyFormat.formatTime(createDate);
            }
            subTitleView.setText(date);
            dateView.setText(bottomDate);
            titleView.setText(title);
            contentView.setText(message.getContent());
            // Runs every time the fragment's activity is created, so a re-created screen sends the
            // request again.
            markAsRead(message.getMsgId());
        } else {
            getActivity().finish();
        }
    }

    /**
     * Calls updateMessageRead with the message id and the flag false, whereas the list's
     * mark-all-read uses 0 and true. The result and any error are ignored, so a failure does not
     * undo the status the list screen set locally.
     */
    public void markAsRead(int id) {
        MessageDataLoader.updateMessageRead(this, id, false, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    @Override
    public String getPageTag() {
        return "MessageCenterIndexFragment";
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }
}
