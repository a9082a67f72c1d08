/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. A banner view that never fills: it stays empty. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * An empty body: no request is made and nothing is reported, unlike the SDK, which fetches a
     * banner.
     */
    public void loadAd() {
    }
}
