/*
 * Mutable holder for one row of the My NFC list, shaped like the history and favourites rows but
 * carrying a MyNfcBean; it has no logic of its own.
 */
package com.daltalin.client.android.nfc.bean;

/**
 * 我的NFC列表的一行：flag 为 1 时是日期行（date），否则是记录行（bean）
 */
public class MyNfcAdapterBean {
	private int flag;
	private String date;
	private MyNfcBean bean;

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

	public MyNfcBean getBean() {
		return bean;
	}

	public void setBean(MyNfcBean bean) {
		this.bean = bean;
	}
}
