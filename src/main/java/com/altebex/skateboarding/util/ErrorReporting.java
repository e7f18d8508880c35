/*
 * Sets up crash reporting when the application starts. The annotation has ACRA collect the listed
 * fields and send them silently, with no prompt to the user. A CrashReporter becomes the report
 * sender, and a CrashHandler becomes the default uncaught-exception handler.
 */
package com.altebex.skateboarding.util;

import android.app.Application;

import com.fenrevel.util.CrashReporter;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;

@org.acra.annotation.ReportsCrashes(formKey = "",
        mode = ReportingInteractionMode.SILENT,
        customReportContent = {
                ReportField.USER_COMMENT,
                ReportField.APP_VERSION_CODE,
                ReportField.CUSTOM_DATA,
                ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL,
                ReportField.BRAND,
                ReportField.PRODUCT,
                ReportField.TOTAL_MEM_SIZE,
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.STACK_TRACE,
                ReportField.DISPLAY,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE
        })

public class ErrorReporting extends Application {

    final static String tag = ErrorReporter.class.getName();

    public CrashReporter reporter;

    @Override
    public void onCreate() {
        // ACRA.init must run before ErrorReporter.getInstance; setting the default handler
        // afterwards replaces any handler installed earlier.
        ACRA.init(this);
        reporter = new CrashReporter();
        ErrorReporter instance = ErrorReporter.getInstance();
        instance.setReportSender(reporter);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        super.onCreate();
    }
}
