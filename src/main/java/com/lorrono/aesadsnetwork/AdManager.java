/*
 * Wraps one AdMob interstitial whose ad unit is picked per instance from a fixed list, and gates
 * loading and showing on flags kept in the "AdmobAsyncTask" shared preferences. A caller
 * constructs it, may register an AdLoadedListener, then calls load(). When the ad arrives, the SDK
 * listener shows it at once if showOnLoad is set, then notifies the listener. After each ad is
 * closed a new request goes out on the same InterstitialAd, so a later show3() call finds an ad
 * ready. The showOnLoad flag is shared by the constructor, the delayed runnable and the SDK
 * callbacks.
 */
package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

public class AdManager {


    /**
     * Three entries because pickAdUnitId selects by the clock value modulo 3; changing the count
     * means changing that expression too.
     */
    private static final String[] AD_UNIT_IDS = new String[]{"YOUR_MANAGED_INTERSTITIAL_AD_UNIT_ID",
            "YOUR_MANAGED_INTERSTITIAL_AD_UNIT_ID", "YOUR_MANAGED_INTERSTITIAL_AD_UNIT_ID"};
    public final static int MODE_STARTAPP = 2;
    /**
     * Created once per AdManager; load(), the reload in onAdClosed and show3() all act on this
     * same instance.
     */
    private final com.google.android.gms.ads.InterstitialAd interstitial;
    /**
     * When true, the next successful load shows the ad immediately; a success, a failure and the
     * startapp-mode timer each clear it.
     */
    private boolean showOnLoad = false;
    private SharedPreferences prefs = null;
    private AdLoadedListener listener = null;

    public AdManager(Context context) {

        prefs = context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        // Both branches set the ad unit the same way, so the stored mode does not affect which
        // unit is used; the mode matters only in load().
        if (prefs.getInt("Keys.KEY_ADMOB_ENABLE", 1) == 1) {
            interstitial.setAdUnitId(pickAdUnitId());
        } else {
            interstitial.setAdUnitId(pickAdUnitId());
        }
    }

    public AdManager(Context context, boolean show) {
        prefs = context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        if (prefs.getInt("Keys.KEY_ADMOB_ENABLE", 1) == 1) {
            interstitial.setAdUnitId(pickAdUnitId());
        } else {
            interstitial.setAdUnitId(pickAdUnitId());
        }
        // Only the callbacks installed by load() read this flag, so it takes effect once load() is
        // called.
        showOnLoad = show;
    }

