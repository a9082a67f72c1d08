/*
 * Wraps any View as a RecyclerView holder; the type parameter only limits what the constructor
 * accepts.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder {

    public ItemViewHolder(V itemView) {
        super(itemView);
    }
}
