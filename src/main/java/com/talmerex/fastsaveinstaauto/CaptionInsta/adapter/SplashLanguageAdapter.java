/*
 * Shows languages on a splash list, each with a name and a marker icon. The icon is visible only
 * while the language's id is in the LanguageSelector singleton's selection. A tap toggles that id
 * in the singleton, tells the SplashLanguageListener whether any language is now selected, and
 * redraws the tapped row. The listener is given at construction and is called on every tap.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Language;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

public class SplashLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Language> items;
    public SplashLanguageListener listener;

    public SplashLanguageAdapter(Context context, ArrayList<Language> arrayList, SplashLanguageListener splashLanguageListener) {
        items = arrayList;
        listener = splashLanguageListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SplashLanguageViewHolder viewHolder = (SplashLanguageViewHolder) holder;
        final Language language = items.get(position);
        viewHolder.label.setText(language.getName());
        // Visibility is set in both branches so a recycled row cannot keep the marker of the
        // language it showed before.
        if (LanguageSelector.getInstance().selectedIds.contains(language.getId())) {
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageSelector.getInstance().toggleSelection(language.getId());
                // Checked after the toggle, so the listener gets the new state: selecting one
                // language when none was selected sends true, and clearing the last one sends
                // false.
                if (LanguageSelector.getInstance().selectedIds.size() > 0) {
                    listener.onLanguageChanged(true);
                } else {
                    listener.onLanguageChanged(false);
                }
                // Rebinding re-reads the singleton, which shows or hides the marker; position is
                // the one captured at bind.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SplashLanguageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caption_splash_lang_list, parent, false));
    }

    /**
     * Receives true while at least one language is selected and false when none is.
     */
    public interface SplashLanguageListener {
        void onLanguageChanged(boolean hasSelection);
    }

    public class SplashLanguageViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public SplashLanguageViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.splashTxtLang);
            this.icon = (ImageView) view.findViewById(R.id.splashImgLang);
        }
    }
}
