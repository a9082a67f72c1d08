/*
 * Gives a ViewPager a new fragment for each of three tool pages; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed state.
 */
package com.talmerex.fastsaveinstaauto.DropShadow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The editing tools: page 0 background, 1 shadow, 2 scale. */
public class ShadowPagerAdapter extends FragmentPagerAdapter {

    public ShadowPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 gives the scale page, so getCount must stay 3 for this
        // mapping to hold.
        switch (position) {
            case 0:
                return new BackgroundFragment();
            case 1:
                return new ShadowFragment();
            default:
                return new ScaleFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
