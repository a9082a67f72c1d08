/*
 * Same as ContentAdViewHolder but passes true to NativeAdHelper; the load starts in the
 * constructor.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.ads.NativeAdHelper;

/** An ad row of a caption or category list: a small native ad, loaded when the row is created. */
public class InstallAdViewHolder extends RecyclerView.ViewHolder {
    public InstallAdViewHolder(View view) {
        super(view);
        // With a non-Activity context no ad is requested.
        if (view.getContext() instanceof Activity) {
            NativeAdHelper.loadNativeAd((Activity) view.getContext(), view, true);
        }
    }
}
