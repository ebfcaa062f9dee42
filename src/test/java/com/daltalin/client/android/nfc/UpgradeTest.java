/*
 * Tests the app's upgrade path. Each test sets what the server offers (version, forced flag,
 * notification text and file bytes) and starts an activity. It then checks the notifications, the
 * saved file, toasts and the last intent handed to another app. Launch tests start StartActivity,
 * and menu tests click the update item in MyNfcActivity's menu dialog. The last test calls
 * HttpController directly against a socket that never answers.
 */
package com.daltalin.client.android.nfc;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Window;
import android.widget.GridView;

import com.daltalin.client.android.nfc.activity.MyNfcActivity;
import com.daltalin.client.android.nfc.activity.StartActivity;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.network.HttpController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import phone.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 start-up upgrade check, J4 download and J16 the menu's update check. */
public class UpgradeTest extends AppTestBase {
    /**
     * Served as the download and compared byte for byte with the saved file, so any truncation or
     * change to the content fails the check.
     */
    private static final byte[] APK = "kuaipai nfc 2".getBytes();
    /**
     * Tests that expect no download assert this file is absent, so it must not exist when each
     * test starts.
     */
    private final File apk = sdcard("kuaipai/nfc/kuaipai_nfc.apk");

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Only the newest handed-out intent is checked; with nothing handed out, get throws
     * IndexOutOfBoundsException rather than failing an assertion.
     */
    private void assertInstallerOpened() throws Exception {
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        Intent installer = Phone.handedOut.get(Phone.handedOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
    }

    @Test
    public void forcedNewerVersionIsDownloadedAtLaunch() throws Exception {
        // Forced: the file is downloaded during start-up with no tap, so the first notification
        // already reports completion.
        server.offer(2, true, "必须升级", APK);
        start(StartActivity.class);
        assertTrue(Globals.isUpgrade);
        assertInstallerOpened();
        assertEquals("下载完成，点击安装", shadowOf(notifications().get(0)).getContentText());
    }

    @Test
    public void newerVersionPostsANotificationWhoseTapDownloads() throws Exception {
        server.offer(2, false, "修复了若干问题", APK);
        start(StartActivity.class);
        assertFalse(apk.exists());
        Notification offer = notifications().get(0);
        assertEquals("软件更新", shadowOf(offer).getContentTitle());
        assertEquals("修复了若干问题", shadowOf(offer).getContentText());
        // Sending contentIntent acts as the tap; settle then runs what it starts until the
        // download is done.
        offer.contentIntent.send();
        Phone.settle();
        assertInstallerOpened();
    }

    @Test
    public void noNewerVersionDoesNothing() {
        // No offer is made, so this test relies on the server offering nothing newer when the test
        // starts.
        start(StartActivity.class);
        assertTrue(notifications().isEmpty());
        assertFalse(apk.exists());
    }

    @Test
    public void failedDownloadSaysSo() {
        // With a null file the server answers the download with 404, so the download fails and no
        // installer intent is handed out.
        server.offer(2, true, "必须升级", null);
        start(StartActivity.class);
        assertFalse(apk.exists());
        assertEquals("下载失败，请稍后重试！", shadowOf(notifications().get(0)).getContentText());
        assertTrue(Phone.handedOut.isEmpty());
    }

    /**
     * Shows the menu dialog and clicks its third item (position 2, id 2), then settles so the
     * check and any download finish.
     */
    private void menuUpdate() {
        MyNfcActivity myNfc = start(MyNfcActivity.class);
        myNfc.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        menu.performItemClick(null, 2, 2);
        Phone.settle();
    }

    @Test
    public void menuUpdateWithoutNetworkAsksToCheckIt() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menuUpdate();
        assertEquals("请检查你的网络状态！", toast());
    }

    @Test
    public void menuUpdateOffersANewerVersionAndConfirmDownloads() throws Exception {
        server.offer(3, false, "新界面", APK);
        menuUpdate();
        assertFalse(apk.exists());
        // The download starts only after the positive answer to the offer dialog.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertInstallerOpened();
    }

    @Test
    public void menuUpdateDownloadsAForcedVersionAtOnce() throws Exception {
        server.offer(3, true, "必须升级", APK);
        menuUpdate();
        assertInstallerOpened();
    }

    @Test
    public void menuUpdateOnTheNewestVersionSaysSo() {
        menuUpdate();
        assertEquals("当前已是最新版本！", toast());
    }

    @Test
    public void upgradeQueryGivesUpOnAServerThatNeverAnswers() throws Exception {
        // The connection is never accepted, so it waits in the backlog and gets no answer; only a
        // timeout inside HttpController can end the call.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpController query = new HttpController("http://localhost:" + silent.getLocalPort() + "/", "", app);
            // The call runs on its own thread so get can bound the wait: a hang makes get throw
            // TimeoutException and the test fail.
            FutureTask<String> call = new FutureTask<>(query::httpSendDataBody);
            new Thread(call).start();
            assertNull(call.get(15, TimeUnit.SECONDS));
        }
    }
}
