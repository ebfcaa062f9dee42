/*
 * Checks for a newer app build in the background, then reacts on the UI thread. doInBackground
 * fetches the server's upgrade text and uses UpgradeUtils to pull out the version, package URL,
 * force flag and notice into an UpgradeBean. It returns null on an empty reply or any error.
 * onPostExecute compares that version with the installed versionCode. A newer forced build starts
 * UpgradeSoftwareService at once, a newer optional build asks first through a DialogController,
 * and an equal or older build calls back into NFCActivity by casting the context.
 */
package com.daltalin.client.android.nfc.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.activity.NFCActivity;
import com.daltalin.client.android.nfc.bean.UpgradeBean;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.exception.ExceptionUtils;
import com.daltalin.client.android.nfc.network.HttpController;
import com.daltalin.client.android.nfc.service.UpgradeSoftwareService;
import com.daltalin.client.android.nfc.utils.DialogController;
import com.daltalin.client.android.nfc.utils.UpgradeUtils;

/**
 * 该类是在NFCActivity中检测版本更新，并弹出更新框
 */
public class CheckUpgradeTask extends AsyncTask<Void, Void, UpgradeBean>{

	/**
	 * Serves the HTTP call in the background and the package, resource, dialog and service calls
	 * afterwards, so it is held for the task's lifetime.
	 */
	private Context context;
	
	public CheckUpgradeTask(Context context){
		this.context = context;
	}

	@Override
	protected UpgradeBean doInBackground(Void... params) {
		try {
			UpgradeBean bean = new UpgradeBean();
			HttpController httpController = new HttpController("http://service.example/nfc/Upgrade/Upgrade.jsp", "", context);
			String content = httpController.httpSendDataBody();
			// A null or empty reply skips parsing and falls through to return null, so
			// onPostExecute does nothing.
			if (content != null && !content.equals("")) {
				String versioncode = UpgradeUtils.getVersionCode(content);
				String url = UpgradeUtils.getPackageUrl(content);
				String forceUpgrade = UpgradeUtils.getForceUpgrade(content);
				String notification = UpgradeUtils.getNotification(content);
				// A version text that is not a number throws here; the catch logs it and the task
				// yields null.
				double version = Double.valueOf(versioncode);
				bean.setUrl(url);
				bean.setForceUpgrade(forceUpgrade);
				bean.setVersion(version);
				bean.setNotification(notification);
				return bean;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CheckUpgradeTask.class.getName());
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(UpgradeBean upgradeBean) {
		super.onPostExecute(upgradeBean);
		if (upgradeBean != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.daltalin.client.android.nfc", 0);
				int currentVersion = packageInfo.versionCode;
				double version = upgradeBean.getVersion();
				final String url = upgradeBean.getUrl();
				// A double is compared with an int: a server version of 12 (12.0) beats an
				// installed 11, and so does 11.5.
				if (version > currentVersion) {
					// parseBoolean is true only for "true" in any letter case; null or any other
					// text makes the upgrade optional.
					boolean forceUp = Boolean.parseBoolean(upgradeBean.getForceUpgrade());
					if (forceUp) {
						startDownService(url);
					} else {
						DialogInterface.OnClickListener bl = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startDownService(url);
							}
						};
						
						DialogInterface.OnClickListener cancelBl = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						};
						
						String title = context.getResources().getString(R.string.update_tips);
						// Only the constructor is called and the object is not kept; the confirm
						// listener starts the download and the cancel listener just dismisses.
						new DialogController(context, title, upgradeBean.getNotification(), bl, cancelBl);
					}
				} else {
					((NFCActivity)context).showVersionDialog();
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CheckUpgradeTask.class.getName());
			}
			
		}
	}
	
	private void startDownService(String url) {
		Intent intent = new Intent(context, UpgradeSoftwareService.class);
		// The URL goes both into the shared static Globals.downloadUrl and into the intent extra,
		// so code reading either one sees the same address.
		Globals.downloadUrl = url;
		intent.putExtra("upgradeUrl", url);
		intent.putExtra("notificationName", "\u5feb\u62cdNFC");
		context.startService(intent);
	}

}
