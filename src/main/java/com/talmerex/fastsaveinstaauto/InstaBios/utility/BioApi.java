/*
 * Wraps one shared AsyncHttpClient: sendRequest posts form parameters to a path under the base
 * URL, and sendLike and sendDislike post empty forms whose answers are thrown away.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.utility;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talmerex.fastsaveinstaauto.AppConstants;

import cz.msebera.android.httpclient.Header;

/**
 * The bios API client: every request is a form POST to AppConstants.baseUrl + path, answered to the
 * handler on the thread that made the handler.
 */
public class BioApi {
    /**
     * One client for every request made through this class.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void sendRequest(String path, RequestParams params, TextHttpResponseHandler handler) {
        client.post(AppConstants.baseUrl + path, params, handler);
    }

    /** Adds one like to the bio's count on the server. */
    public static void sendLike(String smsId) {
        // smsId goes into the path as given; the form is empty.
        sendRequest("likes/" + smsId, new RequestParams(), new IgnoredResponse());
    }

    /** Takes one like off the bio's count on the server. */
    public static void sendDislike(String smsId) {
        sendRequest("dislikes/" + smsId, new RequestParams(), new IgnoredResponse());
    }

    /** Like and dislike answers change nothing on screen. */
    private static class IgnoredResponse extends TextHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
        }
    }
}
