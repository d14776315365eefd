/*
 * Downloads an update APK on a background thread and hands it to the system installer; a static
 * checkUpdate asks the server for the latest version. onStartCommand reads the AppVersion extra
 * and starts one DownloadThread at a time, guarded by the volatile downloading flag. The thread
 * streams the file into the download folder on external storage and reports through a main-thread
 * Handler. The Handler installs and stops the service on success, or just stops it on failure.
 * Progress notification code runs only while showNotification is set.
 */
package com.weltazo.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.weltazo.app.R;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * APP版本更新
 */

public class UpdateService extends Service {
    /**
     * These notification fields are shared between initNotification, downloadFile on the download
     * thread, and the Handler. They are built only when showNotification holds.
     */
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    private RemoteViews remoteViews;

    private static final int MSG_DOWNLOAD_FAILED = 0;
    private static final int MSG_DOWNLOAD_SUCCESS = 1;
    private AppVersion appVersion;
    private String appName = "示例应用";
    /**
     * Step size, in percent, by which the shown progress moves.
     */
    private static final int PROGRESS_STEP = 3;
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    private boolean showNotification = false;

    /**
     * Set by startDownload and cleared by DownloadThread in a finally block, so a failed download
     * still lets a later start begin a new one.
     */
    private volatile boolean downloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops this start id and asks the system not to restart the service.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // appVersion must be set before the download thread reads the URL and apk name. A start
        // that arrives while a download is still running is ignored.
        if (downloading) {
            return super.onStartCommand(intent, flags, startId);
        }
        appVersion = (AppVersion) intent.getSerializableExtra("appVersion");
        if (showNotification) {
            initNotification();
        }
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    private File getApkFile() {
        String sdcardPath = Environment.getExternalStorageDirectory() + "/";
        String path = sdcardPath + "download";
        File dir = new File(path);
        // The apk name comes from the AppVersion extra, so its canonical path must stay inside the
        // download directory. A name like "../x.apk" resolves outside it and throws
        // IllegalArgumentException.
        File apkFile = new File(dir, appVersion.getApkName());
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            if (!apkFile.getCanonicalPath().startsWith(dirPath)) {
                throw new IllegalArgumentException("Invalid apk name: " + appVersion.getApkName());
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return apkFile;
    }

    private void installApk() {
        File apkFile = getApkFile();
        Uri uri = Uri.fromFile(apkFile);

        // AppUpdater.isApkValid decides between installing and deleting. An invalid file is
        // removed so it does not stay in the download folder.
        if (!AppUpdater.isApkValid(this, appVersion, apkFile.getAbsolutePath())) {
            if (apkFile.exists()) {
                apkFile.delete();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * 启动下载线程
     */
    public synchronized void startDownload() {
        // Synchronized, so two callers cannot both see false and start two threads.
        if (downloading) {
            return;
        }
        downloading = true;
        new DownloadThread().start();
    }

    public static void checkUpdate(final AppNavigator navigator, final ResponseCallback<AppVersion> responseCallback) {
        // onSuccess records the latest version in AppConfig and runs AppUpdater against the
        // current activity before handing the version to the callback.
        RequestTask requestTask = new RequestTask(true, navigator, new TaskCallback() {
            AppVersion appVersion;

            @Override
            public void doInBackground() throws ApiError {
                appVersion = ApiClient.checkAppUpgrade();
            }

            @Override
            public void onSuccess() {
                AppUpdater appUpdater = new AppUpdater(navigator.getCurrentActivity(), appVersion);
                AppConfig.setLatestVersion(appVersion.getVersion());
                appUpdater.checkAndUpdate();

                responseCallback.onSuccess(appVersion);
            }

            @Override
            public boolean onError(ApiError... apiErrors) {
                // Only the first error is forwarded.
                return responseCallback.handleError(apiErrors[0]);
            }
        });

        requestTask.execute("正在检查更新...");
    }

    /**
     * 初始化下载通知
     */
    public void initNotification() {
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setAutoCancel(true)//设置可以清除
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.launcher)
                .setTicker(appName + "正在下载...");
        notification = notificationBuilder.build();
        remoteViews = new RemoteViews(this.getPackageName(),
                R.layout.notification_softupdae_item);
        remoteViews.setTextViewText(R.id.notificationTitle, appName + "更新包下载");
        remoteViews.setTextViewText(R.id.notificationPercent, "0%");
        // The progress bar max is 100, so progress values are percentages.
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = remoteViews;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification id is the layout resource id. Every later notify reuses it, so progress
        // updates replace the same entry.
        notificationManager.notify(R.layout.notification_softupdae_item, notification);

    }

    /**
     * 下载apk
     */
    public long downloadFile(String urlStr, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        InputStream is = null;
        OutputStream os = null;
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);

            // Content length is read before the stream is opened, and progress is computed against
            // it.
            int fileSize = conn.getContentLength();
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }

            is = conn.getInputStream();
            // Passing false truncates any earlier file of the same name.
            os = new FileOutputStream(file, false);

            byte buf[] = new byte[1024];
            int count = 0;
            int progress = 0;

            do {
                int read = is.read(buf);
                if (read == -1) {
                    break;
                }

                os.write(buf, 0, read);

                count += read;

                // 进度每增加PROGRESS_STEP个百分点才刷新一次通知
                if (progress == 0 || 100L * count / fileSize - PROGRESS_STEP >= progress) {
                    progress += PROGRESS_STEP;

                    if (showNotification) {
                        remoteViews.setTextViewText(R.id.notificationPercent, progress + "%");
                        remoteViews.setProgressBar(R.id.notificationProgress, 100, progress, false);
                        notification.contentView = remoteViews;
                        notificationManager.notify(R.layout.notification_softupdae_item, notification);
                    }
                }
            } while (true);

            // DownloadThread tests this byte count to decide on success.
            return count;
        } finally {
            // The nested finally blocks still close the output stream and the connection if
            // closing the input stream throws.
            try {
                if (is != null) {
                    is.close();
                }
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }

    /**
     * 下载线程
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            try {
                // Runs on the download thread; appVersion was set by onStartCommand before
                // startDownload.
                long count = downloadFile(appVersion.getUrl(), getApkFile());
                // A zero-byte download sends no message, so neither install nor stopSelf happens
                // for it.
                if (count > 0) {
                    msg.what = MSG_DOWNLOAD_SUCCESS;
                    handler.sendMessage(msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                msg.what = MSG_DOWNLOAD_FAILED;
                handler.sendMessage(msg);
            } finally {
                downloading = false;
            }
        }
    }

    /**
     * Created during service construction on the main thread, so installApk and stopSelf run there
     * rather than on the download thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_SUCCESS:
                    Uri uri = Uri.fromFile(getApkFile());
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // An install PendingIntent for the notification tap, with request code 0 and
                    // no flags.
                    contentIntent = PendingIntent.getActivity(UpdateService.this,
                            0, installIntent, 0);

                    if (showNotification) {
                        notificationBuilder.setContentIntent(contentIntent)
                                .setContentTitle(appName)
                                .setContentText("下载完成")
                                .build();

                        notificationManager.notify(R.layout.notification_softupdae_item, notification);
                    }

                    // The file is validated before the installer launches, and the service stops
                    // right after, whatever the outcome.
                    installApk();
                    stopSelf();
                    break;
                case MSG_DOWNLOAD_FAILED:
                    if (showNotification) {
                        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击消除通知
                        notificationBuilder.setContentIntent(contentIntent)
                                .setContentTitle(appName)
                                .setContentText("下载失败")
                                .build();
                    }

                    stopSelf();
                    break;
            }
        }
    };
}
