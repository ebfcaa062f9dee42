/*
 * Process-wide mutable statics that any class can read or overwrite, with no locking; scBeanList
 * starts empty and display starts null until some caller assigns them.
 */
package com.daltalin.client.android.nfc.config;

import android.view.Display;

import com.daltalin.client.android.nfc.bean.ScanCodeBean;

import java.util.ArrayList;
import java.util.List;

public class Globals {
	public static boolean isFirstInitScanDB = false;
	public static List<ScanCodeBean> scBeanList = new ArrayList<ScanCodeBean>();
	public static boolean isInit = false;
	public static boolean isUpgrade =false;
	public static String result ="";
	public static Display display = null;
	public static String downloadUrl = "";
	public static boolean isHTC4_0 = false;
}
