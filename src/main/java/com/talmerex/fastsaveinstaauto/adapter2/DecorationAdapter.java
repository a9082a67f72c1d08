/*
 * Shows a list of decoration strings in a RecyclerView and passes the text of a tapped entry to a
 * listener. onCreateViewHolder inflates a row and caches its TextView. onBindViewHolder fills that
 * TextView from the list and sets a click handler that passes the same text on. getItemCount reads
 * the list given to the constructor, so its current size sets the row count.
 */
package com.talmerex.fastsaveinstaauto.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.model.DecorationItem;

import java.util.ArrayList;

public class DecorationAdapter extends RecyclerView.Adapter<DecorationAdapter.DecorationViewHolder> {
    private Context context;
    private ArrayList<DecorationItem> decorations;
    public DecorationClickListener listener;

    public interface DecorationClickListener {
        void onDecorationClick(String text);
    }

    public DecorationAdapter(Context context, ArrayList<DecorationItem> decorations, DecorationClickListener listener) {
        this.context = context;
        this.decorations = decorations;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DecorationViewHolder vh, int position) {
        // The text is read once here and captured by the click handler, so a tap reports what the
        // row showed when it was bound.
        String text = decorations.get(position).getText();
        vh.textView.setText(text);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The public listener field is read at tap time, so whatever it holds then
                // receives the text, which may not be the object given to the constructor.
                listener.onDecorationClick(text);
            }
        });
    }

    @Override
    public DecorationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DecorationViewHolder(LayoutInflater.from(context).inflate(R.layout.font_item_decoration, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return decorations.size();
    }

    /**
     * The row's TextView is found once by id, so binding needs no lookup.
     */
    public class DecorationViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public DecorationViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.tvDecoration);
        }
    }
}
