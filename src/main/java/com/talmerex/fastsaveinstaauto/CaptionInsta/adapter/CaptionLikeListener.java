/*
 * Handles like and unlike taps on one caption row. Each tap first counts an ad impression, then
 * updates the adapter's local like store and the button at once. When the device is online it
 * posts a small JSON body to the backend's likes or dislikes endpoint for the post id. The
 * displayed count changes only when LikeCallback or UnlikeCallback reports success, so offline
 * taps change the button but not the number.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.NetworkUtil;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.network.ApiClient;
import com.talmerex.fastsaveinstaauto.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are captured when the row is bound. position is the adapter index at that moment and
 * is passed on to onItemUnliked.
 */
class CaptionLikeListener implements OnLikeListener {
    final CaptionAdapter adapter;
    final Post post;
    final RecyclerView.ViewHolder holder;
    final int position;

    CaptionLikeListener(CaptionAdapter captionAdapter, Post post, RecyclerView.ViewHolder holder, int position) {
        this.adapter = captionAdapter;
        this.post = post;
        this.holder= holder;
        this.position = position;
    }

    @Override
    public void liked(LikeButton likeButton) {
        adapter.countAdImpression();
        adapter.likeStore.addLike(post);

        ((CaptionAdapter.CaptionViewHolder)holder).likeButton.setLiked(true);

        // The request body has one field set from a fixed string; a JSONException is printed and
        // the body is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When offline, no request is sent and the count stays as it was, although the local like
        // remains recorded.
        if (NetworkUtil.isOnline()) {
            String str = jsonObject.toString();
            String apiUrl = AppConstants.captionsBackendUrl + "api/applications/likes/" + post.getId();
            ApiClient.post("", adapter.context, apiUrl, str, new LikeCallback(this));
        }

    }

    @Override
    public void unLiked(LikeButton likeButton) {
        adapter.countAdImpression();
        adapter.likeStore.removeLike(post);
        ((CaptionAdapter.CaptionViewHolder)holder).likeButton.setLiked(false);
        // The item action listener is notified only when one was supplied, with a null first
        // argument and the bound position.
        if (adapter.actionListener != null) {
            adapter.actionListener.onItemUnliked(null, position);
        }

        // Unlike the liked path, the body is built only after the online check passes.
        if (NetworkUtil.isOnline()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String str = jsonObject.toString();
            String apiUrl = AppConstants.captionsBackendUrl + "api/applications/dislikes/" + post.getId();
            ApiClient.post("", adapter.context, apiUrl, str, new UnlikeCallback(this));
        }
    }


}
