/*
 * Installs a QuickpaiExceptionHandler with the application context when the app starts.
 */
package com.daltalin.client.android.nfc.exception;

import android.app.Application;

public class UncaughtExceptionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            QuickpaiExceptionHandler crashHandler = new QuickpaiExceptionHandler();
            crashHandler.init(getApplicationContext());
        } catch (Exception e) {
            // A failure while setting up the handler is logged here and startup continues.
            ExceptionUtils.printErrorLog(e, UncaughtExceptionApplication.class.getName());
        }
    }
}
