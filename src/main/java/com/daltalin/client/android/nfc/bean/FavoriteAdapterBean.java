/*
 * Mutable holder for one favourites list row with no logic of its own; the list adapter hands
 * these back from getItem, so two records on different days give four rows: header, record,
 * header, record.
 */
package com.daltalin.client.android.nfc.bean;

/**
 * 收藏列表的一行：flag 为 1 时是日期行（date），否则是记录行（bean）
 */
public class FavoriteAdapterBean {
	private int flag;
	private String date;
	private FavoriteBean bean;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public FavoriteBean getBean() {
		return bean;
	}

	public void setBean(FavoriteBean bean) {
		this.bean = bean;
	}
}
