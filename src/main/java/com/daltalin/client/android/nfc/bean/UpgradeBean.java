/*
 * Mutable holder with no logic; forceUpgrade stays a String, so callers parse it themselves, the
 * way CheckUpgradeService reads its force flag with Boolean.parseBoolean, where anything but true
 * in any letter case counts as false.
 */
package com.daltalin.client.android.nfc.bean;

/**
 * 服务器返回的升级信息
 */
public class UpgradeBean {
	private String url;
	private String forceUpgrade;
	private double version;
	private String notification;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getForceUpgrade() {
		return forceUpgrade;
	}

	public void setForceUpgrade(String forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}
}
