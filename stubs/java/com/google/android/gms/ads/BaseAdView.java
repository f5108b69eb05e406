// Stands in for com.google.android.gms.ads.BaseAdView of Google Mobile Ads (play-services-ads), which is
// not served here: the code AdView and NativeExpressAdView share. loadAd serves a test ad, a solid
// coloured box with the word "Ad", and reports onAdLoaded on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

class BaseAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context) {
        super(context);
    }

    BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The test ad: a solid coloured box with the word "Ad". */
    static TextView newTestAd(Context context) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextSize(20);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.parseColor("#FFC107"));
        ad.setGravity(Gravity.CENTER);
        return ad;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                removeAllViews();
                addView(newTestAd(getContext()), new LayoutParams((int) (adSize.width * density),
                        (int) (adSize.height * density), Gravity.CENTER));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
        // The test ad neither refreshes nor plays, so there is nothing to stop.
    }

    public void resume() {
        // The test ad neither refreshes nor plays, so there is nothing to restart.
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
