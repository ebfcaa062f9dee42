/*
 * Lets the user compose an NFC tag payload of one of four kinds (URL, plain text, business card or
 * contact), validate it, and either store it in the local table through MyNfcTableService or hand
 * it to the base activity's getNFCData. onCreate reads the launching intent's layout key,
 * prefilled content and row id. initLayout then shows the matching panel and, when content was
 * passed in, parses it back into the edit fields. isInputValid gates both save paths: it checks
 * the visible panel and leaves the built payload in nfcContent and shareContent for saveInsideNFC
 * or the write listener. Card and contact payloads are built as "MECARD:" and "contact:" strings
 * and parsed back by getContactDetails and getLianxirenDetails.
 */
package com.daltalin.client.android.nfc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.bean.ChildRegexBean;
import com.daltalin.client.android.nfc.bean.MyNfcBean;
import com.daltalin.client.android.nfc.bean.ReplaceRegularBean;
import com.daltalin.client.android.nfc.bean.ScanCodeBean;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.dbservice.MyNfcTableService;
import com.daltalin.client.android.nfc.utils.ActivityStack;
import com.daltalin.client.android.nfc.utils.HandleCodeUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewNFCLabelActivity extends NFCActivity {
	/*保存外部nfc标签*/
	private Button saveOutNFCButton;
	
	/*保存内部nfc标签*/
	private Button saveinside_nfc_btn_id;
	/*删除窗口编辑框所有内容*/
	private Button delete_btn_id;
	
	private Button back_btn_id;
	
	private TextView historyButton;
	private TextView favouriteButton;
	private TextView mynfcButton;
	private LinearLayout show_url_layout, show_wenben_layout, show_card_layout, show_lianxiren_layout;
	
	/**
	 * Set once in initLayout from showLayout to "http", "text", "namecard" or "contact"; every
	 * validate, clear and save branch switches on this value.
	 */
	private String typeString;
	/*组合uri内容*/
	private StringBuffer sb = new StringBuffer();
	/*取出URL文本*/
	private EditText url_edit_id;
	/*取出文本内容*/
	private EditText text_edit_id;
	/*取出联系人的姓名*/
	private EditText lianxiren_name_id;
	/*取出联系人的电话*/
	private EditText lianxiren_phone_id;
	private EditText contactNameEdit,contactPhoneEdit;
	
	/*姓名*/
	private EditText nameEdit;
	/*职位*/
	private EditText positionEdit;
	/*微博*/
	private EditText weiboEdit;
	/*公司*/
	private EditText workEdit;
	/*电话*/
	private EditText phoneEdit;
	/*邮箱*/
	private EditText emailEdit;
	/*QQ或者MSN*/
	private EditText qqEdit;
	/*地址*/
	private EditText addressEdit;
	/*网址*/
	private EditText netEdit;

	/*QQ还是MSN*/
	private Spinner spinner;
	
	/**
	 * Holds the spinStr entry at the spinner's current position; it becomes the NOTE prefix in the
	 * card payload and decides whether the IM field is checked as an MSN address.
	 */
	private String spinnerText;
	/*下拉框*/
	private String[] spinStr = {"QQ", "MSN", "旺旺"};
	
	private String userName;
	
	private String userwork;
	
	private String userWeibo;
	
	private String userPosition;
	
	private String userEmail;
	
	private String userPhone;
	
	private String userAddress;
	
	private String userQQ;
	
	private String userNet;
	
	private String contactName;
	
	private String contactPhone;
	
	/**
	 * Payload built by the last isInputValid call that got past its field checks; saveInsideNFC
	 * stores exactly this string.
	 */
	private String nfcContent;
	
	private String nameString = "";
	
	private String telString = "";
	
	private String emailString = "";
	
	private String adrString = "";
	
	private String companyString = "";
	
	private String titleString = "";
	
	private String netAddress = "";
	
	private String imNumber = "";
	
	private String imString = "";
	
	private String phoneString = "";
	
	private String openTitle = "";
	
	private String weiboString = "";
	
	private String contactNameString = "";
	
	private String contactPhoneString = ""; 
	
	private String showLayout = "";
	private NewNFCLabelActivity instance;
	/**
	 * Content from the "showcontent" extra; when it is non-null, saveInsideNFC updates row id
	 * instead of inserting a new row.
	 */
	private String resultContent = "";
	private Intent intent = null;
	/*点击保存至手机按钮标志*/
	private boolean isSava = true;
	/*Dialog*/
	private ProgressDialog pBar;
	/*数据库操作对象*/
	private MyNfcTableService myNfcTableService;
	/*当前想要编辑的数据库中标签内容，主要是编辑从数据库中取出的数据*/
	private MyNfcBean bean;
	/**
	 * Row id from the "id" extra, 0 when absent; only a non-zero id loads bean, and both update
	 * and insert write this id into the saved record.
	 */
	private int id = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		showLayout = intent.getStringExtra("showLayout");
		resultContent = intent.getStringExtra("showcontent");
		id = intent.getIntExtra("id",0);
		myNfcTableService = new MyNfcTableService(this);
		id =intent.getIntExtra("id",0);
		// bean is only loaded here, and saveInsideNFC's update branch copies its code type,
		// default flag and share flag.
		if(id!=0){
			bean = myNfcTableService.queryById(id);
		}
		
		setContentView(R.layout.new_nfc_label_layout);
		instance = NewNFCLabelActivity.this;
		// initLayout must run after setContentView because it looks up every view by id, and it
		// reads the showLayout and resultContent values set above.
		initLayout();
		// Registers this screen in ActivityStack under its simple class name.
		ActivityStack.addActivity(instance, getClass().getSimpleName());
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the card fields as the activity is torn down.
		nameEdit.setText(null);
		weiboEdit.setText(null);
		workEdit.setText(null);
		positionEdit.setText(null);
		phoneEdit.setText(null);
		emailEdit.setText(null);
		qqEdit.setText(null);
		addressEdit.setText(null);
		netEdit.setText(null);
	}
	

	/**
	 * 初始化界面
	 */
	private void initLayout() {
		myNfcTableService = new MyNfcTableService(this);
		show_url_layout = (LinearLayout)findViewById(R.id.show_url_layout);
		show_wenben_layout = (LinearLayout)findViewById(R.id.show_wenben_layout);
		show_card_layout = (LinearLayout)findViewById(R.id.show_card_layout);
		show_lianxiren_layout = (LinearLayout)findViewById(R.id.show_lianxiren_layout);
		saveOutNFCButton = (Button)findViewById(R.id.saveout_nfc_btn_id);
		saveinside_nfc_btn_id = (Button)findViewById(R.id.saveinside_nfc_btn_id);
		delete_btn_id = (Button)findViewById(R.id.delete_btn_id);
		back_btn_id = (Button)findViewById(R.id.back_btn_id);
		contactNameEdit = (EditText)findViewById(R.id.lianxiren_name_id);
		contactPhoneEdit = (EditText)findViewById(R.id.lianxiren_phone_id);
		// These ids resolve to the same views as contactNameEdit and contactPhoneEdit; the rest of
		// the class reads through the contact* pair.
		lianxiren_name_id = (EditText)findViewById(R.id.lianxiren_name_id);
		lianxiren_phone_id = (EditText)findViewById(R.id.lianxiren_phone_id);
		url_edit_id = (EditText)findViewById(R.id.url_edit_id);
		// Puts the cursor at the end of the URL text; any passed-in URL is only set later, so this
		// covers text from the layout alone.
		url_edit_id.setSelection(url_edit_id.getText().toString().length());	
		text_edit_id = (EditText)findViewById(R.id.text_edit_id);
		historyButton = (TextView) findViewById(R.id.history);
		favouriteButton = (TextView) findViewById(R.id.favourite);
		mynfcButton = (TextView) findViewById(R.id.mynfc);
		historyButton.setOnClickListener(historyOnClickListener);
		favouriteButton.setOnClickListener(favoriteOnClickListener);
		mynfcButton.setOnClickListener(myNFCOnClickListener);	
		saveinside_nfc_btn_id.setOnClickListener(saveInsideOnClickListener);
		delete_btn_id.setOnClickListener(deleteOnClickListener);
		back_btn_id.setOnClickListener(backOnClickListener);
		saveOutNFCButton.setOnClickListener(saveOutListener);

		
		// Exactly one of the four panels is made visible, and typeString records which one for all
		// later branches.
		if(showLayout.equals("showUrlLayout")){
			typeString="http";
			show_url_layout.setVisibility(View.VISIBLE);
		}else if(showLayout.equals("showTextLayout")){
			typeString="text";
			show_wenben_layout.setVisibility(View.VISIBLE);
		}else if(showLayout.equals("showCardLayout")){
			typeString="namecard";
			show_card_layout.setVisibility(View.VISIBLE);
		}else if(showLayout.equals("showContactLayout")){
			typeString="contact";
			show_lianxiren_layout.setVisibility(View.VISIBLE);
		}
		spinner = (Spinner)findViewById(R.id.spinner);
		
		nameEdit = (EditText)findViewById(R.id.input_card_name);
		positionEdit = (EditText)findViewById(R.id.input_card_position);
		weiboEdit = (EditText)findViewById(R.id.input_card_weibo);
		workEdit = (EditText)findViewById(R.id.input_card_work);
		phoneEdit = (EditText)findViewById(R.id.input_card_phone);
		emailEdit = (EditText)findViewById(R.id.input_card_email);
		qqEdit = (EditText)findViewById(R.id.input_card_qq);
		addressEdit = (EditText)findViewById(R.id.input_card_address);
		netEdit = (EditText)findViewById(R.id.input_card_net);
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_1, spinStr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the selected position and indexes spinStr directly, so the adapter and
				// spinStr must stay in the same order; QQ switches the IM field to a number
				// keyboard, any other entry back to text.
				spinnerText = spinStr[arg2];
				if(!TextUtils.isEmpty(spinnerText) && spinnerText.equals("QQ")){
					qqEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else{
					qqEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
		// Prefill runs only for non-empty content; URL and text are copied as is, while card and
		// contact content is parsed first.
		if(resultContent!=null && !resultContent.equals("")){
			if(typeString.equals("http")){
				url_edit_id.setText(resultContent);
			} else if (typeString.equals("text")) {
				text_edit_id.setText(resultContent);
			} else if (typeString.equals("namecard")) {
				// getContactDetails runs the configured regexes over resultContent and fills the
				// *String fields copied below; the IM field gets only imNumber, the part after the
				// colon, and the spinner keeps its default entry.
				getContactDetails();
				nameEdit.setText(nameString);
				positionEdit.setText(titleString);
				weiboEdit.setText(weiboString);
				workEdit.setText(companyString);
				phoneEdit.setText(telString);
				emailEdit.setText(emailString);
				qqEdit.setText(imNumber);
				addressEdit.setText(adrString);
				netEdit.setText(netAddress);
			} else if (typeString.equals("contact")) {
				// Splits the "contact:" string into contactNameString and contactPhoneString.
				getLianxirenDetails();
				contactNameEdit.setText(contactNameString);
				contactPhoneEdit.setText(contactPhoneString);
			}
		}
	}

	/**
	 * 判断输入内容是否有效，有效时取得生成标签内容所需的数据
	 * 
	 * @return 内容有效返回true
	 */
	private boolean isInputValid() {
		// Checks stop at the first failure, which shows its own toast and leaves result false; on
		// success nfcContent and shareContent both receive the payload.
		boolean result = false;
		if(typeString.equals("http")){
			if(TextUtils.isEmpty(url_edit_id.getText().toString().trim())){
				// When Globals.isHTC4_0 is set the toast gets explicit bottom gravity and offsets;
				// otherwise it uses default placement. Every message in this class follows the
				// same pattern.
				if(Globals.isHTC4_0){
					Toast ta = Toast.makeText(this, "网址内容不能为空！", Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM,17,232);
					ta.show();
				}else{
					Toast.makeText(instance, "网址内容不能为空！", Toast.LENGTH_SHORT).show();
				}
			}else if(!TextUtils.isEmpty(url_edit_id.getText().toString().trim())&&!urlFormat(url_edit_id.getText().toString().trim())){
				if(Globals.isHTC4_0){
					Toast ta = Toast.makeText(this, R.string.url_format, Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM,17,232);
					ta.show();
				}else{
					Toast.makeText(instance, R.string.url_format, Toast.LENGTH_SHORT).show();
				}
			}else {
				// Emptiness and format are checked on trimmed text, but the stored payload keeps
				// the untrimmed field text and no added scheme, since urlFormat only prefixes its
				// own copy.
				nfcContent = url_edit_id.getText().toString();
				shareContent = nfcContent;
				result = true;
			}
		}else if(typeString.equals("text")){
			if(TextUtils.isEmpty(text_edit_id.getText().toString().trim())){
				if(Globals.isHTC4_0){
					Toast ta = Toast.makeText(this, "文本内容不能为空！", Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM,17,232);
					ta.show();
				}else{
					Toast.makeText(instance, "文本内容不能为空！", Toast.LENGTH_SHORT).show();
				}
			}else{
				nfcContent = text_edit_id.getText().toString();
				shareContent = nfcContent;
				result = true;
			}
			
		}else if(typeString.equals("namecard")){
			boolean isCardValid = editTextResolve();
			if(isCardValid){
				// The card payload is assigned before the MSN check, so a rejected MSN address
				// still leaves nfcContent and shareContent set while the method returns false.
				nfcContent =  getCardContents();
				shareContent = nfcContent;
				// With MSN selected, a non-empty IM value must pass emailFormat; QQ and the third
				// entry are not format-checked here.
				if(spinnerText.equals("MSN")){
					if(!TextUtils.isEmpty(qqEdit.getText().toString().trim())&&!emailFormat(qqEdit.getText().toString().trim())){
						if(Globals.isHTC4_0){
							Toast ta = Toast.makeText(this, "MSN格式不正确！", Toast.LENGTH_SHORT);
							ta.setGravity(Gravity.BOTTOM,17,232);
							ta.show();
						}else{
							Toast.makeText(instance, "MSN格式不正确！", Toast.LENGTH_SHORT).show();
						}
					}else{
						result = true;
					}
				}else{
					result = true;
				}
			}
		}else if(typeString.equals("contact")){
			// Contact checks use untrimmed text, so a field holding only spaces counts as filled.
			if(TextUtils.isEmpty(contactNameEdit.getText().toString())){
				if(Globals.isHTC4_0){
					Toast ta = Toast.makeText(this, "联系人的姓名不能为空！", Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM,17,232);
					ta.show();
				}else{
					Toast.makeText(instance, "联系人的姓名不能为空！", Toast.LENGTH_SHORT).show();
				}
			}else if(TextUtils.isEmpty(contactPhoneEdit.getText().toString())){
				if(Globals.isHTC4_0){
					Toast ta = Toast.makeText(this, "联系人的电话不能为空！", Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM,17,232);
					ta.show();
				}else{
					Toast.makeText(instance, "联系人的电话不能为空！", Toast.LENGTH_SHORT).show();
				}
			}else{
				nfcContent = getContactContents();
				shareContent = nfcContent;
				result = true;
			}
		}
		return result;
	}
	
	private boolean saveInsideNFC(){
		// Returns true whenever input is valid, even when the save is refused as a repeat or the
		// database returns a row id of 0 or less, so the save listener closes the screen in all
		// these cases.
		boolean result = false;
		boolean valid = isInputValid();
		if(valid){
			// isSava starts true and is cleared after the first attempt, so a second press on the
			// same screen only shows the already-saved message.
			if (isSava) {
				/*取得当前系统时间*/
				long time = System.currentTimeMillis(); 
				long rowId = -1;
				// A non-null resultContent means the screen was opened on an existing record: that
				// row is updated and keeps code type, default and share flags from bean. Otherwise
				// a new row is inserted with typeString as its code type.
				if(resultContent!=null){
						MyNfcBean newBean = new MyNfcBean();
						newBean.setValue(nfcContent);
						newBean.setCodeType(bean.getCodeType());
						newBean.setId(id);
						newBean.setIsDefault(bean.getIsDefault());
						newBean.setIsShare(bean.getIsShare());
						newBean.setTime(time);
						rowId = myNfcTableService.updateItem(newBean);
				}else{
					MyNfcBean newBean = new MyNfcBean();
					newBean.setValue(nfcContent);
					newBean.setCodeType(typeString);
					newBean.setId(id);
					newBean.setTime(time);
					rowId = myNfcTableService.insertItem(newBean);
				}
				// The success toast appears only for a positive row id from the update or insert
				// call.
				if (0 < rowId) {
					if(Globals.isHTC4_0){
						Toast ta = Toast.makeText(this, "NFC标签已保存至手机！", Toast.LENGTH_SHORT);
						ta.setGravity(Gravity.BOTTOM,17,232);
						ta.show();
					}else{
						Toast.makeText(this, "NFC标签已保存至手机！", Toast.LENGTH_SHORT).show();
					}
				}
				// Cleared whatever the row id was, so a failed write also blocks a retry on this
				// screen.
				isSava = false;
			} else {
				if(Globals.isHTC4_0){
					Toast ta = Toast.makeText(this, "该信息已经保存过了,不可重复保存！", Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM,17,232);
					ta.show();
				}else{
					Toast.makeText(this, "该信息已经保存过了,不可重复保存！", Toast.LENGTH_SHORT).show();
				}
			}
			result = true;	
		}
		return result;
	}
	
	/**
	 * 获得uri内容
	 * 
	 * @return
	 */
	private String getContactContents() {
		// Builds "contact:N:<name>;tel:<phone>"; name Li and phone 123 give
		// "contact:N:Li;tel:123", which getLianxirenDetails splits back into Li and 123. Each part
		// is skipped when its field is empty, although isInputValid already requires both.
		sb = new StringBuffer();
		
		contactName = contactNameEdit.getEditableText().toString();
		contactPhone = contactPhoneEdit.getEditableText().toString();
		
		sb.append("contact:");

		if(contactName!=null&&!contactName.equals("")){
			sb.append("N:");
			sb.append(contactName+";");
		}

		if(contactPhone!=null&&!contactPhone.equals("")){
			sb.append("tel:");
			sb.append(contactPhone);
		}

		return sb.toString();
	}
	
	/**
	 * 获得uri内容
	 * 
	 * @return
	 */
	private String getCardContents() {
		// Builds a MECARD string: N is always written, then each non-empty field as KEY:value; in
		// the fixed order ORG, DIV, TIL, TEL, EMAIL, ADR, URL, NOTE. Name Wang, phone 555 and QQ
		// 12345 give "MECARD:N:Wang;TEL:555;NOTE:QQ:12345;".
		sb = new StringBuffer();
		/*取出文本内容*/
		userName = nameEdit.getEditableText().toString();
		sb.append("MECARD:");
		sb.append("N:").append(userName);
		sb.append(';');
		/*取出文本内容*/
		userwork = workEdit.getEditableText().toString();
		userWeibo = weiboEdit.getEditableText().toString();
		userPosition = positionEdit.getEditableText().toString();
		userPhone = phoneEdit.getEditableText().toString();
		userEmail = emailEdit.getEditableText().toString();
		userAddress = addressEdit.getEditableText().toString();
		userNet = netEdit.getEditableText().toString();
		userQQ = qqEdit.getEditableText().toString();
			
		if(userwork != null&&!userwork.equals("")){
			sb.append("ORG:").append(userwork);
			sb.append(';');
		}		

		if(userWeibo != null&&!userWeibo.equals("")){
			sb.append("DIV:").append(userWeibo);
			sb.append(';');
		}
		
		if(userPosition != null&&!userPosition.equals("")){
			sb.append("TIL:").append(userPosition);
			sb.append(';');
		}	

		if(userPhone != null&&!userPhone.equals("")){
			sb.append("TEL:").append(userPhone);
			sb.append(';');
		}
		if(userEmail != null&&!userEmail.equals("")){
			sb.append("EMAIL:").append(userEmail);
			sb.append(';');
		}	

		if(userAddress != null&&!userAddress.equals("")){
			sb.append("ADR:").append(userAddress);
			sb.append(';');
		}	

		if(userNet != null&&!userNet.equals("")){
			sb.append("URL:").append(userNet);
			sb.append(';');
		}	

		if(userQQ != null&&!userQQ.equals("")){
			// NOTE carries the spinner label, a colon and the IM value; getContactDetails splits
			// on that colon when the card is reopened.
			sb.append("NOTE:").append(spinnerText+":"+userQQ);
			sb.append(';');
		}

		return sb.toString();
	}
	
	/**
	 * Handler for the external-tag button: it only proceeds when isInputValid passes, leaving the
	 * payload in nfcContent and shareContent before getNFCData from NFCActivity is called.
	 */
	private OnClickListener saveOutListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean valid = isInputValid();
			if(valid){
				getNFCData();
			}
		}
	};
	
	/**
	 * Clears only the fields of the panel chosen by typeString; the other panels' fields keep
	 * their text.
	 */
	private OnClickListener deleteOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(typeString.equals("http")){
				url_edit_id.setText("");
			}else if(typeString.equals("text")){
				text_edit_id.setText("");
			}else if(typeString.equals("namecard")){
				nameEdit.setText("");
				positionEdit.setText("");
				weiboEdit.setText("");
				workEdit.setText("");
				phoneEdit.setText("");
				emailEdit.setText("");
				qqEdit.setText("");
				addressEdit.setText("");
				netEdit.setText("");
			}else if(typeString.equals("contact")){
				contactNameEdit.setText("");
				contactPhoneEdit.setText("");
			}
		}
	};
	
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Opens MyNfcActivity and keeps this screen open, unlike the history and favourite handlers,
	 * which finish it.
	 */
	private OnClickListener myNFCOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Swaps the tab icon to its pressed drawable before switching screens.
			mynfcButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nfc_button_press),null , null);
			Intent intentMynfc = new Intent();	
			intentMynfc.setClass(instance, MyNfcActivity.class);
			startActivity(intentMynfc);
		}
	};
	
	private OnClickListener historyOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			historyButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.history_button_press),
					null, null);
			// Starts HistoryActivity and then finishes this screen, so back navigation does not
			// return here.
			Intent intent = new Intent(instance, HistoryActivity.class);
			startActivity(intent);		
			finish();
		}
	};
	
	private OnClickListener saveInsideOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean saved = saveInsideNFC();
			if(saved){
				// The screen closes only when saveInsideNFC returns true, i.e. when input was
				// valid.
				finish();
			}
		}
	};
	
	private OnClickListener favoriteOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			favouriteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.favourite_button_press),
					null, null);
			Intent intentFav = new Intent();	
			intentFav.setClass(instance, FavoriteActivity.class);
			startActivity(intentFav);
			// Starts FavoriteActivity and finishes this screen, as the history handler does.
			instance.finish();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void getLianxirenDetails(){
		// Parses "contact:N:<name>;tel:<phone>": the name runs from just after the first "N:" to
		// the first ';', and the phone from just after "tel:" to the end. "contact:N:Li;tel:123"
		// gives Li and 123. Without any ';', the end index is -1 and substring throws
		// StringIndexOutOfBoundsException.
		if (resultContent != null || resultContent != "") {
			String lianxirenContent = resultContent;
			contactNameString = lianxirenContent.substring(lianxirenContent.indexOf("N:")+2,lianxirenContent.indexOf(";"));
			contactPhoneString = lianxirenContent.substring(lianxirenContent.indexOf("tel:")+4, lianxirenContent.length());
		}
	}
	
	private void getContactDetails(){
		String contactContent = resultContent;
		// HandleCodeUtils supplies the rule set for this content: child regexes and replace rules,
		// paired when a child's id equals a rule's parent id.
		ScanCodeBean scanCodeBean = HandleCodeUtils.getScanCodeBean(contactContent, this);
		List<ReplaceRegularBean> list = scanCodeBean.getRegularList();
		List<ChildRegexBean> childRegexList = scanCodeBean.getChildRegexList();
		for (ChildRegexBean childRegexBean : childRegexList) {
			for (ReplaceRegularBean replaceRegularBean : list) {
				if(childRegexBean.getIdStr().equals(replaceRegularBean.getRegexPid())){
					Pattern pattern = Pattern.compile(childRegexBean.getRegexContent());
					// Each paired regex is searched across the whole content; on a hit, the rule's
					// group number picks the captured text. A later pair that fills the same field
					// overwrites an earlier one.
					Matcher matcher = pattern.matcher(contactContent);
					String gDescription = replaceRegularBean.getRegexReplaceName();
					if (matcher.find()) {
						if (matcher.groupCount()>=0) {
							String repalceStr = matcher.group(replaceRegularBean.getRegexGroupID());
							// The first placeholder found in the rule's replace name, tested in
							// the order below, decides which field receives the text.
							if(gDescription.contains("$name")){
								nameString = repalceStr;
							}else if(gDescription.contains("$company")){
								companyString = repalceStr;
							}else if(gDescription.contains("$title")){
								titleString = repalceStr;
							}else if(gDescription.contains("$mobile")){
								telString = repalceStr;
							}else if(gDescription.contains("$url")){
								netAddress = repalceStr;
							}else if(gDescription.contains("$email")){
								emailString = repalceStr;
							}else if(gDescription.contains("$address")){
								adrString = repalceStr;
							}else if(gDescription.contains("$phone")){
								phoneString = repalceStr;
							}else if(gDescription.contains("$weibo")){
								weiboString = repalceStr;
							}else if(gDescription.contains("$note")){
								imString = repalceStr;
								// Splits the note on ':'; "QQ:12345" yields 12345, while "12345",
								// "QQ:" or "a:b:c" give other part counts and leave the IM number
								// empty.
								String[] imArray = imString.split(":");
								if(imArray.length==2){
									imNumber = imArray[1];
								}else{
									imNumber = "";
								}
							}
						}
					}
				}
			}
		}
	}
	
	private boolean editTextResolve(){
		// Stores trimmed values in the user* fields, then checks in order: name required, phone
		// required, email format if present, site URL format if present, and weibo checked with
		// urlFormat if present. The first failure shows its toast and returns false.
		boolean result = false;
		userName = nameEdit.getEditableText().toString().trim();
		userPosition = positionEdit.getEditableText().toString().trim();
		userwork = workEdit.getEditableText().toString().trim();
		userEmail = emailEdit.getEditableText().toString().trim();
		userQQ = qqEdit.getEditableText().toString().trim();
		userPhone = phoneEdit.getEditableText().toString().trim();
		userWeibo = weiboEdit.getEditableText().toString().trim();
		userAddress = addressEdit.getEditableText().toString().trim();
		userNet = netEdit.getEditableText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			if(Globals.isHTC4_0){
				Toast ta = Toast.makeText(this, R.string.is_empty, Toast.LENGTH_SHORT);
				ta.setGravity(Gravity.BOTTOM,17,232);
				ta.show();
			}else{
				Toast.makeText(instance, R.string.is_empty,Toast.LENGTH_SHORT).show();
			}
		}else if(TextUtils.isEmpty(userPhone)){
			if(Globals.isHTC4_0){
				Toast ta = Toast.makeText(this, R.string.phone_is_empty, Toast.LENGTH_SHORT);
				ta.setGravity(Gravity.BOTTOM,17,232);
				ta.show();
			}else{
				Toast.makeText(instance,R.string.phone_is_empty,Toast.LENGTH_SHORT).show();
			}
		}else if(!TextUtils.isEmpty(userEmail)&&!emailFormat(userEmail)){
			if(Globals.isHTC4_0){
				Toast ta = Toast.makeText(this, R.string.email_format, Toast.LENGTH_SHORT);
				ta.setGravity(Gravity.BOTTOM,17,232);
				ta.show();
			}else{
				Toast.makeText(instance,R.string.email_format,Toast.LENGTH_SHORT).show();
			}
		}else if(!TextUtils.isEmpty(userNet)&&!urlFormat(userNet)){
			if(Globals.isHTC4_0){
				Toast ta = Toast.makeText(this, R.string.url_format, Toast.LENGTH_SHORT);
				ta.setGravity(Gravity.BOTTOM,17,232);
				ta.show();
			}else{
				Toast.makeText(instance,R.string.url_format,Toast.LENGTH_SHORT).show();
			}
		}else if(!TextUtils.isEmpty(userWeibo)&&!urlFormat(userWeibo)){
			if(Globals.isHTC4_0){
				Toast ta = Toast.makeText(this, R.string.weibo_format, Toast.LENGTH_SHORT);
				ta.setGravity(Gravity.BOTTOM,17,232);
				ta.show();
			}else{
				Toast.makeText(instance,R.string.weibo_format,Toast.LENGTH_SHORT).show();
			}
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * 使用正则表达式来判断字符串是否是一个真确的Email
	 * */
		public static boolean emailFormat(String email)  
		{  
	          boolean tag = false; 
	          String check = "^[a-zA-Z]*[\\w\\.-]*[a-zA-Z0-9][\\w\\.-]*@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";  
	          tag = match(check ,email);
	           
	          return tag;  
		}
		
		public static boolean urlFormat(String url){
			boolean tag = false; 
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			String check = "https?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
			tag = match(check, url);
			return tag;
		}
		
		/**
		 * 通用方法
		 * @param regex  输入的正则表达式
		 * @param str    数据本身
		 * @return  匹配结果
		 */
		private static boolean match(String regex,String str){
			boolean tag = false;
			Pattern pattern = Pattern.compile(regex);
		    Matcher matcher = pattern.matcher(str);
		    if (matcher.find()) {
		    	if(matcher.groupCount()>=0){
			    	String chinaStr = matcher.group(0);
			    	/*表示正则表达式和str完全匹配*/
			    	if(str.length()==chinaStr.length()){
			    		tag = true;
			    	}
		    	}
		    }
			return tag;
		}
		
	
}
