/*
 * Crash hook: init saves the current default handler and installs this one in its place, and each
 * uncaught throwable has its stack written to the error log before it is passed on to the saved
 * handler.
 */
package com.daltalin.client.android.nfc.exception;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：把堆栈写入错误日志，再交给原来的处理器
 */
public class QuickpaiExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ExceptionUtils.printErrorLogToFile(QuickpaiExceptionHandler.class.getName(), Log.getStackTraceString(ex));
		// If no handler was set before init, the throwable stops here after logging.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
