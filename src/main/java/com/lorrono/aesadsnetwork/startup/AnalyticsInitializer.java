/*
 * Increments a stored launch counter by one on each call.
 */
package com.lorrono.aesadsnetwork.startup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the caller's launches in the "AdmobAsyncTask" preferences (key LAUNCH_COUNT).
 */
public class AnalyticsInitializer {
    public static final String KEY_LAUNCH_COUNT = "LAUNCH_COUNT";

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        // Reads the counter with a default of 0, so the first call stores 1; apply writes to disk
        // in the background.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }
}
