/*
 * Handles push-service broadcasts keyed by an integer action in the extras: action 10001 carries a
 * message payload and 10002 carries a client id. A payload is acknowledged, decoded from JSON into
 * a PushMessage and dropped if its end time has passed. Otherwise it becomes a system notification
 * (type 1) or a red-point preference flag (types 2 and 3). Every unexpired message is then passed
 * to the listeners in MessageReceiver.pushListeners. createContentIntent builds the tap target for
 * the type-1 notification and records an analytics event when an act id is present.
 */
package com.weltazo.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.renbera.util.JsonUtils;
import com.renbera.util.SharedPrefsHelper;
import com.logging.core.LogPrinter;
import com.igexin.sdk.PushManager;
import com.weltazo.app.R;
import com.weltazo.app.activity.NotificationActivity;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.push.News;
import com.weltazo.app.bean.push.PushMessage;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.UserCache;

import java.util.Date;

/**
 * 自定义推送消息广播接收器
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are ignored. A missing action key reads as 0 and falls to the
        // default case.
        if (bundle != null) {
            int action = bundle.getInt("action");
            handleAction(context, action, bundle);
        }
    }

    private void handleAction(Context context, int action, Bundle bundle) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        switch (action) {

            case 10001:
                PushMessage pushMessage = null;
                byte[] data = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                LogPrinter.debug("push:第三方回执接口调用" + (result ? "成功" : "失败"));

                // The receipt above is sent before this null check, so a message with no payload
                // is still acknowledged.
                if (data != null) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String pushMessageJson = new String(data);
                    LogPrinter.debug("push:getMes===" + pushMessageJson);

                    // Any exception below is logged and ends handling of this message. No listener
                    // after the failing step is called.
                    try {
                        pushMessage = JsonUtils.fromJson(pushMessageJson, PushMessage.class);
                        if (pushMessage != null) {
                            long now = new Date().getTime();
                            // A null end time means the message never expires. An end time equal
                            // to now still counts as valid.
                            if (pushMessage.getEndTime() == null
                                    || pushMessage.getEndTime().getTime() >= now) {

                                if (pushMessage.getType() == 1) {
                                    User loginUser = UserCache.getUser();
                                    if (loginUser != null) {
                                        // The cached user is written back only when the flag
                                        // actually changes, so repeated type-1 pushes cause no
                                        // extra writes.
                                        if (!loginUser.isOfficialDynamicReadedFlag()) {
                                            loginUser.setOfficialDynamicReadedFlag(true);
                                            UserCache.saveUser(loginUser);
                                        }
                                    }
                                    // The message's data field is parsed a second time, as News,
                                    // to get the title, content and url.
                                    News news = JsonUtils.fromJson(pushMessage.getData(), News.class);
                                    Notification notification = new NotificationCompat.Builder(context)
                                            .setAutoCancel(true)//设置点击后取消Notification
                                            .setContentTitle(news.getTitle())//设置标题
                                            .setContentText(news.getContent())//设置内容
                                                    .setDefaults(Notification.DEFAULT_ALL)//设置多重方式提醒，包括声音，震动，和指示灯
                                            .setContentIntent(createContentIntent(context, pushMessage.getType(), news.getUrl(), pushMessage.getActId()))//设置点击后打开某项Intent
                                            .setSmallIcon(R.drawable.ic_launcher)//设置图标
                                            .setWhen(System.currentTimeMillis())//设置显示的时间戳
                                            .build();//构建一个Notification对象
                                    // The notification id is the message type, 1 here, so a newer
                                    // type-1 push replaces the earlier one.
                                    // RemindNotificationManagerService posts its monthly reminder
                                    // under id 1 as well, so the two replace each other.
                                    nm.notify(pushMessage.getType(), notification);
                                } else {
                                    if (pushMessage.getType() == 2) {
                                        SharedPrefsHelper.putBoolean(context, "MYDING_REINVEST_RED_POINT", true);
                                    } else if (pushMessage.getType() == 3) {
                                        SharedPrefsHelper.putBoolean(context, "TAB3_LEFT_RED_POINT", true);
                                    }
                                }

                                // Listeners run for every unexpired message of any type, after the
                                // type-specific work above.
                                for (int i = 0; i < MessageReceiver.pushListeners.size(); i++) {
                                    MessageReceiver.pushListeners.get(i).onPushMessage(pushMessage);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogPrinter.debug("push:handle message failed===" + e);
                    }
                }
                break;
            case 10002:
                String cid = bundle.getString("clientid");
                // An empty or null client id is only logged, and the stored one stays unchanged.
                if (!TextUtils.isEmpty(cid)) {
                    AppConfig.saveClientId(cid);
                }
                LogPrinter.debug("push:clientid===" + cid);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the tap target for a push notification; NotificationActivity receives pushType and
     * pushUrl as extras.
     */
    public static PendingIntent createContentIntent(Context context, int pushType, String pushUrl, String actId) {
        Intent intent = new Intent();//定义Intent
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//设置标记
        intent.setClass(context, NotificationActivity.class);
        intent.putExtra("pushType", pushType);
        intent.putExtra("pushUrl", pushUrl);

        // The analytics event fires now, while the notification is being built, not when the user
        // taps it.
        if (!TextUtils.isEmpty(actId)) {
            AnalyticsHelper.trackEventWithContext(context, actId);
        }

        // The request code is the current time truncated to int, reduced modulo 10000 and made
        // non-negative. For example, a truncated value of -123456789 gives -6789 and then 6789.
        // Varying it gives separate PendingIntents instead of one shared, updated entry.
        return PendingIntent.getActivity(context,
                Math.abs((int) System.currentTimeMillis() % 10000),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
