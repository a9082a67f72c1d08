/*
 * Starts the ad load from the constructor, so each created row requests its own ad.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.ads.NativeAdHelper;

/** An ad row of a caption or category list: a large native ad, loaded when the row is created. */
public class ContentAdViewHolder extends RecyclerView.ViewHolder {
    public ContentAdViewHolder(View view) {
        super(view);
        // A view whose context is not an Activity gets no ad and stays as inflated.
        if (view.getContext() instanceof Activity) {
            NativeAdHelper.loadNativeAd((Activity) view.getContext(), view, false);
        }
    }
}
