/*
 * Lists the font styles from FontDao with the style passed in marked as current, and reports each
 * pick to the hosting activity by its style id. The row number the adapter also reports is not
 * passed on.
 */
package com.talmerex.fastsaveinstaauto.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.StylishFonts.ui.activity.MainActivity;
import com.talmerex.fastsaveinstaauto.adapter2.FontAdapter;
import com.talmerex.fastsaveinstaauto.database.FontDao;

/**
 * The font tab: the default font and the stored font styles, with the current style highlighted.
 * A pick becomes the activity's font style for the characters typed next.
 */
public class FontFragment extends Fragment {
    /**
     * Style id handed to the adapter for highlighting; the no-argument constructor sets it to 0.
     */
    private int fontStyle;

    /** Used by the framework when it re-creates the fragment; the activity then also starts at the default font. */
    public FontFragment() {
        this(0);
    }

    /**
     * Takes the activity's current style so the list opens with that style highlighted; the value
     * lives only in this field.
     */
    public FontFragment(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.font_fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new FontAdapter(getContext(), FontDao.getTextStyleTypes(), fontStyle, new FontAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(int styleId, int row) {
                ((MainActivity) getActivity()).setFontStyle(styleId);
            }
        }));
        return view;
    }
}
