/*
 * Compile-time constants for the app: its name and package, server endpoints, storage paths,
 * shared key strings and database settings. Every field is static final and set from a literal or
 * constant expression. The compiler therefore inlines these values into the classes that use them,
 * so a changed value takes effect only after those classes are recompiled.
 */
package com.daltalin.client.android.nfc.config;

public class Constants {
	/**
	 * 软件名称
	 */
	public final static String SOFTWARE_NAME = "快拍NFC";
	/**
	 * 包名
	 */
	public final static String PACKAGE_NAME = "com.daltalin.client.android.nfc";
	/**
	 * 升级路径
	 */
	public final static String UPGRADE_SOFTWARE = "http://nfc.vendor.example/nfc/Upgrade/Upgrade.jsp";
	public final static String NOTIFICATION_NAME = "notificationName";
	/**
	 * APK名称
	 */
	public final static String APK_NAME = "kuaipai_nfc.apk";
	public final static String ABOUT_US = "aboutUS";
	public final static String HELP = "help";
	/**
	 * IP_ADDRESS is declared further down. The qualified forward reference works because it is a
	 * constant expression, so these three URLs are the base address followed by the nfcStat paths.
	 * If IP_ADDRESS were computed at run time instead, they would start with null.
	 */
	public final static String USER_ACTIVE = Constants.IP_ADDRESS + "nfcStat/act.action";
	public final static String SCAN_RECORD = Constants.IP_ADDRESS + "nfcStat/scan.action";
	public final static String WRITE_RECORD = Constants.IP_ADDRESS + "nfcStat/use.action";

	/**
	 * 服务器地址
	 */
	public final static String IP_ADDRESS = "http://nfc.vendor.example/";

	/**
	 * 手机SDCARD目录
	 */
	public final static String SDCARD_DIRECTORY = "/kuaipai/nfc/";
	/**
	 * A separate literal, not built from SDCARD_DIRECTORY, so changing one path leaves the other
	 * as it is.
	 */
	public final static String SDCARD_ERROR_DIRECTORY = "/kuaipai/nfc/error/";
	/**
	 * 扫描记录中带有的标志FLAG
	 */
	public final static String TAG = "tag";
	/**
	 * 显示在browser中的内容
	 */
	public final static String SHOW_CONTENT = "showcontent";
	/**
	 * 搜藏标志
	 */
	public final static String FAVORITE_FLAG = "isfavorite";
	/**
	 * 显示布局标志
	 */
	public final static String SHOW_LAYOUT = "showLayout";
	/**
	 * 数据库常量
	 */
	public final static String DB_TWODCODE_NAME = "ldnfc.db";
	/**
	 * Raising this makes the onUpgrade of FavoriteTableService and MyNfcTableService drop and
	 * recreate their tables, discarding every saved favorite and label.
	 */
	public final static int DB_TWODCODE_VERSION = 1;
	/**
	 * 网络类型
	 */
	public final static String NET_TYPE = "http";
	public final static String TEL_TYPE = "tel";
	public final static String TEXT_TYPE = "text";
	public final static String TRANSIT_TYPE="transit";
	public final static String CONTACT_TYPE="contact";
	public final static String CARD_TYPE ="namecard";
	/**
	 * 从扫描界面打开
	 */
	public final static String FROM_SCAN = "fromScan";
	public final static String RESULT_ID = "id";
	public final static String NFC_TYPE = "nfcType";
	public final static String NFC_RESULT = "nfcResult";
	public final static String UPGRADE_URL="upgradeUrl";
	public final static String UPGRADE_MESSAGE = "upgradeMessage";
}
