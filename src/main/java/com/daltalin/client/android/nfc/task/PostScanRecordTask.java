/*
 * Reports one scanned code to the stats server in the background and sends nothing when
 * NetWorkUtils finds no network. It gathers the channel id, IMEI and IMSI, the last known
 * location, OS and app version, device model and GSM cell data. These go into a flat string map
 * with the code type and content, which HttpController posts once. Any field that cannot be read
 * is sent as an empty string or 0. All send errors are swallowed, so the caller gets no result or
 * failure signal.
 */
package com.daltalin.client.android.nfc.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.network.HttpController;
import com.daltalin.client.android.nfc.utils.NetWorkUtils;
import com.daltalin.client.android.nfc.utils.PhoneInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传扫码记录的任务
 */
public class PostScanRecordTask extends AsyncTask<Void, Void, Void>{
	
	private Context context;
	/**
	 * The constructor always overwrites this empty default, so a null passed in is stored as null.
	 */
	private String codeType = "";
	private String codeContent;
	
	public PostScanRecordTask(Context context, String codeType, String codeContent){
		this.context = context;
		this.codeType = codeType;
		this.codeContent = codeContent;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		if(NetWorkUtils.checkNetWork(context)) {
		Map<String, String> beanData = new HashMap<String, String>();

		String channelId = context.getResources().getString(R.string.chlId);
		
		// A missing or empty chlId resource falls back to a fixed default channel name.
		if (null == channelId || channelId.equals("")) {
			channelId = "daltalin";
		}

		double latitude = 0;
		double longitude = 0;

		String imei = PhoneInfo.getIMEI(context);
		String imsi = PhoneInfo.getIMSI(context, imei);
		LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The network provider's last fix is tried first and GPS only if that is null; with
		// neither, latitude and longitude stay 0 and are sent as "0.0".
		Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		} else {
			location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			if(location != null){
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
		
		// 定义操作系统为Android
		String mobileOs = "android";
		String osver = android.os.Build.VERSION.SDK;

		String ver = "";
		String vername = "";
		String model = "";
		String lac = "";
		// Always "0" in this task.
		String auto = "0";
		String cellId = "";
		String mcc = "";
		String mnc = "";

		// One try covers every lookup in order, so a failure partway keeps the values already set.
		// For example, a cell location that is not GSM fails the cast after ver, vername and model
		// are filled, leaving cellId, lac, mcc and mnc empty.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.daltalin.client.android.nfc", 0);
			ver = packageInfo.versionCode + "";
			vername = packageInfo.versionName;
			// MODEL is a static field, so Field.get ignores the Build instance passed to it.
			Field field = android.os.Build.class.getField("MODEL");
			model = (String) field.get(new android.os.Build());

			TelephonyManager telephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
			int cId = gsmCellLocation.getCid();
			int lacId = gsmCellLocation.getLac();
			cellId = cId + "";
			lac = lacId + "";
			// The operator string is split by position: "46000" gives mcc "460" and mnc "00". A
			// string shorter than five characters throws here, and the catch leaves the remaining
			// fields empty.
			mcc = telephonyManager.getNetworkOperator().substring(0, 3);
			mnc = telephonyManager.getNetworkOperator().substring(3, 5);

		} catch (Exception e1) {
		}

		beanData.put("imsi", imsi);
		beanData.put("imei", imei);
		beanData.put("cellId", cellId);
		beanData.put("lac", lac);
		beanData.put("mcc", mcc);
		beanData.put("mnc", mnc);
		beanData.put("latitude", String.valueOf(latitude));
		beanData.put("longitude", String.valueOf(longitude));
		beanData.put("mobileOs", mobileOs);
		beanData.put("chlId", channelId);
		beanData.put("ver", ver);
		beanData.put("vername", vername);
		beanData.put("mobileModel", model);
		beanData.put("auto", auto);
		beanData.put("barcodeType", codeType);
		beanData.put("barcodeContent", codeContent);
		beanData.put("osver", osver);

		try {
			// The map is posted once with no retry, and any exception is dropped.
			HttpController httpController = new HttpController("http://service.example/nfcStat/scan.action", beanData, context);
			httpController.httpSendData();
		} catch (Exception e) {
		}
		}
		return null;
	}

}
