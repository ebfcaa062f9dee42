/*
 * Mutable holder of four string fields with plain getters and setters and no checks; ScanCodeBean
 * collects these in its childRegexList, which starts empty.
 */
package com.daltalin.client.android.nfc.bean;

public class ChildRegexBean {
	private String idStr;
	private String regexPid;
	private String regexContent;
	private String platform;

	public String getIdStr() {
		return idStr;
	}

	public void setIdStr(String idStr) {
		this.idStr = idStr;
	}

	public String getRegexPid() {
		return regexPid;
	}

	public void setRegexPid(String regexPid) {
		this.regexPid = regexPid;
	}

	public String getRegexContent() {
		return regexContent;
	}

	public void setRegexContent(String regexContent) {
		this.regexContent = regexContent;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

}
