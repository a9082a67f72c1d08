/*
 * onFailure has an empty default, so a caller that implements only onSuccess ignores failed
 * requests.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.listener;

/**
 * The answer of an ApiClient request: the body on success, else an error text (it contains
 * "NoConnectionError" when the server could not be reached).
 */
public interface ResponseCallback {
    void onSuccess(String response);

    default void onFailure(String error) {
    }
}
