/*
 * Uncaught-exception handler that logs the throwable to the Android log and then passes the thread
 * and throwable on to ACRA's ErrorReporter.
 */
package com.altebex.skateboarding.util;

import android.util.Log;

import org.acra.ErrorReporter;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    final ErrorReporting reporting;

    CrashHandler(ErrorReporting reporting) {
        this.reporting = reporting;
    }

    @Override
    public void uncaughtException(Thread th, Throwable ex) {
        Log.e(ErrorReporting.tag, "UncaughtExcpetion", ex);
        ErrorReporter instance = ErrorReporter.getInstance();
        instance.uncaughtException(th, ex);
    }
}
