/*
 * Converts subclasses to and from JSON with Gson; parsing returns a new object of the runtime
 * class instead of filling this one.
 */
package com.daltalin.client.android.nfc.bean;

import com.google.gson.Gson;

public class BaseBean {

	public Object initWithJsonStr(String jsonstr) {
		Gson sourceGSON = new Gson();
		Object bean = sourceGSON.fromJson(jsonstr, this.getClass());
		return bean;
	}

	public String toJsonStr() {
		Gson resultGSON = new Gson();
		return resultGSON.toJson(this);
	}

}
