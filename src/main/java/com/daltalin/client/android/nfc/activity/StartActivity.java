/*
 * Start screen: on creation it hides the title bar, shows its layout, saves the default display
 * into Globals and starts UserActiveService. Each resume checks for the NFC system feature.
 * Without it, a toast appears and the activity finishes DELAY_TIME ms later. With it, a jump to
 * MyNfcActivity is scheduled after the same delay, the HTC flag in Globals may be set, and
 * CheckUpgradeService starts when the network check passes. The jumpTimer field links successive
 * resumes so that at most one jump is pending at a time.
 */
package com.daltalin.client.android.nfc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.service.CheckUpgradeService;
import com.daltalin.client.android.nfc.service.UserActiveService;
import com.daltalin.client.android.nfc.task.SaveStartImageTask;
import com.daltalin.client.android.nfc.utils.NetWorkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity {

    /**
     * 延迟跳转时间
     */
    private int DELAY_TIME = 800;

    private String androidModel = Build.MODEL; // Build.MODEL为设备产品名称
    private String androidSDK = Build.VERSION.SDK; // 设备的SDK版本号

    /**
     * The pending jump; a resume before it fires replaces it.
     */
    private Timer jumpTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_ly);
        // Globals.display is written here for other code to read, and it is refreshed on every
        // create.
        Globals.display = getWindow().getWindowManager().getDefaultDisplay();

        // 启动激活用户
        Intent userActiveService = new Intent(this, UserActiveService.class);
        startService(userActiveService);
    }

    /**
     * 启动界面跳转
     */
    private void startJump() {
        try {
            // The task runs on the Timer's own thread, not the UI thread, 800 ms after scheduling,
            // then cancels its timer so that thread ends.
            if (jumpTimer != null) {
                // Cancelling the earlier timer drops its unfired task; without this, two quick
                // resumes would start MyNfcActivity twice.
                jumpTimer.cancel();
            }
            // Kept final so the task can cancel the very timer it runs on.
            final Timer timer = new Timer();
            jumpTimer = timer;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(StartActivity.this, MyNfcActivity.class);
                    startActivity(intent);

                    // 判断sd卡是否存在
                    boolean sdCardExist = Environment.getExternalStorageState()
                            .equals(android.os.Environment.MEDIA_MOUNTED);
                    // 确认sd卡已存在 - 后台保存图片
                    if (sdCardExist) {
                        SaveStartImageTask saveimageTask = new SaveStartImageTask(
                                StartActivity.this);
                        saveimageTask.execute();
                    }
                    // The activity finishes whether or not the image task was started.
                    StartActivity.this.finish();
                    timer.cancel();
                }
            };
            timer.schedule(task, DELAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束当前activity
     */
    private void delayFinish() {
        try {
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    StartActivity.this.finish();
                    timer.cancel();
                }
            };
            timer.schedule(task, DELAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean hasNFC = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_NFC);
        if (!hasNFC) {
            // isHTC4_0 is read here but this method sets it only in the NFC branch below, so on
            // this path it holds whatever value it had before.
            if (Globals.isHTC4_0) {
                Toast ta = Toast.makeText(StartActivity.this, "快拍NFC仅支持NFC手机使用",
                        Toast.LENGTH_SHORT);
                ta.setGravity(Gravity.BOTTOM, 17, 232);
                ta.show();
            } else {
                Toast.makeText(StartActivity.this, "快拍NFC仅支持NFC手机使用",
                        Toast.LENGTH_SHORT).show();
            }
            // Unlike startJump, this timer is not kept in jumpTimer, so a later resume does not
            // cancel it.
            delayFinish();
        } else {
            startJump();
            // Example: a model text starting with "HTC" and SDK text "15" gives 15 >= 14
            // (ICE_CREAM_SANDWICH) and sets the flag; nothing here ever clears it.
            if (androidModel.startsWith("HTC")) {
                // Build.VERSION.SDK is the API level as text; parseInt throws if the text is not a
                // number.
                int sdkLevel = Integer.parseInt(androidSDK);
                if (sdkLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Globals.isHTC4_0 = true;
                }
            }

            // 检测升级
            if (NetWorkUtils.checkNetWork(this)) {
                Intent upgradeService = new Intent(this,
                        CheckUpgradeService.class);
                startService(upgradeService);
            }
        }
    }

}
