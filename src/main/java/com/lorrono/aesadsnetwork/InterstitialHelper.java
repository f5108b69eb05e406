/*
 * Loads and shows an AdMob interstitial for a fixed ad unit, either through a lazily created
 * shared instance or through separately constructed objects. The shared instance starts with no
 * InterstitialAd, and init(context) creates it once. init must therefore come before
 * getInstance().load() or requestShow(), which would otherwise use a null interstitial. load()
 * installs SDK callbacks that show the ad on arrival when showOnLoad is set and request a new ad
 * whenever one is closed, keeping one preloaded for show2().
 */
package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InterstitialHelper {

    private static final String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final boolean ENABLED = true;
    public final static int MODE_ADMOB = 2;
    /**
     * Set by init(), so later init calls keep the first context and InterstitialAd.
     */
    private boolean initialized;
    private Context context;

    private static InterstitialHelper instance = null;
    private com.google.android.gms.ads.InterstitialAd interstitial;

    private boolean showOnLoad = false;
    private SharedPreferences prefs = null;

    /**
     * Used only by getInstance(); it leaves interstitial null until init() runs.
     */
    public InterstitialHelper() {
        initialized = false;
        showOnLoad = false;
    }

    /**
     * These two constructors build standalone objects unrelated to the shared instance, and init()
     * never touches them.
     */
    public InterstitialHelper(Context context) {
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(AD_UNIT_ID);
    }

    public InterstitialHelper(Context context, boolean show) {
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(AD_UNIT_ID);
        showOnLoad = show;
    }

    /**
     * Only the first call has an effect; a later call with a different context is ignored. The
     * context passed in is held by the shared instance from then on.
     */
    public static void init(Context context) {
        if (!getInstance().initialized) {
            getInstance().initialized = true;
            getInstance().context = context;
            getInstance().createInterstitial();
        }
    }

    private void createInterstitial() {
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(AD_UNIT_ID);
    }

    /**
     * Creates the single shared object on the first call and returns that same object afterwards.
     */
    public static InterstitialHelper getInstance() {
        if (instance == null) {
            instance = new InterstitialHelper();
        }
        return instance;
    }

    /**
     * Sets the flag before load() so the callback installed there sees it; passing false only
     * preloads.
     */
    public void requestShow(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
        load();
    }

    /**
     * Each call replaces the listener and sends a new request on the same InterstitialAd.
     */
    public void load() {
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        builder.addTestDevice("9338E7CC7AFEDA2321867441F706D0A9").addTestDevice("7604082D2D60365E87ED6611623A9269").addTestDevice("D0BDB2D78EF26F3ECCC1C36B3A19777D")
               .addTestDevice("2EF0A6E0BD68F57C6A70283552BE8834").addTestDevice("B5321E1FFF6B08AF83D4E161F8209592").addTestDevice("C2E95B9B68D2C46C188B6A78512D0F4B")
               .addTestDevice("3FC425E325B83090AAAD8503B8C6087F")
               .addTestDevice("76B9188BF30422356A74B4D0B60EDC48")
               .addTestDevice("7FDE77AAB0CA18E3753490B1106B1956").addTestDevice("DB35A403D054330DABF8F7AE094220A6")
               .addTestDevice("7F8E5CB121C882EEED4ED15E3C3FD4C1")
               .addTestDevice("15074418AF396D874C0912E5E7B18E74");
        builder.addTestDevice("E759468FC51ECE3AD7626A3B140E128D");
        final com.google.android.gms.ads.AdRequest adRequest = builder.build();
        Log.d("INTERSTITIAL", "Loading...");
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (showOnLoad) {
                    // The flag is cleared after the show so that reloads triggered by onAdClosed
                    // do not show automatically.
                    show2();
                    showOnLoad = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load drops the pending show; showing on arrival then needs another
                // requestShow(true).
                if (showOnLoad) {
                    showOnLoad = false;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Request the next ad right away
                com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
                builder.addTestDevice("9338E7CC7AFEDA2321867441F706D0A9").addTestDevice("7604082D2D60365E87ED6611623A9269")
                        .addTestDevice("B5321E1FFF6B08AF83D4E161F8209592").addTestDevice("C2E95B9B68D2C46C188B6A78512D0F4B")
                        .addTestDevice("7FDE77AAB0CA18E3753490B1106B1956").addTestDevice("DB35A403D054330DABF8F7AE094220A6")
                        .addTestDevice("2EF0A6E0BD68F57C6A70283552BE8834").addTestDevice("D0BDB2D78EF26F3ECCC1C36B3A19777D")
                        .addTestDevice("3FC425E325B83090AAAD8503B8C6087F")
                        .addTestDevice("7F8E5CB121C882EEED4ED15E3C3FD4C1").addTestDevice("76B9188BF30422356A74B4D0B60EDC48")
                        .addTestDevice("15074418AF396D874C0912E5E7B18E74");
                builder.addTestDevice("E759468FC51ECE3AD7626A3B140E128D");
                com.google.android.gms.ads.AdRequest adRequest = builder.build();
                // Uses this same listener, so onAdLoaded fires again for the new ad and shows it
                // only if showOnLoad was set meanwhile.
                interstitial.loadAd(adRequest);
            }
        });
        interstitial.loadAd(adRequest);

    }

    /**
     * Calls show() only when isLoaded() returns true; otherwise it only logs a warning.
     */
    public void show2() {

        if (interstitial.isLoaded()) {
            Log.d("INTERSTITIAL", "Done loading");
            interstitial.show();
        } else {

            Log.w("INTERSTITIAL", "NOT Done loading but show() called");
        }
    }

}
