package com.lorrono.aesadsnetwork.startup;

import android.content.Context;

import com.lorrono.aesadsnetwork.InterstitialHelper;

/**
 * Sets the library's ads going: the interstitial of InterstitialHelper is created on the first call.
 */
public class SdkInitializer {
    public static void init(Context context) {
        InterstitialHelper.init(context);
    }
}
