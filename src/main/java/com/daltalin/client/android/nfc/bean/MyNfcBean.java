package com.daltalin.client.android.nfc.bean;

/**
 * 我的NFC中保存的标签；isShare、isDefault 为 1 表示分享、默认分享
 */
public class MyNfcBean {
	private int id;
	private String name;
	private String codeType;
	private String codeTypeCH;
	private String value;
	private long time;
	private int isShare;
	private int isDefault;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getCodeTypeCH() {
		return codeTypeCH;
	}

	public void setCodeTypeCH(String codeTypeCH) {
		this.codeTypeCH = codeTypeCH;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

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