    /**
     * Picks an index from the current time in milliseconds: 1001 % 3 is 2, giving the third entry.
     * The clock value is non-negative, so the remainder is always 0, 1 or 2. The first entry is
     * kept if anything throws.
     */
    private static String pickAdUnitId() {
        String adUnitId = AD_UNIT_IDS[0];
        try {
            long i = System.currentTimeMillis();
            adUnitId = i % 3 == 0 ? AD_UNIT_IDS[0] : i % 3 == 1 ? AD_UNIT_IDS[1] : AD_UNIT_IDS[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adUnitId;
    }

    /**
     * Returns this so calls can be chained, e.g. new AdManager(ctx).setListener(l).load().
     */
    public AdManager setListener(AdLoadedListener listener) {
        this.listener = listener;
        return this;
    }

    public static interface AdLoadedListener {
        void onAdLoaded();
    }


    public void load() {
        // Either stored flag stops the load before any request is built or any SDK listener is
        // attached.
        if (prefs.getBoolean("IS_REMOVED_ADS", false)) {
            Log.i("tt", "remove ads already");
            return;
        } else if(prefs.getBoolean("IS_VN", false)){
            Log.i("tt", "cannot load ads");
            return;
        }
        // Mode 1 (the default when the key is absent) and MODE_STARTAPP both go on to request an
        // AdMob interstitial; any other stored value returns without loading.
        int enable = prefs.getInt("Keys.KEY_ADMOB_ENABLE", 1);
        if (enable == 1) {
            Log.d("www", "show admob");
        } else if (enable == MODE_STARTAPP) {
            // The Handler binds to the calling thread's Looper, so load() must run on a thread
            // that has one, such as the main thread. After 10 seconds it clears showOnLoad, so in
            // this mode an ad that arrives later is loaded but not shown automatically.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.d("www", "show startapp");
                    showOnLoad = false;
                }
            }, 10 * 1000);
        } else {
            Log.d("www", "show NOthing");
            return;
        }
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        builder.addTestDevice("9338E7CC7AFEDA2321867441F706D0A9").addTestDevice("7604082D2D60365E87ED6611623A9269")
                .addTestDevice("B5321E1FFF6B08AF83D4E161F8209592").addTestDevice("C2E95B9B68D2C46C188B6A78512D0F4B")
                .addTestDevice("76B9188BF30422356A74B4D0B60EDC48").addTestDevice("3FC425E325B83090AAAD8503B8C6087F")
                .addTestDevice("D0BDB2D78EF26F3ECCC1C36B3A19777D").addTestDevice("2EF0A6E0BD68F57C6A70283552BE8834")
                .addTestDevice("7FDE77AAB0CA18E3753490B1106B1956").addTestDevice("DB35A403D054330DABF8F7AE094220A6")
                .addTestDevice("7F8E5CB121C882EEED4ED15E3C3FD4C1").addTestDevice("2EF0A6E0BD68F57C6A70283552BE8834")
                .addTestDevice("15074418AF396D874C0912E5E7B18E74");
        builder.addTestDevice("E759468FC51ECE3AD7626A3B140E128D");
        final com.google.android.gms.ads.AdRequest adRequest = builder.build();
        Log.d("INTERSTITIAL", "Loading...");
        // Replaces any listener set by an earlier load() call on this instance.
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // show3() rechecks the preference flags, so the ad may still stay hidden.
                // showOnLoad is cleared either way, so the reload after closing does not show
                // again on its own.
                if (showOnLoad) {
                    show3();
                    showOnLoad = false;
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (showOnLoad) {
                    showOnLoad = false;
                }
            }

            @Override
            public void onAdClosed() {
                // The reload uses this same listener, so onAdLoaded runs again and notifies the
                // registered listener after every reload as well.
                super.onAdClosed();
                // Request the next ad right away
                com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
                builder.addTestDevice("9338E7CC7AFEDA2321867441F706D0A9").addTestDevice("7604082D2D60365E87ED6611623A9269")
                        .addTestDevice("B5321E1FFF6B08AF83D4E161F8209592").addTestDevice("C2E95B9B68D2C46C188B6A78512D0F4B")
                        .addTestDevice("3FC425E325B83090AAAD8503B8C6087F").addTestDevice("7FDE77AAB0CA18E3753490B1106B1956")
                        .addTestDevice("2EF0A6E0BD68F57C6A70283552BE8834").addTestDevice("DB35A403D054330DABF8F7AE094220A6")
                        .addTestDevice("D0BDB2D78EF26F3ECCC1C36B3A19777D").addTestDevice("7F8E5CB121C882EEED4ED15E3C3FD4C1")
                        .addTestDevice("76B9188BF30422356A74B4D0B60EDC48").addTestDevice("15074418AF396D874C0912E5E7B18E74");
                builder.addTestDevice("E759468FC51ECE3AD7626A3B140E128D");
                com.google.android.gms.ads.AdRequest adRequest = builder.build();
                interstitial.loadAd(adRequest);
            }
        });
        interstitial.loadAd(adRequest);

    }

    /**
     * Applies the same two preference gates as load(). If no ad has loaded yet it only logs, so
     * the show-on-load constructor is the route for showing an ad that is not ready yet.
     */
    public void show3() {
        if (prefs.getBoolean("IS_REMOVED_ADS", false)) {
            Log.i("tt", "remove ads already");
            return;
        } else if(prefs.getBoolean("IS_VN", false)){
            return;
        }
        if (interstitial.isLoaded()) {
            Log.d("INTERSTITIAL", "Done loading");
            interstitial.show();
        } else {

            Log.w("INTERSTITIAL", "NOT Done loading but show() called");
        }
    }

}
