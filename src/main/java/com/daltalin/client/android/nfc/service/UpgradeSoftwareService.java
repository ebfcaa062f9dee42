/*
 * Downloads the package named by the UPGRADE_URL extra on the worker thread, writes it to the SD
 * card under SDCARD_DIRECTORY plus APK_NAME, then opens the system installer. Each stage updates
 * one notification titled with the NOTIFICATION_NAME extra: downloading, failed, or complete with
 * a tap-to-install intent. A failed read or write ends with the failure notice and no install.
 */
package com.daltalin.client.android.nfc.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.config.Constants;
import com.daltalin.client.android.nfc.exception.ExceptionUtils;
import com.daltalin.client.android.nfc.network.HttpController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载新版本安装包到SD卡，完成后打开安装界面；下载进度和结果显示在通知栏
 */
public class UpgradeSoftwareService extends IntentService {

	public UpgradeSoftwareService() {
		super("UpgradeSoftwareService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String name = intent.getStringExtra(Constants.NOTIFICATION_NAME);
		// The in-progress notice goes out before the network call, so it is visible while the
		// download runs.
		notify(name, "正在下载新版本…", null);
		File apk = new File(Environment.getExternalStorageDirectory(), Constants.SDCARD_DIRECTORY + Constants.APK_NAME);
		try {
			InputStream input = new HttpController(intent.getStringExtra(Constants.UPGRADE_URL), this).httpGetData();
			// The whole response is buffered in memory before the file is opened for writing.
			byte[] data = input == null ? null : HttpController.inputStreamToByte(input);
			if (data == null) {
				notify(name, "下载失败，请稍后重试！", null);
				return;
			}
			input.close();
			// Creates the directory on first use; the file itself is overwritten by each download.
			apk.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(apk);
			out.write(data);
			out.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, UpgradeSoftwareService.class.getName());
			notify(name, "下载失败，请稍后重试！", null);
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the installer is started from a service rather than from an
		// activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The completion notice is posted first, so if the installer is dismissed it can be
		// reopened from the notification.
		notify(name, "下载完成，点击安装", PendingIntent.getActivity(this, 0, install, 0));
		startActivity(install);
	}

	/**
	 * Every call uses the same notification id, so each stage replaces the previous notice instead
	 * of stacking.
	 */
	private void notify(String title, String text, PendingIntent contentIntent) {
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.kuaipai_nfc)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(R.drawable.kuaipai_nfc, notification);
	}
}
