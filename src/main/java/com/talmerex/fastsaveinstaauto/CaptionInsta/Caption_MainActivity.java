/*
 * Runs the caption browser's main screen. onCreate builds a banner ad area, a three-page tab
 * pager, a slide-out drawer menu and a search bar, then schedules a reminder alarm and prepares
 * the caption database. A Google Mobile Ads adaptive banner is requested first, and if that
 * request fails a Facebook native banner is loaded into a separate container instead. Drawer rows
 * and toolbar items lead to other screens through handleMenuAction or onOptionsItemSelected,
 * mostly after an interstitial attempt. The language list is shared by LanguageSelector, the
 * dialogLanguages field and the dialog adapter, and it is loaded asynchronously only when the
 * selector starts out empty.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CaptionDatabase;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Language;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageLoader;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Tab;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.LanguageListAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.SlideMenuAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.TabPagerAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.fragment.CategoriesFragment;
import com.talmerex.fastsaveinstaauto.CaptionInsta.fragment.PopularFragment;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ItemActionListener;
import com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.MaterialSearchView;
import com.talmerex.fastsaveinstaauto.CaptionInsta.utils.AppUtils;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the drawer adapter's ItemActionListener, so a tap on a drawer row arrives in
 * onItemClick with the row index.
 */
public class Caption_MainActivity extends AppCompatActivity implements ItemActionListener {
    public com.google.android.material.tabs.TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ImageView scrollButton;
    /**
     * Holds the same container the AdView is added to in onCreate.
     */
    public FrameLayout bannerView;
    private SlideMenuAdapter drawerAdapter;
    private RecyclerView drawerList;
    public MaterialSearchView searchView;
    /**
     * Shown while the search view is open and hidden when it closes; tapping it closes the search.
     */
    public FrameLayout searchDimLayer;
    /**
     * The order of these entries matters: each index is the position that handleMenuAction
     * switches on.
     */
    private List<Tab> drawerItems;
    private CaptionDatabase captionDatabase;
    private ActionBarDrawerToggle drawerToggle;

    private AdView adView;

