/*
 * Shows the saved texts from FontDao in a vertical list and sends a tapped text to the hosting
 * activity for appending. The adapter is kept in a field so reloadItems can hand it a fresh read
 * of the saves after the activity stores a new one.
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
import com.talmerex.fastsaveinstaauto.adapter2.SaveAdapter;
import com.talmerex.fastsaveinstaauto.database.FontDao;

/**
 * The saved tab: the saved texts, newest first; a tapped one is appended to the text.
 */
public class SaveFragment extends Fragment {
    private SaveAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.font_fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SaveAdapter(getContext(), FontDao.getSaves(), new SaveAdapter.SaveClickListener() {
            @Override
            public void onSaveClick(String text) {
                ((MainActivity) getActivity()).appendText(text);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** Shows the save table again, after the activity stored a new text. */
    public void reloadItems() {
        // Valid only after onCreateView has assigned the adapter; before that the field is null
        // and this call throws.
        adapter.setSaves(FontDao.getSaves());
    }
}
