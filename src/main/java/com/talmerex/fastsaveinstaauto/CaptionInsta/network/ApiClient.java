/*
 * Sends POST requests with a UTF-8 JSON body to the caption API through the app's shared Volley
 * queue, and turns Volley's answers into ResponseCallback calls. post builds the StringRequest;
 * errorText reduces a failure to the single text passed to onFailure.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;
import com.talmerex.fastsaveinstaauto.MyApplication;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Requests of the caption API: a POST of a JSON body through the app's Volley queue. The callback
 * gets the response body, or on failure the server's "message" when it sent one, else the Volley
 * error's text (such as "com.android.volley.NoConnectionError: ...").
 */
public class ApiClient {

    public static void post(String tag, Context context, String url, final String body, final ResponseCallback callback) {
        // Success delivers the raw body string. Volley calls both listeners on the main thread, so
        // callbacks may update views.
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onSuccess,
                error -> callback.onFailure(errorText(error))) {
            @Override
            public String getBodyContentType() {
                // Matches the bytes that getBody encodes, so the server reads the body as UTF-8
                // JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }
        };
        // Caching is off, so every POST reaches the server.
        request.setShouldCache(false);
        // The request is queued under the caller's tag; TagsItemActivity passes an empty tag.
        MyApplication.getInstance().addToRequestQueueWithTag(request, tag);
    }

    private static String errorText(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // A null networkResponse means the server never answered, so the error's own text is used.
        if (response != null && response.data != null) {
            try {
                // A body that is not JSON, or has no message field, throws here and falls through
                // to the error text.
                return new JSONObject(new String(response.data, StandardCharsets.UTF_8)).getString("message");
            } catch (Exception notJson) {
                // fall back to the error itself
            }
        }
        return error.toString();
    }
}
