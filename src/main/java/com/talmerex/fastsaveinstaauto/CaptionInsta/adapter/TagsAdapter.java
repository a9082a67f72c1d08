/*
 * Binds a list of Hashtag objects to RecyclerView rows inflated from caption_item_tags, one row
 * per tag, with each name shown in txtTag. Tapping a row starts TagFeaturedCaptionActivity through
 * the stored context and passes the tag's id and name as the "tagId" and "tagName" extras.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.TagFeaturedCaptionActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Hashtag;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

public class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so changes to this list reach the screen only after a notify
     * call.
     */
    public ArrayList<Hashtag> tags;
    public Context context;

    public TagsAdapter(Context context, ArrayList<Hashtag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.caption_item_tags, parent, false);
        return new TagViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns a TagViewHolder.
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        final Hashtag hashtag = tags.get(position);
        // The title is shown with a leading '#'; a name of "travel" displays as "#travel".
        tagViewHolder.tagText.setText("#" + hashtag.getName());
        tagViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from tags at click time, using the position captured when
                // the row was bound.
                Intent intent = new Intent(context, TagFeaturedCaptionActivity.class);
                intent.putExtra("tagId", tags.get(position).getId());
                intent.putExtra("tagName", tags.get(position).getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            // R.id.txtTag must exist in caption_item_tags, or tagText is null and binding fails.
            tagText = (TextView) itemView.findViewById(R.id.txtTag);
        }
    }
}
