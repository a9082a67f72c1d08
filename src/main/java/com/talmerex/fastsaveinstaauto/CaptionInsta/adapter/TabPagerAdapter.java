/*
 * Feeds a ViewPager from two parallel lists, fragments and titles, which addFragment fills in step
 * so that index i in both names the same page. getCount, getItem and getPageTitle read those lists
 * by position, and refreshFragments asks each CategoriesFragment or PopularFragment page to reload
 * its data.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talmerex.fastsaveinstaauto.CaptionInsta.fragment.CategoriesFragment;
import com.talmerex.fastsaveinstaauto.CaptionInsta.fragment.PopularFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    /**
     * Tabs appear in the order of these calls, and adding to both lists together keeps them the
     * same length, so getPageTitle never indexes past titles.
     */
    public void addFragment(@NonNull Fragment fragment, @NonNull String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Pages of any other fragment type are passed over untouched.
     */
    public void refreshFragments() {
        for (int i=0; i<fragments.size(); i++) {
            if (fragments.get(i) instanceof CategoriesFragment) {
                ((CategoriesFragment) fragments.get(i)).refreshCategories();
            } else if (fragments.get(i) instanceof PopularFragment) {
                ((PopularFragment) fragments.get(i)).reloadContent();
            }
        }
    }

    /**
     * Returns the backing list itself, so changes made through it alter what the pager shows.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
