/* Stand-in for the StartApp SDK (com.startapp.sdk.adsbase), which no registry here serves: initialising
 * does nothing visible and uses no network. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
