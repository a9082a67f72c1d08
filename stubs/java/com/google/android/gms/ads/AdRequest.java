/* Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): an ad request and its builder. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        @Deprecated
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
