/*
 * Mutable record of scan-code data: several strings and ints plus two nested lists, one of
 * ReplaceRegularBean items and one of ChildRegexBean items. It has no logic of its own; each
 * getter returns the field as stored and each setter overwrites it without checks.
 * Globals.scBeanList holds a shared list of these beans.
 */
package com.daltalin.client.android.nfc.bean;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeBean {
	private String idStr;
	private String regex;
	/**
	 * Held as an int, not a boolean; the bean gives no meaning to its values and does not check
	 * them against childRegexList.
	 */
	private int ifHasChildRegex;
	private String htmlContent;
	private int ifHasChildHtml;
	private String typeEn;
	private String typeCh;
	/**
	 * Primitive ints here and in codeOrder read as 0 until set, so 0 cannot be told apart from
	 * unset.
	 */
	private int version;
	private String summary;
	private String htmlURL;
	private int codeOrder;
	private String codeType;
	/**
	 * Both lists start empty, so their getters return a non-null list unless a setter has stored
	 * null.
	 */
	private List<ReplaceRegularBean> regularList = new ArrayList<ReplaceRegularBean>();
	private List<ChildRegexBean> childRegexList = new ArrayList<ChildRegexBean>();
	private String shareContent;
	private String scanShareContent;

	public String getIdStr() {
		return idStr;
	}

	public void setIdStr(String idStr) {
		this.idStr = idStr;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public int getIfHasChildRegex() {
		return ifHasChildRegex;
	}

	public void setIfHasChildRegex(int ifHasChildRegex) {
		this.ifHasChildRegex = ifHasChildRegex;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public int getIfHasChildHtml() {
		return ifHasChildHtml;
	}

	public void setIfHasChildHtml(int ifHasChildHtml) {
		this.ifHasChildHtml = ifHasChildHtml;
	}

	public String getTypeEn() {
		return typeEn;
	}

	public void setTypeEn(String typeEn) {
		this.typeEn = typeEn;
	}

	public String getTypeCh() {
		return typeCh;
	}

	public void setTypeCh(String typeCh) {
		this.typeCh = typeCh;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getHtmlURL() {
		return htmlURL;
	}

	public void setHtmlURL(String htmlURL) {
		this.htmlURL = htmlURL;
	}

	public int getCodeOrder() {
		return codeOrder;
	}

	public void setCodeOrder(int codeOrder) {
		this.codeOrder = codeOrder;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public List<ReplaceRegularBean> getRegularList() {
		return regularList;
	}

	public void setRegularList(List<ReplaceRegularBean> regularList) {
		// Stores the caller's list reference itself, so later changes made through that reference
		// show up here, and null is accepted.
		this.regularList = regularList;
	}

	public List<ChildRegexBean> getChildRegexList() {
		return childRegexList;
	}

	public void setChildRegexList(List<ChildRegexBean> childRegexList) {
		this.childRegexList = childRegexList;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getScanShareContent() {
		return scanShareContent;
	}

	public void setScanShareContent(String scanShareContent) {
		this.scanShareContent = scanShareContent;
	}

}
