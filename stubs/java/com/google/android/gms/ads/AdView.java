// Stands in for com.google.android.gms.ads.AdView of Google Mobile Ads (play-services-ads), which is not
// served here: a banner view, usable from layouts and from code (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
