/*
 * Posts two fixed reminder notifications when the service is started at one of a set of registered
 * clock times. onCreate obtains the NotificationManager and registers the times in AppConfig. Each
 * onStartCommand formats the current hour and minute and asks AppConfig for a match. For a
 * logged-in user with the relevant reminder enabled, it queues messages on a main-thread Handler
 * that builds the daily or monthly notification. At the "20:0" slot each enabled reminder disables
 * itself after queuing.
 */
package com.weltazo.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.weltazo.app.R;
import com.weltazo.app.activity.DingListFragment;
import com.weltazo.app.activity.MonthListFragment;
import com.weltazo.app.activity.NotificationActivity;
import com.weltazo.app.base.AppConfig;

import java.util.Calendar;

public class RemindNotificationManagerService extends Service {
    public static final String TAG = "RemindNotificationManagerService";
    private NotificationManager notificationManager;

    public static final int REQUEST_CODE_DAILY = 101;
    public static final int REQUEST_CODE_MONTHLY = 102;

    public static final int MSG_SHOW_DAILY = 0;
    public static final int MSG_SHOW_MONTHLY = 1;

    /**
     * Created with the no-argument constructor while the service is constructed, so it runs on the
     * main thread. Each message kind maps to one notification.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SHOW_DAILY:
                    showDailyNotification();
                    break;
                case MSG_SHOW_MONTHLY:
                    showMonthlyNotification();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // A failure here is swallowed and leaves notificationManager null. The show methods then
        // fail inside their own try and post nothing.
        try {
            initNotificationManager();
        } catch (Exception e) {
        }

        scheduleReminders();
    }

    /**
     * Times use the same unpadded H:M form that onStartCommand builds, which is why eight in the
     * evening is written "20:0". They are added again on every service creation.
     */
    private void scheduleReminders() {
        AppConfig.addReminderTime("10:26");
        AppConfig.addReminderTime("10:29");
        AppConfig.addReminderTime("10:30");
        AppConfig.addReminderTime("14:26");
        AppConfig.addReminderTime("14:29");
        AppConfig.addReminderTime("14:30");
        AppConfig.addReminderTime("19:56");
        AppConfig.addReminderTime("19:59");
        AppConfig.addReminderTime("20:0");

        AppConfig.addReminderTime("18:18");
        AppConfig.addReminderTime("18:19");
        AppConfig.addReminderTime("18:20");
        AppConfig.addReminderTime("18:21");
        AppConfig.addReminderTime("18:22");
        AppConfig.addReminderTime("18:23");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Calendar calendar = Calendar.getInstance();
        // The key is not zero-padded: at 20:00 it is "20:0", and at 10:05 it is "10:5". A null
        // result means no registered time matches this minute.
        String timeMatchValue = AppConfig.matchReminderTime(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));

        if (timeMatchValue != null && AppServiceFacade.isLoggedIn() && AppConfig.isRemindEnabled()) {
            // These three times never post the daily reminder, though they can still post the
            // monthly one below.
            if (!timeMatchValue.equals("17:26") && !timeMatchValue.equals("17:29") && !timeMatchValue.equals("17:30")) {
                handler.sendEmptyMessage(MSG_SHOW_DAILY);

                if (timeMatchValue.equals("20:0")) {
                    // Disabled after the message is queued, so the 20:0 reminder itself still
                    // shows and later starts skip the daily branch.
                    AppConfig.setDailyRemindEnabled(false);
                }
            }
        }

        if (timeMatchValue != null && AppServiceFacade.isLoggedIn() && AppConfig.isMonthlyRemindEnabled()) {
            // Posted five seconds after the daily message, so when both fire the daily one appears
            // first.
            handler.sendEmptyMessageDelayed(MSG_SHOW_MONTHLY, 5000);

            if (timeMatchValue.equals("20:0")) {
                AppConfig.setMonthlyRemindEnabled(false);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private void showDailyNotification() {
        try {
            Notification notification = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)//设置点击后取消Notification
                    .setContentTitle(getResources().getString(R.string.app_name))//设置标题
                    .setContentText("示例应用定存宝投资额度更新了，点击投资!")//设置内容
                            .setContentIntent(createPendingIntent(this, DingListFragment.class, REQUEST_CODE_DAILY))//设置点击后打开某项Intent
                    .setSmallIcon(R.drawable.ic_launcher)//设置图标
                    .setWhen(System.currentTimeMillis())//设置显示的时间戳
                    .build();//构建一个Notification对象
            // Ids 2 for daily and 1 for monthly keep both visible at once, and a repeat of either
            // replaces its predecessor.
            notificationManager.notify(2, notification);
        } catch (Exception e) {
        }
    }

    private void showMonthlyNotification() {
        try {
            Notification notification = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)//设置点击后取消Notification
                    .setContentTitle(getResources().getString(R.string.app_name))//设置标题
                    .setContentText("示例应用月息通投资额度更新了，点击投资!")//设置内容
                            .setContentIntent(createPendingIntent(this, MonthListFragment.class, REQUEST_CODE_MONTHLY))//设置点击后打开某项Intent
                    .setSmallIcon(R.drawable.ic_launcher)//设置图标
                    .setWhen(System.currentTimeMillis())//设置显示的时间戳
                    .build();//构建一个Notification对象
            notificationManager.notify(1, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a tap intent to NotificationActivity carrying alertType, 101 for daily and 102 for
     * monthly. The request code uses the same time-modulo-10000 scheme as
     * PushMessageReceiver.createContentIntent.
     */
    public static PendingIntent createPendingIntent(Context context, Class<?> clss, int alertType) {
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

        Intent intent = new Intent();//定义Intent
        intent.setFlags(flags);//设置标记
        intent.setClass(context, NotificationActivity.class);
        intent.putExtra("alertType", alertType);

        return PendingIntent.getActivity(context,
                Math.abs((int) System.currentTimeMillis() % 10000),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
