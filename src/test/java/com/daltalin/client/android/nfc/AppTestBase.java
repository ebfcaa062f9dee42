/*
 * Shared setup for the app's Robolectric tests. Before each test it puts back the static Globals
 * fields an earlier test may have changed, builds the app with Phone.setUp and resets the server.
 * The helpers then seed history and favourites rows, launch screens, click views and dialog
 * buttons, and read the latest toast or a file on the SD card. Helpers that act on the UI call
 * Phone.settle, so queued work finishes before the assertions run.
 */
package com.daltalin.client.android.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.daltalin.client.android.nfc.bean.FavoriteBean;
import com.daltalin.client.android.nfc.bean.HistoryBean;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.dbservice.FavoriteTableService;
import com.daltalin.client.android.nfc.dbservice.HistoryTableService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import phone.Phone;
import server.NfcServer;

/**
 * A fresh app process on the phone stand-in, with the server stand-in offering nothing new. Native
 * graphics for all, as the start command uses, keeps every test in one sandbox with one server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected Application app;
    protected NfcServer server;

    @Before
    public void freshProcess() throws IOException {
        // Globals are static and outlive each test inside the shared sandbox, so every field the
        // app writes is reset by hand.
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

    protected void history(String value, long time) {
        HistoryBean row = new HistoryBean();
        row.setCodeType("text");
        row.setValue(value);
        // The bean's time is never set, so scanTime is rewritten afterwards with SQL, using the id
        // that insertItem returned.
        long id = new HistoryTableService(app).insertItem(row);
        SQLiteDatabase db = new HistoryTableService(app).getWritableDatabase();
        db.execSQL("UPDATE history SET scanTime = ? WHERE id = ?", new Object[] {time, id});
        db.close();
    }

    protected void favourite(String value, long time) {
        FavoriteBean row = new FavoriteBean();
        row.setCodeType("text");
        row.setValue(value);
        // Unlike history, a favourite gets its time on the bean before the insert, and no SQL
        // update follows.
        row.setTime(time);
        new FavoriteTableService(app).insertItem(row);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return Phone.launch(new Intent(app, screen));
    }

    protected static void click(Activity screen, int id) {
        // performClick runs the listener at once; settle then lets whatever it queued, such as a
        // new screen or a dialog, complete.
        screen.findViewById(id).performClick();
        Phone.settle();
    }

    protected static void answerDialog(int button) {
        // Acts on the most recent alert dialog, so call it right after the action that opens that
        // dialog.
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
        // Paths are relative to the external storage root; for example, kuaipai/nfc/error holds
        // the crash logs.
        return new File(Environment.getExternalStorageDirectory(), path);
    }
}
