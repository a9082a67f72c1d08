/*
 * Shows hashtag cards as a list, each with a title and a wrapping row of tappable tag chips, and
 * keeps each chip's selected flag in step with a shared selection list. Selections go to static
 * state: with mode 5 to HashtagGeneratorFragment.selectedTagList and its count text, and otherwise
 * to TagListActivity.selectedTags and its count text. Those lists and their TextViews must exist
 * before any tap. The pin button selects a whole card and the shuffle button selects random tags.
 * Both rebind the card with notifyItemChanged. Star, copy, edit, rename and delete are passed on
 * to the TagActionListener with the card position.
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
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;
import com.talmerex.fastsaveinstaauto.common.model.Counter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Binds one HashtagCategory per row. The mode value decides which header is shown, whether the
 * edit menu is available, and which screen's static selection list is updated.
 */
public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> {

    Context context;
    List<HashtagCategory> tags = new ArrayList<>();
    String category;
    /**
     * Modes the code tests: 1 shows each card's main category name, 2 shows the more menu, 5 hides
     * the header and uses the generator fragment's list; any other value shows the fixed category
     * string.
     */
    int mode = 0;
    /**
     * Each adapter keeps its own listener, so a closed screen is not held after it is gone.
     */
    public TagActionListener listener;

    /**
     * Keeps a reference to the caller's list, not a copy, so changes the caller makes to it show
     * after a notify call.
     */
    public TagListAdapter(Context context, List<HashtagCategory> items, String category, int mode) {
        this.context = context;
        this.tags = items;
        this.category = category;
        this.mode = mode;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtag_item_tag_list, parent, false));
    }

    /**
     * Builds one chip for tag pos of card mainPos. It is styled from the tag's current selected
     * flag, so a rebind redraws selection made elsewhere, for example by the pin or shuffle
     * buttons.
     */
    private TextView createTagView(String label, int pos, int mainPos) {
        TextView textView = new TextView(context);
        textView.setText(label);
        textView.setTextSize(14);


        if (tags.get(mainPos).getHashTags().get(pos).isSelected()) {
            textView.setBackground(context.getResources().getDrawable(R.drawable.hash_tag_select));
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setBackgroundResource(R.drawable.label_bg);
        }


        // The Counter carries both indices on the view: count holds the tag index and limit holds
        // the card index. For example, the third tag of card 1 gets count 2 and limit 1, and the
        // click handler reads them back to find that tag.
        Counter tag = new Counter();
        tag.setCount(pos);
        tag.setLimit(mainPos);

        textView.setTag(tag);

        // Padding values are raw pixels, not dp, so chips look smaller on denser screens.
        textView.setPadding(24, 8, 24, 8);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the indices from the view's tag rather than the captured arguments, so the
                // lookup follows whatever Counter is stored on the view.
                Counter tag = ((Counter) view.getTag());

                // A selected tag is deselected and removed from the shared list only if present,
                // so the count text changes only when the list really shrank.
                if (tags.get(tag.getLimit()).getHashTags().get(tag.getCount()).isSelected()) {
                    tags.get(tag.getLimit()).getHashTags().get(tag.getCount()).setSelected(false);
                    view.setBackground(context.getResources().getDrawable(R.drawable.label_bg));
                    textView.setTextColor(context.getResources().getColor(R.color.black));

                    // Mode 5 keeps the selection in the generator screen, the others in TagListActivity
                    if (mode == 5) {
                        if (HashtagGeneratorFragment.selectedTagList.contains(tags.get(tag.getLimit()).getHashTags().get(tag.getCount()))) {
                            HashtagGeneratorFragment.selectedTagList.remove(tags.get(tag.getLimit()).getHashTags().get(tag.getCount()));
                            HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                        }
                    } else {
                        if (TagListActivity.selectedTags.contains(tags.get(tag.getLimit()).getHashTags().get(tag.getCount()))) {
                            TagListActivity.selectedTags.remove(tags.get(tag.getLimit()).getHashTags().get(tag.getCount()));
                            TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                        }
                    }

                } else {
                    // Selecting appends to the shared list without a contains check, and the count
                    // text is set to the new list size.
                    if (mode == 5) {
                        HashtagGeneratorFragment.selectedTagList.add(tags.get(tag.getLimit()).getHashTags().get(tag.getCount()));
                        HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                    } else {
                        TagListActivity.selectedTags.add(tags.get(tag.getLimit()).getHashTags().get(tag.getCount()));
                        TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                    }

                    // On selection the tag records its own index in id and its card position in
                    // count. This is the same pair stored on the chip's Counter.
                    tags.get(tag.getLimit()).getHashTags().get(tag.getCount()).setId(tag.getCount());
                    tags.get(tag.getLimit()).getHashTags().get(tag.getCount()).setCount(tag.getLimit());
                    tags.get(tag.getLimit()).getHashTags().get(tag.getCount()).setSelected(true);

                    view.setBackground(context.getResources().getDrawable(R.drawable.hash_tag_select));
                    textView.setTextColor(context.getResources().getColor(R.color.white));

                }

                Log.e("onClick", "getTag: pos: " + tag.getCount() + " MainPos: " + tag.getLimit());
            }
        });
        return textView;
    }

    /**
     * Sets the header by mode, the title, the star and shuffle icons, and the chips, then attaches
     * click handlers that capture this position.
     */
    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {

        if (mode == 5) {
            holder.divider.setVisibility(View.GONE);
            holder.categoryName.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.categoryName.setVisibility(View.VISIBLE);
            // Only mode 1 reads a name from each card; the other visible-header modes repeat the
            // adapter-wide category string on every card.
            if (mode == 1) {
                holder.categoryName.setText(tags.get(position).getMainCategoryName());
            } else {
                holder.categoryName.setText(category);
            }
        }

        holder.title.setText(tags.get(position).getName());


        // The star icon only reflects isFavorite; toggling it is left to the listener's onStar.
        if (tags.get(position).isFavorite()) {
            holder.starIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_select));
        } else {
            holder.starIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_un_select));
        }

        // The shuffle icon shows the checked flag, which the shuffle handler below sets and
        // clears.
        if (tags.get(position).isChecked()) {
            holder.shuffleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_shuffle_select));
        } else {
            holder.shuffleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_shuffle_un_select));
        }
        if (tags.get(position).getHashTags() != null) {
            if (tags.get(position).getHashTags().size() != 0) {
                // Clears chips from the recycled holder first, otherwise chips of a previously
                // bound card would stay ahead of this card's chips.
                holder.flowLayout.removeAllViews();
                for (int i = 0; i < tags.get(position).getHashTags().size(); ++i) {
                    String tagText = tags.get(position).getHashTags().get(i).getName();
                    holder.flowLayout.addView(createTagView(tagText, i, position));
                }
                // Pinned shows the filled add icon tinted white on the selected background. The
                // unpinned branch restores the plain icon and background for recycled holders.
                if (tags.get(position).getPinned()) {
                    holder.addIcon.setVisibility(View.GONE);
                    holder.addSelectIcon.setVisibility(View.VISIBLE);
                    holder.addLayout.setBackground(context.getResources().getDrawable(R.drawable.round_select_bg));
                    holder.addSelectIcon.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.addIcon.setVisibility(View.VISIBLE);
                    holder.addSelectIcon.setVisibility(View.GONE);
                    holder.addLayout.setBackground(context.getResources().getDrawable(R.drawable.round_bg));
                }
            } else {
                // A card without tags shows no chips, not those of the card the holder showed before.
                holder.flowLayout.removeAllViews();
            }
        }


        // Opens a menu of edit, rename and delete. The more button is only visible in mode 2, as
        // set in the holder constructor.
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

                                // Edit and rename go straight to the listener with this card's
                                // position, so the listener must be set before the menu is used.
                                listener.onEdit(position, v);
                                return true;

                            case R.id.menu_rename:

                                listener.onRename(position, v);
                                return true;

                            case R.id.menu_delete:

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Are you sure do you want to delete card?");
                                // Not cancelable, so the dialog closes only through Yes or No, and
                                // a tap outside does not dismiss it.
                                builder.setCancelable(false);

                                builder.setPositiveButton(
                                        "Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();

                                                // The card is deleted only after Yes is tapped.
                                                // Removing it from the list and refreshing the view
                                                // are left to onDelete.
                                                listener.onDelete(position, v);


                                            }
                                        });

                                builder.setNegativeButton(
                                        "No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });

                                AlertDialog alert = builder.create();
                                alert.show();

                                return true;
                            default:
                                return true;

                        }
                    }
                });
                popup.show();
            }
        });

        // Toggles selection of all tags of the card
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty tag lists do nothing, so pinning never changes state on a card
                // without chips.
                if (tags.get(position).getHashTags() != null) {
                    if (tags.get(position).getHashTags().size() != 0) {
                        // Unpinning deselects every selected tag of the card, including ones
                        // chosen by hand or by shuffle, and removes each from the shared list.
                        if (tags.get(position).getPinned()) {
                            tags.get(position).setPinned(false);
                            for (int i = 0; i < tags.get(position).getHashTags().size(); i++) {
                                if (tags.get(position).getHashTags().get(i).isSelected()) {
                                    tags.get(position).getHashTags().get(i).setSelected(false);
                                    if (mode == 5) {
                                        if (HashtagGeneratorFragment.selectedTagList.contains(tags.get(position).getHashTags().get(i))) {
                                            HashtagGeneratorFragment.selectedTagList.remove(tags.get(position).getHashTags().get(i));
                                            HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                        }
                                    } else {
                                        if (TagListActivity.selectedTags.contains(tags.get(position).getHashTags().get(i))) {
                                            TagListActivity.selectedTags.remove(tags.get(position).getHashTags().get(i));
                                            TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                        }
                                    }
                                }
                            }
                            // Rebinding redraws the chips and the add icon from the updated flags
                            // instead of restyling each chip view.
                            notifyItemChanged(position);


                        } else {
                            // Pinning clears the shuffle flag, so pin and shuffle are never shown
                            // as on together for the card.
                            tags.get(position).setPinned(true);
                            tags.get(position).setChecked(false);
                            for (int i = 0; i < tags.get(position).getHashTags().size(); i++) {

                                // Tags that are already selected are skipped, so pinning a card
                                // with 2 of 5 tags chosen adds only the other 3 to the shared
                                // list.
                                if (!tags.get(position).getHashTags().get(i).isSelected()) {
                                    tags.get(position).getHashTags().get(i).setId(i);
                                    tags.get(position).getHashTags().get(i).setCount(position);

                                    if (mode == 5) {
                                        HashtagGeneratorFragment.selectedTagList.add(tags.get(position).getHashTags().get(i));
                                        HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                    } else {
                                        TagListActivity.selectedTags.add(tags.get(position).getHashTags().get(i));
                                        TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                    }


                                    tags.get(position).getHashTags().get(i).setSelected(true);
                                }
                            }
                            notifyItemChanged(position);
                        }
                    }
                }
            }
        });

        // Star only calls the listener for a card that has tags; an empty card ignores the tap.
        holder.starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tags.get(position).getHashTags() != null) {
                    if (tags.get(position).getHashTags().size() != 0) {
                        listener.onStar(position, v);
                    }
                }
            }
        });

        // Shuffle toggles between clearing the card's selected tags and choosing a fresh random
        // subset.
        holder.shuffleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tags.get(position).getHashTags() != null) {
                    if (tags.get(position).getHashTags().size() != 0) {
                        // Turning shuffle off deselects the card's selected tags the same way as
                        // unpinning, then rebinds.
                        if (tags.get(position).isChecked()) {
                            tags.get(position).setChecked(false);
                            for (int i = 0; i < tags.get(position).getHashTags().size(); i++) {
                                if (tags.get(position).getHashTags().get(i).isSelected()) {
                                    tags.get(position).getHashTags().get(i).setSelected(false);
                                    if (mode == 5) {
                                        if (HashtagGeneratorFragment.selectedTagList.contains(tags.get(position).getHashTags().get(i))) {
                                            HashtagGeneratorFragment.selectedTagList.remove(tags.get(position).getHashTags().get(i));
                                            HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                        }
                                    } else {
                                        if (TagListActivity.selectedTags.contains(tags.get(position).getHashTags().get(i))) {
                                            TagListActivity.selectedTags.remove(tags.get(position).getHashTags().get(i));
                                            TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                        }
                                    }
                                }
                            }

                            notifyItemChanged(position);

                        } else {
                            // Turning shuffle on clears the pin flag and first removes every
                            // current selection of this card, so the random pick starts from none.
                            tags.get(position).setChecked(true);
                            tags.get(position).setPinned(false);


                            // Bound for both random calls. Example: a card of 5 tags gives max =
                            // 5, so count is 0 to 4 and indices are 0 to 4.
                            int max = tags.get(position).getHashTags().size();
                            // This clearing pass must come before the draw, otherwise tags kept
                            // from before would count as already selected and be skipped.
                            for (int i = 0; i < tags.get(position).getHashTags().size(); i++) {
                                if (tags.get(position).getHashTags().get(i).isSelected()) {
                                    tags.get(position).getHashTags().get(i).setSelected(false);
                                    if (mode == 5) {
                                        if (HashtagGeneratorFragment.selectedTagList.contains(tags.get(position).getHashTags().get(i))) {
                                            HashtagGeneratorFragment.selectedTagList.remove(tags.get(position).getHashTags().get(i));
                                            HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                        }
                                    } else {
                                        if (TagListActivity.selectedTags.contains(tags.get(position).getHashTags().get(i))) {
                                            TagListActivity.selectedTags.remove(tags.get(position).getHashTags().get(i));
                                            TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                        }
                                    }
                                }
                            }

                            // Select a random number of randomly picked tags
                            int count = new Random().nextInt(max);

                            // Indices are drawn independently and can repeat, and a repeat hits an
                            // already selected tag and is skipped. For example, with max 5, count
                            // 3 and draws 2, 4, 2, only tags 2 and 4 are selected. A count of 0
                            // leaves the card with no selection.
                            for (int i = 0; i < count; i++) {
                                int index = new Random().nextInt(max);
                                if (!tags.get(position).getHashTags().get(index).isSelected()) {
                                    tags.get(position).getHashTags().get(index).setId(index);
                                    tags.get(position).getHashTags().get(index).setCount(position);

                                    if (mode == 5) {
                                        HashtagGeneratorFragment.selectedTagList.add(tags.get(position).getHashTags().get(index));
                                        HashtagGeneratorFragment.selectedCountText.setText("" + HashtagGeneratorFragment.selectedTagList.size());
                                    } else {
                                        TagListActivity.selectedTags.add(tags.get(position).getHashTags().get(index));
                                        TagListActivity.selectedCountText.setText("" + TagListActivity.selectedTags.size());
                                    }

                                    tags.get(position).getHashTags().get(index).setSelected(true);
                                }
                            }

                            // One rebind after the loop redraws all chips with their new selected
                            // state.
                            notifyItemChanged(position);
                        }
                    }
                }
            }
        });

        // Copy is passed to the listener only for a card that has tags.
        holder.copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tags.get(position).getHashTags() != null) {
                    if (tags.get(position).getHashTags().size() != 0) {
                        listener.onCopy(position, v);
                    }
                }
            }
        });

    }


    @Override

    public int getItemCount() {
        return tags.size();
    }

    /**
     * Returns the adapter's own list, so callers that change it change what the adapter shows.
     */
    public List<HashtagCategory> getCategories() {
        return this.tags;
    }

    /**
     * Holds the views of one card. Its own click handler does nothing; all actions go through the
     * button layouts bound in onBindViewHolder.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FlowLayout flowLayout;
        TextView categoryName, title;
        View divider;
        LinearLayout starLayout, addLayout, shuffleLayout, copyLayout, moreLayout;
        ImageView starIcon, addIcon, addSelectIcon, shuffleIcon;

        public TagViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            LinearLayout hashtagLayout = itemView.findViewById(R.id.lout_main);
            flowLayout = itemView.findViewById(R.id.flow_hash_tag);
            categoryName = itemView.findViewById(R.id.txt_catagory_name);
            title = itemView.findViewById(R.id.text_title);
            RecyclerView hashTagsRecyclerView = itemView.findViewById(R.id.rv_hashtag);

            starLayout = itemView.findViewById(R.id.lout_star);
            addLayout = itemView.findViewById(R.id.lout_add);
            shuffleLayout = itemView.findViewById(R.id.lout_shuffle);
            copyLayout = itemView.findViewById(R.id.lout_copy);
            moreLayout = itemView.findViewById(R.id.lout_more);

            starIcon = itemView.findViewById(R.id.iv_star);
            addIcon = itemView.findViewById(R.id.iv_add);
            addSelectIcon = itemView.findViewById(R.id.iv_add_select);
            shuffleIcon = itemView.findViewById(R.id.iv_shuffle);
            TextView copyAll = itemView.findViewById(R.id.txt_copy_all);
            divider = itemView.findViewById(R.id.view);


            // Mode is fixed when the adapter is built, so the more button's visibility is set once
            // per holder here and not on each bind.
            if (mode == 2) {
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }

        }


        @Override
        public void onClick(View view) {

        }


    }

    /**
     * Replaces any earlier listener. Every callback calls it without a null check, so it must be
     * set before the first star, copy or menu tap.
     */
    public void setListener(TagActionListener l) {
        listener = l;
    }


    /**
     * Each callback gets the adapter position captured at bind time and the tapped view, and
     * handles the action outside this adapter.
     */
    public interface TagActionListener {
        void onRename(int position, View view);

        void onDelete(int position, View view);

        void onStar(int position, View view);

        void onCopy(int position, View view);

        void onEdit(int position, View view);

    }


}
