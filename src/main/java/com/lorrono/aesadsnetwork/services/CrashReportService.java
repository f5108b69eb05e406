package com.lorrono.aesadsnetwork.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Keeps a report of an uncaught crash: its stack trace goes to crash_report.txt in the app's files
 * folder, then the crash is handed on to the handler that was there before.
 */
public class CrashReportService extends Service {
    public static final String REPORT_FILE = "crash_report.txt";

    @Override
    public void onCreate() {
        super.onCreate();
        final File report = new File(getFilesDir(), REPORT_FILE);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    PrintWriter writer = new PrintWriter(new FileWriter(report));
                    e.printStackTrace(writer);
                    writer.close();
                } catch (Exception ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
