/*
 * Sends one device report per start intent. It collects device identifiers, the OS and model, the
 * channel id resource and this package's version into a form map, then posts it to the USER_ACTIVE
 * address. Any failure is only logged, and LaunchTest expects one report per launch.
 */
package com.daltalin.client.android.nfc.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.config.Constants;
import com.daltalin.client.android.nfc.exception.ExceptionUtils;
import com.daltalin.client.android.nfc.network.HttpController;
import com.daltalin.client.android.nfc.utils.PhoneInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 每次启动时向服务器上报设备信息（激活用户）
 */
public class UserActiveService extends IntentService {

	public UserActiveService() {
		super("UserActiveService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Map<String, String> beanData = new HashMap<String, String>();
		String imei = PhoneInfo.getIMEI(this);
		beanData.put("imei", imei);
		// The IMSI lookup takes the IMEI just read, so the IMEI must be fetched first.
		beanData.put("imsi", PhoneInfo.getIMSI(this, imei));
		beanData.put("mobileOs", "android");
		beanData.put("osver", android.os.Build.VERSION.SDK);
		beanData.put("mobileModel", PhoneInfo.getMobileModel());
		beanData.put("chlId", getResources().getString(R.string.chlId));
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(Constants.PACKAGE_NAME, 0);
			// versionCode is turned into text because every form value is a String.
			beanData.put("ver", packageInfo.versionCode + "");
			beanData.put("vername", packageInfo.versionName);
			new HttpController(Constants.USER_ACTIVE, beanData, this).httpSendData();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, UserActiveService.class.getName());
		}
	}
}
