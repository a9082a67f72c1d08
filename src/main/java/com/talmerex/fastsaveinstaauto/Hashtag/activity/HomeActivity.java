/*
 * Hosts a two-page hashtag screen: a ViewPager whose pages, a search fragment and a generator
 * fragment, are reached by tapping two tab layouts or by swiping. Tab highlighting follows the
 * pager by first painting both tabs black and then tinting the selected one. The adapter stores
 * the fragments it builds or restores in activity fields, and the back handler later reads the
 * search one. A banner is requested only when the device reports an active, connected network.
 */
package com.talmerex.fastsaveinstaauto.Hashtag.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.common.ads.AdManager;
import com.talmerex.fastsaveinstaauto.common.database.NetworkUtils;
import com.talmerex.fastsaveinstaauto.hashtag.generator.HashtagGeneratorFragment;
import com.talmerex.fastsaveinstaauto.hashtag.generator.HashtagSearchFragment;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    TabPagerAdapter pagerAdapter;
    /**
     * Set by the adapter for page 0, both in getItem and in instantiateItem, and read by
     * onBackPressed.
     */
    HashtagSearchFragment hashtagFragment;
    LinearLayout tabOneLayout;
    LinearLayout tabTwoLayout;
    ImageView tabOneIcon;
    ImageView tabTwoIcon;
    TextView tabOneText;
    TextView tabTwoText;
    HashtagGeneratorFragment generatorFragment;
    ViewPager viewPager;

    public HomeActivity() {
        String defaultText = NetworkUtils.defaultValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hashtag_activity_home);
        
        // Ad manager used for the banner of the Hashtag module
        this.bannerAdHelper = AdManager.getOrCreateInstance(this, true);
        
        // These views must be looked up before setupViewPager runs, because it tints tabOneIcon
        // and tabOneText right away.
        this.tabOneIcon = (ImageView) findViewById(R.id.iv_tab_one);
        this.tabTwoIcon = (ImageView) findViewById(R.id.iv_tab_two);
        this.tabOneLayout = (LinearLayout) findViewById(R.id.lout_one);
        this.tabTwoLayout = (LinearLayout) findViewById(R.id.lout_two);
        this.tabOneText = (TextView) findViewById(R.id.txt_tab_one);
        this.tabTwoText = (TextView) findViewById(R.id.txt_tab_two);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.tabOneLayout.setOnClickListener(this);
        this.tabTwoLayout.setOnClickListener(this);

        MyApplication.getSaveKey(this);

        // getActiveNetworkInfo can return null when there is no active network, so the null test
        // comes before isConnected; when offline, no banner is requested at all.
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            loadBannerAd();
        }

        setupViewPager();
    }

    private void setupViewPager() {
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The page listener is added only after this setup, so tab one, the starting page, is
        // highlighted here by hand.
        resetTabColors();
        this.tabOneIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_color), PorterDuff.Mode.SRC_ATOP);
        this.tabOneText.setTextColor(getResources().getColor(R.color.tab_icon_color));
        this.viewPager.setAdapter(this.pagerAdapter);
        // The limit equals the page count, so both pages stay created and the fragment fields set
        // in getItem and instantiateItem stay usable.
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
        // Only onPageSelected does any work; the two scroll callbacks are left empty.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each branch clears both tabs first, so only the selected tab keeps the highlight
                // colour; any other position changes nothing.
                if (position == 0) {
                    HomeActivity.this.resetTabColors();
                    HomeActivity.this.tabOneIcon.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.tab_icon_color), PorterDuff.Mode.SRC_ATOP);
                    HomeActivity.this.tabOneText.setTextColor(HomeActivity.this.getResources().getColor(R.color.tab_icon_color));
                } else if (position == 1) {
                    HomeActivity.this.resetTabColors();
                    HomeActivity.this.tabTwoIcon.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.tab_icon_color), PorterDuff.Mode.SRC_ATOP);
                    HomeActivity.this.tabTwoText.setTextColor(HomeActivity.this.getResources().getColor(R.color.tab_icon_color));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps out in order: from the second page to the first, then out of an open search
        // view, and only then does it close the activity.
        if (this.viewPager.getCurrentItem() != 0) {
            this.viewPager.setCurrentItem(0);
        } else if (this.hashtagFragment.searchLayout.getVisibility() == View.VISIBLE) {
            this.hashtagFragment.resetSearch();
        } else {
            finish();
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            // With this behaviour, only the current page's fragment reaches the resumed state, and
            // the other page stays started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // getCount returns 2, so the pager asks only for positions 0 and 1; the null branch is
            // not reached through the pager.
            if (position == 0) {
                HomeActivity.this.hashtagFragment = new HashtagSearchFragment();
                return HomeActivity.this.hashtagFragment;
            } else if (position != 1) {
                return null;
            } else {
                HomeActivity.this.generatorFragment = new HashtagGeneratorFragment();
                return HomeActivity.this.generatorFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A pager restored after rotation or process restore hands back its fragments without
            // getItem, so the search page's field is set here as well.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                HomeActivity.this.hashtagFragment = (HashtagSearchFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed whenever
            // the adapter is notified.
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {
        // A tab tap only moves the pager; the highlight is then updated by onPageSelected.
        switch (v.getId()) {
            case R.id.lout_one:
                this.viewPager.setCurrentItem(0);
                return;
            case R.id.lout_two:
                this.viewPager.setCurrentItem(1);
                return;
            default:
                return;
        }
    }

    /**
     * Created in onCreate before any banner load; loadBannerAd relies on it already being set.
     */
    AdManager bannerAdHelper;

    public void loadBannerAd() {
        LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.banner_container);
        bannerAdHelper.loadBannerAd(adContainer);
    }

    /**
     * Paints both tab icons and both labels black. Callers then tint the selected tab, so calling
     * this on its own leaves no tab highlighted.
     */
    public void resetTabColors() {
        this.tabOneIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_ATOP);
        this.tabOneText.setTextColor(getResources().getColor(R.color.black));
        this.tabTwoIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_ATOP);
        this.tabTwoText.setTextColor(getResources().getColor(R.color.black));
    }
}
