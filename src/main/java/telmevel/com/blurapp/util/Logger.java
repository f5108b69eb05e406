/*
 * Writes debug-level messages to the Android log, under the app's tag or one supplied.
 */
package telmevel.com.blurapp.util;

import android.util.Log;

/**
 * Debug logging for the whole app.
 */
public class Logger {
    private static final String TAG = "BlurApp";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
