// Stand-in for the ad SDK (not served by this registry; ads are not rebuilt): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The anchored adaptive banner: the given width in dp, the standard banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height here is fixed at 50 dp, while the SDK chooses the adaptive height from the
        // device and the width.
        return new AdSize(width, 50);
    }
}
