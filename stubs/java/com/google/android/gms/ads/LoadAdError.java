/* Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): the error a failed load reports. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
