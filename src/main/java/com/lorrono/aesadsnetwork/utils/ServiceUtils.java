/*
 * Checks whether the crash report service is running by scanning the system's list of running
 * services.
 */
package com.lorrono.aesadsnetwork.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.lorrono.aesadsnetwork.services.CrashReportService;

public class ServiceUtils {

    /**
     * True when CrashReportService is among the running services.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. The match is on the service's class name only,
        // so its package is not compared.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CrashReportService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
