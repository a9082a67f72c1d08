/*
 * Builds a RecyclerView of mixed rows from a list of Category items: title-and-icon category rows,
 * three kinds of ad rows, a horizontal strip of hashtags, and a fallback row for unknown types.
 * getItemViewType turns each item's viewType into a view type, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then fills only the category rows and hashtag strips. Taps on
 * category rows go through one static ItemActionListener, so every instance of this adapter
 * reports to whichever listener was set last.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Category;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CategoryAdViewHolder;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.ContentAdViewHolder;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.InstallAdViewHolder;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ItemActionListener;
import com.talmerex.fastsaveinstaauto.R;

import java.util.List;

/**
 * Mixed list of category rows, ad rows and a horizontal hashtag strip. Each Category's own
 * viewType field, not its index in the list, picks the kind of row.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Category> items;
    private Context context;
    /**
     * Static, so every CategoryListAdapter and every CategoryViewHolder share it; setting it on
     * one adapter replaces it for all.
     */
    public static ItemActionListener clickListener;

    public CategoryListAdapter(Context context, List<Category> categories) {
        this.context = context;
        items = categories;
    }

    /**
     * Writes the static field, not a per-instance one.
     */
    public void setClickListener(ItemActionListener itemClickListener) {
        clickListener = itemClickListener;
    }

    @Override  // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the Category's viewType field for 0 to 4, and any other value maps
        // to -1. onCreateViewHolder and onBindViewHolder rely on these same numbers, so all three
        // switches must change together.
        switch (this.items.get(position).viewType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category item = this.items.get(position);
        // Switches on the holder's view type, which getItemViewType produced from the same item,
        // so the cast in each case matches what onCreateViewHolder built.
        switch (holder.getItemViewType()) {
            case 0:
                CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
                viewHolder.title.setText(item.getTitle());
                // The image address is folder and name joined with nothing between them, e.g. "a/"
                // and "b.png" load "a/b.png". If either one is empty, the placeholder drawable is
                // used instead.
                if (TextUtils.isEmpty(item.getImageFolder()) || TextUtils.isEmpty(item.getImageName())) {
                    viewHolder.icon.setImageResource(R.drawable.cat_placeholder);
                    return;
                } else {
                    Glide.with(context).load(item.getImageFolder() + item.getImageName()).into(viewHolder.icon);
                    return;
                }
            // Hashtag strip: each bind makes a new horizontal LinearLayoutManager and a new
            // TagsAdapter, so a recycled strip never keeps the previous item's tags.
            case 4:
                TagListViewHolder listViewHolder = (TagListViewHolder) holder;
                listViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false));
                listViewHolder.subAdapter = new TagsAdapter(context, item.getHashtags());
                listViewHolder.recyclerView.setAdapter(listViewHolder.subAdapter);
                return;
            // Ad rows (1, 2, 3) and the fallback row (-1) get no per-item data here.
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_item_categorylist, parent, false));
            case 1:
                return new InstallAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_activity_install_ad, parent, false));
            case 2:
                return new ContentAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_activity_content_add, parent, false));
            case 3:
                // Unlike the other holders, the category ad holder is given the adapter's Context
                // as well as the view.
                return new CategoryAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_activity_native_facebook, parent, false), context);
            case 4:
                return new TagListViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_recyclerview_tag_list, parent, false));

            // Reached only for -1, the type getItemViewType gives any viewType outside 0 to 4. It
            // reuses CaptionAdapter's LoadingViewHolder with the caption_item_list_dumy layout.
            default:
                return new CaptionAdapter.LoadingViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_item_list_dumy, parent, false));
        }
    }

    /**
     * Non-static inner class. The whole row is made clickable and reports its own position to the
     * shared listener.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView title;

        public CategoryViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tvcategory);
            this.icon = (ImageView) view.findViewById(R.id.imageView);
            view.setClickable(true);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until some adapter has set a listener.
            if (CategoryListAdapter.clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row's data is
                // being changed, so the listener may receive -1.
                CategoryListAdapter.clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public static class TagListViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        /**
         * Kept on the holder so the strip's current TagsAdapter stays reachable after bind.
         */
        public TagsAdapter subAdapter;

        public TagListViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerTagList);
        }
    }
}
