/*
 * Reports whether the device has a usable connection, checking the active network first and the
 * mobile network as a fallback.
 */
package com.daltalin.client.android.nfc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltalin.client.android.nfc.exception.ExceptionUtils;

public class NetWorkUtils {

	public static boolean checkNetWork(Context context) {
		boolean netWorkFlag = true;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Returns false only when both the active and the mobile network are missing,
			// unavailable or unconnected; any exception, such as a null service, also yields
			// false.
			if (activeNetInfo == null || !activeNetInfo.isAvailable() ||
					!activeNetInfo.isConnected()) {
				if(mobNetInfo == null || !mobNetInfo.isAvailable() ||
						!mobNetInfo.isConnected()){
					netWorkFlag = false;
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, NetWorkUtils.class.getName());
			netWorkFlag = false;
		}
		return netWorkFlag;
	}
	
}
