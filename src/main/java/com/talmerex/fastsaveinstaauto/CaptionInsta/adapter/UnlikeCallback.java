/*
 * Takes one from the captured post's like count when the dislike request succeeds and shows the
 * result in the captured holder; a failure changes nothing.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;

import org.json.JSONObject;

class UnlikeCallback implements ResponseCallback {
    final CaptionLikeListener listener;

    UnlikeCallback(CaptionLikeListener captionLikeListener) {
        this.listener = captionLikeListener;
    }

    @Override
    public void onSuccess(String str) {
        // "12" becomes "11" and is written back to the post. getLikes must parse as an integer, or
        // the text is not updated.
        listener.post.setLikes(String.valueOf(Integer.parseInt(listener.post.getLikes())-1));
        ((CaptionAdapter.CaptionViewHolder) listener.holder).likeCountText.setText(listener.post.getLikes());
        try {
            new JSONObject(str);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Failure leaves the post and the shown count as they were.
     */
    @Override
    public void onFailure(String str) {

    }
}
