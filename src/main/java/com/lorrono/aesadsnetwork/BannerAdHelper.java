package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

/**
 * Adds an AdView to the supplied layout and keeps it GONE until the listener's no-argument
 * callback makes it visible.
 */
public class BannerAdHelper {
    private final static boolean DEBUG = true;
    private static final String TAG = BannerAdHelper.class.getSimpleName();
    private final AdView adView;
    private final Context context;
    private final boolean adsEnabled;

    private String getAdUnitId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    private boolean isAdsEnabled() {
        return true;
    }

    /**
     * layoutForAdView must be a ViewGroup, because it is cast to one when ads are enabled.
     */
    public BannerAdHelper(Context context, View layoutForAdView) {
        this.context = context;
        adView = new AdView(this.context);
        adView.setAdSize(com.google.android.gms.ads.d.c);
        adView.setAdUnitId(getAdUnitId());
        adsEnabled = isAdsEnabled();
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The view is added only when ads are enabled. The pause, resume and destroy methods check
        // the same flag.
        if (adsEnabled) {
            ((ViewGroup) layoutForAdView).addView(adView);
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Every call sets a new listener and sends a fresh request. It does nothing when ads are
     * disabled.
     */
    public void loadAd() {
        if (adsEnabled) {
            com.google.android.gms.ads.c_2 request = new com.google.android.gms.ads.c_2.a_2()
                    .b("896CB3D3288417013D38303D179FD45B").b("93CAFF238586BA95F2499BB2E8736885")
                    .b("763F6A467FAAED4607AFC8927ED163CB").b("B56451674EEA046AEB9DAA2BA4D030CA")
                    .b("2ECCAA1D6BABF195CC7672B7DEC05ED5").b("3FE83E0F39FCADD8D0F04B7873AEDC0C")
                    .b("C215B7B19CB6BCDDE14B66F9A14A53C3").b("7F10622A6A06FCA773613D2A2FA0F1A2")
                    .b("D0FA9D7712E6F19A0053E1E616EF9FD0").b("76C8BD378FED461A6F19DDCDDB38DD77")
                    .b("DB7C0096C23980396FCF3697E88530B6").b("1570DC8831ADB8EB9BE240E007F496A0")
                    .b("76CDB9EB73830EC07A283B6441424F70").b(com.google.android.gms.ads.c_2.i).a();
            adView.setAdListener(new com.google.android.gms.ads.a_2() {
                @Override
                public void a() {
                    super.a();
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void a(int i) {
                    super.a(i);
                }
            });
            adView.a(request);
        }
    }

    public void pauseAd() {
        if (adsEnabled) {
            adView.b();
        }
    }

    public void resumeAd() {
        if (adsEnabled) {
            adView.c();
        }
    }

    public void destroyAd() {
        if (adsEnabled) {
            adView.d();
        }
    }
}
