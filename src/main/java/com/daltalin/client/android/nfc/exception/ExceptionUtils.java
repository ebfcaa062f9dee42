/*
 * Error logging for the services and the crash handler. printErrorLog sends the message and stack
 * to Logcat, then hands the stack text to printErrorLogToFile, which appends a timestamped entry
 * to a per-day file. Both methods are static and keep no state, and each call opens, appends to
 * and closes the file.
 */
package com.daltalin.client.android.nfc.exception;

import android.os.Environment;
import android.util.Log;

import com.daltalin.client.android.nfc.config.Constants;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 错误日志：写入 Logcat，并在SD卡存在时追加到 SDCARD_ERROR_DIRECTORY 下当天的日志文件中
 */
public class ExceptionUtils {

	public static void printErrorLog(Exception e, String className) {
		Log.e(className, String.valueOf(e.getMessage()), e);
		printErrorLogToFile(className, Log.getStackTraceString(e));
	}

	public static void printErrorLogToFile(String className, String text) {
		// With no mounted card nothing goes to file, though the Logcat line from printErrorLog has
		// already been written.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		Date now = new Date();
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.SDCARD_ERROR_DIRECTORY);
		try {
			dir.mkdirs();
			// Append mode with a yyyyMMdd file name, so every entry of one day lands in one file
			// and a new file starts when the date changes.
			FileWriter writer = new FileWriter(new File(dir, new SimpleDateFormat("yyyyMMdd").format(now) + ".log"), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) + " " + className + "\n" + text + "\n");
			writer.close();
		} catch (Exception ex) {
			// A write failure is only logged and never rethrown, so logging an error cannot itself
			// crash the caller.
			Log.e(className, "write error log failed", ex);
		}
	}
}
