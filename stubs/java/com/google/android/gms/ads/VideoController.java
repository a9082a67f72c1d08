/* Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): the video of a native ad (none here). */
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    /**
     * The callbacks are dropped, so onVideoEnd is never called here.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
