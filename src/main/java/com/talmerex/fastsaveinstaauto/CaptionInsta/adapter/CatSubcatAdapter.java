/*
 * Lists Category items as one-line title rows. A tap on a row opens TagsItemActivity, filling its
 * extras from the tapped Category's flag, title and id, and then calls the OnSelectionListener
 * given at construction. The list is kept by reference, so getItemCount follows the caller's list.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Category;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagsItemActivity;
import com.talmerex.fastsaveinstaauto.R;

import java.util.List;

public class CatSubcatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private List<Category> items;
    /**
     * Called once for each tap, right after the new activity has been started.
     */
    public OnSelectionListener listener;

    public CatSubcatAdapter(Context context, List<Category> items, OnSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click handler below captures the Category bound now; a later
        // rebind of this row installs a new handler with its own Category.
        final Category category = items.get(position);
        CatSubcatViewHolder viewHolder = (CatSubcatViewHolder) holder;
        category.getCategoryFlag();
        viewHolder.title.setText(category.getTitle());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TagsItemActivity.class);
                String key = null;
                // The category flag picks the extras. With 1, the id goes out as both catDetailId
                // and catId. With 0, it goes out as subCatId. With any other flag, key stays null
                // and no "name" extra is added.
                if (category.getCategoryFlag() == 1) {
                    //category
                    intent.putExtra("name", category.getTitle());
                    intent.putExtra("catDetailId", category.getId());
                    key = "catId";
                } else if (category.getCategoryFlag() == 0) {
                    //subcat
                    intent.putExtra("name", category.getTitle());
                    key = "subCatId";
                }
                intent.putExtra(key, category.getId());
                // Always false, whichever flag the Category carries.
                intent.putExtra("isCategory", false);
                context.startActivity(intent);
                // Runs after startActivity has been called, so the listener hears of the choice
                // only once the new screen has been requested.
                listener.onSelected();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CatSubcatViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caption_cat_subcat_list, parent, false));
    }


    public interface OnSelectionListener {
        void onSelected();
    }

    /**
     * Holds the one title view of caption_cat_subcat_list. onBindViewHolder casts every holder to
     * this type, so onCreateViewHolder must keep returning it.
     */
    public class CatSubcatViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public CatSubcatViewHolder(View rowView) {
            super(rowView);
            this.title = (TextView) rowView.findViewById(R.id.tvCatSubcat);
        }
    }
}
