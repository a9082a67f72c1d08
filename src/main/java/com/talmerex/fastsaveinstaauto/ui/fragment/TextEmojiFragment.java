/*
 * Builds a tab strip over a pager, one page per text-emoji category read from FontDao, and sends a
 * tapped emoji to the hosting activity for appending. The same category list feeds both the pager
 * adapter and the tab titles, so tab i always names page i.
 */
package com.talmerex.fastsaveinstaauto.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.StylishFonts.ui.activity.MainActivity;
import com.talmerex.fastsaveinstaauto.adapter2.FontPagerAdapter;
import com.talmerex.fastsaveinstaauto.database.FontDao;
import com.talmerex.fastsaveinstaauto.model.TabItem;

import java.util.ArrayList;

/**
 * The text emoji tab: one titled page per category; a tapped emoji is appended to the text.
 */
public class TextEmojiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.font_fragment_textemoji, container, false);
        TabLayout tabs = view.findViewById(R.id.emojiTabs);
        ViewPager pager = view.findViewById(R.id.emojiPager);
        ArrayList<TabItem> categories = FontDao.getTextEmojiCategories();
        pager.setAdapter(new FontPagerAdapter(getContext(), categories, new FontPagerAdapter.TextClickListener() {
            @Override
            public void onTextClick(String text) {
                ((MainActivity) getActivity()).appendText(text);
            }
        }));
        // Linking the tabs rebuilds them from the pager's pages, so the titles below must be set
        // after this call or they would be replaced.
        tabs.setupWithViewPager(pager);
        // The pager adapter has no page titles, so the tabs take the category names.
        for (int i = 0; i < categories.size(); i++) {
            // Assumes one tab per category; a missing tab would make getTabAt return null here.
            tabs.getTabAt(i).setText(categories.get(i).getName());
        }
        return view;
    }
}
