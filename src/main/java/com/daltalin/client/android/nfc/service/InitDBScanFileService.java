/*
 * Opens the parser-rule database on a worker thread, runs ParserTableService.onCreate on it
 * explicitly so the rule table gets set up, and then closes it again.
 */
package com.daltalin.client.android.nfc.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.client.android.nfc.dbservice.ParserTableService;

/**
 * 后台创建并初始化解析规则表，同时把规则读入 Globals.scBeanList
 */
public class InitDBScanFileService extends IntentService {

	public InitDBScanFileService() {
		super("InitDBScanFileService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ParserTableService parserService = new ParserTableService(this);
		SQLiteDatabase db = parserService.getWritableDatabase();
		// ldnfc.db may already have been created by another helper, which skips onCreate here.
		parserService.onCreate(db);
		db.close();
	}
}
