package com.daltalin.client.android.nfc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.handle.NFCHelper;
import com.daltalin.client.android.nfc.manager.BeepManager;
import com.daltalin.client.android.nfc.service.InitDBScanFileService;
import com.daltalin.client.android.nfc.utils.ActivityStack;

/**
 * 程序启动 NFC 界面
 * 
 */
public class MainActivity extends Activity {
   
	private TextView historyButton; // 历史记录按钮
	private TextView favouriteButton; //　收藏按钮
	private TextView mynfcButton; // NFC界面
	private NFCHelper nfcHelper; // NFC帮助类
	private BeepManager beepManager;
	
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ActivityStack.addActivity(this, getClass().getSimpleName());
		Intent service = new Intent(MainActivity.this,InitDBScanFileService.class);
        startService(service);
		historyButton = (TextView) findViewById(R.id.history);
		favouriteButton = (TextView) findViewById(R.id.favourite);
		mynfcButton = (TextView) findViewById(R.id.mynfc);
		
		historyButton.setOnClickListener(historyButtonListener);
		favouriteButton.setOnClickListener(favouriteButtonListener);
		mynfcButton.setOnClickListener(mynfcButtonListener);
		nfcHelper = new NFCHelper(this);
		beepManager = new BeepManager(this);
	}	

	protected void onResume(){
		super.onResume();

		nfcHelper.registerHandler(nfcHandler);
		nfcHelper.enableForegroundDispatch();
		nfcHelper.enableForegroundPush();
	}

	protected void onPause(){
		super.onPause();
		nfcHelper.disableForegroundDispatch();
	}

	public void onNewIntent(Intent intent) {
		// 对NFC 扫描到的信息进行处理
		
		boolean ifread = intent.getBooleanExtra("ifread", true);

		if (ifread) {
			nfcHelper.readFromNFC(intent);
		}
	}
	
	
	private Handler nfcHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				String text = (String) msg.obj;

				if (text.startsWith("\u0002en")) {
					text = text.substring(3);
				}
				beepManager.playBeepSound();
				
				// 启动NFC Result Activity
				Intent intent = new Intent();
				intent.putExtra("nfcResult", text);
				intent.putExtra("id", msg.arg1);
				intent.putExtra("nfcType", msg.getData().getString("nfcType"));
				intent.setClass(MainActivity.this, NFCResultActivity.class);
				startActivity(intent);
				MainActivity.this.finish();
				break;
			}
		}
	};

	// 历史记录按钮监听器
	private OnClickListener historyButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 按下历史按钮时背景变成按下颜色
			historyButton.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.history_button_press),
					null, null);
			intent = new Intent();
			intent.setClass(MainActivity.this, HistoryActivity.class);
			startActivity(intent);
		}
	};

	// 收藏按钮监听器
	private OnClickListener favouriteButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 按下收藏按钮时背景变成按下颜色
			favouriteButton
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(R.drawable.favourite_button_press),
							null, null);
			intent = new Intent();
			intent.setClass(MainActivity.this, FavoriteActivity.class);
			startActivity(intent);
		}
	};

	// 我的NFC按钮监听器
	private OnClickListener mynfcButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 按下我的NFC按钮时背景变成按下颜色
			mynfcButton
					.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.nfc_button_press),
							null, null);
			intent = new Intent();
			intent.setClass(MainActivity.this, MyNfcActivity.class);
			startActivity(intent);
		}
	};

}
