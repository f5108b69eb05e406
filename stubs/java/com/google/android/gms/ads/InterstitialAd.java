// Stands in for com.google.android.gms.ads.InterstitialAd of Google Mobile Ads (play-services-ads), which
// is not served here: loadAd serves a test ad and reports onAdLoaded on the main looper; show shows it
// as a plain dialog, and closing the dialog reports onAdClosed.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public final class InterstitialAd {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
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
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once; a second show needs a new loadAd. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView ad = BaseAdView.newTestAd(context);
        ad.setMinHeight((int) (250 * context.getResources().getDisplayMetrics().density));
        new AlertDialog.Builder(context)
                .setView(ad)
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                })
                .show();
    }
}
