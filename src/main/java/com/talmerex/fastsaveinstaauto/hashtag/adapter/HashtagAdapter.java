/*
 * Binds each hashtag category to a card that shows its tags as chips in a flow layout, along with
 * star, pin, shuffle, copy and menu controls. Selection state is kept on the tag objects. It is
 * mirrored into a shared static list, which is HashtagGeneratorFragment.selectedTagList when
 * viewMode is 5 and TagListActivity.selectedTags otherwise. That screen's count text is rewritten
 * after each add or remove. Pin selects every tag of a card, shuffle selects a random subset, and
 * a chip click toggles one tag. Star, copy, edit, rename and delete are handed to the
 * OnHashtagActionListener given by setListener.
 */
package com.talmerex.fastsaveinstaauto.hashtag.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.TagListActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.hashtag.generator.HashtagGeneratorFragment;
import com.talmerex.fastsaveinstaauto.common.model.Counter;
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HashtagAdapter extends RecyclerView.Adapter<HashtagAdapter.HashtagViewHolder> {

    /**
     * Used for resources, popup menus, dialogs and the chip TextViews, so it must be a context
     * that can show dialogs.
     */
    Context context;
    /**
     * The constructor replaces this empty list with the caller's list. The pin, shuffle and chip
     * handlers then change that list's tags in place.
     */
    List<HashtagCategory> categories = new ArrayList<>();
    /**
     * Each adapter keeps its own listener, so a closed screen is not held after it is gone.
     */
    public OnHashtagActionListener listener;
    /**
     * Shown as the card header in every mode except 1, which shows each category's main category
     * name, and 5, which hides the header.
     */
    String categoryTitle;
    /**
     * Mode 5 hides the header and divider and routes selections to the generator list. Mode 1
     * titles each card by its main category. Only mode 2 shows the more menu. The holder
     * constructor also reads this value, so menu visibility is fixed when a holder is created.
     */
    int viewMode = 0;


    /**
     * Stores the given references as they are. The adapter works on the caller's list object, so
     * changes made here are visible to the caller through the same list.
     */
    public HashtagAdapter(Context context, List<HashtagCategory> categories, String categoryTitle, int viewMode) {
        this.context = context;
        this.categories = categories;
        this.categoryTitle = categoryTitle;
        this.viewMode = viewMode;

    }

    @Override
    public HashtagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card uses the same layout. The per-mode differences are applied in the holder
        // constructor and in onBindViewHolder.
        return new HashtagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtag_item_tag_list, parent,false));
    }

    @Override
    public void onBindViewHolder(HashtagViewHolder holder, int position) {
        // Mode 5 shows cards without a header. Every other mode makes the header visible again,
        // because a recycled holder may have been hidden before.
        if (viewMode == 5) {
            holder.divider.setVisibility(View.GONE);
            holder.categoryNameText.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.categoryNameText.setVisibility(View.VISIBLE);
            if (viewMode == 1) {
                holder.categoryNameText.setText(categories.get(position).getMainCategoryName());
            } else {
                holder.categoryNameText.setText(categoryTitle);
            }
        }
        holder.titleText.setText(categories.get(position).getName());
        // The star only reflects isFavorite. Toggling the flag is left to the listener's onStar,
        // and the icon updates after the card is rebound.
        if (categories.get(position).isFavorite()) {
            holder.starIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_select));
        } else {
            holder.starIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_un_select));
        }
        // The shuffle icon reflects isChecked, which the shuffle handler below sets and which
        // pinning clears.
        if (categories.get(position).isChecked()) {
            holder.shuffleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_shuffle_select));
        } else {
            holder.shuffleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_shuffle_un_select));
        }
        // Chips and the pin icon are refreshed when the category has at least one tag. A card
        // without tags only has its chips cleared.
        if (categories.get(position).getHashTags() != null && categories.get(position).getHashTags().size() != 0) {
            // Holders are recycled, so old chips must be removed first. Without this, the chips
            // from earlier bindings would pile up in the flow layout.
            holder.tagFlow.removeAllViews();
            for (int i = 0; i < categories.get(position).getHashTags().size(); i++) {
                // Each chip gets its tag index i and the card position, so its click handler can
                // find the tag it stands for.
                holder.tagFlow.addView(createTagView(categories.get(position).getHashTags().get(i).getName(), i, position));
            }
            // When pinned, the plain add icon is swapped for the tinted selected icon on a
            // highlighted background. Unpinned restores the plain icon and background.
            if (categories.get(position).getPinned()) {
                holder.addIcon.setVisibility(View.GONE);
                holder.addSelectedIcon.setVisibility(View.VISIBLE);
                holder.addLayout.setBackground(context.getResources().getDrawable(R.drawable.round_select_bg));
                holder.addSelectedIcon.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.addIcon.setVisibility(View.VISIBLE);
                holder.addSelectedIcon.setVisibility(View.GONE);
                holder.addLayout.setBackground(context.getResources().getDrawable(R.drawable.round_bg));
            }
        } else {
            // A card without tags shows no chips, not those of the card the holder showed before.
            holder.tagFlow.removeAllViews();
        }

        // Builds a new popup on each tap. The menu is only reachable in mode 2, where the holder
        // makes moreLayout visible.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.moreLayout);
                popup.getMenuInflater().inflate(R.menu.hashtag_edit_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_edit:
                                // Edit, rename and delete pass the position the card was bound
                                // with, plus the more layout view, to the current listener.
                                listener.onEdit(position, v);
                                return true;
                            case R.id.menu_rename:
                                listener.onRename(position, v);
                                return true;
                            case R.id.menu_delete:

                                // Deletion needs confirmation. Since the dialog cannot be
                                // cancelled, the user must press Yes or No, and only Yes reaches
                                // onDelete.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                alertDialog.setMessage("Are you sure do you want to delete card?");
                                alertDialog.setCancelable(false);
                                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        listener.onDelete(position, v);
                                    }
                                });
                                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });

                                AlertDialog alert = alertDialog.create();
                                alert.show();

                                return true;
                            default:
                                // Any other menu item is consumed and nothing is done.
                                return true;
                        }
                    }
                });
                popup.show();

            }
        });

        // Toggles the card's pinned state. Cards with no tags ignore the tap.
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categories.get(position).getHashTags() != null && categories.get(position).getHashTags().size() != 0) {
                    // Unpinning deselects every selected tag of the card, including tags selected
                    // by chip clicks or shuffle, not just those the pin added. A tag is removed
                    // from the shared list only if it is in it.
                    if (categories.get(position).getPinned()) {
                        categories.get(position).setPinned(false);
                        for (int i = 0; i < categories.get(position).getHashTags().size(); i++) {
                            if (categories.get(position).getHashTags().get(i).isSelected()) {
                                categories.get(position).getHashTags().get(i).setSelected(false);
                                if (viewMode == 5) {
                                    if (HashtagGeneratorFragment.selectedTagList.contains(categories.get(position).getHashTags().get(i))) {
                                        HashtagGeneratorFragment.selectedTagList.remove(categories.get(position).getHashTags().get(i));
                                        HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                    }
                                } else {

                                    if (TagListActivity.selectedTags.contains(categories.get(position).getHashTags().get(i))) {
                                        TagListActivity.selectedTags.remove(categories.get(position).getHashTags().get(i));
                                        TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                    }
                                }
                            }
                        }
                        // Rebinding redraws the chips and the pin icon from the flags that were
                        // just changed.
                        notifyItemChanged(position);
                    } else {
                        // Pinning clears the shuffle flag but keeps tags that are already
                        // selected. For example, with 5 tags of which 2 are selected, only the
                        // other 3 are added, and the count rises by 3.
                        categories.get(position).setPinned(true);
                        categories.get(position).setChecked(false);
                        for (int i = 0; i < categories.get(position).getHashTags().size(); i++) {
                            if (!categories.get(position).getHashTags().get(i).isSelected()) {
                                // Each added tag is stamped with its index in the card (id) and
                                // the card position (count), as chip clicks do.
                                categories.get(position).getHashTags().get(i).setId(i);
                                categories.get(position).getHashTags().get(i).setCount(position);


                                if (viewMode == 5) {
                                    HashtagGeneratorFragment.selectedTagList.add(categories.get(position).getHashTags().get(i));
                                    HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                } else {
                                    TagListActivity.selectedTags.add(categories.get(position).getHashTags().get(i));
                                    TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                }
                                // The tag is marked selected only after it has been added to the
                                // shared list.
                                categories.get(position).getHashTags().get(i).setSelected(true);
                            }
                        }
                        notifyItemChanged(position);
                    }

                }
            }
        });
        // The star tap goes to the listener only when the card has tags.
        holder.starLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (categories.get(position).getHashTags() != null && categories.get(position).getHashTags().size() != 0) {

                    listener.onStar(position, view);

                }
            }
        });
        // Toggles shuffle. Turning it off clears the card's selections. Turning it on also clears
        // them and then picks tags at random.
        holder.shuffleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categories.get(position).getHashTags() != null && categories.get(position).getHashTags().size() != 0) {
                    // Unchecking deselects all selected tags of the card and removes from the
                    // shared list those that are in it.
                    if (categories.get(position).isChecked()) {
                        categories.get(position).setChecked(false);
                        for (int i = 0; i < categories.get(position).getHashTags().size(); i++) {
                            if (categories.get(position).getHashTags().get(i).isSelected()) {
                                categories.get(position).getHashTags().get(i).setSelected(false);

                                if (viewMode == 5) {
                                    if (HashtagGeneratorFragment.selectedTagList.contains(categories.get(position).getHashTags().get(i))) {
                                        HashtagGeneratorFragment.selectedTagList.remove(categories.get(position).getHashTags().get(i));
                                        HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                    }
                                } else {
                                    if (TagListActivity.selectedTags.contains(categories.get(position).getHashTags().get(i))) {
                                        TagListActivity.selectedTags.remove(categories.get(position).getHashTags().get(i));
                                        TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                    }
                                }
                            }
                        }
                        notifyItemChanged(position);
                    } else {
                        // Checking unpins the card, so the pin and shuffle states never stay on
                        // together through this handler.
                        categories.get(position).setChecked(true);
                        categories.get(position).setPinned(false);
                        // For example, 10 tags give max 10.
                        int max = categories.get(position).getHashTags().size();
                        // Every earlier selection in the card is cleared first, so the random
                        // picks start from an empty selection.
                        for (int i = 0; i < categories.get(position).getHashTags().size(); i++) {
                            if (categories.get(position).getHashTags().get(i).isSelected()) {
                                categories.get(position).getHashTags().get(i).setSelected(false);

                                if (viewMode == 5) {
                                    if (HashtagGeneratorFragment.selectedTagList.contains(categories.get(position).getHashTags().get(i))) {
                                        HashtagGeneratorFragment.selectedTagList.remove(categories.get(position).getHashTags().get(i));
                                        HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                    }
                                } else {
                                    if (TagListActivity.selectedTags.contains(categories.get(position).getHashTags().get(i))) {
                                        TagListActivity.selectedTags.remove(categories.get(position).getHashTags().get(i));
                                        TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                    }
                                }
                            }
                        }

                        // select a random number of randomly picked tags
                        Random r = new Random();
                        int low = 0;
                        int high = max;
                        // drawCount is the number of draws, in 0..max-1. With max 10 that is 0..9.
                        int drawCount = r.nextInt(high - low) + low;
                        for (int i = 0; i < drawCount; i++) {
                            Random rand = new Random();
                            // Each draw is an index in 0..max-1. Repeated indices are skipped by
                            // the isSelected check, so fewer than drawCount tags can end up selected.
                            int num = rand.nextInt(max);
                            // Example: max 4, drawCount 3, and the draws are 2, 0, 2. Tags 2 and 0
                            // are selected, the third draw finds tag 2 already selected, and the
                            // shared list grows by 2.
                            if (!categories.get(position).getHashTags().get(num).isSelected()) {

                                // Stamped like pin and chip clicks: index in the card (id) and
                                // card position (count).
                                categories.get(position).getHashTags().get(num).setId(num);
                                categories.get(position).getHashTags().get(num).setCount(position);
                                if (viewMode == 5) {
                                    HashtagGeneratorFragment.selectedTagList.add(categories.get(position).getHashTags().get(num));
                                    HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                } else {
                                    TagListActivity.selectedTags.add(categories.get(position).getHashTags().get(num));
                                    TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                }
                                categories.get(position).getHashTags().get(num).setSelected(true);
                            }
                        }
                        // Rebinding shows the new chip states and the checked shuffle icon.
                        notifyItemChanged(position);
                    }

                }
            }
        });
        // The copy tap goes to the listener only when the card has tags.
        holder.copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categories.get(position).getHashTags() != null && categories.get(position).getHashTags().size() != 0) {

                    listener.onCopy(position, view);

                }
            }
        });
    }

    /**
     * Builds one chip for the tag at index pos in the card at MainPos. Its colours follow the
     * tag's current isSelected flag.
     */
    private TextView createTagView(String tagTitle, int pos, int MainPos) {
        TextView tagView = new TextView(context);
        tagView.setText(tagTitle);
        tagView.setTextSize(14);
        if (categories.get(MainPos).getHashTags().get(pos).isSelected()) {
            tagView.setBackground(context.getResources().getDrawable(R.drawable.hash_tag_select));

            tagView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tagView.setTextColor(context.getResources().getColor(R.color.black));

            tagView.setBackgroundResource(R.drawable.label_bg);
        }
        // The Counter attached to the chip holds the tag index in count and the card position in
        // limit. The click handler reads them back from the view tag.
        Counter counter = new Counter();
        counter.setCount(pos);
        counter.setLimit(MainPos);
        tagView.setTag(counter);
        // Padding is in pixels: 24 on the left and right, 8 on the top and bottom.
        tagView.setPadding(24, 8, 24, 8);

        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag and card indexes come from the Counter on the clicked view, not from the
                // method's parameters.
                Counter counter = (Counter) view.getTag();

                // Toggles this one tag. The chip is restyled in place without rebinding, so the
                // card's pin and shuffle flags stay as they are.
                if (categories.get(counter.getLimit()).getHashTags().get(counter.getCount()).isSelected()) {

                    categories.get(counter.getLimit()).getHashTags().get(counter.getCount()).setSelected(false);

                    view.setBackground(context.getResources().getDrawable(R.drawable.label_bg));
                    tagView.setTextColor(context.getResources().getColor(R.color.black));

                    // Deselecting removes the tag from the shared list only if it is in it, then
                    // shows the list's new size.
                    if (viewMode == 5) {
                        if (HashtagGeneratorFragment.selectedTagList.contains(categories.get(counter.getLimit()).getHashTags().get(counter.getCount()))) {
                            HashtagGeneratorFragment.selectedTagList.remove(categories.get(counter.getLimit()).getHashTags().get(counter.getCount()));
                            HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                        }
                    } else {

                        if (TagListActivity.selectedTags.contains(categories.get(counter.getLimit()).getHashTags().get(counter.getCount()))) {
                            TagListActivity.selectedTags.remove(categories.get(counter.getLimit()).getHashTags().get(counter.getCount()));
                            TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                        }
                    }
                } else {

                    // Selecting adds the tag to the shared list for the current mode and shows the
                    // new size before the tag is marked selected.
                    if (viewMode == 5) {
                        HashtagGeneratorFragment.selectedTagList.add(categories.get(counter.getLimit()).getHashTags().get(counter.getCount()));
                        HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());

                    } else {
                        TagListActivity.selectedTags.add(categories.get(counter.getLimit()).getHashTags().get(counter.getCount()));
                        TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());

                    }


                    // Stamped the same way as pinning and shuffling: id is the index in the card
                    // and count is the card position.
                    categories.get(counter.getLimit()).getHashTags().get(counter.getCount()).setId(counter.getCount());
                    categories.get(counter.getLimit()).getHashTags().get(counter.getCount()).setCount(counter.getLimit());

                    categories.get(counter.getLimit()).getHashTags().get(counter.getCount()).setSelected(true);

                    view.setBackground(context.getResources().getDrawable(R.drawable.hash_tag_select));

                    tagView.setTextColor(context.getResources().getColor(R.color.white));


                }
                // Logs the tag index and card position at error level on every chip click.
                Log.e("onClick", "getTag: pos: " + counter.getCount() + " MainPos: " + counter.getLimit());
            }
        });
        return tagView;
    }

    /**
     * Assigns this adapter's listener.
     */
    public void setListener(OnHashtagActionListener listener) {
        // Replaces any earlier listener. The star, copy and menu handlers call whichever listener
        // is set when they run.
        this.listener = listener;
    }

    /**
     * Returns the same list the adapter binds from, so a caller's changes appear after the adapter
     * is notified.
     */
    public List<HashtagCategory> getCategories() {
        return categories;
    }

    @Override
    public int getItemCount() {
        // One card per category in the list.
        return categories.size();
    }

    /**
     * Each callback receives the bound card position and the view that was tapped.
     */
    public interface OnHashtagActionListener {
        void onStar(int pos, View view);

        void onCopy(int pos, View view);

        /**
         * Called only after the user confirms with Yes in the delete dialog.
         */
        void onDelete(int pos, View view);

        void onEdit(int pos, View view);

        void onRename(int pos, View view);
    }

    /**
     * An inner class, so it can read the adapter's viewMode while setting up its views.
     */
    public class HashtagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FlowLayout tagFlow;
        TextView categoryNameText;
        LinearLayout starLayout, shuffleLayout, addLayout, moreLayout, copyLayout;
        ImageView starIcon, shuffleIcon, addIcon, addSelectedIcon;
        TextView titleText;
        View divider;


        public HashtagViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            LinearLayout mainLayout = itemView.findViewById(R.id.lout_main);
            tagFlow = itemView.findViewById(R.id.flow_hash_tag);
            categoryNameText = (TextView) itemView.findViewById(R.id.txt_catagory_name);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            RecyclerView hashtagRecyclerView = itemView.findViewById(R.id.rv_hashtag);
            starLayout = itemView.findViewById(R.id.lout_star);
            addLayout = itemView.findViewById(R.id.lout_add);
            shuffleLayout = itemView.findViewById(R.id.lout_shuffle);
            copyLayout = itemView.findViewById(R.id.lout_copy);
            moreLayout = itemView.findViewById(R.id.lout_more);
            starIcon = itemView.findViewById(R.id.iv_star);
            addIcon = itemView.findViewById(R.id.iv_add);
            addSelectedIcon = itemView.findViewById(R.id.iv_add_select);
            shuffleIcon = itemView.findViewById(R.id.iv_shuffle);

            TextView copyAllText = itemView.findViewById(R.id.txt_copy_all);
            divider = itemView.findViewById(R.id.view);
            // The more menu, which holds edit, rename and delete, is shown only in mode 2. This is
            // decided once per holder.
            if (viewMode == 2) {
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {

        }
    }
}
