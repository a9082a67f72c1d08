/*
 * Lists text emojis in a RecyclerView and passes the text of a tapped one to a listener. Each
 * holder is inflated from the emoji row layout with its TextView cached. Binding sets the text and
 * a click handler. FontPagerAdapter builds one of these per page and passes in its own forwarding
 * listener.
 */
package com.talmerex.fastsaveinstaauto.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.model.EmojiItem;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    private Context context;
    /**
     * Public, so callers can read or replace the list. getItemCount and the tap handler both read
     * it directly.
     */
    public ArrayList<EmojiItem> emojis;

    public EmojiClickListener listener;

    public interface EmojiClickListener {
        void onEmojiClick(String text);
    }

    public EmojiAdapter(Context context, ArrayList<EmojiItem> emojis, EmojiClickListener listener) {
        this.context = context;
        this.emojis = emojis;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder vh, int position) {
        vh.textView.setText(emojis.get(position).getText());
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label above is set at bind time, but this reads the list again at tap time
                // with the position captured at bind time, so it reports whatever the list holds
                // at that index when tapped.
                listener.onEmojiClick(emojis.get(position).getText());
            }
        });
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EmojiViewHolder(LayoutInflater.from(context).inflate(R.layout.font_item_textemoji, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public EmojiViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.tvTextEmoji);
        }
    }
}