    /**
     * Converts the screen width from pixels to dp and asks the ads SDK for an anchored adaptive
     * banner of that width in the current orientation. For example, 1080 px at density 2.75 gives
     * 392.7, which the int cast truncates to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    
    /**
     * Expects adView to exist already with its ad unit id set. The size is set before loading, and
     * any exception is printed and swallowed, so an ad problem does not stop onCreate.
     */
    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {

                    // Only the failure event does anything: it falls back to a Facebook native
                    // banner in native_banner_ad_container.
                    loadNativeBannerAd(Caption_MainActivity.this);

                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the loaded languages into both the shared LanguageSelector and this screen's
     * dialogLanguages list. dialogLanguages must already exist; onCreate creates it just before
     * calling this. Errors are ignored, so the list stays empty.
     */
    private void loadLanguages() {
        LanguageLoader.getInstance().loadLanguages(this, new LanguageLoader.LanguageCallback() {
            @Override
            public void onLanguagesLoaded(ArrayList<Language> languages) {

                LanguageSelector.getInstance().setLanguages(languages);
                // This appends rather than replaces, which is why onCreate only calls
                // loadLanguages when the list is empty.
                dialogLanguages.addAll(languages);
                // The adapter only exists once the language dialog has been opened
                if (languageAdapter != null) {
                    languageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Needs searchDimLayer to be assigned first, which onCreate does before calling this method. A
     * submitted query opens SearchItemActivity, passing the text under "extra_search_string".
     */
    private void setupSearch() {
        searchView = findViewById(R.id.search_view);
        searchView.setHintTextColor(Color.LTGRAY);
        searchView.initialize();
        searchView.setOnVoiceClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        searchView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                searchDimLayer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchViewClosed() {
                searchDimLayer.setVisibility(View.GONE);
            }
        });
        searchDimLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.QueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Attempts an interstitial before the search results screen is started.
                com.talmerex.fastsaveinstaauto.InterstitialAdManager.tryShowAd(Caption_MainActivity.this.getApplicationContext());
                Intent intent = new Intent(Caption_MainActivity.this, SearchItemActivity.class);
                intent.putExtra("extra_search_string", newText);
                Caption_MainActivity.this.startActivity(intent);
                // Closes the bar and clears its text, so the search starts empty when the user
                // comes back.
                Caption_MainActivity.this.searchView.closeSearch();
                Caption_MainActivity.this.searchView.setQuery("", false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The order of setup matters: the ad view first, then the views, drawer, pager, search,
        // toolbar toggle, alarm, database and languages.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caption_activity_main);

        getApplicationContext().getPackageName();
        FrameLayout adContainerView = findViewById(R.id.adContainerView);

        // The AdView is built in code with the ad unit id from resources, and it must exist before
        // loadBannerAd runs.
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(adView);
        bannerView = adContainerView;
        loadBannerAd();

        captionDatabase = new CaptionDatabase(this);
        scrollButton = findViewById(R.id.img_to_the_top);
        toolbar = findViewById(R.id.toolbar);
        drawerList = findViewById(R.id.list_Slidemenu);

        drawerLayout = findViewById(R.id.drawer_layout);
        searchView = findViewById(R.id.search_view);
        searchDimLayer = findViewById(R.id.frame);

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabs);
        drawerItems = new ArrayList<>();
        drawerItems.add(new Tab(R.drawable.ic_add_drwr, "Add Caption"));
        drawerItems.add(new Tab(R.drawable.ic_fav_drwr, "My Favourites"));
        drawerItems.add(new Tab(R.drawable.ic_share_drwr, "Share"));
        drawerItems.add(new Tab(R.drawable.ic_rate_drwr, "Rate"));
        drawerItems.add(new Tab(R.drawable.ic_feedback_drwr, "Feedback"));

        drawerAdapter = new SlideMenuAdapter(this, drawerItems);
        drawerAdapter.setClickListener(this);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Each page gets a "position" argument equal to its tab index (0, 1, 2). The two
        // PopularFragment pages differ only in this argument.
        CategoriesFragment newCaptionTab = new CategoriesFragment();
        Bundle arg = new Bundle();
        arg.putInt("position", 0);
        newCaptionTab.setArguments(arg);
        PopularFragment trendingCaptionTab = new PopularFragment();
        arg = new Bundle();
        arg.putInt("position", 1);
        trendingCaptionTab.setArguments(arg);
        PopularFragment recommendedCaptionTab = new PopularFragment();
        arg = new Bundle();
        arg.putInt("position", 2);
        recommendedCaptionTab.setArguments(arg);
        // The order of addFragment calls sets the tab order. Index 0 must stay a
        // CategoriesFragment, because onBackPressed casts fragment 0 to that type.
        pagerAdapter.addFragment(newCaptionTab, "Category");
        pagerAdapter.addFragment(trendingCaptionTab, "Home");
        pagerAdapter.addFragment(recommendedCaptionTab, "Popular");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The limit equals the tab count, 3, so every page stays in memory whichever tab is shown.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        // Opens on the "Home" page, index 1.
        viewPager.setCurrentItem(1);
        // Reaches into TabLayout's child views: child 0 is the tab strip, and child 1 of each tab
        // view is its text label, which is forced onto a single line.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            LinearLayout tabLayoutTab = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            TextView textView = (TextView) tabLayoutTab.getChildAt(1);
            textView.setMaxLines(1);
            textView.setSingleLine(true);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab scrolls that page back to the top.
                Fragment fragment = ((TabPagerAdapter) Caption_MainActivity.this.viewPager.getAdapter()).getFragments().get(tab.getPosition());
                if (fragment instanceof CategoriesFragment) {
                    ((CategoriesFragment) fragment).scrollToTop();
                } else if (fragment instanceof PopularFragment) {
                    ((PopularFragment) fragment).scrollToTop();
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {
            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs on every page switch. The categories page then hides its banner and clears
                // its search, and the popular pages update their scroll button.
                AppUtils.onPageSwitched(Caption_MainActivity.this);
                Fragment fragment = ((TabPagerAdapter) Caption_MainActivity.this.viewPager.getAdapter()).getFragments().get(position);
                if (fragment instanceof CategoriesFragment) {
                    CategoriesFragment captionCategoriesFragment = (CategoriesFragment) fragment;
                    captionCategoriesFragment.hideBanner();
                    captionCategoriesFragment.clearSearch();
                } else if (fragment instanceof PopularFragment) {
                    ((PopularFragment) fragment).updateScrollButton();
                }
            }
        });
        // The drawer is a vertical list with divider lines between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        drawerList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        drawerList.setLayoutManager(layoutManager);
        drawerList.setItemAnimator(new DefaultItemAnimator());
        drawerList.setAdapter(drawerAdapter);
        setupSearch();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Invalidating the options menu when the drawer opens or closes makes the toolbar menu
        // rebuild.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_opened, R.string.drawer_closed) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Caption_MainActivity.this.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Caption_MainActivity.this.invalidateOptionsMenu();
            }
        };
        // Replaces the animated drawer indicator with the static ic_menu icon. Clicks on that icon
        // go to the listener below, which opens or closes the start drawer.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);
        // The "alarm" preference defaults to true and scheduleAlarm sets it to false, so once the
        // alarm has been scheduled, later launches skip it.
        if (Prefs.getBoolean("alarm", true)) {
            scheduleAlarm();
        }
        captionDatabase.prepare();
        // Copies the selector's current list. If it is empty, loadLanguages fills it
        // asynchronously.
        dialogLanguages = new ArrayList<>(LanguageSelector.getInstance().getLanguages());
        if (dialogLanguages.size() == 0) {
            loadLanguages();
        }
    }

    /**
     * Positions 0 to 4 follow the order of drawerItems; any other position only closes the drawer.
     * Rate ignores ActivityNotFoundException, so nothing happens when no app can handle the market
     * URI.
     */
    private void handleMenuAction(int position) {
        Intent intent = null;
        switch (position) {
            case 0:
                InterstitialAdManager.tryShowAd(getApplicationContext());
                intent = new Intent(Caption_MainActivity.this, AddCaptionActivity.class);
                startActivity(intent);
                break;
            case 1:
                InterstitialAdManager.tryShowAd(getApplicationContext());
                intent = new Intent(Caption_MainActivity.this, FavouriteListActivity.class);
                startActivity(intent);
                break;
            case 2:
                // Share sends plain text through the system chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                String shareBody = "Find best InstaSave and Bios for Instagram and Facebook from thousands of cool captions. \n\n Download App Link : \n" + Uri.parse("\nhttp://share.example/app");

                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Text"));
                break;
            case 3:
                // Builds a market URI from this app's package name. The flags open the store as a
                // separate document and task that is not kept in the back stack.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                break;
            case 4:
                startActivity(new Intent(Caption_MainActivity.this, FeedbackActivity.class));
                break;
        }
        // The drawer is closed after every action, including unmatched positions.
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onItemClick(View view, int position) {
        handleMenuAction(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.caption_search_item, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        menu.findItem(R.id.action_update).setVisible(true);
        menu.findItem(R.id.action_lang).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item. Otherwise action_update opens
        // AddCaptionActivity and action_lang opens the language dialog, and both still pass to
        // super.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else if (item.getItemId() == R.id.action_update) {
            InterstitialAdManager.tryShowAd(getApplicationContext());
            Intent intent = new Intent(Caption_MainActivity.this, AddCaptionActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_lang) {
            showLanguageDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * languageAdapter stays null until the dialog is first opened. loadLanguages checks for this
     * before notifying.
     */
    public LanguageListAdapter languageAdapter;
    /**
     * The list behind the language dialog's adapter. onCreate creates it and loadLanguages may
     * fill it later.
     */
    public ArrayList<Language> dialogLanguages;

    /**
     * The dialog cannot be dismissed with back and is the screen width minus 80 dp wide. For
     * example, at density 3 the margin is 240 px, so a 1080 px screen gives 840 px.
     */
    private void showLanguageDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.caption_custom_lang_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog_back);
        dialog.setCancelable(false);
        int margin = (int) (80 * getResources().getDisplayMetrics().density); // Convert dp to pixels

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = AppUtils.getScreenWidth(this) - margin;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerLanguage);
        TextView tvDone = dialog.findViewById(R.id.tvDone);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is created on each opening, and storing it in the field lets loadLanguages
        // notify the current one.
        languageAdapter = new LanguageListAdapter(this, dialogLanguages);
        recyclerView.setAdapter(languageAdapter);
        dialog.show();
        // Snapshot of LanguageSelector.selectedIds taken when the dialog opens. Cancel writes this
        // snapshot back, discarding changes made while the dialog was open. Done refreshes the
        // snapshot, saves through Prefs.saveLanguages and refreshes the pager's fragments.
        ArrayList<String> selectedIds = new ArrayList<>(com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector.getInstance().selectedIds);
        tvDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                selectedIds.clear();
                selectedIds.addAll(LanguageSelector.getInstance().selectedIds);
                Prefs.saveLanguages();
                Caption_MainActivity.this.pagerAdapter.refreshFragments();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector.getInstance().selectedIds.clear();
                com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector.getInstance().selectedIds.addAll(selectedIds);
            }
        });

    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state after restoration.
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // The categories page is first asked to close its own search, and a true result consumes
        // the back press. Otherwise the open drawer closes, then an open search view closes, and
        // only then does the default back action run.
        if (!((CategoriesFragment) ((TabPagerAdapter) viewPager.getAdapter()).getFragments().get(0)).closeSearch()) {
            if (drawerLayout.isDrawerVisible(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else if (searchView.isSearchOpen()) {
                searchView.closeSearch();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Sets a one-shot RTC_WAKEUP broadcast to the Alarm receiver three days from now: 3 ×
     * 86,400,000 ms = 259,200,000 ms. It then records "alarm" as false and commits it.
     */
    public void scheduleAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(Caption_MainActivity.this, com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Alarm.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 100102, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3 * AlarmManager.INTERVAL_DAY, alarmIntent);
        Prefs.putBoolean("alarm", false);
        Prefs.commit();
    }

    /**
     * Errors and thrown exceptions are only logged or ignored, so the container is left as it was
     * on failure.
     */
    public void loadNativeBannerAd(Activity activity) {
        try {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));

            NativeAdLayout adContainer = activity.findViewById(R.id.native_banner_ad_container);

            NativeAdListener nativeBannerAdListener = new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows only the ad this listener was created for; it then makes the container
                    // visible and lets NativeBannerAdBinder fill it.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    adContainer.setVisibility(View.VISIBLE);
                    NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adContainer, activity);

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            };

            // request an ad
            nativeBannerAd.loadAd(
                    nativeBannerAd.buildLoadAdConfig()
                            .withAdListener(nativeBannerAdListener)
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
