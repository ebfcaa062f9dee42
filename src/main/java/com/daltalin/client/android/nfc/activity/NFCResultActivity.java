/*
 * Shows one decoded NFC tag on a result screen and offers actions on it, with the screen shaped by
 * the tag's type. onCreate reads the launch extras and falls back to the shared Globals.result
 * when no content is passed. It then calls init(), which may change the type to "transit", renders
 * the text, hides the buttons that do not fit that type and sets up the bottom navigation. onClick
 * dispatches the buttons: copy, open as URI, dial, SMS, add contact, favorite, save to phone, save
 * to card and delete, which write to the favorite, history and my-NFC tables. The activity is its
 * own ImageGetter and TagHandler for Html.fromHtml, supplying a cached divider bitmap for
 * "spliter" images and the app version for a closing version tag.
 */
package com.daltalin.client.android.nfc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Html.TagHandler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.bean.ChildRegexBean;
import com.daltalin.client.android.nfc.bean.FavoriteBean;
import com.daltalin.client.android.nfc.bean.MyNfcBean;
import com.daltalin.client.android.nfc.bean.ReplaceRegularBean;
import com.daltalin.client.android.nfc.bean.ScanCodeBean;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.dbservice.FavoriteTableService;
import com.daltalin.client.android.nfc.dbservice.HistoryTableService;
import com.daltalin.client.android.nfc.dbservice.MyNfcTableService;
import com.daltalin.client.android.nfc.utils.ActivityStack;
import com.daltalin.client.android.nfc.utils.HandleCodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class NFCResultActivity extends NFCActivity implements OnClickListener,ImageGetter,TagHandler{
	private String result;   //扫描的结果
	private String type;     //扫描出的码的类型
	private String fromFavorite;    //是否从收藏页过来的
	private TextView resultContents;   //显示扫描结果的TextView
	private ImageView typeImage;       //显示扫描到的NFC标签的类型图标
	private Button copy;               //复制按钮
	private Button callPhone;          //拨通电话按钮
	private Button sendMsg;            //发送短信按钮
	private Button addContact;         //添加联系人到手机里的按钮
	private Button addFavorite;        //添加收藏的按钮
	private Button saveInside;         //保存到手机的按钮
	private Button saveOutside;        //保存到卡的按钮
	private Button delete;             //删除按钮
	private Button openUrl;            //打开URL的按钮
	private TextView timeText;         //显示日期的TextView
	private Context context;
	private String contactContents[];  //联系人的信息数组
	/**
	 * Stays null unless getContactInfo finds both an "N:" and a "tel:" part in the result; the
	 * call, SMS and contact buttons depend on it.
	 */
	private String contactName;        //联系人姓名
	private String contactPhone;       //联系人电话
	private int resultId;              //收藏或历史记录的ID
	/**
	 * Taken once in init and used both for the displayed time and for a new favorite's timestamp;
	 * saving to the phone stamps its own fresh time instead.
	 */
	private Long currentTime;
	private Intent intent=null;
	private FavoriteTableService favoriteService;
	private List<FavoriteBean> favoriteList=new ArrayList<FavoriteBean>();
	private TextView historyButton;
	private TextView favouriteButton;
	private TextView mynfcButton;
	
	
	private String nameString=""; //名
	private String telString="";  //手机
	private String emailString=""; //邮箱
	private String adrString="";  //地址
	private String companyString=""; //公司
	private String titleString="";  //职位
	private String netAddress="";   //网址
	private String im="";           //IM
	private String imNumber="";     //IM号
	private String phoneString="";  //电话
    private MyNfcTableService myNfcTableService;
    private ScanCodeBean scb;
    private String openTitle="";    //解析后的URL
    private String weiboString="";  //微博
    private SimpleDateFormat format;// 设置日期格式
    
    /**
     * Per-instance guards: once set, later taps on the same screen skip the insert even before the
     * database lookup runs again.
     */
    protected boolean favAlready=false;        //判断是否已经收藏过了
    protected boolean savaInAlready=false;     //判断是否已经保存过了
	
	

	private ProgressDialog pBar;
	private List<MyNfcBean> MyNfcBeanList=new ArrayList<MyNfcBean>();
	private boolean fromScan=false;

	//始发站相关view变量
	private TextView transitTime; //火车；汽车相关时间
	private TextView transitResult; //火车；汽车相关信息
	private ImageView transitImage;
	private LinearLayout resultLayout,transitLayout;
	
	private Resources res;
	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);   //设置全屏
  		setContentView(R.layout.result);
  		ActivityStack.addActivity(this,getClass().getSimpleName());
  		
  		// Minute resolution; seconds are not shown.
  		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
  		context=this;
  		result=getIntent().getStringExtra("nfcResult");
  		fromFavorite=getIntent().getStringExtra("isfavorite");
  		resultId=getIntent().getIntExtra("id", 0);
  		fromScan=getIntent().getBooleanExtra("fromScan", false);
  		res = this.getResources();
  		// Globals.result is shared across screens, so a launch without the extra redisplays the
  		// last result shown by any screen that stored it.
  		if(result!=null){
  			Globals.result=result;
  		}else{
  			result=Globals.result;
  		}
  		// Hands the content to the inherited shareContent field.
  		shareContent=result;

  		// Read after the result so that checkIsTransit in init can override it from the content
  		// itself.
  		type=getIntent().getStringExtra("nfcType");
  		
		init();
  	}
	
	/**
	 * 初始化各控件变量
	 */
	private void init(){
  		currentTime=System.currentTimeMillis();
  		
  		resultLayout=(LinearLayout)findViewById(R.id.linear_product_info);
  		transitLayout=(LinearLayout)findViewById(R.id.linear_transit_info);
  		transitImage=(ImageView)findViewById(R.id.type_transitImage);
  		transitResult=(TextView)findViewById(R.id.result_transittext);
  		transitTime=(TextView)findViewById(R.id.result_transittime);
  		
  		typeImage=(ImageView)findViewById(R.id.typeImage);
  		resultContents=(TextView)findViewById(R.id.result_text);
  		timeText=(TextView)findViewById(R.id.result_time);
  		copy=(Button)findViewById(R.id.copybutton);
  		callPhone=(Button)findViewById(R.id.callPhonebutton);
  		sendMsg=(Button)findViewById(R.id.sendMsgbutton);
  		addContact=(Button)findViewById(R.id.addContactbutton);
  		addFavorite=(Button)findViewById(R.id.addFavoritebutton);
  		saveInside=(Button)findViewById(R.id.saveinsidebutton);
  		saveOutside=(Button)findViewById(R.id.saveoutbutton);
  		delete=(Button)findViewById(R.id.deletebutton);
  		openUrl=(Button)findViewById(R.id.urlbutton);
  		
  		copy.setOnClickListener(this);
  		callPhone.setOnClickListener(this);
  		sendMsg.setOnClickListener(this);
  		addContact.setOnClickListener(this);
  		addFavorite.setOnClickListener(this);
  		saveInside.setOnClickListener(this);
  		saveOutside.setOnClickListener(this);
  		delete.setOnClickListener(this);
  		openUrl.setOnClickListener(this);
  		
  		//判断nfc类型是否是始发站相关，即是否是车票类型
  		type=checkIsTransit(type,result);
  		
  		// For a contact, shows "name  phone" when parsing succeeded, otherwise the raw result; for
  		// example "N:Ann;tel:555" shows "Ann  555".
  		if(type!=null && type.equals("contact")){
  			getContactInfo();
  			resultContents.setText(contactName!=null ? contactName+"  "+contactPhone : result);
  		}else if(type!=null && type.equals("namecard")){ //名片类型
  			resultContents.setText(HandleCodeUtils.getNameCardContent(result));
  		}else if (type!=null && type.equals("transit")){ //显示始发站相关信息
  			resultLayout.setVisibility(View.GONE);
  			typeImage.setVisibility(View.GONE);
  			transitLayout.setVisibility(View.VISIBLE);
  			transitTime.setText(format.format(new Date(currentTime)));
  		}else if(type!=null){
  			// Any other non-null type is rendered as HTML through this activity's getDrawable; a
  			// null type leaves the text view unset and all buttons visible.
  			resultContents.setText(Html.fromHtml(result,this,null));   //显示扫描内容
  		}

  		timeText.setText(format.format(new Date(currentTime)));
  		
  		/* 数据库 */
  		myNfcTableService = new MyNfcTableService(this);
  		
  		// Opened from the favorites list, the content is already a favorite, so the add button is
  		// hidden.
  		if(fromFavorite!=null && fromFavorite!="" && fromFavorite.equals("yes")){
  			addFavorite.setVisibility(View.GONE);
  		}
  		if(type!=null && type.equals("namecard")){ //名片类型
  			openUrl.setVisibility(View.GONE);
  			copy.setVisibility(View.GONE);
  			callPhone.setVisibility(View.GONE);
  			sendMsg.setVisibility(View.GONE);
  			typeImage.setBackgroundResource(R.drawable.card_right);
  		}
  		else if(type!=null && type.equals("http")){
  			copy.setVisibility(View.GONE);
  			addContact.setVisibility(View.GONE);
  			callPhone.setVisibility(View.GONE);
  			sendMsg.setVisibility(View.GONE);
  			typeImage.setBackgroundResource(R.drawable.net_right);
  		}
  		else if(type!=null && type.equals("transit")){
  			openUrl.setVisibility(View.GONE);
  			addContact.setVisibility(View.GONE);
  			callPhone.setVisibility(View.GONE);
  			sendMsg.setVisibility(View.GONE);
  			saveOutside.setVisibility(View.GONE);
  			// Transit pages use their own icon view, because typeImage was hidden above.
  			transitImage.setBackgroundResource(R.drawable.transit);
  		}
  		else if(type!=null && type.equals("contact")){
  			openUrl.setVisibility(View.GONE);
  			copy.setVisibility(View.GONE);
  			typeImage.setBackgroundResource(R.drawable.tel_right);
  		}
  		else if(type!=null){
  			openUrl.setVisibility(View.GONE);
  			callPhone.setVisibility(View.GONE);
  			addContact.setVisibility(View.GONE);
  			sendMsg.setVisibility(View.GONE);
  			typeImage.setBackgroundResource(R.drawable.text_right);
  		}

  		favoriteService=new FavoriteTableService(this);
  		
  		historyButton=(TextView)findViewById(R.id.history);
  		favouriteButton=(TextView)findViewById(R.id.favourite);
  		mynfcButton=(TextView)findViewById(R.id.mynfc);
  		historyButton.setOnClickListener(historyButtonListener);
  		favouriteButton.setOnClickListener(favouriteButtonListener);
  		mynfcButton.setOnClickListener(mynfcButtonListener);
  		
  		//若为始发站类型，则显示始发站信息
  		if(type!=null && type.equals("transit")){
  			// Runs last, after transitLayout was made visible, and fills transitResult from the
  			// same HTML.
  			showData(result);
  		}
  	}
	
	/**
	 * 判断是否是车票类型
	 * @param nfcType     当前NFC标签的类型
	 * @param nfcResult   判断标准
	 * @return
	 */
	private String checkIsTransit(String nfcType,String nfcResult){

		// All three tests must hold: the bold line marker and the spliter image mark a transit
		// page, and the unknown-tag text rules it out. Otherwise the incoming type is returned
		// unchanged, which may be null.
		if(nfcResult.contains("<br/><b>")
		   && nfcResult.contains("<img src=\"spliter\"/><br/>")
		   && !nfcResult.contains("未知的电子标签")){
			
			nfcType="transit";
		}
		
		return nfcType;
	}
	
	/**
	 * 获取联系人信息
	 */
	private void getContactInfo(){
		// Example: "N:Ann;tel:555" splits into "" and "Ann;tel:555". The second split gives "Ann;"
		// and "555", and stripping every ';' leaves "Ann". Without either marker both fields stay
		// null.
		contactContents=result.split("N:");   //将联系人信息分开
		if(contactContents.length>1){
			String[] strArray=contactContents[1].split("tel:");
			if(strArray.length>1){
				contactPhone=strArray[1];//获取联系人电话
				contactName=strArray[0];  //获取联系人名字，带有结束符
				contactName=contactName.replaceAll(";", "");   //去除结束符
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.copybutton:    //复制按钮的监听事件
				if(result!=null && !result.equals("")){
					// Uses the older android.text ClipboardManager, which holds plain text only;
					// the raw result, including any HTML, is copied.
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(result);  //将内容复制到剪贴板
					
					Toast ta=null;
					// When Globals.isHTC4_0 is set the toast is placed explicitly at the bottom,
					// at offset 17, 232; every toast in this class follows the same pattern.
					if(Globals.isHTC4_0){
						ta=Toast.makeText(this, "复制成功！", Toast.LENGTH_SHORT); 
            			ta.setGravity(Gravity.BOTTOM, 17, 232);
            			ta.show(); 
					}else{
						Toast.makeText(this, "复制成功！", Toast.LENGTH_SHORT).show();  //显示提示信息
					}
				}		
				break;
			case R.id.urlbutton:     //打开URL的监听事件
				// Passes the raw result as the URI; the button is visible only for "http" and for
				// a null type.
				Uri openuri = Uri.parse(result);
				Intent intents = new Intent(Intent.ACTION_VIEW, openuri);
				startActivity(intents);
				break;
			case R.id.callPhonebutton: //拨打电话的监听事件
				// contactPhone is only filled for the contact type, so on other screens these two
				// buttons do nothing.
				if(contactPhone!="" && contactPhone!=null){
					Uri uri = Uri.parse("tel:" + contactPhone);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
				}
				break;
			case R.id.sendMsgbutton:  //发短信按钮的监听事件
				if(contactPhone!="" && contactPhone!=null){
					Uri uri = Uri.parse("smsto:" + contactPhone);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					// Opens the SMS composer with an empty body addressed to the parsed number.
					intent.putExtra("sms_body", "");
					startActivity(intent);
				}
				break;
			case R.id.addContactbutton:  //添加联系人的监听事件
				// Contact tags pass just name and phone, while other tags, and a screen opened
				// without a type, are parsed into full card fields first.
				if("contact".equals(type)){
					Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
					if(contactName!="" && contactName!=null){
						intent.putExtra("name", contactName);
					}
					if(contactPhone!="" && contactPhone!=null){
						intent.putExtra("phone", contactPhone);
					}

					startActivity(intent);		
				}else{
					// Fills the card fields from the regex rules before they are read below;
					// fields with no match keep their empty-string defaults and are still passed
					// as extras.
					getContactDetails();
					Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
					intent.putExtra("name", nameString);
					intent.putExtra("phone", telString);
					intent.putExtra("job_title", titleString);
					intent.putExtra("email", emailString);
					intent.putExtra("im_handle", imNumber);
					intent.putExtra("company", companyString);
					intent.putExtra("postal", adrString);
					intent.putExtra("secondary_phone",phoneString);
					
					startActivity(intent);
				}


				break;
			case R.id.addFavoritebutton: //添加收藏的监听事件
				if(result!=null  && !result.equals("")){
					// The duplicate check is by exact content, so the same text scanned at another
					// time still counts as already saved.
					favoriteList=favoriteService.queryByContent(result);
					if(favoriteList.size()>0){
						Toast ta=null;
						if(Globals.isHTC4_0){
							ta=Toast.makeText(this, "该信息已经收藏过了,不可重复收藏！", Toast.LENGTH_SHORT); 
	            			ta.setGravity(Gravity.BOTTOM, 17, 232);
	            			ta.show(); 
						}else{
							Toast.makeText(this, "该信息已经收藏过了,不可重复收藏！", Toast.LENGTH_SHORT).show();
						}
					}else{
						if(!favAlready){  
							FavoriteBean favoriteBean=new FavoriteBean();   //创建一个收藏bean，并保存值
							favoriteBean.setValue(result);
							favoriteBean.setCodeType(type); 
							favoriteBean.setTime(currentTime);
							
							// A fresh service instance does the insert; the favoriteService field
							// is used only for the lookup above.
							FavoriteTableService favoriteTableService=new FavoriteTableService(context);
							favoriteTableService.insertItem(favoriteBean);   //向收藏表中插入新纪录
							Toast ta=null;
							if(Globals.isHTC4_0){
								ta=Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT); 
		            			ta.setGravity(Gravity.BOTTOM, 17, 232);
		            			ta.show(); 
							}else{
								Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
							}
							favAlready=true;
						}
					}
				}
				break;
			case R.id.saveinsidebutton:  //保存到手机的监听事件
				saveInsideNFC();
				break;
			case R.id.saveoutbutton:     //保存到卡的监听事件
				getNFCData();
				break;
			case R.id.deletebutton:   //视图中间删除一条的监听事件
				if(fromFavorite!=null && fromFavorite!="" && fromFavorite.equals("yes")){
					// An id of 0 means the screen was not opened for a stored record, so delete
					// does nothing.
					if(resultId!=0){
						FavoriteTableService favoriteDB = new FavoriteTableService(context);
						favoriteDB.deleteById(resultId);
						
						Toast ta=null;
						if(Globals.isHTC4_0){
							ta=Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT); 
	            			ta.setGravity(Gravity.BOTTOM, 17, 232);
	            			ta.show(); 
						}else{
							Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
						}
				    	
				    	// After deleting, returns to the list the record came from and finishes
				    	// this screen, so back does not reopen a deleted entry.
				    	intent=new Intent();
				    	intent.setClass(this, FavoriteActivity.class);
						startActivity(intent);
						finish();
					}
				}else{
					// Any launch not marked "yes", including one with no flag, deletes from the
					// history table.
					if(resultId!=0){
						HistoryTableService historyDB = new HistoryTableService(context);
						historyDB.deleteById(resultId);
						Toast ta=null;
						if(Globals.isHTC4_0){
							ta=Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT); 
	            			ta.setGravity(Gravity.BOTTOM, 17, 232);
	            			ta.show(); 
						}else{
							Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
						}
				    	intent=new Intent();
				    	intent.setClass(this, HistoryActivity.class);
						startActivity(intent);
						finish();
					}
				}
				
				break;
		}
	}
	
	/**
	 * 保存到手机
	 */
	private void saveInsideNFC(){
		if(result!=null && !result.equals("")){
			// Duplicate check by exact content against the my-NFC table, mirroring the favorite
			// flow.
			MyNfcBeanList=myNfcTableService.queryByContent(result);
			if(MyNfcBeanList.size()>0){
				Toast ta=null;
				if(Globals.isHTC4_0){
					ta=Toast.makeText(this, "该信息已经保存过了,不可重复保存！", Toast.LENGTH_SHORT); 
        			ta.setGravity(Gravity.BOTTOM, 17, 232);
        			ta.show(); 
				}else{
					Toast.makeText(this, "该信息已经保存过了,不可重复保存！", Toast.LENGTH_SHORT).show();
				}
			}else{
				if(!savaInAlready){
					MyNfcBean newBean=new MyNfcBean();
					newBean.setValue(result);
					newBean.setCodeType(type);
					newBean.setTime(System.currentTimeMillis());
					// The success toast needs a positive insert result, but the guard below is set
					// either way, so a failed insert is not retried on later taps.
					if(myNfcTableService.insertItem(newBean)>0){
						Toast ta=null;
						if(Globals.isHTC4_0){
							ta=Toast.makeText(this, "NFC标签已保存至手机！", Toast.LENGTH_SHORT); 
		        			ta.setGravity(Gravity.BOTTOM, 17, 232);
		        			ta.show(); 
						}else{
        					Toast.makeText(this, "NFC标签已保存至手机！", Toast.LENGTH_SHORT).show();
						}
					}	
					savaInAlready=true;
				}			
			}
		}	
	}
	
	/**
	 * 获取名片的详细信息
	 * 根据不同的名片格式，解析不同的名片内容
	 */
	private void getContactDetails(){
		//分割名片内容
		String contactContent = result;
  		// The returned bean holds two rule lists: child regexes that match text and replace rules
  		// that say which group to take and which field it fills.
  		scb = HandleCodeUtils.getScanCodeBean(contactContent,this);

  		List<ReplaceRegularBean> list = scb.getRegularList();
		List<ChildRegexBean> child_list = scb.getChildRegexList();
  		
  		for(ChildRegexBean child : child_list){
  			for(ReplaceRegularBean replaceRegularBean : list){
  				// A child regex is paired with every replace rule whose regexPid equals the
  				// child's idStr, so one regex can fill several fields from different groups.
  				if(child.getIdStr().equals(replaceRegularBean.getRegexPid())){
  					Pattern p = Pattern.compile(child.getRegexContent());
  					Matcher matcher = p.matcher(contactContent);
  					
  					String regexReplaceName = replaceRegularBean.getRegexReplaceName();
  					String[] imArray=null;
  					
  					// Only the first match in the whole content is used; a later rule that fills
  					// the same field overwrites the earlier value.
  					if (matcher.find()) {
  						if(matcher.groupCount()>=0){
  							
  							String repalceStr = matcher.group(replaceRegularBean.getRegexGroupID());
  							
  							// The placeholders are tested in this fixed order and the first one
  							// found in the replace name wins, so a name holding two placeholders
  							// fills only one field.
  							if(regexReplaceName.contains("$name")){  //判断是不是名字，如果是名字
  								nameString=repalceStr;						
  							}else if(regexReplaceName.contains("$company")){  //如果是公司
  								companyString=repalceStr;
  							}else if(regexReplaceName.contains("$title")){  //如果是职位
  								titleString=repalceStr;
  							}else if(regexReplaceName.contains("$mobile")){  //如果是手机
  								telString=repalceStr;
  							}else if(regexReplaceName.contains("$url")){   //如果是url
  								netAddress=repalceStr;
  							}else if(regexReplaceName.contains("$email")){   //如果是邮箱
  								emailString=repalceStr;
  							}else if(regexReplaceName.contains("$address")){  //如果是地址
  								adrString=repalceStr;
  							}else if(regexReplaceName.contains("$phone")){   //如果是电话
  								phoneString=repalceStr;
  							}else if(regexReplaceName.contains("$weibo")){  //如果是微博
  								weiboString=repalceStr;
  							}else if(regexReplaceName.contains("$note")){
  								im=repalceStr;
  								// Example: "IM:12345" splits into two parts, giving "12345";
  								// "a:b:c" or a value with no colon gives three or one part and
  								// clears imNumber to "".
  								imArray=repalceStr.split(":");
  								if(imArray.length==2){
  									imNumber=imArray[1];
  								}else{
  									imNumber="";
  								}
  							}
  	
  						}
  					}
  				}
  			}
  		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private OnClickListener historyButtonListener=new OnClickListener(){
	    public void onClick(View v) {
	    	// Switches the tab icon to its pressed drawable before leaving; finish() removes this
	    	// result screen from the back stack.
	    	historyButton.setCompoundDrawablesWithIntrinsicBounds(null, 
	    			 getResources().getDrawable(R.drawable.history_button_press), null, null);
	    	intent=new Intent();
	    	intent.setClass(NFCResultActivity.this, HistoryActivity.class);    //启动历史纪录Activity
			startActivity(intent);
			finish();
	    }
	};
	
	private OnClickListener favouriteButtonListener=new OnClickListener(){
	    public void onClick(View v) {
	    	favouriteButton.setCompoundDrawablesWithIntrinsicBounds(null, 
	    						getResources().getDrawable(R.drawable.favourite_button_press), null, null);
	    	intent=new Intent();
	    	intent.setClass(NFCResultActivity.this, FavoriteActivity.class);    //启动收藏Activity
			startActivity(intent);
			finish();
	    }
	};
	
	private OnClickListener mynfcButtonListener=new OnClickListener(){
	    public void onClick(View v) {
	    	mynfcButton.setCompoundDrawablesWithIntrinsicBounds(null, 
	    						getResources().getDrawable(R.drawable.nfc_button_press), null, null);
	    	intent=new Intent();
	    	intent.setClass(NFCResultActivity.this, MyNfcActivity.class);    //启动我的标签Activity
			startActivity(intent);
			finish();
	    }
	};
	
	/**
	 * 捕捉物理按键的监听事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back returns to the list named by the isfavorite extra: "yes" opens favorites and "no"
	    // opens history. A screen opened any other way, such as from a scan, just finishes.
	    if (keyCode == KeyEvent.KEYCODE_BACK && fromFavorite!=null && fromFavorite!="" && fromFavorite.equals("yes")) { 
	    	intent=new Intent();
	    	intent.setClass(this, FavoriteActivity.class);    //返回到收藏界面 
			startActivity(intent);
			finish();
	    }else if(keyCode == KeyEvent.KEYCODE_BACK && fromFavorite!=null && fromFavorite!="" && fromFavorite.equals("no")){
	    	intent=new Intent();
	    	intent.setClass(this, HistoryActivity.class);    //返回到历史纪录界面 
			startActivity(intent);
			finish();
	    }
	    // Runs after either branch above, so finish may be called twice; any other key goes
	    // straight to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	//天气；火车;汽车相关代码
	/**
	 * 显示数据
	 * @param data
	 */
	private void showData(String data) {
		// Null or empty data falls back to the hint, which writes to resultContents rather than
		// the transit text view.
		if ((data == null) || (data.length() == 0)) {
			showHint();
		} else { 
			TextView board =transitResult;
			board.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			board.setGravity(Gravity.NO_GRAVITY);
			// The view tag records whether the board holds data or a hint.
			board.setTag(ContentType.DATA);
			board.setText(Html.fromHtml(data,this,null));
		}
	}
	
	/**
	 * 显示提示,用于没有数据的地方；
	 */
	private void showHint() {
		TextView board = resultContents;
		board.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		board.setGravity(Gravity.CENTER_VERTICAL);
		board.setTag(ContentType.HINT);
		// An empty HTML string clears the text while the hint styling stays applied.
		board.setText(Html.fromHtml(""));
	}
	
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// Only closing tags are handled, so the version is appended where the tag closes; unknown
		// tags add nothing.
		if (!opening) {
			if ("version".equals(tag)) {
				try {
					// If the package cannot be found the exception is swallowed and nothing is
					// appended.
					output.append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {}
			}
		}	
	}

	/**
	 * Stored as a TextView tag to label what the view currently shows.
	 */
	private enum ContentType {
		HINT, DATA, MSG
	}


	@Override
	public Drawable getDrawable(String source) {
		Drawable ret = null;
		// Only sources starting with "spliter" get a drawable; any other image source returns
		// null.
		if (source.startsWith("spliter")) {
			if (spliter == null) {
				int w = res.getDisplayMetrics().widthPixels;
				// Bar height in pixels is densityDpi/72 + 0.5, truncated; for example 240 dpi
				// gives 3.83, so h = 3, and 160 dpi gives 2.72, so h = 2.
				float density = res.getDisplayMetrics().densityDpi / 72f + 0.5f;
				int h = (int)density;
				int[] pix = new int[w * h];
				// A screen-wide, h-row ARGB bitmap filled with the default background colour
				// serves as a horizontal rule.
				Arrays.fill(pix, res.getColor(R.color.bg_default));
				spliter = new BitmapDrawable(Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888));
				// The bounds span 3h to 4h vertically, keeping the drawn height at h while placing
				// the bar 3h below the drawable's origin.
				spliter.setBounds(0, h * 3, w, h * 4);
			}
			ret = spliter;
		} 
		
		return ret;
	}
	/**
	 * Built lazily on the first spliter image and reused for every later one in this activity
	 * instance, so the bitmap is created once.
	 */
	private Drawable spliter;
}
