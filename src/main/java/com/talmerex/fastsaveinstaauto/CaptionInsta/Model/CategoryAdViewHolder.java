/*
 * Adds nothing to FacebookAdViewHolder; it is a separate type for the category list's ad rows.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import android.content.Context;
import android.view.View;

/** The Audience Network ad row of the category list (same layout and loading as in caption lists). */
public class CategoryAdViewHolder extends FacebookAdViewHolder {
    public CategoryAdViewHolder(View view, Context context) {
        super(view, context);
    }
}
