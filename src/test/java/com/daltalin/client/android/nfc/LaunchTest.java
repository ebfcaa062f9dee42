/*
 * Covers the splash screen and the device report. Without the NFC feature, the splash shows a
 * toast and closes with no screen left. With NFC, it opens MyNfcActivity and writes the start
 * image to the SD card as a PNG. Each launch posts one device form to the server.
 */
package com.daltalin.client.android.nfc;

import android.content.pm.PackageManager;

import com.daltalin.client.android.nfc.activity.MyNfcActivity;
import com.daltalin.client.android.nfc.activity.StartActivity;

import org.junit.Test;

import java.io.FileInputStream;
import java.util.Map;

import phone.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch and J2 activation report. */
public class LaunchTest extends AppTestBase {

    @Test
    public void phoneWithoutNfcIsToldAndTheSplashCloses() throws Exception {
        // Only the feature flag is turned off; everything else matches the NFC-capable case below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        StartActivity splash = start(StartActivity.class);
        assertEquals("快拍NFC仅支持NFC手机使用", toast());
        Phone.waitUntilFinishing(splash);
        assertTrue(splash.isFinishing());
        assertEquals(null, Phone.front());
    }

    @Test
    public void nfcPhoneOpensMyNfcAndSavesTheStartImage() throws Exception {
        StartActivity splash = start(StartActivity.class);
        Phone.waitUntilFinishing(splash);
        assertTrue(splash.isFinishing());
        assertTrue(Phone.front() instanceof MyNfcActivity);
        byte[] head = new byte[8];
        FileInputStream in = new FileInputStream(sdcard("kuaipai/nfc/nfc_shear_image.png"));
        in.read(head);
        in.close();
        // These eight bytes are the standard PNG signature, so the file is checked to be a real
        // PNG and not merely present.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, head);
    }

    @Test
    public void eachLaunchReportsTheDeviceToTheServer() {
        start(StartActivity.class);
        start(StartActivity.class);
        // Two launches must give two reports, so repeat starts are never skipped.
        assertEquals(2, server.forms("/nfcStat/act.action").size());
        Map<String, String> device = server.forms("/nfcStat/act.action").get(0);
        assertEquals("356938035643809", device.get("imei"));
        assertEquals("android", device.get("mobileOs"));
        // ver carries versionCode as text, here 1.
        assertEquals("1", device.get("ver"));
        assertEquals("daltalin", device.get("chlId"));
    }
}
