/*
 * Shows slide menu entries, each with a Tab's icon and label, and sends row taps to an
 * ItemActionListener along with the tapped position. The listener lives in a static field, so all
 * instances share the last one set.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Tab;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ItemActionListener;
import com.talmerex.fastsaveinstaauto.R;

import java.util.List;

public class SlideMenuAdapter extends RecyclerView.Adapter<SlideMenuAdapter.SlideMenuViewHolder> {
    /**
     * Static and shared by every SlideMenuAdapter; the latest setClickListener call wins.
     */
    public static ItemActionListener clickListener;
    private List<Tab> items;

    public SlideMenuAdapter(Context context, List<Tab> list) {
        items = list;
    }

    @Override
    public SlideMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlideMenuViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caption_item_slide_menu, parent, false));
    }

    public void setClickListener(ItemActionListener itemClickListener) {
        clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(SlideMenuViewHolder holder, int position) {
        Tab item = this.items.get(position);
        // The Tab's index value is used directly as the drawable resource id.
        holder.icon.setImageResource(item.getIndex());
        holder.label.setText(item.getLabel());
    }

    public class SlideMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView label;

        public SlideMenuViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.item_img);
            this.label = (TextView) view.findViewById(R.id.item_txt);
            view.setClickable(true);
            view.setOnClickListener(this);
        }

        /**
         * setClickListener must have been called before any row is tapped, because the listener is
         * used here without a null check. The position passed on can be RecyclerView.NO_POSITION.
         */
        @Override
        public void onClick(View view) {
            SlideMenuAdapter.clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
