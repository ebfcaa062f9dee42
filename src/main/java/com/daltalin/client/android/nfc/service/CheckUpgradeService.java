/*
 * Runs once per start intent on the IntentService worker thread. It posts to the upgrade address,
 * compares the server's version with this package's versionCode, and when the server's is newer,
 * records the download address in Globals and builds an intent for UpgradeSoftwareService. A
 * forced upgrade starts that service at once; otherwise a notification carries it as a
 * PendingIntent, so the download begins on tap. Any exception ends the check and goes to the error
 * log.
 */
package com.daltalin.client.android.nfc.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.config.Constants;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.exception.ExceptionUtils;
import com.daltalin.client.android.nfc.network.HttpController;
import com.daltalin.client.android.nfc.utils.UpgradeUtils;

/**
 * 启动时检查新版本：强制升级直接下载，否则发出通知，点击后下载
 */
public class CheckUpgradeService extends IntentService {

	public CheckUpgradeService() {
		super("CheckUpgradeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String content = new HttpController(Constants.UPGRADE_SOFTWARE, "", this).httpSendDataBody();
			// A null or empty reply means there is no upgrade information, so Globals is left
			// unchanged.
			if (content == null || content.equals("")) {
				return;
			}
			int currentVersion = getPackageManager().getPackageInfo(Constants.PACKAGE_NAME, 0).versionCode;
			// The comparison is numeric: a server version of 3.0 against versionCode 2 triggers
			// the upgrade, while 2.0 against 2 does not. A non-numeric value throws and lands in
			// the catch below.
			if (Double.valueOf(UpgradeUtils.getVersionCode(content)) > currentVersion) {
				Globals.isUpgrade = true;
				Globals.downloadUrl = UpgradeUtils.getPackageUrl(content);
				Intent download = new Intent(this, UpgradeSoftwareService.class);
				download.putExtra(Constants.UPGRADE_URL, Globals.downloadUrl);
				download.putExtra(Constants.NOTIFICATION_NAME, Constants.SOFTWARE_NAME);
				// Any value other than true, in any letter case, is treated as an optional
				// upgrade.
				if (Boolean.parseBoolean(UpgradeUtils.getForceUpgrade(content))) {
					startService(download);
				} else {
					// The notification id is the string resource id, so a later check replaces the
					// earlier notice instead of adding a second one.
					Notification notification = new Notification.Builder(this)
							.setSmallIcon(R.drawable.kuaipai_nfc)
							.setContentTitle(getResources().getString(R.string.update_tips))
							.setContentText(UpgradeUtils.getNotification(content))
							.setContentIntent(PendingIntent.getService(this, 0, download, 0))
							.setAutoCancel(true)
							.build();
					((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(R.string.update_tips, notification);
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CheckUpgradeService.class.getName());
		}
	}
}
