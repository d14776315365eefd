/*
 * Shows the user's messages in a paged pull-to-refresh list. Pages are fetched through
 * MessageDataLoader into the shared messages list, which the adapter reads. pageIndex decides
 * whether a response replaces the list (page 1) or is appended to it, and it is rolled back when a
 * request fails. A tap on an item opens MessageDetailFragment. A long press asks whether to delete
 * the message. The right menu marks every message read. Deletion and mark-all-read both end by
 * starting a refresh, so the list is reloaded from page 1.
 */
package com.weltazo.app.activity.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.CollectionUtils;
import com.renbera.util.SharedPrefsHelper;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.ui.view.MessageDialog;
import com.weltazo.app.R;
import com.weltazo.app.activity.message.adapter.MessageListAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.msg.Message;
import com.weltazo.app.listener.MessageActionListener;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.MessageDataLoader;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityLayout(value = R.layout.pre_f_ding_list)
public class MessageCenterFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * 1-based page number of the request in flight. Load-more raises it before the request and
     * refresh resets it to 1, and the response callbacks read it to choose between replacing and
     * appending.
     */
    private int pageIndex = 1;
    /**
     * Page reached before the last refresh began. If the page-1 request fails, handleError
     * restores it: after loading page 3, a failed refresh puts pageIndex back to 3, so the next
     * load-more asks for page 4.
     */
    private int pageIndexBeforeRefresh = 1;
    private MessageListAdapter adapter;

    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(value = R.id.list_data)
    private ListView listView;
    @ViewInject(value = R.id.emptyView)
    private View emptyView;
    private LinearLayout headerLayout;

    @ViewInject(value = R.id.bar_right_menu)
    private TextView rightMenuView;

    /**
     * The adapter receives this same list through setItems, and loadMessages clears it and adds to
     * it in place. If this field were reassigned, the adapter would stop seeing the new data.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Receives row events from MessageListAdapter. Action 1 (a tap) sets the message's status to 1
     * in memory, redraws the list and opens the detail screen with the message under the "message"
     * key. Action 2 (a long press) opens the delete confirmation. Any other action code does
     * nothing.
     */
    private MessageActionListener actionListener = new MessageActionListener() {
        @Override
        public void onAction(int position, int action, Object params) {
            Message message = null;
            if (params != null) message = (Message) params;
            if (action == 1) {
                // Only the in-memory copy changes here. MessageDetailFragment.markAsRead is what
                // sends the read state to the server.
                message.setMsgStatus(1);
                adapter.notifyDataSetChanged();
                Map<String, Serializable> bundle = new HashMap<String, Serializable>();
                bundle.put("message", message);
                startActivityWithExtras(MessageDetailFragment.class, bundle);
            } else if (action == 2 && message != null) {
                showDeleteDialog(message);
            }
        }
    };

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Saved so that a failed refresh can put the page counter back.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 1;
        loadMessages();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The counter is advanced before the request is sent. handleError decrements it if the
        // request fails, so a failed load-more is retried with the same page.
        pageIndex++;
        loadMessages();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的消息");
        // The menu stays hidden until a successful load leaves the list non-empty (see
        // loadMessages).
        rightMenuView.setVisibility(View.GONE);
        rightMenuView.setText("全部已读");
        showBackButton();
        // All list setup happens in setupPage: a new adapter, the refresh header, and the first
        // refresh. Each call builds another adapter and adds another header.
        setupPage();
        // Stores false under this preference key every time the screen is created.
        SharedPrefsHelper.putBoolean(getActivity(), "TAB3_LEFT_RED_POINT", false);
    }


    @Override
    public void setupPage() {
        adapter = new MessageListAdapter(this);
        adapter.setActionListener(actionListener);
        adapter.setItems(messages);

        refreshLayout.setDelegate(this);
        RefreshViewHolder holder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(holder);
        headerLayout = new LinearLayout(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The view is inflated with no parent, so the root's layout params from XML are dropped.
        // addView therefore supplies MATCH_PARENT width and WRAP_CONTENT height explicitly.
        View headerView = inflater.inflate(R.layout.header_message_center_list, null);
        headerLayout.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayout.setCustomHeaderView(headerLayout, true);

        listView.setAdapter(adapter);
        // This triggers onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * Requests the page held in pageIndex. The callbacks read pageIndex when the response arrives,
     * so they treat the response as a refresh or a load-more according to its current value.
     */
    private void loadMessages() {
        MessageDataLoader.loadMessagePage(this, getNetworkSession(), pageIndex, new ResponseCallback<Page<Message>>() {
            @Override
            public void onSuccess(Page<Message> result) {
                // Page 1 means this response answers a refresh, so the old items are dropped
                // before the new ones are added.
                if (pageIndex == 1) {
                    messages.clear();
                }
                List<Message> list = result.getList();
                if (list != null) {
                    messages.addAll(list);
                }
                // This only ever makes the menu visible. Later empty results do not hide it again.
                if (!CollectionUtils.isEmpty(messages)) {
                    rightMenuView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // A load-more response that fills a whole page ends the loading state. With
                // Page.limit 10, a page 3 that returns 4 items shows "no more data" instead.
                if (pageIndex != 1) {
                    if (list != null && list.size() >= Page.limit)
                        refreshLayout.endLoadingMore();
                    else {
                        refreshLayout.showNoMoreData();
                    }
                } else {
                    refreshLayout.endRefreshing();
                }
                // This check applies to refreshes as well. A first page shorter than Page.limit,
                // or one with a null list, also disables further loading.
                if (list == null || list.size() < Page.limit) {
                    refreshLayout.showNoMoreData();
                }
                refreshLayout.setEmptyView(emptyView);
            }

            @Override
            public boolean handleError(ApiError error) {
                // pageIndex 1 means the failed request was a refresh. Any other value means it was
                // a load-more.
                if (pageIndex ==1) {
                    pageIndex = pageIndexBeforeRefresh;
                    refreshLayout.endRefreshing();
                }
                else {
                    pageIndex--;
                    refreshLayout.endLoadingMore();
                }

                return false;
            }
        });
    }

    /**
     * The button set through setOkButton, labelled 取消, only closes the dialog. The one set through
     * setCancelButton, labelled 确认, closes it and then deletes the message by its id.
     */
    private void showDeleteDialog(final Message message) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setMessage("确定删除此消息吗？");
        builder.setOkButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMessage(message.getMsgId());
            }
        });

        builder.buildConfirmDialog().show();
    }

    /**
     * Deletes a message on the server. When the result is true, a refresh reloads page 1 and
     * replaces the list. A false result or an error leaves the list as it is.
     */
    public void deleteMessage(int id) {
        MessageDataLoader.removeMessage(this, id, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    refreshLayout.beginRefreshing();
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    @ViewClick(value = R.id.bar_right_menu)
    private void readAll(View v) {
        AnalyticsHelper.trackEventWithContext(getActivity(), "Message_btn_allread");
        MessageDataLoader.updateMessageRead(this,0,true,new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    refreshLayout.beginRefreshing();
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                refreshLayout.endRefreshing();
                return false;
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageTag() {
        // MessageDetailFragment returns this same tag.
        return "MessageCenterIndexFragment";
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }


}
