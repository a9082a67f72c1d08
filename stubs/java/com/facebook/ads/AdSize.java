/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. Banner sizes. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(-1, 50),
    BANNER_HEIGHT_90(-1, 90),
    RECTANGLE_HEIGHT_250(-1, 250);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
