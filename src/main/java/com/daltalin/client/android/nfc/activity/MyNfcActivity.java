/*
 * Shows the user's saved NFC records as a list grouped by date, with a panel above it for the
 * record marked as the default share, and opens a popup of actions when a record is tapped. On
 * each resume, getAdapterData reads every record, builds list rows with a date header row per day,
 * fills the share panel and computes three row-index lists that MyNFCAdapter uses for styling;
 * queryShareData then refines the panel. Tapping a record stores its id in currentId, and the
 * DialogList listeners re-query by that id to share, edit, export, favorite or delete it. Actions
 * that change the table rebuild the adapter from scratch. The share toggle writes the flag to the
 * table and turns NFC foreground push on or off through m_nfcHelper, and the back key asks before
 * calling ActivityStack.finishAll.
 */
package com.daltalin.client.android.nfc.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.adapter.MyNFCAdapter;
import com.daltalin.client.android.nfc.bean.FavoriteBean;
import com.daltalin.client.android.nfc.bean.MyNfcAdapterBean;
import com.daltalin.client.android.nfc.bean.MyNfcBean;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.dbservice.FavoriteTableService;
import com.daltalin.client.android.nfc.dbservice.MyNfcTableService;
import com.daltalin.client.android.nfc.manager.DialogManager;
import com.daltalin.client.android.nfc.manager.MenuManager;
import com.daltalin.client.android.nfc.utils.ActivityStack;
import com.daltalin.client.android.nfc.utils.DialogController;
import com.daltalin.client.android.nfc.utils.HandleCodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyNfcActivity extends NFCActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Holds this activity so inner listeners and the dialog can use it as a Context; it is set in
	 * onCreate before initData runs.
	 */
	private MyNfcActivity instance;
	private ListView defaultlistView;
	/**
	 * Last full read of the table made by getAdapterData; the delete-all button checks its size to
	 * choose between the confirm dialog and the no-records toast.
	 */
	private List<MyNfcBean> allList;
	private MyNfcTableService myNfcTableService;
	private TextView historyButton;
	private TextView favouriteButton;
	private TextView mynfcButton;
	private ImageView typeImage;
	private TextView content;
	private TextView contentsTime;
	private TextView deleteText;
	private LinearLayout contentLinear;
	private Button newNfcTip;
	// 共享我的NFC功能的控件
	private ImageView choiceBox;
	private LinearLayout shareLinear;
	/**
	 * Mirrors the shared flag of the record in the panel and decides which way the if_share toggle
	 * goes next; getAdapterData, queryShareData and the share action set it to true.
	 */
	private boolean isShare;
	/**
	 * Record shown in the share panel; the toggle writes its flag back through updateItemByShare.
	 * It is assigned by queryShareData or replaced by the dialog's share action.
	 */
	private MyNfcBean myNFCBean;
	private SimpleDateFormat shareFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private ProgressDialog pBar;

	private MyNFCAdapter adapter;
	/**
	 * Rows in display order, date headers mixed with records, so ListView positions index it
	 * directly.
	 */
	private List<MyNfcAdapterBean> adapterBean;


	/**
	 * Row indexes handed to MyNFCAdapter: the first record after each header, the row before each
	 * header (-1 for the first one), and records that are alone under their date.
	 */
	private List<Integer> headerStyleList;
	private List<Integer> footerStyleList;
	private List<Integer> oneStyleList;
	
	/**
	 * Id of the record last tapped; dialog listeners read it when a button is clicked, not when
	 * the dialog opens.
	 */
	private int currentId;
	
	/**
	 * Outputs of getContactInfo, read by the caller right after it returns.
	 */
	private String contactPhone = "";
	private String contactName = "";
	private ActivityStack activityStack = new ActivityStack();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_nfc);
		// Must be set before initData, whose listeners and later dialogs use it.
		instance = this;
		initData();
		// Registering lets ActivityStack.finishAll, called from the back-key prompt, close this
		// screen too.
		ActivityStack.addActivity(instance, this.getClass().getSimpleName());
		
	}

	/**
	 * 显示默认共享的NFC信息
	 */
	private void queryShareData() {

		// Looks up the record flagged as the default share; with none, the panel state left by
		// getAdapterData stays as it is.
		MyNfcBean bean = myNfcTableService.queryByDefaultShareNFC();
		if (bean != null) {
			myNFCBean = bean;
			String codeType = bean.getCodeType();
			if (codeType.equals("namecard")) {
				typeImage.setImageResource(R.drawable.card_right);
			} else if (codeType.equals("contact")) {
				typeImage.setImageResource(R.drawable.tel_right);
			} else if (codeType.equals("http")) {
				typeImage.setImageResource(R.drawable.net_right);
			} else {
				typeImage.setImageResource(R.drawable.text_right);
			}
			
			// Contacts and namecards are shown in parsed form instead of the raw stored text.
			if (codeType.equals("contact")) {
				// Returns nothing; it fills contactName and contactPhone, which the next line
				// reads.
				getContactInfo(bean.getValue());
				content.setText(contactName+"  "+ contactPhone);
			} else if (codeType.equals("namecard")) {
				content.setText(HandleCodeUtils.getNameCardContent(bean.getValue()));
			} else {
				content.setText(bean.getValue());
			}
			int isShareInt = bean.getIsShare();
			contentsTime.setText(shareFormat.format(new Date(bean.getTime())));
			contentLinear.setVisibility(View.VISIBLE);
			// Only ever turns the checkbox on; an unshared record leaves isShare and the checkbox
			// as getAdapterData set them.
			if (isShareInt == 1) {
				isShare = true;

				choiceBox.setBackgroundResource(R.drawable.all_day_select);
			}
		}
		
	}
	private void initData() {
		historyButton=(TextView)findViewById(R.id.history);
		favouriteButton=(TextView)findViewById(R.id.favourite);
		mynfcButton=(TextView)findViewById(R.id.mynfc);
		defaultlistView = (ListView) findViewById(R.id.typeListView);
		historyButton.setOnClickListener(this);
		favouriteButton.setOnClickListener(this);
		mynfcButton.setOnClickListener(this);
		defaultlistView.setOnItemClickListener(this);
		newNfcTip = (Button) findViewById(R.id.nfc_tip_button);
		newNfcTip.setOnClickListener(newNfcTipOnClickListener);
		deleteText=(TextView) findViewById(R.id.MyNfc_deleteall);
		deleteText.setOnClickListener(this);
		shareLinear = (LinearLayout) findViewById(R.id.if_share_nfc);
		choiceBox = (ImageView) findViewById(R.id.if_share);
		typeImage = (ImageView) findViewById(R.id.share_image_type);
		content = (TextView) findViewById(R.id.share_text_content);
		contentsTime = (TextView) findViewById(R.id.share_text_time);
		contentLinear = (LinearLayout) findViewById(R.id.nfc_LinearLayout);
		choiceBox.setOnClickListener(this);
		// Created here, so initData must run before onResume, whose queries use it.
		myNfcTableService = new MyNfcTableService(this);
		// A transparent selector, so pressed list rows show no highlight.
		defaultlistView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}
	private View.OnClickListener newNfcTipOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new DialogManager(MyNfcActivity.this, true).show();
		}
	};

	// 菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item, so the platform has an options menu to open and calls
		// onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		new MenuManager(this).showMenu();
		// Returning false keeps the platform menu closed, leaving only the MenuManager one on
		// screen.
		return false;
	}
	/**
	 * 显示软件版本
	 */
	@Override
	public void showVersionDialog() {
		
		String message = this.getResources().getString(R.string.newest_version);
		// With Globals.isHTC4_0 set, the toast is moved to a fixed bottom offset; otherwise it
		// uses the default position.
		if(Globals.isHTC4_0){
			
			Toast ta=Toast.makeText(this,message, Toast.LENGTH_SHORT);
			ta.setGravity(Gravity.BOTTOM, 17, 232);
			ta.show();
		}else{
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * 适配器适配数据
	 */
	private List<MyNfcAdapterBean> getAdapterData() {
		List<MyNfcAdapterBean> beanList = new ArrayList<MyNfcAdapterBean>();
		// Also refreshes allList as a side effect, which the delete-all check relies on.
		allList=myNfcTableService.queryAllItem();
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		String beforeTime = "";
		// Only the first record with isDefault 1 fills the share panel; any later default record
		// is skipped.
		boolean isDefault=false;
		for (int i = 0; i < allList.size(); i++) {
			if(!isDefault){
				if(allList.get(i).getIsDefault()==1){
					String codeType = allList.get(i).getCodeType();
					if (codeType.equals("namecard")) {
						typeImage.setImageResource(R.drawable.card_right);
					} else if (codeType.equals("contact")) {
						typeImage.setImageResource(R.drawable.tel_right);
					} else if (codeType.equals("http")) {
						typeImage.setImageResource(R.drawable.net_right);
					} else {
						typeImage.setImageResource(R.drawable.text_right);
					}
					if (allList.get(i).getIsShare()==1) {
						isShare = true;
						choiceBox.setBackgroundResource(R.drawable.all_day_select);
					} else {
						choiceBox.setBackgroundResource(R.drawable.all_day);
					}
					// The raw value is shown here; queryShareData, which runs after this in
					// onResume, rewrites it in parsed form when a shared default exists.
					content.setText(allList.get(i).getValue());
					contentsTime.setText(shareFormat.format(new Date(allList.get(i).getTime())));
					contentLinear.setVisibility(View.VISIBLE);
					isDefault=true;
				}
			}
			
			// A header row is added whenever the day differs from the previous record's, so
			// records need to arrive in time order to get one header per day. With days X, X, Y
			// the rows are header X, r1, r2, header Y, r3.
			String currentTime = format.format(new Date(allList.get(i).getTime()));
			if (!TextUtils.isEmpty(currentTime)) {
				if (!currentTime.equals(beforeTime)) {
					MyNfcAdapterBean fBean = new MyNfcAdapterBean();
					fBean.setFlag(1);
					fBean.setDate(currentTime);
					beanList.add(fBean);
					beforeTime = currentTime;
				}
			}
			MyNfcAdapterBean fBean = new MyNfcAdapterBean();
			fBean.setBean(allList.get(i));
			beanList.add(fBean);
		}
	
		// With no default record the panel is hidden, so a deleted default vanishes from view.
		if(!isDefault){
			contentLinear.setVisibility(View.GONE);
		}

		
		headerStyleList = new ArrayList<Integer>();
		footerStyleList = new ArrayList<Integer>();
		oneStyleList = new ArrayList<Integer>();
	
		// Traced for rows [hX, r1, r2, hY, r3]: i=0 adds header 1 and footer -1; i=3 adds header 4
		// and footer 2; i=4 is last and follows header 3, so one gets 4. Result: header [1,4],
		// footer [-1,2], one [4].
		for (int i = 0; i < beanList.size(); i++) {
			if (beanList.get(i).getFlag() == 1) {
				headerStyleList.add(i + 1);
				footerStyleList.add(i - 1);
				// Headers two rows apart mean the row between them is a lone record under its
				// date.
				if (i - 2 >= 0 && beanList.get(i - 2).getFlag() == 1) {
					oneStyleList.add(i - 1);
				}
			}
			// The last row has no header after it, so a lone final record is caught here instead.
			if (i == beanList.size() - 1 && beanList.get(i - 1).getFlag() == 1) {
				oneStyleList.add(i);
			}
		}
		return beanList;
	}

	List<MyNfcBean> getData() {
		return myNfcTableService.queryAllItem();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so changes made on other screens, such as an edited label, show
		// on return; queryShareData runs second so its formatted panel text wins.
		adapterBean = getAdapterData();
		queryShareData();
		adapter = new MyNFCAdapter(this, adapterBean,
				headerStyleList, footerStyleList, oneStyleList);
		defaultlistView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes adapterBean, which holds date header rows as well as records.
		// Header rows do nothing on click.
		MyNfcAdapterBean myNfcAdapterBean = adapterBean.get(position);
		if (myNfcAdapterBean.getFlag() == 1) {
			return;
		}
		DialogList dialog = new DialogList(instance, false,myNfcAdapterBean);
		dialog.show();
		
		// Assigning after show() still works, since the listeners read currentId only on a button
		// click.
		currentId = adapterBean.get(position).getBean().getId();
		
		
		shareContent = adapterBean.get(position).getBean().getValue();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.history:
			// The pressed icon is set before leaving, and finish() removes this screen so tab
			// switches do not pile up activities.
			historyButton.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
					.getDrawable(R.drawable.history_button_press), null, null);
			Intent intent=new Intent(instance,HistoryActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.favourite:
			favouriteButton.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
					.getDrawable(R.drawable.favourite_button_press), null, null);
			Intent intentFav = new Intent();
			intentFav.setClass(instance, FavoriteActivity.class);
			startActivity(intentFav);
			instance.finish();
			break;
		case R.id.mynfc:
			mynfcButton.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
					.getDrawable(R.drawable.nfc_button_press), null, null);
			Intent intentMynfc = new Intent();
			intentMynfc.setClass(MyNfcActivity.this,MyNfcActivity.class);
			break;
		case R.id.MyNfc_deleteall:
			// allList comes from the last getAdapterData call, so an empty table gets a toast
			// instead of the confirm dialog.
			if(allList!=null&&allList.size()>0){
				new DialogController(instance, instance.getResources().getString(R.string.warm_tips), "确定要删除全部我的NFC信息吗？",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myNfcTableService.deleteAll();
						// Rebuilding re-runs the default-panel check, so the panel is hidden when
						// no default row is left.
						adapterBean=getAdapterData();
						adapter = new MyNFCAdapter(MyNfcActivity.this, adapterBean,
								headerStyleList, footerStyleList, oneStyleList);
						defaultlistView.setAdapter(adapter);
					}
				});
				
			}else{
				if(Globals.isHTC4_0){
					
					Toast ta=Toast.makeText(this, "当前没有记录", Toast.LENGTH_SHORT);
					ta.setGravity(Gravity.BOTTOM, 17, 232);
					ta.show();
				}else{
					Toast.makeText(instance, "当前没有记录！", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.if_share:
			// The toggle writes through myNFCBean, set by queryShareData or by the dialog's share
			// action, and stores the flag before push is switched.
			if (isShare) {
				isShare = false;
				myNFCBean.setIsShare(0);
				choiceBox.setBackgroundResource(R.drawable.all_day);
				myNfcTableService.updateItemByShare(myNFCBean);
				// Turning sharing off also stops NFC foreground push.
				m_nfcHelper.disableForegroundPush();
			} else {
				isShare = true;
				myNFCBean.setIsShare(1);
				choiceBox.setBackgroundResource(R.drawable.all_day_select);
				// enableForegroundPush reads the shared label from the table, so the flag is stored first.
				myNfcTableService.updateItemByShare(myNFCBean);
				m_nfcHelper.enableForegroundPush();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Popup of actions for one row. With isNewNFCLabel true it shows type buttons that open
	 * NewNFCLabelActivity; with false it shows record actions, cut down to view, delete and cancel
	 * for transit records. In this class it is built only with false. Most listeners act on the
	 * outer currentId; the transit view uses fBean.
	 */
	public class DialogList extends Dialog {
		private Button shear_nfc_label_bt;
		private Button view_editor_bt;
		private Button saveout_nfc_label_bt;
		private Button add_favorite_label_bt;
		private Button delete_bt;
		private Button cancel_bt;
		private Context context;
		private boolean isNewNFCLabel;
		private Button url_lb_bt;
		private Button text_lb_bt;
		private Button card_lb_bt;
		private Button contact_lb_bt;
		private Button quxiao_bt;
		private String fromFavorite;
		private Button view_bt;
		private FavoriteTableService favoriteService;
		private List<FavoriteBean> favoriteList = new ArrayList<FavoriteBean>();
		/**
		 * Set after the first insert, so this dialog instance never inserts the same favorite
		 * twice.
		 */
		protected boolean favAlready = false;
		private Intent intent = null;
		private MyNfcAdapterBean fBean;
		
		
		
		public DialogList(Context context,boolean isNewNFCLabel,MyNfcAdapterBean fBean) {
			super(context);
			this.context = context;
			this.isNewNFCLabel = isNewNFCLabel;
			this.fBean=fBean;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Requested before setContentView, since window features have to be set before content
			// is added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = getWindow();
			window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Keeps the screen on while the dialog is showing.
			window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (isNewNFCLabel) {
				setContentView(R.layout.new_nfc_dialog_ly);
				url_lb_bt = (Button) findViewById(R.id.url_lb_bt);
				url_lb_bt.setOnClickListener(newUrlNFCLbOnClickListener);

				text_lb_bt = (Button) findViewById(R.id.text_lb_bt);
				text_lb_bt.setOnClickListener(newTextNFCLbOnClickListener);

				card_lb_bt = (Button) findViewById(R.id.card_lb_bt);
				card_lb_bt.setOnClickListener(newCardNFCLbOnClickListener);

				contact_lb_bt = (Button) findViewById(R.id.contact_lb_bt);
				contact_lb_bt
						.setOnClickListener(newContactNFCLbOnClickListener);

				quxiao_bt = (Button) findViewById(R.id.quxiao_bt);
				quxiao_bt.setOnClickListener(quxiaoOnClickListener);
				
			} else {
				setContentView(R.layout.dialog_ly);
				
				// Transit records get only view, delete and cancel; the share, edit, export and
				// favorite buttons are not made visible.
				if (fBean.getBean().getCodeType().equals("transit")) {
					view_bt = (Button) findViewById(R.id.view_bt);
					view_bt.setVisibility(View.VISIBLE);
					view_bt.setOnClickListener(viewGongJiaoKaInfoOnClickListener);
					
					delete_bt = (Button) findViewById(R.id.delete_bt);
					delete_bt.setOnClickListener(deleteOnClickListener);

					cancel_bt = (Button) findViewById(R.id.cancel_bt);
					cancel_bt.setOnClickListener(cancelOnClickListener);
				}
				else{
					
					favoriteService = new FavoriteTableService(MyNfcActivity.this);
					
					
					shear_nfc_label_bt = (Button) findViewById(R.id.shear_nfc_label_bt);
					shear_nfc_label_bt.setVisibility(View.VISIBLE);
					shear_nfc_label_bt.setOnClickListener(shearNFCLbOnClickListener);

					view_editor_bt = (Button) findViewById(R.id.view_editor_bt);
					view_editor_bt.setVisibility(View.VISIBLE);
					view_editor_bt
							.setOnClickListener(viewEditorNFCLbOnClickListener);

					saveout_nfc_label_bt = (Button) findViewById(R.id.saveout_nfc_label_bt);
					saveout_nfc_label_bt.setVisibility(View.VISIBLE);
					saveout_nfc_label_bt
							.setOnClickListener(saveoutNFCLbOnClickListener);

					add_favorite_label_bt = (Button) findViewById(R.id.add_favorite_label_bt);
					add_favorite_label_bt.setVisibility(View.VISIBLE);
					add_favorite_label_bt
							.setOnClickListener(addToFavoriteClickListener);

					delete_bt = (Button) findViewById(R.id.delete_bt);
					delete_bt.setOnClickListener(deleteOnClickListener);

					cancel_bt = (Button) findViewById(R.id.cancel_bt);
					cancel_bt.setOnClickListener(cancelOnClickListener);
				}
				
			}

		}

		// 增加收藏
		private View.OnClickListener addToFavoriteClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads the record by currentId so the stored value and type are used.
				MyNfcBean bean=myNfcTableService.queryById(currentId);
				String result = bean.getValue();

				// Null or empty values are not saved; the dialog still closes below.
				if (result != null && !result.equals("")) {
					favoriteList = favoriteService.queryByContent(result);
					// Any favorite row returned for this content counts as a duplicate and blocks
					// the insert.
					if (favoriteList.size() > 0) {
						if(Globals.isHTC4_0){
							
							Toast ta=Toast.makeText(MyNfcActivity.this,
									"该信息已经收藏过了,不可重复收藏！",
									Toast.LENGTH_SHORT);
							ta.setGravity(Gravity.BOTTOM, 17, 232);
							ta.show();
						}else{
							Toast.makeText(MyNfcActivity.this,
									"该信息已经收藏过了,不可重复收藏！",
									Toast.LENGTH_SHORT).show();
						}
					}else{
						if (!favAlready){
							FavoriteBean favoriteBean = new FavoriteBean();
							favoriteBean.setValue(result);
							favoriteBean.setCodeType(bean.getCodeType());
							// The favorite keeps the record's own time rather than the time of
							// saving.
							favoriteBean.setTime(bean.getTime());
							FavoriteTableService favoriteTableService = new FavoriteTableService(
									context);
							favoriteTableService.insertItem(favoriteBean);
							if(Globals.isHTC4_0){
								
								Toast ta=Toast.makeText(MyNfcActivity.this, "收藏成功！", Toast.LENGTH_SHORT);
								ta.setGravity(Gravity.BOTTOM, 17, 232);
								ta.show();
							}else{
								Toast.makeText(MyNfcActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
							}

							favAlready = true;
						}
					}
				}
				
				dismiss();

			}
		};

		// 公交卡信息查询
		private View.OnClickListener viewGongJiaoKaInfoOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, NFCResultActivity.class);
				// Reads from fBean, the row passed in, rather than querying by currentId.
				intent.putExtra("id", fBean.getBean().getId());
				intent.putExtra("nfcResult", fBean.getBean().getValue());
				intent.putExtra("nfcType", fBean.getBean().getCodeType());
				intent.putExtra("isfavorite", "none");
				startActivity(intent);
				dismiss();
			}
		};

		// 删除记录
		private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes by currentId, then rebuilds the list and share panel the same way
				// delete-all does.
				myNfcTableService.deleteById(currentId);
				adapterBean = getAdapterData();
				adapter = new MyNFCAdapter(MyNfcActivity.this, adapterBean,
						headerStyleList, footerStyleList, oneStyleList);
				defaultlistView.setAdapter(adapter);
				dismiss();
			}
		};

		// 共享我的NFC标签
		private View.OnClickListener shearNFCLbOnClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				// A fresh bean copied from the stored row, marked default and shared, replaces
				// myNFCBean so the toggle then acts on this record.
				myNFCBean = new MyNfcBean();
				MyNfcBean bean=myNfcTableService.queryById(currentId);
				String codeType = bean.getCodeType();
				if (codeType.equals("namecard")) {
					typeImage.setImageResource(R.drawable.card_right);
				} else if (codeType.equals("contact")) {
					typeImage.setImageResource(R.drawable.tel_right);
				} else if (codeType.equals("http")) {
					typeImage.setImageResource(R.drawable.net_right);
				} else {
					typeImage.setImageResource(R.drawable.text_right);
				}
				if (codeType.equals("contact")) {
					getContactInfo(bean.getValue());
					content.setText(contactName+"  "+ contactPhone);
				} else if (codeType.equals("namecard")) {
					content.setText(HandleCodeUtils.getNameCardContent(bean.getValue()));
				} else {
					content.setText(bean.getValue());
				}
				// The panel is filled the same way as in queryShareData, with the checkbox forced
				// on.
				isShare = true;
				choiceBox.setBackgroundResource(R.drawable.all_day_select);
				contentsTime.setText(shareFormat.format(new Date(bean.getTime())));
				contentLinear.setVisibility(View.VISIBLE);

				myNFCBean.setId(currentId);
				myNFCBean.setCodeType(bean.getCodeType());
				myNFCBean.setCodeTypeCH(bean.getCodeTypeCH());
				myNFCBean.setIsDefault(1);
				myNFCBean.setIsShare(1);
				myNFCBean.setValue(bean.getValue());
				myNFCBean.setTime(bean.getTime());
				
				// The table-wide update runs before the single-row update, so whatever it writes
				// to every row is then overridden for this id.
				myNfcTableService.updateAllItem();
				myNfcTableService.updateItem(myNFCBean);
				dismiss();
				// Runs after the table write, matching the order used by the if_share toggle.
				m_nfcHelper.enableForegroundPush();
			}
		};

		// 查看/编辑我的NFC标签
		private View.OnClickListener viewEditorNFCLbOnClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				
				MyNfcBean bean=myNfcTableService.queryById(currentId);
				
				Intent intent = new Intent();
				intent.setClass(context, NewNFCLabelActivity.class);
				String resultContent = bean.getValue();
				String codeType = bean.getCodeType();
				// Maps codeType to the layout NewNFCLabelActivity shows; any unknown type falls
				// back to the text layout. The stored content and id go along with it.
				if (codeType.equals("namecard")) {
					intent.putExtra("showLayout", "showCardLayout");
				} else if (codeType.equals("contact")) {
					intent.putExtra("showLayout", "showContactLayout");
				} else if (codeType.equals("http")) {
					intent.putExtra("showLayout", "showUrlLayout");
				} else {
					intent.putExtra("showLayout", "showTextLayout");
				}
				intent.putExtra("showcontent", resultContent);
				intent.putExtra("id", currentId);
				context.startActivity(intent);
				dismiss();
			}
		};

		/**
		 * Each new-label button opens NewNFCLabelActivity with only a layout choice, no content or
		 * id.
		 */
		private View.OnClickListener newCardNFCLbOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent();
				intent.setClass(context, NewNFCLabelActivity.class);
				intent.putExtra("showLayout", "showCardLayout");
				context.startActivity(intent);
				dismiss();

			}
		};

		private View.OnClickListener newContactNFCLbOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(context, NewNFCLabelActivity.class);
				intent.putExtra("showLayout", "showContactLayout");
				context.startActivity(intent);
				dismiss();
			}
		};

		private View.OnClickListener newTextNFCLbOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(context, NewNFCLabelActivity.class);
				intent.putExtra("showLayout", "showTextLayout");
				context.startActivity(intent);
				dismiss();

			}
		};

		private View.OnClickListener quxiaoOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		};

		private View.OnClickListener newUrlNFCLbOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent();
				intent.setClass(context, NewNFCLabelActivity.class);
				intent.putExtra("showLayout", "showUrlLayout");
				context.startActivity(intent);
				dismiss();
			}
		};

		private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		};

		// 导出NFC标签
		private View.OnClickListener saveoutNFCLbOnClickListener = new View.OnClickListener() {
			// Calls getNFCData, then closes the dialog.
			public void onClick(View v) {
				getNFCData();
				dismiss();
			}
		};

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes just the dialog and is consumed, so the activity's exit prompt is not
			// shown.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
	}
	/**
	 * 从联系人数据中解析出姓名和电话
	 * @param result
	 */
	private void getContactInfo(String result){
		// For "N:ab;c;tel:123": splitting on N: gives ["", "ab;c;tel:123"], splitting that on tel:
		// gives ["ab;c;", "123"], so the name is "abc" and the phone "123". Everything after tel:
		// becomes the phone.
		String[] resultArray = result.split("N:");

		// When either marker is missing, the name is the whole text and the phone is empty.
		contactName = result;
		contactPhone = "";
		if (resultArray.length > 1) {
			String[] strArray = resultArray[1].split("tel:");
			if (strArray.length > 1) {
				String nameStr = strArray[0];
				contactPhone = strArray[1];
				contactName = nameStr.replaceAll(";", "");
			}

		}
	}
	
	/**
	 * 按下返回键时的监听
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes back, so leaving needs the confirm button, which calls
			// ActivityStack.finishAll for the registered activities.
			new DialogController(MyNfcActivity.this, getResources().getString(R.string.warm_tips), "确定要退出程序吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityStack.finishAll();
				}
			},null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
}
