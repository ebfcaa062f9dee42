package com.daltalin.client.android.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.daltalin.client.android.nfc.config.Globals;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import phone.Phone;
import server.NfcServer;

/** A fresh app process on the phone stand-in, with the server stand-in offering nothing new. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected NfcServer server;

    @Before
    public void freshProcess() throws IOException {
        Globals.isFirstInitScanDB = false;
        Globals.isInit = false;
        Globals.scBeanList.clear();
        Globals.result = "";
        Globals.isUpgrade = false;
        Globals.downloadUrl = "";
        app = Phone.setUp();
        server = NfcServer.get();
        server.reset();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return Phone.launch(new Intent(app, screen));
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Phone.settle();
    }

    protected static void answerDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Phone.settle();
    }

    protected static void confirm() {
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static File sdcard(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }
}
