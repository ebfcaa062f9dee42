/*
 * Exercises the custom options menu, the in-app browser and the exit confirmation. menu opens the
 * options panel, checks that the grid dialog has five entries and clicks one by position: 0
 * recommend, 1 guess-you-like, 3 about, 4 help. The browser test drives the WebView's download
 * listener and client directly. The last test checks that back on a list asks before quitting and
 * that confirming finishes every open activity.
 */
package com.daltalin.client.android.nfc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.GridView;

import com.daltalin.client.android.nfc.activity.BrowserActivity;
import com.daltalin.client.android.nfc.activity.FavoriteActivity;
import com.daltalin.client.android.nfc.activity.HistoryActivity;
import com.daltalin.client.android.nfc.activity.MyNfcActivity;
import com.daltalin.client.android.nfc.activity.NFCResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import phone.Phone;

import static com.daltalin.client.android.nfc.TagReadTest.shown;
import static com.daltalin.client.android.nfc.TagReadTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 the options menu, J17 the browser and J18 exit. */
public class MenuBrowserExitTest extends AppTestBase {

    private static void menu(Activity screen, int item) {
        // Calling onMenuOpened directly makes the screen show its menu dialog, which is then
        // fetched as the latest dialog shown.
        screen.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // There must be exactly five entries; these tests never click position 2.
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, item, item);
        Phone.settle();
    }

    private static String loaded(Activity browser) {
        // Robolectric does not fetch pages, so only the last URL handed to the WebView is
        // compared.
        return shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void recommendSharesTheTextAndTheStartImage() {
        menu(start(MyNfcActivity.class), 0);
        // Position 0 hands out a chooser that wraps an ACTION_SEND carrying the recommendation
        // text and the start image.
        Intent chooser = Phone.handedOut.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("亲，快拍NFC这款软件挺好的"));
        // Only the image URI is compared, not whether the file exists.
        assertEquals(Uri.fromFile(sdcard("kuaipai/nfc/nfc_shear_image.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void guessYouLikeOpensTheBrowserOnTheAdAddress() {
        menu(start(HistoryActivity.class), 1);
        BrowserActivity browser = (BrowserActivity) Phone.front();
        assertEquals("猜你喜欢", text(browser, R.id.common_browser_title));
        // Only the prefix is compared, so anything appended after it is free to change.
        assertTrue(loaded(browser).startsWith("http://ex.mobmore.com/api/wap"));
    }

    @Test
    public void aboutAndHelpOpenTheBundledPagesFromEachList() throws Exception {
        // The same menu positions must work from all three list screens.
        for (Class<? extends Activity> list : new Class[] {MyNfcActivity.class, HistoryActivity.class, FavoriteActivity.class}) {
            menu(start(list), 3);
            assertEquals("关于快拍NFC", text(Phone.front(), R.id.common_browser_title));
            assertEquals("file:///android_asset/html/about.html", loaded(Phone.front()));
            // Local pages show neither the load bar nor the extra browser button.
            assertFalse(shown(Phone.front(), R.id.loadbar) || shown(Phone.front(), R.id.des_browser_btn));
            menu(start(list), 4);
            assertEquals("帮助", text(Phone.front(), R.id.common_browser_title));
            assertEquals("file:///android_asset/html/help.html", loaded(Phone.front()));
            assertFalse(shown(Phone.front(), R.id.loadbar) || shown(Phone.front(), R.id.des_browser_btn));
        }
        // Confirms that the assets the two URLs point at are packaged with the app.
        assertNotNull(app.getAssets().open("html/about.html"));
        assertNotNull(app.getAssets().open("html/help.html"));
    }

    @Test
    public void browserHandsTelLinksToTheDialerAndDownloadsToTheSystem() {
        BrowserActivity browser = Phone.launch(new Intent(app, BrowserActivity.class)
                .putExtra("url", "http://www.example.com/").putExtra("title_text", "示例"));
        assertEquals("示例", text(browser, R.id.common_browser_title));
        WebView web = browser.findViewById(R.id.webview);
        assertEquals("http://www.example.com/", loaded(browser));
        // The download listener is invoked directly, and the URL must reach the system as
        // ACTION_VIEW.
        shadowOf(web).getDownloadListener().onDownloadStart("http://www.example.com/a.apk", "", "", "application/octet-stream", 10);
        // A tel: link is intercepted and handed on as ACTION_DIAL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        Phone.settle();
        // handedOut keeps the order of the calls: the download first, the dialer second.
        assertEquals(Intent.ACTION_VIEW, Phone.handedOut.get(0).getAction());
        assertEquals("http://www.example.com/a.apk", Phone.handedOut.get(0).getDataString());
        assertEquals(Intent.ACTION_DIAL, Phone.handedOut.get(1).getAction());
        assertEquals("tel:10086", Phone.handedOut.get(1).getDataString());
        // After these hand-offs the browser is finishing.
        assertTrue(browser.isFinishing());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the ftp download below passes only if it does not throw.
        shadowOf(app).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("ftp://www.example.com/b.bin", "", "", "application/octet-stream", 10);
    }

    @Test
    public void backOnAListAsksAndConfirmClosesEveryScreen() {
        for (Class<? extends Activity> list : new Class[] {MyNfcActivity.class, HistoryActivity.class, FavoriteActivity.class}) {
            Activity screen = start(list);
            // Only ACTION_DOWN is sent, so the lists must react to the key press itself.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("确定要退出程序吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // A negative answer leaves the screen open.
            answerDialog(android.content.DialogInterface.BUTTON_NEGATIVE);
            assertFalse(screen.isFinishing());
        }
        MyNfcActivity myNfc = start(MyNfcActivity.class);
        // Three screens are opened across the app, and confirming exit on the last one must finish
        // all of them, not only the one in front.
        Activity result = Phone.launch(new Intent(app, NFCResultActivity.class).putExtra("nfcType", "text").putExtra("nfcResult", "会议室A"));
        HistoryActivity history = start(HistoryActivity.class);
        history.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm();
        assertTrue(myNfc.isFinishing() && result.isFinishing() && history.isFinishing());
    }
}
