/*
 * Builds and shows a menu dialog anchored to the bottom of the screen, as a grid filled from two
 * parallel arrays of labels and icons. Tapping a grid cell runs the action for that position:
 * share the app through a chooser, open a web page or a bundled HTML page in BrowserActivity, or
 * start an upgrade check when a network is active. Each of those actions is followed by dismissing
 * the menu. Every showMenu call creates a new Dialog, while the intent field is reused across the
 * browser actions. The switch positions must stay in step with the order of the two arrays.
 */
package com.daltalin.client.android.nfc.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.activity.BrowserActivity;
import com.daltalin.client.android.nfc.activity.MainActivity;
import com.daltalin.client.android.nfc.exception.ExceptionUtils;
import com.daltalin.client.android.nfc.task.CheckUpgradeTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuManager {
	private Context context;
	private static final int MENU_DIALOG = 0;
	private Intent intent=null;
	
	public MenuManager(Context context) {
		super();
		this.context = context;
	}

	public void showMenu() {
		// A fresh dialog is built on each call, so no menu state survives between calls.
		final Dialog menu = new Dialog(context,R.style.menu_style);
		menu.setCanceledOnTouchOutside(true);
		menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menu.setContentView(R.layout.menu_item);
		Window window = menu.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		// Together with the MATCH_PARENT width, this pins the menu to the screen bottom across its
		// full width.
		window.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL);
		menu.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Pressing the menu key while the menu is open closes it; returning false leaves
				// the event unconsumed.
				if(keyCode==KeyEvent.KEYCODE_MENU){
					dialog.dismiss();
				}
				return false;
			}
		});
		
		GridView menuGrid = (GridView)menu.findViewById(R.id.gridview);
		menuGrid.setFocusable(false);
		// Both arrays are field initializers, so they are filled by the time showMenu can be
		// called.
		menuGrid.setAdapter(getMenuAdapter(menuname_array, menuimage_array));
		
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				String url = null;
				String titleText =null;
				String constantsString =null;
				
				// The position is the index into menuname_array; for example, position 3 is the
				// about entry, which opens the bundled about page. Any other position does nothing
				// and leaves the menu open.
				switch(position){
				case 0:
					tuiJianShear();
					menu.dismiss();
					break;
				case 1:
					guessYouLike();
					menu.dismiss();
					
					break;
				case 2:
					checkUpgrade(); 
					menu.dismiss();
					break;
				case 3:
					url = "file:///android_asset/html/about.html";
					titleText = "关于快拍NFC";
					constantsString="aboutUS";
					intentBrowser(url,titleText,constantsString);
					menu.dismiss();
					
					break;
				case 4:
					url = "file:///android_asset/html/help.html";
					titleText = "帮助";
					constantsString="help";
					intentBrowser(url,titleText,constantsString);
					menu.dismiss();
					
					break;
				default:
					break;
				}
			}
		});
		menu.show();
	}
	
	//判断更新
	private void checkUpgrade(){
		try{
			// getActiveNetworkInfo returns null when no network is active, which the null check
			// below covers.
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
			if(networkinfo != null && networkinfo.isAvailable()){
				//有网络
				//判断新版本
				CheckUpgradeTask checkUpgradeTask = new CheckUpgradeTask(context);
				checkUpgradeTask.execute();
			}else{
				//无网络
				Toast.makeText(context, "请检查你的网络状态！", Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception e){
			// Failures are logged under MainActivity's class name and not rethrown, so the caller
			// still dismisses the menu.
			ExceptionUtils.printErrorLog(e,MainActivity.class.getName());
		}
	}
	
	//猜你喜欢
	private void guessYouLike(){
		intent = new Intent();
		intent.putExtra("url", "http://ex.mobmore.com/api/wap?app_key=YOUR_APP_KEY&skin=7&fill_col3=0");
		intent.putExtra("title_text", "猜你喜欢");
		// Unlike intentBrowser, which puts the same string as key and value, this extra uses the
		// key "help" with the value "aboutUS".
		intent.putExtra("help", "aboutUS");
		intent.setClass(context, BrowserActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Parallel to menuimage_array: index i of each array describes grid cell i.
	 */
	private String[] menuname_array = {
		"推荐给好友",
		"猜你喜欢",
		"更新到最新版本",
		"关于快拍NFC",
		"帮助"
	};
	
	/**
	 * Must be at least as long as menuname_array, because getMenuAdapter reads menuImages[i] for
	 * every label index.
	 */
	private int[] menuimage_array = {
			R.drawable.tuijian_shear_ic,
			R.drawable.lick_ic,
			R.drawable.update_ic,
			R.drawable.about_nfc_ic,
			R.drawable.help_ic
	};
	
	/**
	 * Builds one map per label, with "itemImage" holding the drawable id and "itemText" the label.
	 * SimpleAdapter binds those keys in order to menuitem_image and menuitem_text in
	 * menu_griditem.
	 */
	private SimpleAdapter getMenuAdapter(
			String[] menuNames, int[] menuImages) {
		ArrayList<HashMap<String, Object>> menulist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNames.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuImages[i]);
			map.put("itemText", menuNames[i]);
			menulist.add(map);
		}

		SimpleAdapter simple = new SimpleAdapter(context, menulist,
				R.layout.menu_griditem,
				new String[] { "itemImage", "itemText" }, new int[] {
						R.id.menuitem_image, R.id.menuitem_text });
		return simple;
	}
	
	//获取文件图片路径
	private String getDrawableImage(){
		
		// Only the path is built here; nothing checks that the file exists.
		String filepath=null;
		
		boolean sdCardExist=Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();
            //文件路径
            filepath  = sdDir+"/kuaipai/nfc/nfc_shear_image.png";
           
        }else {
			// When external storage is not mounted, this empty path is what tuiJianShear wraps in
			// a file Uri.
			filepath = "";
		}
        return filepath;
	}
	
	//推荐给好友（分享该应用）
	private void tuiJianShear(){
		
		String contents="亲，快拍NFC这款软件挺好的，快来一起使用吧，下载地址：http://download.example/";
		
		// The share intent carries both a text message and a PNG stream; createChooser with a null
		// title lets the user pick the target app.
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:")); 
        intent.putExtra(Intent.EXTRA_TEXT, contents);  
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getDrawableImage())));
        intent.setType("image/png");  
        Intent chooser = Intent.createChooser(intent, null);
        context.startActivity(chooser);
		
	}
	
	/**
	 * Used by the about and help entries with bundled asset pages; the explicit class target
	 * always opens BrowserActivity.
	 */
	private void intentBrowser(String url, String titleText,String constantsString){
		intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title_text",titleText );
        // constantsString is both the extra's key and its value: "aboutUS" = "aboutUS", "help" = "help".
        intent.putExtra(constantsString, constantsString);
		intent.setClass(context, BrowserActivity.class);
		context.startActivity(intent);
	}
}
