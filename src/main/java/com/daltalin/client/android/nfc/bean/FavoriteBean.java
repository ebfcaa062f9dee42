package com.daltalin.client.android.nfc.bean;

/**
 * 一条收藏记录；字段与历史记录相同，time 为毫秒时间戳
 */
public class FavoriteBean extends HistoryBean {
}
