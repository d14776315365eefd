/*
 * Compares a server-supplied AppVersion with the installed versionName, downloads the APK over
 * HTTP into the external download directory, and launches the system installer once the archive
 * passes a package, version and signer check. checkAndUpdate shows a prompt that leads to
 * startDownload. startDownload opens a progress dialog and starts DownloadThread, which writes the
 * file and posts code 1 for progress and code 2 for install to progressHandler. startUpdateFlow
 * shows no prompt: it installs an already present file, or starts UpdateService when the update is
 * forced. downloadDir, downloadProgress and downloadCancelled are written and read by both the UI
 * thread and the download thread.
 */
package com.weltazo.app.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.bean.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdater {

	private Context context;
	private TextView progressText;
	private String downloadDir;
	private int downloadProgress;
	private ProgressBar progressBar;
	private Dialog progressDialog;
	/**
	 * Set by the cancel button and read by the download loop after each chunk is written, so a
	 * cancel takes effect at the next chunk boundary.
	 */
	private boolean downloadCancelled = false;
	private AppVersion appVersion;
	private boolean updatePending = true;

	public AppUpdater(Context context, AppVersion appVersion) {
		this.appVersion = appVersion;
		this.context = context;
	}

	public void checkAndUpdate() {
		if (isUpdateAvailable()) {
			showUpdateDialog();
		} else {
			Toast.makeText(context, R.string.soft_update_no, Toast.LENGTH_LONG)
					.show();
		}
	}

	private boolean isUpdateAvailable() {
		String packageVersion = getInstalledVersion();
		// Only a strictly newer server version counts. An equal version compares as 0 and shows
		// the no-update toast.
		return compareVersions(appVersion.getVersion(), packageVersion) == 1;
	}


	public static boolean isNewerThanInstalled(String version) {
		boolean available = false;
		if (version != null) {
			available = compareVersions(version, getInstalledVersion()) == 1;
		}
		return available;
	}
	
	
	/**
	 * The update is forced when the server's upgradeBelow version is strictly above the installed
	 * one. Example: upgradeBelow 2.0 against installed 1.9 compares 2 to 1 and returns 1.
	 */
	private boolean isForcedUpdate() {
		String packageVersion = getInstalledVersion();
		return compareVersions(appVersion.getUpgradeBelow(), packageVersion) == 1;
	}

	public static String getInstalledVersion() {
		PackageInfo pi = null;
		// Stays empty if the package is not found, and compareVersions returns 0 for an empty
		// side, so no update is reported in that case.
		String result = "";
		try {
			PackageManager pm = AppManager.getApplication()
					.getPackageManager();
			pi = pm.getPackageInfo(AppConfig.appPackage, 0);
			result = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;

	}

	private void showUpdateDialog() {
		// 发现新版本，提示用户更新
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.soft_update_title);
		alert.setMessage(R.string.soft_update_info);
		// 更新
		alert.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Without mounted external storage nothing is downloaded and only a toast
						// is shown.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							String sdpath = Environment
									.getExternalStorageDirectory() + "/";
							downloadDir = sdpath + "download";

							File file = new File(downloadDir,
									appVersion.getApkName());
							if (file.exists()) {
								file.delete();
								startDownload();
							} else {
								startDownload();
							}
						} else {
							Toast.makeText(context, "请检查相关权限，无法保存文件到存储卡",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		alert.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}

	public void startDownload() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_updating);
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress_softupdate, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		progressText = (TextView) v.findViewById(R.id.update_progress_number);

		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog closes at once, but the thread sees the flag only after its
						// current read and write. It then closes its streams and dismisses the
						// dialog again.
						downloadCancelled = true;
					}
				});
		progressDialog = builder.create();
		progressDialog.show();
		startDownloadThread();
	}

	private void startDownloadThread() {
		new DownloadThread().start();
	}

	public void startUpdateFlow() {
		if (!isUpdateAvailable()) {
			return;
		}
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}

		String sdpath = Environment.getExternalStorageDirectory() + "/";
		downloadDir = sdpath + "download";

		File file = new File(downloadDir, appVersion.getApkName());
		// A file already present under getApkName goes straight to installApk, which validates it.
		// Otherwise a service is started only for a forced update, and an optional update does
		// nothing here.
		if (!file.exists()) {
			if (isForcedUpdate()) {
				Intent intent = new Intent(context,UpdateService.class);
				intent.putExtra("appVersion", appVersion);
				context.startService(intent);
			}
		} else {
			installApk(appVersion.getApkName());
		}
	}
	

	private void installApk(String apkName) {
		File apkFile = new File(downloadDir, apkName);
		if (apkFile.exists()) {
			// A file failing the check is deleted and no installer is launched, so the same
			// rejected file is not offered again.
			if (!isApkValid(context, appVersion, apkFile.getAbsolutePath())) {
				apkFile.delete();
				return;
			}
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds AppUpdater. The
	 * progress views are touched only from here, never from DownloadThread.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setProgress(downloadProgress);
				progressText.setText(downloadProgress + "%");
				break;
			case 2:
				// Code 2 installs the file named by getApkDownloadName, which is the name
				// DownloadThread writes.
				installApk(appVersion.getApkDownloadName());
			}
		}
	};

	private class DownloadThread extends Thread {
		@Override
		public void run() {
			try {

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					downloadDir = sdpath + "download";

					URL url = new URL(appVersion.getUrl());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(downloadDir);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory level below the storage root.
						file.mkdir();
					}
					File apkFile = new File(downloadDir,
							appVersion.getApkDownloadName());
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						count += Math.max(numread, 0); // the -1 at the end adds nothing
						// 计算进度条位置
						downloadProgress = (int) (((float) count / length) * 100);
						// 更新进度

						progressHandler.sendEmptyMessage(1);

						// Only a read of 0 or -1 sends the install message. A cancel leaves the
						// loop without code 2, so a partial file stays on disk.
						if (numread <= 0) {
							// 下载完成
							progressHandler.sendEmptyMessage(2);
							break;
						}

						fos.write(buf, 0, numread);
					} while (!downloadCancelled);// 点击取消就停止下载.
									
					fos.close();
					is.close();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Reached after completion, after a cancel and after a caught exception alike.
			progressDialog.dismiss();// 取消下载对话框显示
		}
	};

	/**
	 * Accepts the archive only if PackageManager can parse it, its versionName is at least the
	 * server version, its package name equals AppConfig.appPackage and its signer set matches the
	 * installed app's.
	 */
	public static boolean isApkValid(Context context, AppVersion appVersion,
			String path) {
		PackageInfo pi = null;
		boolean result = false;
		PackageManager pm = context.getPackageManager();
		pi = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
		if (pi != null && compareVersions(pi.versionName, appVersion.getVersion()) >= 0
				&& AppConfig.appPackage.equals(pi.packageName)
				&& hasInstalledSignatures(pm, pi)) {
			result = true;
		}
		return result;
	}

	private static boolean hasInstalledSignatures(PackageManager pm, PackageInfo archive) {
		if (archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(AppConfig.appPackage,
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing sets ignores order and duplicates. Both sides must be non-empty, so an
			// unsigned archive is rejected.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static int compareInts(int left, int right) {
		return left > right ? 1 : (left == right ? 0 : -1);
	}

	/**
	 * Compares dot-separated numeric parts from the left. If all shared parts tie, the version
	 * with more parts is greater. Example: 1.2.10 against 1.2.9 gives 1 at the third part, and 1.2
	 * against 1.2.0 gives -1 by length. Null or empty on either side gives 0, and a non-numeric
	 * part throws NumberFormatException.
	 */
	public static int compareVersions(String v1, String v2) {
		int result = 0;
		if (v1 != null && v1.length() != 0 && v2 != null && v2.length() != 0) {
			String[] vals1 = v1.split("\\.");
			String[] vals2 = v2.split("\\.");
			int minLen = Math.min(vals1.length, vals2.length);
			for (int i = 0; i < minLen; i++) {
				result = compareInts(Integer.parseInt(vals1[i]),
						Integer.parseInt(vals2[i]));
				if (result != 0) {
					break;
				}
			}

			if (result == 0) {
				result = compareInts(vals1.length, vals2.length);
			}
		}
		return result;
	}
}
