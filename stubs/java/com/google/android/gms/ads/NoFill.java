/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, 19.x API), which no
 * registry here serves. Helper of the stand-in: every ad request ends in "no fill", reported on the main
 * thread after the caller has finished setting up its listeners, as the real SDK does asynchronously. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

final class NoFill {
    private NoFill() {
    }

    /** Reports to the listener that the ad holds when the report runs, if it holds one then. */
    static void report(final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener adListener = listener.get();
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }
}
