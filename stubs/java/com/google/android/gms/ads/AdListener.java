// Stands in for com.google.android.gms.ads.AdListener of Google Mobile Ads (play-services-ads), which is
// not served here: the callbacks of an ad view or interstitial, all empty until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
