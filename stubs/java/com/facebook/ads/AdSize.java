/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. Banner sizes. */
package com.facebook.ads;

public enum AdSize {
    /**
     * Only BANNER_HEIGHT_50 here; the SDK also has BANNER_HEIGHT_90 and RECTANGLE_HEIGHT_250.
     */
    BANNER_HEIGHT_50
}
