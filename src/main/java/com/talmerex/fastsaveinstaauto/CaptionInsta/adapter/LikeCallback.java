/*
 * Adds one to the captured post's like count when the like request succeeds and shows the new
 * value in the captured holder; a failure leaves both unchanged.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;

import org.json.JSONObject;

class LikeCallback implements ResponseCallback {
    final CaptionLikeListener listener;

    LikeCallback(CaptionLikeListener captionLikeListener) {
        this.listener = captionLikeListener;
    }

    /**
     * getLikes must hold a decimal integer string, or parseInt throws before the text is updated.
     * The response is parsed only to be thrown away, and parse errors are ignored.
     */
    @Override
    public void onSuccess(String str) {
        // "7" becomes "8", written to the captured post.
        listener.post.setLikes(String.valueOf(Integer.parseInt(listener.post.getLikes())+1));
        ((CaptionAdapter.CaptionViewHolder) listener.holder).likeCountText.setText(listener.post.getLikes());
        try {
            new JSONObject(str);
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * No retry and no change on failure, so the button can show liked while the count is not
     * raised.
     */
    @Override
    public void onFailure(String str) {

    }
}
