/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. Initialising does nothing: there is no network and ads never fill. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
