/* Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): an ad error with code, message and domain. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    /**
     * Only the code is kept; the real class also returns the message and domain.
     */
    public AdError(int code, String message, String domain) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
