/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, 19.x API), which no
 * registry here serves. Helper of the stand-in: every ad request ends in "no fill", reported on the main
 * thread after the caller has finished setting up its listeners, as the real SDK does asynchronously. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {
    }

    static LoadAdError error() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    static void report(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void report(final AdListener listener) {
        if (listener == null) {
            return;
        }
        report(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(error());
            }
        });
    }
}
