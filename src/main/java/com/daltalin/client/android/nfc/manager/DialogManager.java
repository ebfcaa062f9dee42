/*
 * Shows a dialog whose button sheet is chosen by the constructor flag. With the flag set, the
 * create-label sheet's four type buttons each start NewNFCLabelActivity with a "showLayout" extra
 * naming the form to open, then dismiss. The cancel button on that sheet only dismisses. Without
 * the flag, the label-action sheet is shown, and each of its six buttons only dismisses the
 * dialog. onCreate picks the layout and attaches the listener fields, which are already assigned
 * during construction; the back key also dismisses.
 */
package com.daltalin.client.android.nfc.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.activity.NewNFCLabelActivity;

public class DialogManager extends Dialog{

	private Context context;
	
	/**
	 * Fixed at construction and read only in onCreate, so showing the other sheet needs a new
	 * DialogManager.
	 */
	private boolean isNewNFCLabel;
	
	private Button shear_nfc_label_bt;
	private Button view_editor_bt;
	private Button saveout_nfc_label_bt;
	private Button add_favorite_label_bt;
	private Button delete_bt;
	private Button cancel_bt;
	
	private Button url_lb_bt;
	private Button text_lb_bt;
	private Button card_lb_bt;
	private Button contact_lb_bt;
	private Button quxiao_bt;
	
	/**
	 * Shared by the four create listeners; each click overwrites it with a fresh intent before
	 * starting the activity.
	 */
	private Intent intent=null;
	
	/**
	 * The context is kept because the create listeners start NewNFCLabelActivity through it.
	 */
	public DialogManager(Context context,boolean isNewNFCLabel) {
		super(context);
		this.context = context;
		this.isNewNFCLabel = isNewNFCLabel;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of both setContentView calls below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Window window = this.getWindow();
		// Full screen width, with height shrinking to fit the buttons.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Keeps the screen from turning off while the dialog is showing.
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Each branch looks up only the buttons of its own layout, so the other set of button
		// fields stays null for this instance.
		if(isNewNFCLabel){
			this.setContentView(R.layout.new_nfc_dialog_ly);
			
			url_lb_bt = (Button)findViewById(R.id.url_lb_bt);
			url_lb_bt.setOnClickListener(newUrlNFCLbOnClickListener);
			
			text_lb_bt = (Button)findViewById(R.id.text_lb_bt);
			text_lb_bt.setOnClickListener(newTextNFCLbOnClickListener);
			
			card_lb_bt = (Button)findViewById(R.id.card_lb_bt);
			card_lb_bt.setOnClickListener(newCardNFCLbOnClickListener);
			
			contact_lb_bt = (Button)findViewById(R.id.contact_lb_bt);
			contact_lb_bt.setOnClickListener(newContactNFCLbOnClickListener);
			
			quxiao_bt = (Button)findViewById(R.id.quxiao_bt);
			quxiao_bt.setOnClickListener(quxiaoOnClickListener);
			
		}else{
			this.setContentView(R.layout.dialog_ly);
			
			shear_nfc_label_bt = (Button)findViewById(R.id.shear_nfc_label_bt);
			shear_nfc_label_bt.setOnClickListener(shearNFCLbOnClickListener);
			
			view_editor_bt = (Button)findViewById(R.id.view_editor_bt);
			view_editor_bt.setOnClickListener(viewEditorNFCLbOnClickListener);
			
			saveout_nfc_label_bt = (Button)findViewById(R.id.saveout_nfc_label_bt);
			saveout_nfc_label_bt.setOnClickListener(saveoutNFCLbOnClickListener);
			
			add_favorite_label_bt= (Button)findViewById(R.id.add_favorite_label_bt);
			add_favorite_label_bt.setOnClickListener(addToFavoriteClickListener);
			
			delete_bt = (Button)findViewById(R.id.delete_bt);
			delete_bt.setOnClickListener(deleteOnClickListener);
			
			cancel_bt = (Button)findViewById(R.id.cancel_bt);
			cancel_bt.setOnClickListener(cancelOnClickListener);
		}
	}
	
	//NFC标签分享
	private View.OnClickListener shearNFCLbOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// No label action is carried out here; the click only closes the dialog.
			DialogManager.this.dismiss();
			
		}
	};
	
	//查看编辑NFC标签
	private View.OnClickListener viewEditorNFCLbOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DialogManager.this.dismiss();
			
		}
	};
	
	//存储NFC标签
	private View.OnClickListener saveoutNFCLbOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DialogManager.this.dismiss();
			
		}
	};
	
	//添加到常用NFC标签
	private View.OnClickListener addToFavoriteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DialogManager.this.dismiss();
			
		}
	};
	
	//删除NFC标签
	private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DialogManager.this.dismiss();
			
		}
	};
	
	//取消按钮
	private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DialogManager.this.dismiss();
			
		}
	};
	
	//新建 网址NFC标签
	private View.OnClickListener newUrlNFCLbOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//监听新建 网址 NFC标签界面 btn
			
			intent = new Intent();
			// An explicit class target, so the intent always resolves to NewNFCLabelActivity
			// regardless of installed apps.
			intent.setClass(context, NewNFCLabelActivity.class);
			// The four create listeners differ only in this value: "showUrlLayout",
			// "showTextLayout", "showCardLayout" or "showContactLayout".
			intent.putExtra("showLayout", "showUrlLayout");
			context.startActivity(intent);
			
			// The dismiss comes after startActivity, so the dialog closes while the new activity
			// opens.
			DialogManager.this.dismiss();
			
		}
	};
	
	//新建文本NFC标签
	private View.OnClickListener newTextNFCLbOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//监听新建 文本 NFC标签界面 btn
			
			intent = new Intent();
			intent.setClass(context, NewNFCLabelActivity.class);
			intent.putExtra("showLayout", "showTextLayout");
			context.startActivity(intent);
			
			DialogManager.this.dismiss();
			
		}
	};
	
	//新建名片NFC标签
	private View.OnClickListener newCardNFCLbOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//监听新建 名片 NFC标签界面 btn			
		
			intent = new Intent();
			intent.setClass(context, NewNFCLabelActivity.class);
			intent.putExtra("showLayout", "showCardLayout");
			context.startActivity(intent);
			
			DialogManager.this.dismiss();
			
		}
	};
	
	//新建电话本NFC标签
	private View.OnClickListener newContactNFCLbOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//监听新建 电话本 NFC标签界面 btn
			
			intent = new Intent();
			intent.setClass(context, NewNFCLabelActivity.class);
			intent.putExtra("showLayout", "showContactLayout");
			context.startActivity(intent);
			
			
			DialogManager.this.dismiss();
			
		}
	};
	
	//新建NFC标签取消时的操作
	private View.OnClickListener quxiaoOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			DialogManager.this.dismiss();
			
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		
		// Back dismisses the dialog and returns true, so the key event counts as handled; every
		// other key falls through to Dialog's default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.dismiss();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
}
