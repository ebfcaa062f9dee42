/*
 * Lists stored favorite records under date headers and serves as one of three tabs (history,
 * favorites, my NFC tags) with a delete-all button. onCreate runs initData to find views, attach
 * listeners and create favoriteTableService. It then calls getAdapterData, which reads every
 * record, inserts header rows and fills three position lists that FavoriteAdapter uses for row
 * styling. Tapping a record opens NFCResultActivity and finishes this screen, as do the history
 * and my-NFC tabs for their screens. Delete all asks for confirmation and rebuilds the list. Back
 * asks before calling ActivityStack.finishAll.
 */
package com.daltalin.client.android.nfc.activity;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.adapter.FavoriteAdapter;
import com.daltalin.client.android.nfc.bean.FavoriteAdapterBean;
import com.daltalin.client.android.nfc.bean.FavoriteBean;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.dbservice.FavoriteTableService;
import com.daltalin.client.android.nfc.manager.MenuManager;
import com.daltalin.client.android.nfc.utils.ActivityStack;
import com.daltalin.client.android.nfc.utils.DialogController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收藏界面
 */
public class FavoriteActivity extends NFCActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 历史标题按钮
     */
    private TextView historyButton;

    /**
     * 收藏标题按钮
     */
    private TextView favouriteButton;

    /**
     * 我的NFC标签按钮
     */
    private TextView mynfcButton;

    /**
     * 删除全部按钮
     */
    private TextView deleteText;

    /**
     * 自定义list视图，显示收藏列表
     */
    private ListView listView;

    /**
     * adapter集合
     */
    private List<FavoriteAdapterBean> favBean;

    /**
     * 自定义适配器
     */
    private FavoriteAdapter adapter;
    
    /**
     * Holds the rows from the latest query; the delete-all button reads it to choose between the
     * confirm dialog and the "no records" toast.
     */
    private List<FavoriteBean> allList;
    
    /**
     * Positions, in the combined row list, of the first record after each date header.
     */
    private List<Integer> headerStyleList;
    
    /**
     * Positions of the row just before each header, which is the previous day's last record; the
     * first header adds -1.
     */
    private List<Integer> footerStyleList;
    
    /**
     * Positions of records that are the only entry under their date header.
     */
    private List<Integer> oneStyleList;
    
    private FavoriteTableService favoriteTableService;
    
    /**
     * Kept so the anonymous dialog listeners can use this activity as their Context.
     */
    private FavoriteActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);
        instance = this;
        ActivityStack.addActivity(instance,this.getClass().getSimpleName());
        // initData must come first: it creates favoriteTableService, which getAdapterData queries,
        // and finds listView, which receives the adapter.
        initData();
        favBean = getAdapterData();
        adapter = new FavoriteAdapter(this,favBean,headerStyleList,footerStyleList,oneStyleList);
        listView.setAdapter(adapter);
    }
    
    private void initData() {
        historyButton = (TextView) findViewById(R.id.history);
        favouriteButton = (TextView) findViewById(R.id.favourite);
        mynfcButton = (TextView) findViewById(R.id.mynfc);
        listView = (ListView) findViewById(R.id.timeListView);
        deleteText = (TextView) findViewById(R.id.fav_delete_all);

        historyButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        mynfcButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        deleteText.setOnClickListener(this);
        // A transparent selector keeps tapped rows from showing the default highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        favoriteTableService  = new FavoriteTableService(this);
    }
    
    protected void onResume(){   
        super.onResume();
    }
    
    protected void onPause(){
        super.onPause();
    }
    
    /**
     * Walks the records in query order and adds a header row before each record whose yyyy.MM.dd
     * date differs from the previous record's, then derives the style lists. Day A with two
     * records and day B with one give rows [A, r1, r2, B, r3], headers [1, 4], footers [-1, 2] and
     * one-entry [4]. An empty table leaves every list empty.
     */
    private List<FavoriteAdapterBean> getAdapterData(){
        String beforeTime = "";
        List<FavoriteAdapterBean> beanList = new ArrayList<FavoriteAdapterBean>();
        allList = favoriteTableService.queryAllItem();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        for (int i = 0; i < allList.size(); i++) {
            String currentTime = format.format(new Date(allList.get(i).getTime()));
            if(!TextUtils.isEmpty(currentTime) && !currentTime.equals(beforeTime)){
                FavoriteAdapterBean fBean = new FavoriteAdapterBean();
                fBean.setFlag(1);
                fBean.setDate(currentTime);
                beanList.add(fBean);
                beforeTime = currentTime;
            }
            FavoriteAdapterBean fBean = new FavoriteAdapterBean();
            fBean.setBean(allList.get(i));
            beanList.add(fBean);
        }
        
        headerStyleList = new ArrayList<Integer>();
        footerStyleList = new ArrayList<Integer>();
        oneStyleList = new ArrayList<Integer>();
        
        for (int i = 0; i < beanList.size(); i++) {
            if(beanList.get(i).getFlag() == 1){
                headerStyleList.add(i+1);
                footerStyleList.add(i-1);
                // A header two rows back means the row just before this header is the only record
                // of the previous day.
                if(i-2 >= 0 && beanList.get(i-2).getFlag() == 1){
                    oneStyleList.add(i-1);
                }
            }
            // The last row closes the final day, and a header right before it means that day has
            // one record. Each header is followed by a record, so a non-empty list has at least
            // two rows and i-1 is never negative here.
            if(i == beanList.size()-1 && beanList.get(i-1).getFlag() == 1){
                oneStyleList.add(i);
            }
        }
        return beanList;
    }
    
    public void onClick(View v) {

        int viewId = v.getId();
        switch (viewId) {

        case R.id.history:
            // The tab's icon switches to its pressed image before HistoryActivity starts and this
            // screen finishes.
            historyButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                    R.drawable.history_button_press), null, null);
            Intent intent = new Intent(instance, HistoryActivity.class);
            startActivity(intent);
            instance.finish();
            break;

        case R.id.favourite:
            favouriteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                    R.drawable.favourite_button_press), null, null);
            Intent intentFav = new Intent();
            intentFav.setClass(instance, FavoriteActivity.class);
            break;

        case R.id.mynfc:
            mynfcButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                    R.drawable.nfc_button_press), null, null);
            Intent intentMynfc = new Intent();
            intentMynfc.setClass(this, MyNfcActivity.class);
            startActivity(intentMynfc);
            instance.finish();
            break;
            
        // On confirm, getAdapterData runs again after the delete and builds new list objects, so a
        // new adapter is made from them rather than reusing the old one.
        case R.id.fav_delete_all:
            if(allList != null && allList.size()>0){
                new DialogController(instance, instance.getResources().getString(R.string.warm_tips), "确定要删除全部收藏信息吗？", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        favoriteTableService.deleteAll();
                        favBean = getAdapterData();
                        adapter = new FavoriteAdapter(instance,favBean,headerStyleList,footerStyleList,oneStyleList);
                        listView.setAdapter(adapter);
                    }
                });
            }else{
                // When Globals.isHTC4_0 is set the toast gets bottom gravity with fixed offsets;
                // otherwise it uses the default position.
                if(Globals.isHTC4_0){
                    Toast ta=Toast.makeText(instance,"当前没有记录！",Toast.LENGTH_SHORT);
                    ta.setGravity(Gravity.BOTTOM,17,232);
                    ta.show(); 
                }else{
                    Toast.makeText(instance,"当前没有记录！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }
    
    /**
     * 添加菜单项，以便打开自定义菜单
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single placeholder item makes the options menu exist so onMenuOpened is called.
        // Returning false there stops the system menu and shows MenuManager's menu instead.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        MenuManager mm = new MenuManager(instance);
        mm.showMenu();
        return false;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes favBean, the list the adapter shows; header rows carry flag 1 and do
        // nothing when tapped.
        if(favBean.get(position).getFlag() != 1){
            Intent intent = new Intent(instance,NFCResultActivity.class);
            intent.putExtra("id", favBean.get(position).getBean().getId());
            intent.putExtra("nfcResult", favBean.get(position).getBean().getValue());
            // Favorites pass "yes" for isfavorite, where HistoryActivity passes "no".
            intent.putExtra("isfavorite", "yes");
            intent.putExtra("nfcType", favBean.get(position).getBean().getCodeType());
            instance.startActivity(intent);
            instance.finish();
        }
    }
    
    /**
     * 点击返回按钮时，提示是否退出程序
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the activity is not finished by default; only
        // confirming the dialog calls ActivityStack.finishAll.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            new DialogController(this, getResources().getString(R.string.warm_tips),"确定要退出程序吗？",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            ActivityStack.finishAll();
                        }
                    },null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
