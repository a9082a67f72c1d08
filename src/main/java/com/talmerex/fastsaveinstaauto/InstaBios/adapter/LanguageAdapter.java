/*
 * Shows a single-choice list of languages as radio buttons and tracks the choice as an index.
 * getView tags both the row and its radio button with the position, so a click on either one calls
 * selectFromView. That method reads the tag, stores it and redraws the list, so only the chosen
 * row is checked and coloured.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.talmerex.fastsaveinstaauto.InstaBios.model.Language;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<Language> languages;
    /**
     * Index into languages of the chosen entry, or -1 when nothing is chosen.
     */
    private int selectedIndex;

    public LanguageAdapter(Context context,
                           ArrayList<Language> languages, int selectedIndex) {
        super();

        this.context = context;
        this.languages = languages;
        this.selectedIndex = selectedIndex;

    }

    public Language getSelectedLanguage() {
        // Returns null while the index is -1.
        return selectedIndex != -1 ? languages.get(selectedIndex) : null;
    }

    public void selectFromView(View vw) {
        // Reads the Integer tag set in getView; notifyDataSetChanged makes every visible row
        // redraw, so the previous choice is unchecked.
        selectedIndex = (Integer) vw.getTag();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled rows are reused as they are; the text, checked state, colour, tags and
        // listeners are all reset below, so nothing from the old position remains. E.g. after
        // choosing index 2, only row 2 is checked and uses colorPrimary.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.bios_list_item_languages,
                    parent, false);
        }
        RadioButton radioLang = ((RadioButton) view
                .findViewById(R.id.radioLanguage));
        radioLang.setText(languages.get(position).name);
        radioLang.setChecked(position == selectedIndex);
        radioLang
                .setTextColor(ContextCompat.getColor(
                        context,
                        position == selectedIndex ? R.color.colorPrimary
                                : R.color.radio_unselected));
        radioLang.setTag(position);
        view.setTag(position);

        radioLang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectFromView(v);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectFromView(v);
            }
        });
        return view;
    }

}
