/*
 * Loads only in the constructor, so rebinding a recycled row requests no new ad.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.ads.FacebookAdHelper;

/** An ad row of a caption list: an Audience Network native ad, loaded when the row is created. */
public class FacebookAdViewHolder extends RecyclerView.ViewHolder {
    public FacebookAdViewHolder(View view, Context context) {
        super(view);
        // Uses the passed context rather than the view's; a non-Activity context means no ad is
        // loaded.
        if (context instanceof Activity) {
            FacebookAdHelper.loadNativeAd((Activity) context, view);
        }
    }
}
