/*
 * Mutable holder of three strings and one int with plain getters and setters and no checks;
 * ScanCodeBean keeps these in its regularList.
 */
package com.daltalin.client.android.nfc.bean;

public class ReplaceRegularBean {
	private String idStr;
	/**
	 * A primitive int, so a value that was never set reads as 0 rather than null.
	 */
	private int regexGroupID;
	private String regexReplaceName;
	private String regexPid;

	public String getIdStr() {
		return idStr;
	}

	public void setIdStr(String idStr) {
		this.idStr = idStr;
	}

	public int getRegexGroupID() {
		return regexGroupID;
	}

	public void setRegexGroupID(int regexGroupID) {
		this.regexGroupID = regexGroupID;
	}

	public String getRegexReplaceName() {
		return regexReplaceName;
	}

	public void setRegexReplaceName(String regexReplaceName) {
		this.regexReplaceName = regexReplaceName;
	}

	public String getRegexPid() {
		return regexPid;
	}

	public void setRegexPid(String regexPid) {
		this.regexPid = regexPid;
	}

}
