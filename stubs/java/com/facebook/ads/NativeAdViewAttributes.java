/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. Colours of a template-rendered native ad. */
package com.facebook.ads;

public class NativeAdViewAttributes {
    private int buttonColor;
    private int buttonBorderColor;
    private int buttonTextColor;

    public NativeAdViewAttributes setButtonColor(int color) {
        buttonColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonBorderColor(int color) {
        buttonBorderColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getButtonBorderColor() {
        return buttonBorderColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }
}
