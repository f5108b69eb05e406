// Stands in for com.google.android.gms.ads.NativeExpressAdView of Google Mobile Ads (play-services-ads),
// which is not served here: a native express ad view, usable from layouts and from code (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
