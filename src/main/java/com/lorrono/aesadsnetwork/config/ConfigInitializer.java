package com.lorrono.aesadsnetwork.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Writes the "AdmobAsyncTask" preferences the library reads: the defaults of Keys.KEY_ADMOB_ENABLE (1)
 * and IS_REMOVED_ADS (false) when absent, and IS_VN from the device locale's country.
 */
public class ConfigInitializer {
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("Keys.KEY_ADMOB_ENABLE")) {
            editor.putInt("Keys.KEY_ADMOB_ENABLE", 1);
        }
        if (!prefs.contains("IS_REMOVED_ADS")) {
            editor.putBoolean("IS_REMOVED_ADS", false);
        }
        editor.putBoolean("IS_VN", "VN".equalsIgnoreCase(Locale.getDefault().getCountry()));
        editor.apply();
    }
}
