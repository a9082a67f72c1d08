/*
 * Receives row taps by position; onItemUnliked has an empty default, so implementers may leave it
 * out.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.listener;

import android.view.View;

/** Row clicks of the caption lists; onItemUnliked is told when a row's caption is unliked. */
public interface ItemActionListener {
    void onItemClick(View view, int position);

    default void onItemUnliked(View view, int position) {
    }
}
