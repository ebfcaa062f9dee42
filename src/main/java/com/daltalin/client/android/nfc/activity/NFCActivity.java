package com.daltalin.client.android.nfc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.handle.NFCHelper;
import com.daltalin.client.android.nfc.manager.BeepManager;

public class NFCActivity extends Activity{
	protected NFCHelper m_nfcHelper;
	protected  BeepManager beepManager;
	private String title;
	private String saveNFC;
	private String saveIOError;
	private String saveFormatError;
	private ProgressDialog pBar;
	private boolean isWrite = false;
	protected String shareContent = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_nfcHelper = new NFCHelper(NFCActivity.this);	
		title = getResources().getString(R.string.app_name);
		saveNFC = getResources().getString(R.string.save_nfc_info);
		saveIOError = getResources().getString(R.string.save_nfc_io_error_info);
		saveFormatError = getResources().getString(R.string.save_nfc_format_error_info);		
	}
	
	protected void getNFCData() {
		isWrite = true;
		pBar = new ProgressDialog(NFCActivity.this);
		pBar.setTitle(title);
		pBar.setMessage(getResources().getString(R.string.write_nfc_info));
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				isWrite = false;
			}
		});
		pBar.show();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		boolean ifread = intent.getBooleanExtra("ifread", true);

		if (isWrite) {
			pBar.setTitle(title);
			pBar.setMessage(getResources().getString(R.string.writing_nfc_info));
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_nfcHelper.writeToNFC(shareContent, intent);
			isWrite = false;
		} else if (ifread) {
			m_nfcHelper.readFromNFC(intent);
		}		
	}	
	
	protected Handler nfcHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				String text = (String) msg.obj;

				if (text.startsWith("\u0002en")) {
					text = text.substring(3).trim();
				}
				beepManager.playBeepSound();

				if(text.equals("")){
					if(Globals.isHTC4_0)
					{
						Toast ta = Toast.makeText(NFCActivity.this, "NFC标签内容为空，请重试！",Toast.LENGTH_LONG);
						ta.setGravity(Gravity.BOTTOM, 17, 232);
						ta.show();
					}else
					{
						Toast.makeText(NFCActivity.this, "NFC标签内容为空，请重试！", Toast.LENGTH_LONG).show();
					}					
					Intent intent = new Intent();
					intent.setClass(NFCActivity.this,MyNfcActivity.class);
					startActivity(intent);						
					break;
				}
				
				String nfcType = msg.getData().getString("nfcType");
				// 启动NFC Result Activity
				Intent intent = new Intent();
				intent.putExtra("nfcResult", text);
				intent.putExtra("id", msg.arg1);
				intent.putExtra("nfcType", nfcType);
				intent.putExtra("fromScan", true);
				intent.setClass(NFCActivity.this, NFCResultActivity.class);
				startActivity(intent);
				break;

			case 1:
				pBar.cancel();
				if(Globals.isHTC4_0)
				{
					Toast ta = Toast.makeText(NFCActivity.this, saveNFC,Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM, 17, 232);
					ta.show();
				}else
				{
					Toast.makeText(NFCActivity.this, saveNFC, Toast.LENGTH_SHORT).show();
				}				
				break;

			case 2:
				pBar.cancel();
				if(Globals.isHTC4_0)
				{
					Toast ta = Toast.makeText(NFCActivity.this, saveIOError,Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM, 17, 232);
					ta.show();
				}else
				{
					Toast.makeText(NFCActivity.this, saveIOError, Toast.LENGTH_SHORT).show();
				}					
				break;

			case 3:
				pBar.cancel();
				if(Globals.isHTC4_0)
				{
					Toast ta = Toast.makeText(NFCActivity.this, saveFormatError,Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM, 17, 232);
					ta.show();
				}else
				{
					Toast.makeText(NFCActivity.this, saveFormatError, Toast.LENGTH_SHORT).show();
				}					
				break;
			default:
				break;
			}
		}
	};
	
		protected void onResume() {
			super.onResume();
			beepManager = new BeepManager(this);
			m_nfcHelper.registerHandler(nfcHandler);
			m_nfcHelper.enableForegroundDispatch();
			m_nfcHelper.enableForegroundPush();
		}

		protected void onPause() {
			super.onPause();
			m_nfcHelper.disableForegroundDispatch();
			m_nfcHelper.disableForegroundPush();
		}
		
		public void showVersionDialog() {
			String message = getResources().getString(R.string.newest_version);			
			if(Globals.isHTC4_0)
			{
				Toast ta = Toast.makeText(this, message,Toast.LENGTH_SHORT);
				ta.setGravity(Gravity.BOTTOM, 17, 232);
				ta.show();
			}else
			{
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
