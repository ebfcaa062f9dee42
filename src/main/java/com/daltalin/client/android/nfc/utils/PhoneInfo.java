/*
 * Reads device identifiers, the SIM operator and the model from system services, substituting
 * fallbacks when values are absent: a random 15-digit string for the device id, and the given
 * device id for the subscriber id.
 */
package com.daltalin.client.android.nfc.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Random;

public class PhoneInfo {
	
	private static String getRandomImei(){
		StringBuffer sbImei = new StringBuffer();
		Random random = new Random();
		for(int i=0;i<15;i++){
			int value = random.nextInt();
			// value%10 lies in -9..9 for negative or positive ints, so its absolute value is
			// always one decimal digit; e.g. -1234567 gives -7, then 7.
			int digit = Math.abs(value%10);
			sbImei.append(digit);
		}
		return sbImei.toString();
	}
	
	public static String getIMSI(Context context,String imei){
		// 获取imsi
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		// 如果没有获取到 imsi 则用imei替换
		if (imsi == null || imsi.equals("")) {
			imsi = imei;
		}
		return imsi;
	}
	
	public static String getIMEI(Context context){
		// 获取imei
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei;
		if (telephonyManager == null) {
			imei = getRandomImei();
		}else {
			imei = telephonyManager.getDeviceId(); // 获取设备号
		}
		return imei;
	}
	
	/**
	 * Maps only the listed operator codes to a carrier name; any other code, including an empty
	 * one, returns null.
	 */
	public static String getMobileOps(Context context){
		String operatorName = null;

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();

		if (simOperator != null) {
			if (simOperator.equals("46000") || simOperator.equals("46002")
					|| simOperator.equals("46007")) {
				operatorName = "中国移动";
			} else if (simOperator.equals("46001")) {
				operatorName = "中国联通";
			} else if (simOperator.equals("46003")) {
				operatorName = "中国电信";
			}
		}
		return operatorName;
	}
	
	public static String getMobileModel(){
		Field field;
		String mobileModel = "";
		try {
			// Reads MODEL by reflection; any failure is swallowed and the empty string is
			// returned.
			field = Build.class.getField("MODEL");
			mobileModel = (String) field.get(new Build());
		} catch (Exception e) {
		}
		return mobileModel;
	}

}
