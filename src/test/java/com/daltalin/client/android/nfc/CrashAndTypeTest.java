/*
 * Checks two behaviours. The crash handler installed by the application must write the stack to
 * the SD card error directory and then pass the throwable to the handler that was in place before.
 * NFCParseType.getNFCType must take the type from the first record in a message that it
 * recognises, skipping records it does not know.
 */
package com.daltalin.client.android.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.daltalin.client.android.nfc.exception.UncaughtExceptionApplication;
import com.daltalin.client.android.nfc.handle.NFCParseType;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import nfc.FakeTag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J19 the crash log and J20 NFCParseType. */
public class CrashAndTypeTest extends AppTestBase {

    @Test
    public void uncaughtExceptionIsLoggedAndHandedOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        // A recording handler is set first, so the application's onCreate saves it as the handler
        // to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                handedOn[0] = ex;
            }
        });
        ((UncaughtExceptionApplication) app).onCreate();
        IllegalStateException crash = new IllegalStateException("标签解析失败");
        // Calling the installed default handler directly simulates a crash without killing the
        // test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn[0]);
        // Reads the first log file found in the error directory and checks it for both the message
        // and a frame from this test.
        File[] logs = sdcard("kuaipai/nfc/error").listFiles();
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("java.lang.IllegalStateException: 标签解析失败"));
        assertTrue(log, log.contains("at com.daltalin.client.android.nfc.CrashAndTypeTest"));
    }

    /**
     * Wraps the records into one message so each assertion reads as a list of records.
     */
    private static String type(NdefRecord... records) {
        return NFCParseType.getNFCType(new NdefMessage(records));
    }

    @Test
    public void typeComesFromTheFirstKnownRecord() {
        // A MIME record matches none of the known kinds, so it is passed over when it comes first.
        NdefRecord mime = NdefRecord.createMime("text/plain", "x".getBytes());
        NdefRecord poster = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0],
                new NdefMessage(NdefRecord.createUri("http://www.example.com")).toByteArray());
        // Both the well-known URI form and the absolute-URI form map to http.
        assertEquals("http", type(NdefRecord.createUri("http://www.example.com")));
        assertEquals("http", type(new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, "http://www.example.com".getBytes(), new byte[0], new byte[0])));
        // With MIME first and text second the result is text, which shows that unknown records are
        // skipped.
        assertEquals("text", type(mime, FakeTag.textRecord("会议室A")));
        // A Smart Poster ahead of a text record yields contact, so the first known record decides
        // the type even when a text record follows.
        assertEquals("contact", type(poster, FakeTag.textRecord("会议室A")));
        // A message with no known record gives the empty string.
        assertEquals("", type(mime));
    }
}
