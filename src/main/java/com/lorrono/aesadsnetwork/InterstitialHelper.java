package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InterstitialHelper {

    private static final String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final boolean ENABLED = true;
    public final static int MODE_ADMOB = 2;
    private boolean initialized;
    private Context context;

    private static InterstitialHelper instance = null;
    private com.google.android.gms.ads.f interstitial;

    private boolean showOnLoad = false;
    private SharedPreferences prefs = null;

    /**
     * Leaves interstitial null. init must run before load, requestShow or show2, or those calls
     * throw NullPointerException.
     */
    public InterstitialHelper() {
        initialized = false;
        showOnLoad = false;
    }

    /**
     * These constructors build their own interstitial apart from the singleton and leave context
     * and initialized unset.
     */
    public InterstitialHelper(Context context) {
        interstitial = new com.google.android.gms.ads.f(context);
        interstitial.a(AD_UNIT_ID);
    }

    public InterstitialHelper(Context context, boolean show) {
        interstitial = new com.google.android.gms.ads.f(context);
        interstitial.a(AD_UNIT_ID);
        showOnLoad = show;
    }

    /**
     * Only the first call does anything. Later calls, even with a different context, keep the
     * first context and interstitial.
     */
    public static void init(Context context) {
        if (!getInstance().initialized) {
            getInstance().initialized = true;
            getInstance().context = context;
            getInstance().createInterstitial();
        }
    }

    private void createInterstitial() {
        interstitial = new com.google.android.gms.ads.f(context);
        interstitial.a(AD_UNIT_ID);
    }

    public static InterstitialHelper getInstance() {
        if (instance == null) {
            instance = new InterstitialHelper();
        }
        return instance;
    }

    /**
     * The flag is set before load so the load callback sees it.
     */
    public void requestShow(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
        load();
    }

    /**
     * Each call sets a new listener on the interstitial, replacing the one from the previous call,
     * and sends a request.
     */
    public void load() {
        com.google.android.gms.ads.c_2.a_2 builder = new com.google.android.gms.ads.c_2.a_2();
        builder.b("93CAFF238586BA95F2499BB2E8736885").b("763F6A467FAAED4607AFC8927ED163CB").b("D0FA9D7712E6F19A0053E1E616EF9FD0")
               .b("2ECCAA1D6BABF195CC7672B7DEC05ED5").b("B56451674EEA046AEB9DAA2BA4D030CA").b("C215B7B19CB6BCDDE14B66F9A14A53C3")
               .b("3FE83E0F39FCADD8D0F04B7873AEDC0C")
               .b("76C8BD378FED461A6F19DDCDDB38DD77")
               .b("7F10622A6A06FCA773613D2A2FA0F1A2").b("DB7C0096C23980396FCF3697E88530B6")
               .b("7F10622A6A06FCA773613D2A2FA0F1B5")
               .b("1570DC8831ADB8EB9BE240E007F496A0");
        builder.b("E7A26A4BF003FCF63C06197FA9AAE006");
        final com.google.android.gms.ads.c_2 adRequest = builder.a();
        Log.d("INTERSTITIAL", "Loading...");
        interstitial.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                super.a();
                // The flag is cleared after show2, and also in the callback with an int argument.
                // One requestShow(true) therefore leads to at most one show2 call.
                if (showOnLoad) {
                    show2();
                    showOnLoad = false;
                }
            }

            @Override
            public void a(int i) {
                super.a(i);
                if (showOnLoad) {
                    showOnLoad = false;
                }
            }

            // This callback builds another request from the same strings and loads again at once.
            @Override
            public void b() {
                super.b();
                // Request the next ad right away
                com.google.android.gms.ads.c_2.a_2 builder = new com.google.android.gms.ads.c_2.a_2();
                builder.b("93CAFF238586BA95F2499BB2E8736885").b("763F6A467FAAED4607AFC8927ED163CB")
                        .b("B56451674EEA046AEB9DAA2BA4D030CA").b("C215B7B19CB6BCDDE14B66F9A14A53C3")
                        .b("7F10622A6A06FCA773613D2A2FA0F1A2").b("DB7C0096C23980396FCF3697E88530B6")
                        .b("2ECCAA1D6BABF195CC7672B7DEC05ED5").b("D0FA9D7712E6F19A0053E1E616EF9FD0")
                        .b("3FE83E0F39FCADD8D0F04B7873AEDC0C")
                        .b("7F10622A6A06FCA773613D2A2FA0F1B5").b("76C8BD378FED461A6F19DDCDDB38DD77")
                        .b("1570DC8831ADB8EB9BE240E007F496A0");
                builder.b("E7A26A4BF003FCF63C06197FA9AAE006");
                com.google.android.gms.ads.c_2 adRequest = builder.a();
                interstitial.a(adRequest);
            }
        });
        interstitial.a(adRequest);

    }

    /**
     * Calls g() only when d() returns true; otherwise it only logs a warning.
     */
    public void show2() {

        if (interstitial.d()) {
            Log.d("INTERSTITIAL", "Done loading");
            interstitial.g();
        } else {

            Log.w("INTERSTITIAL", "NOT Done loading but show() called");
        }
    }

}
