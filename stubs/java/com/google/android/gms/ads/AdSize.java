// Stands in for com.google.android.gms.ads.AdSize of Google Mobile Ads (play-services-ads), which is not
// served here: the size of a banner, in dp.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
