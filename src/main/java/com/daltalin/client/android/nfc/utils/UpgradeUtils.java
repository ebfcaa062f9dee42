/*
 * Pulls single values out of an upgrade description by taking the text between the first opening
 * and first closing tag of a given name.
 */
package com.daltalin.client.android.nfc.utils;

public class UpgradeUtils {
	
	public static String getVersionCode(String content) {
		String start = "<versionCode>";
		String end = "</versionCode>";
		// The closing tag must exist after the opening one or substring throws; e.g.
		// "<versionCode>7</versionCode>" gives begin 13 and end 14, so "7".
		String verCode = content.substring(content.indexOf(start)
				+ start.length(), content.indexOf(end));
		return verCode;
	}

	public static String getPackageUrl(String content) {
		String start = "<url>";
		String end = "</url>";
		String url = content.substring(content.indexOf(start) + start.length(),
				content.indexOf(end));
		return url;
	}

	public static String getForceUpgrade(String content) {
		String start = "<forceUpgrade>";
		String end = "</forceUpgrade>";
		String force = content.substring(
				content.indexOf(start) + start.length(),
				content.indexOf(end));
		return force;
	}

	public static String getNotification(String content) {
		String start = "<notification>";
		String end = "</notification>";
		String notification = content.substring(
				content.indexOf(start) + start.length(),
				content.indexOf(end));
		return notification;
	}

}
