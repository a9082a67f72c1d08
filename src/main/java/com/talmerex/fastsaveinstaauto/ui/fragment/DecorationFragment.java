/*
 * Builds a vertical list of decorations from FontDao and forwards each tap to the hosting
 * activity, which appends the tapped text. The list is read once, when the view is created, so
 * later changes appear only when the view is built again.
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
import com.talmerex.fastsaveinstaauto.adapter2.DecorationAdapter;
import com.talmerex.fastsaveinstaauto.database.FontDao;

/**
 * The decoration tab: the stored decorations; a tapped one is appended to the text.
 */
public class DecorationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.font_fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The host must be the stylish-fonts MainActivity: the cast in the click handler throws
        // for any other activity, and getActivity is null once the fragment has detached.
        recyclerView.setAdapter(new DecorationAdapter(getContext(), FontDao.getDecorations(), new DecorationAdapter.DecorationClickListener() {
            @Override
            public void onDecorationClick(String text) {
                ((MainActivity) getActivity()).appendText(text);
            }
        }));
        return view;
    }
}
