/*
 * Mutable record of one scanned tag, with plain getters and setters and no checks; FavoriteBean
 * and MyNfcBean extend it, so a field added here reaches both. Unset fields keep Java defaults: id
 * and time are 0, and the strings are null.
 */
package com.daltalin.client.android.nfc.bean;

/**
 * 一条扫描历史记录；time 为毫秒时间戳
 */
public class HistoryBean {
	private int id;
	private String name;
	private String codeType;
	private String codeTypeCH;
	private String value;
	private long time;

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
}
