/*
 * Maps two tab positions to fragments and titles for a ViewPager; the length of the title array
 * sets the page count.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talmerex.fastsaveinstaauto.R;

/** The saver's two tabs: 0 the stories, 1 the downloaded files. */
public class StoriesSectionsPagerAdapter extends FragmentPagerAdapter {
    private static final int[] TAB_TITLES = {R.string.tab_stories, R.string.tab_downloads};
    private final Context context;

    public StoriesSectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Fragments get 1-based page numbers: position 0 passes 1.
            return StoryFragment.newInstance(position + 1);
        }
        // Every position but 0 gives the downloads page.
        return StoryDownloadedFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position indexes TAB_TITLES, so a new tab needs a title here and its own branch in
        // getItem.
        return context.getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
