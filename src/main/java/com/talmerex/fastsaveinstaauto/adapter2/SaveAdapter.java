/*
 * Lists saved texts in a RecyclerView and passes the text of a tapped entry to a listener. Each
 * holder caches its TextView. Binding sets the text and a click handler that holds the text
 * captured at bind time. setSaves swaps in a new list and rebinds every row, which is how the
 * display follows a fresh query.
 */
package com.talmerex.fastsaveinstaauto.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.model.SaveItem;

import java.util.ArrayList;

public class SaveAdapter extends RecyclerView.Adapter<SaveAdapter.SaveViewHolder> {
    private Context context;
    private ArrayList<SaveItem> saves;
    public SaveClickListener listener;

    public interface SaveClickListener {
        void onSaveClick(String text);
    }

    public SaveAdapter(Context context, ArrayList<SaveItem> saves, SaveClickListener listener) {
        this.context = context;
        this.saves = saves;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SaveViewHolder vh, int position) {
        // Captured here so a tap reports the bound text even if the list is later replaced.
        String text = saves.get(position).getText();
        vh.textView.setText(text);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSaveClick(text);
            }
        });
    }

    @Override
    public SaveViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SaveViewHolder(LayoutInflater.from(context).inflate(R.layout.font_item_textsave, viewGroup, false));
    }

    /**
     * Replaces the list reference rather than copying into it. notifyDataSetChanged makes
     * RecyclerView recount through getItemCount and rebind the visible rows.
     */
    public void setSaves(ArrayList<SaveItem> saves) {
        this.saves = saves;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return saves.size();
    }

    public class SaveViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SaveViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.tvTextSave);
        }
    }
}
