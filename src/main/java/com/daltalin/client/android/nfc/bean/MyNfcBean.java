/*
 * Adds two int flags to the history record fields; as plain ints they default to 0 until set,
 * meaning not shared and not default.
 */
package com.daltalin.client.android.nfc.bean;

/**
 * 我的NFC中保存的标签：历史记录的字段之外，isShare、isDefault 为 1 表示分享、默认分享
 */
public class MyNfcBean extends HistoryBean {
	private int isShare;
	private int isDefault;

	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
