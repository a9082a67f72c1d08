/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. The media or icon slot of a native ad. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    /**
     * Stays an empty layout; the SDK draws the ad's image or video in it.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
