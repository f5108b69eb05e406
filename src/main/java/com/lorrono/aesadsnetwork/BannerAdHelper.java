/*
 * Creates a bottom-centred AdMob banner, attaches it to a container supplied by the caller and
 * keeps it hidden until an ad arrives. The host calls loadAd() and forwards its pause, resume and
 * destroy events to the matching methods, each of which does nothing when ads are disabled.
 */
package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

public class BannerAdHelper {
    private final static boolean DEBUG = true;
    private static final String TAG = BannerAdHelper.class.getSimpleName();
    private final AdView adView;
    private final Context context;
    private final boolean adsEnabled;

    private String getAdUnitId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    /**
     * Always true as written, so every adsEnabled guard below passes.
     */
    private boolean isAdsEnabled() {
        return true;
    }

    /**
     * layoutForAdView must be a ViewGroup or the cast throws ClassCastException. The centre and
     * bottom rules are RelativeLayout rules, so they position the banner when that container is a
     * RelativeLayout.
     */
    public BannerAdHelper(Context context, View layoutForAdView) {
        this.context = context;
        adView = new AdView(this.context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(getAdUnitId());
        adsEnabled = isAdsEnabled();
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (adsEnabled) {
            ((ViewGroup) layoutForAdView).addView(adView, adParams);
            // Stays GONE until onAdLoaded makes it visible, so a request that never succeeds
            // leaves no empty space.
            adView.setVisibility(View.GONE);
        }
    }

    public void loadAd() {
        if (adsEnabled) {
            com.google.android.gms.ads.AdRequest request = new com.google.android.gms.ads.AdRequest.Builder()
                    .addTestDevice("89E9C36DF9ECF22CE34E14A509FF7EF4").addTestDevice("9338E7CC7AFEDA2321867441F706D0A9")
                    .addTestDevice("7604082D2D60365E87ED6611623A9269").addTestDevice("B5321E1FFF6B08AF83D4E161F8209592")
                    .addTestDevice("2EF0A6E0BD68F57C6A70283552BE8834").addTestDevice("3FC425E325B83090AAAD8503B8C6087F")
                    .addTestDevice("C2E95B9B68D2C46C188B6A78512D0F4B").addTestDevice("7FDE77AAB0CA18E3753490B1106B1956")
                    .addTestDevice("D0BDB2D78EF26F3ECCC1C36B3A19777D").addTestDevice("76B9188BF30422356A74B4D0B60EDC48")
                    .addTestDevice("DB35A403D054330DABF8F7AE094220A6").addTestDevice("15074418AF396D874C0912E5E7B18E74")
                    .addTestDevice("7611F8AF264C4F9DE258C53D4EDB04FC").addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR).build();
            // A failed load leaves the banner hidden; the failure callback only calls the
            // superclass.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
            adView.loadAd(request);
        }
    }

    public void pauseAd() {
        if (adsEnabled) {
            // Forwarded only when ads are enabled, matching the guard under which the view was
            // added.
            adView.pause();
        }
    }

    public void resumeAd() {
        if (adsEnabled) {
            adView.resume();
        }
    }

    public void destroyAd() {
        if (adsEnabled) {
            adView.destroy();
        }
    }
}
