/*
 * Shows languages as rows, each with a name and a checkbox. The checkbox mirrors the set of
 * selected ids held by the LanguageSelector singleton. A tap anywhere in a row toggles that
 * language's id there and redraws only that row. The selection therefore lives in the singleton,
 * not in the adapter or its views.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Language;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.R;

import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Language> items;

    public LanguageListAdapter(Context context, List<Language> list) {
        items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
        final Language language = items.get(position);
        viewHolder.langName.setText(language.getName());
        // Both branches set the checkbox, because a recycled row would otherwise keep the checked
        // state of the language it showed before.
        if (LanguageSelector.getInstance().selectedIds.contains(language.getId())) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // The listener sits on the row's ConstraintLayout; the checkbox itself is only redrawn
        // from the singleton.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageSelector.getInstance().toggleSelection(language.getId());
                // Rebinding this row re-reads selectedIds, and that is what flips the checkbox.
                // position is the one captured at bind time.
                LanguageListAdapter.this.notifyItemChanged(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caption_lang_list, parent, false));
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView langName;
        public CheckBox checkBox;
        public ConstraintLayout container;

        public LanguageViewHolder(View view) {
            super(view);
            this.langName = (TextView) view.findViewById(R.id.txtLang);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            this.container = (ConstraintLayout) view.findViewById(R.id.clLang);
        }
    }
}
