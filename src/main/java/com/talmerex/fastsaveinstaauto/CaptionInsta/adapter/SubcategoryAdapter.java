/*
 * Keeps one selected position and recolours rows from it on every bind. A tap moves the selection,
 * asks RecyclerView to rebind the old and new rows, and then tells the optional ItemActionListener
 * which position was tapped.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CaptionItem;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ItemActionListener;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

/**
 * Single-choice list of caption items, labelled by name. The chosen row gets the accent
 * background and white text.
 */
public class SubcategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemActionListener clickListener;
    Context context;
    ArrayList<CaptionItem> items;
    /**
     * -1 means nothing is selected yet. The field is public, so a caller may also preset it.
     */
    public int selectedPosition = -1;

    public SubcategoryAdapter(Context context, ArrayList<CaptionItem> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    public void setClickListener(ItemActionListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SubcategoryViewHolder viewHolder = (SubcategoryViewHolder) holder;
        viewHolder.label.setText(items.get(position).getName());
        // Both branches set the background and text colour, since a recycled row would otherwise
        // keep the highlight of the row it showed before.
        if (position == selectedPosition) {
            viewHolder.label.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            viewHolder.label.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            // Unselected rows get the ripple_effect drawable as their background instead of a flat
            // colour.
            viewHolder.label.setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_effect));
            viewHolder.label.setTextColor(Color.parseColor("#2c3e50"));
        }
        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 2 selected, tapping row 5 sets selectedPosition to 5 and
                // rebinds row 2, which loses the highlight, and row 5, which gains it. On the
                // first tap previous is -1, so only the tapped row is rebound.
                int previous = selectedPosition;
                selectedPosition = position;
                if (previous >= 0) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(position);
                // The listener is optional; the selection still moves when none is set.
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubcategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caption_item_subcategory, parent, false));
    }

    public class SubcategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public SubcategoryViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.tvSubCat);
        }
    }
}
