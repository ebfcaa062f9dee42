/*
 * Lists stored history records under date headers and serves as one of three tabs (history,
 * favorites, my NFC tags) with a delete-all button. onCreate runs initData to find views, attach
 * listeners and create historyTableService. It then calls getAdapterData, which reads every
 * record, inserts header rows and computes three position lists that HistoryAdapter uses for row
 * styling. Tapping a record opens NFCResultActivity with its id, value and code type, then
 * finishes this screen. The favorites and my-NFC tabs start their screens the same way. Delete all
 * confirms and rebuilds the list, and Back confirms before calling ActivityStack.finishAll.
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
import com.daltalin.client.android.nfc.adapter.HistoryAdapter;
import com.daltalin.client.android.nfc.bean.HistoryAdapterBean;
import com.daltalin.client.android.nfc.bean.HistoryBean;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.dbservice.HistoryTableService;
import com.daltalin.client.android.nfc.manager.MenuManager;
import com.daltalin.client.android.nfc.utils.ActivityStack;
import com.daltalin.client.android.nfc.utils.DialogController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史列表显示界面
 */
public class HistoryActivity extends NFCActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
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
     * 自定义list视图，显示历史列表
     */
    private ListView listView;
    
    /** 自定义适配器  */
    private HistoryAdapter adapter;
    
    /** adapter集合  */
    private List<HistoryAdapterBean> adapterBean;
    
    /** 历史操作类 */
    private HistoryTableService historyTableService;
    
    /** 从数据库中获取所有历史信息  */
    private List<HistoryBean> allList;
    
    /**
     * Positions, in the combined row list, of the first record after each date header.
     */
    private List<Integer> headerStyleList;
    
    /**
     * Positions of the row just before each header, which is the previous day's last record; the
     * first header contributes -1.
     */
    private List<Integer> footerStyleList;
    
    /**
     * Positions of records that are the only entry under their date header.
     */
    private List<Integer> oneStyleList;
    
    /**
     * Kept so the anonymous dialog listeners can use this activity as their Context.
     */
    private HistoryActivity instance;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        instance = this;
        ActivityStack.addActivity(instance,this.getClass().getSimpleName());
        // initData must run before getAdapterData because it creates historyTableService and finds
        // listView, which both of the next steps use.
        initData();
        adapterBean = getAdapterData();
        adapter = new HistoryAdapter(this,adapterBean,headerStyleList,footerStyleList,oneStyleList);
        listView.setAdapter(adapter);
    }
    
    


    private void initData() {
        historyButton = (TextView) findViewById(R.id.history);
        favouriteButton = (TextView) findViewById(R.id.favourite);
        mynfcButton = (TextView) findViewById(R.id.mynfc);
        listView = (ListView) findViewById(R.id.timeListView);
        deleteText = (TextView) findViewById(R.id.history_deleteall);

        historyButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        mynfcButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        deleteText.setOnClickListener(this);
        // The service must exist before getAdapterData queries it in onCreate and after delete
        // all.
        historyTableService  = new HistoryTableService(this);
        // A transparent selector keeps tapped rows from showing the default highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
    
    /**
     * Builds rows in query order, adding a header before each record whose yyyy.MM.dd date differs
     * from the previous record's, then fills the style lists. Days A and B with one record each
     * give rows [A, r1, B, r2], headers [1, 3], footers [-1, 1] and one-entry [1, 3]. Records are
     * told from headers only by a flag other than 1. An empty table leaves every list empty.
     */
    private List<HistoryAdapterBean> getAdapterData(){
        String beforeTime = "";
        List<HistoryAdapterBean> beanList = new ArrayList<HistoryAdapterBean>();
        // allList keeps this query's rows; the delete-all button later checks it to decide between
        // the dialog and the toast.
        allList = historyTableService.queryAllItem();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        for (int i = 0; i < allList.size(); i++) {
            String currentTime = format.format(new Date(allList.get(i).getTime()));
            if(!TextUtils.isEmpty(currentTime) && !currentTime.equals(beforeTime)){
                HistoryAdapterBean fBean = new HistoryAdapterBean();
                fBean.setFlag(1);
                fBean.setDate(currentTime);
                beanList.add(fBean);
                beforeTime = currentTime;
            }
            HistoryAdapterBean fBean = new HistoryAdapterBean();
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
                // A header two rows back means the row before this header is the previous day's
                // only record.
                if(i-2 >= 0 && beanList.get(i-2).getFlag() == 1){
                    oneStyleList.add(i-1);
                }
            }
            // A header just before the final row means the last day holds one record. Every header
            // is followed by a record, so a non-empty list has at least two rows and i-1 stays
            // valid.
            if(i == beanList.size()-1 && beanList.get(i-1).getFlag() == 1){
                oneStyleList.add(i);
            }
        }
        return beanList;
    }
    
    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }
    
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        
        case R.id.history:
            historyButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                    R.drawable.history_button_press), null, null);
            Intent intent = new Intent(instance, HistoryActivity.class);
            break;

        case R.id.favourite:
            // The tab's icon switches to its pressed image before FavoriteActivity starts and this
            // screen finishes.
            favouriteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                    R.drawable.favourite_button_press), null, null);
            Intent intentFav = new Intent();
            intentFav.setClass(instance, FavoriteActivity.class);
            startActivity(intentFav);
            instance.finish();
            break;

        case R.id.mynfc:
            mynfcButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                    R.drawable.nfc_button_press), null, null);
            Intent intentMynfc = new Intent();
            intentMynfc.setClass(this, MyNfcActivity.class);
            startActivity(intentMynfc);
            instance.finish();
            break;
            
        // The dialog appears only when the last query returned rows; otherwise a "no records"
        // toast is shown.
        case R.id.history_deleteall:
            if(allList != null && allList.size()>0){
                new DialogController(instance, instance.getResources().getString(R.string.warm_tips), "确定要删除全部历史信息吗？", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        historyTableService.deleteAll();
                        // getAdapterData returns new list objects after the delete, so the adapter
                        // is rebuilt from them instead of reusing the old one.
                        adapterBean = getAdapterData();
                        adapter = new HistoryAdapter(instance,adapterBean,headerStyleList,footerStyleList,oneStyleList);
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
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes adapterBean, the list the adapter shows; header rows carry flag 1 and
        // ignore taps.
        if(adapterBean.get(position).getFlag() != 1){
            Intent intent = new Intent(instance,NFCResultActivity.class);
            intent.putExtra("id",adapterBean.get(position).getBean().getId());
            intent.putExtra("nfcResult", adapterBean.get(position).getBean().getValue());
            // History entries pass "no" for isfavorite, where FavoriteActivity passes "yes".
            intent.putExtra("isfavorite", "no");
            intent.putExtra("nfcType", adapterBean.get(position).getBean().getCodeType());
            instance.startActivity(intent);
            instance.finish();
        }
    }

    /**
     * 添加菜单项，以便打开自定义菜单
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single placeholder item makes the options menu exist so onMenuOpened is reached.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        MenuManager mm = new MenuManager(instance);
        mm.showMenu();
        // Returning false keeps the system menu from opening, leaving only MenuManager's menu on
        // screen.
        return false;
    }

    /**
     * 点击返回按钮时，提示是否退出程序
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the activity does not finish by default;
        // confirming the dialog is the only path to ActivityStack.finishAll here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            new DialogController(this,
                    getResources().getString(R.string.warm_tips),
                    "确定要退出程序吗？",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            ActivityStack.finishAll();
                        }
                    },null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
