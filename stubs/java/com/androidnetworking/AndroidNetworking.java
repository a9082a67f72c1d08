/* Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry
 * here serves. Only what the app calls: a GET request built with headers, run through the platform's
 * HttpURLConnection on a background thread, its answer delivered on the main thread. */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
