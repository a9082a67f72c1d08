/*
 * Runs the bios home screen: a navigation drawer, a two-tab pager of BiosFragment lists, a search
 * box that opens SearchResultActivity, a category filter dialog, a language picker, and a Google
 * Mobile Ads banner that falls back to a Facebook native banner if it fails to load. onCreate
 * wires the views in a fixed order and starts an async language fetch whose raw JSON is cached in
 * PrefsManager; showLanguageDialog parses that cache later. Filter and language choices are
 * written to PrefsManager and then announced by broadcast. First-run tooltips are chained through
 * PrefsManager flags: onResume opens the drawer, opening the drawer shows the saved-bios tip, and
 * dismissing that tip lets the submit-FAB tip appear on a later resume.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.talmerex.fastsaveinstaauto.InstaBios.adapter.DrawerMenuAdapter;
import com.talmerex.fastsaveinstaauto.InstaBios.adapter.LanguageAdapter;
import com.talmerex.fastsaveinstaauto.InstaBios.fragments.BiosFragment;
import com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.MaterialSearchView;
import com.talmerex.fastsaveinstaauto.InstaBios.model.DrawerMenuItem;
import com.talmerex.fastsaveinstaauto.InstaBios.model.Language;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioApi;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioListener;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.PrefsManager;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BioActivity {

    /**
     * Shared settings taken from the MyApplication singleton in onCreate. Filter, language and
     * tooltip logic all read and write it, so it must be assigned before any of them run.
     */
    public PrefsManager prefs;

    public DrawerLayout drawerLayout;
    public ListView drawerList;
    DrawerMenuAdapter drawerAdapter;
    /**
     * The order of entries here fixes the drawer positions; the click handler in onCreate and
     * showSavedBiosTooltip both rely on that order (position 1 is "My Saved Bios").
     */
    private ArrayList<DrawerMenuItem> drawerItems = new ArrayList<>();
    private ActionBarDrawerToggle drawerToggle;
    public ViewPager viewPager;
    /**
     * Serves the ViewPager and is also queried through instantiateItem to reach the fragment
     * already held for a page.
     */
    HomePagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public FloatingActionButton fab;
    /**
     * Points to the same AdView object as bannerAdView. The lifecycle methods use this field,
     * while loading uses bannerAdView.
     */
    AdView adView;
    private AdView bannerAdView;
    public MaterialSearchView searchView;
    public View transparentOverlay;
    /**
     * Assigned only in onCreateOptionsMenu. updateFilterIcon dereferences it, and the filter
     * dialog that calls updateFilterIcon can only be opened from that menu.
     */
    private MenuItem filterMenuItem;
    /**
     * Rebuilt on every showLanguageDialog call. Index 0 is always the synthetic "All" entry, so
     * server entries start at index 1.
     */
    private final ArrayList<Language> languages = new ArrayList<>();
    /**
     * Stays null until the language dialog is first built. showLanguageTooltip checks this to
     * decide whether it must broadcast the language change itself.
     */
    AlertDialog.Builder languageDialogBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bios_activity_main);
        setupToolbar("Cool Bios");

        // Banner ad
        FrameLayout adContainer = findViewById(R.id.adContainerView);

        // The AdView is created in code with the application context and added to the layout's
        // container. Its ad unit id must be set before loadBannerAd runs.
        bannerAdView = new AdView(this.getApplicationContext());
        adView = bannerAdView;
        bannerAdView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainer.addView(bannerAdView);
        loadBannerAd();


        // Must run before fetchLanguages and the drawer setup, because the fetch callback and the
        // tooltip checks write and read these settings.
        prefs = MyApplication.getInstance().getSettings();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        viewPager = (ViewPager) findViewById(R.id.pagerHome);
        tabLayout = (TabLayout) findViewById(R.id.pages_tabs);
        fab = (FloatingActionButton) findViewById(R.id.fabSubmitBio);

        // Starts the fetch early so the language cache is usually filled by the time the user
        // opens the language dialog. The callback is asynchronous.
        fetchLanguages();
        // The items must exist before the adapter is built on them. setupDrawerToggle needs
        // drawerLayout and the toolbar to be set up already.
        populateDrawerItems();
        drawerAdapter = new DrawerMenuAdapter(this, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        setupDrawerToggle();

        drawerLayout.addDrawerListener(drawerToggle);

        // Both tabs are added before the pager adapter is created, so getTabCount() passes 2 as
        // the page count.
        tabLayout.addTab(tabLayout.newTab().setText("Popular"));
        tabLayout.addTab(tabLayout.newTab().setText("Latest"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Moves the tab indicator when the user swipes. The listener added below handles the other
        // direction, tab taps moving the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Runs after the tabs exist so that their TextViews can be found.
        applyTabTypeface();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An interstitial attempt is made before opening SubmitBio. The same pattern is
                // used for the drawer's favourites and saved entries.
                InterstitialAdManager.tryShowAd(MainActivity.this.getApplicationContext());
                startActivity(new Intent(MainActivity.this, SubmitBio.class));
            }
        });
        // With only two pages, a limit of 3 keeps both fragments attached, so instantiateItem
        // returns live fragments rather than new ones.
        viewPager.setOffscreenPageLimit(3);
        // Must run here in onCreate. onCreateOptionsMenu runs later and calls
        // searchView.setMenuItem, which needs searchView to be assigned.
        setupSearchView();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // Tapping the already-selected tab calls refreshPage, which sends onDismiss to
                // that tab's fragment.
                refreshPage(tab.getPosition());
            }
        });

        // add the page changed listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every page switch hides the FAB and calls BioUtils.countAndShowAd; onDestroy
                // resets the BioUtils counters that call uses.
                hideFab(); BioUtils.countAndShowAd(MainActivity.this);
                // instantiateItem returns the fragment the adapter already holds for this
                // position, or creates it. The result is cast to BioListener so that onAccept can
                // be called on the page now shown.
                BioListener fragment = (BioListener) pagerAdapter.instantiateItem(viewPager, position);
                if (fragment != null) {
                    fragment.onAccept();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Not implemented
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Not implemented
            }

        });

        drawerAdapter.setItemClickListener(new DrawerMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The drawer is closed first, so it is not left open behind the activity being
                // launched.
                drawerLayout.closeDrawer(GravityCompat.START);

                // Positions follow the order in populateDrawerItems: 0 favourites, 1 saved bios, 2
                // share, 3 rate, 4 more apps. Any other position does nothing.
                if (pos == 0) {
                    InterstitialAdManager.tryShowAd(MainActivity.this.getApplicationContext());
                    startActivity(new Intent(MainActivity.this, MyFave.class));
                } else if (pos == 1) {
                    InterstitialAdManager.tryShowAd(MainActivity.this.getApplicationContext());
                    startActivity(new Intent(MainActivity.this, MySavedBios.class));
                } else if (pos == 2) {
                    BioUtils.shareApp(MainActivity.this);
                } else if (pos == 3) {
                    BioUtils.rateApp(MainActivity.this);
                } else if (pos == 4) {
                    openMoreApps();
                }

            }
        });

    }

    private void applyTabTypeface() {
        // Posted to the tab layout so that it runs after the tab views have been created. The tab
        // layout's first child is the strip that holds one ViewGroup per tab, and every TextView
        // inside each tab gets the Quicksand bold font, loaded once per run.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int tabCount;
                int tabChildCount;
                Typeface typeface = ResourcesCompat.getFont(MainActivity.this.getApplicationContext(), R.font.quicksand_bold);
                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                tabCount = vg.getChildCount();
                for (int j = 0; j < tabCount; j++) {
                    ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                    tabChildCount = vgTab.getChildCount();
                    for (int i = 0; i < tabChildCount; i++) {
                        View tabViewChild = vgTab.getChildAt(i);
                        if (tabViewChild instanceof TextView) {
                            ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchView is already set by setupSearchView in onCreate, which runs before the menu is
        // created.
        getMenuInflater().inflate(R.menu.bios_main, menu);
        MenuItem item = menu.findItem(R.id.app_bar_search);
        searchView.setMenuItem(item);

        Drawable filterIcon = menu.findItem(R.id.menu_filter_bios).getIcon();
        // mutate() gives this icon its own drawable state, so the white tint does not change other
        // users of the same drawable resource.
        filterIcon.mutate();
        filterIcon.setColorFilter(getColorFromRes(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        Drawable searchIcon = item.getIcon();
        searchIcon.mutate();
        searchIcon.setColorFilter(getColorFromRes(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        // The field is stored before updateFilterIcon runs, so the icon shows the saved category
        // as soon as the menu appears.
        filterMenuItem = menu.findItem(R.id.menu_filter_bios);

        updateFilterIcon();

        // The 200 ms delay gives the toolbar time to lay out the menu item views.
        // showLanguageTooltip looks up R.id.menu_language and skips the tip if that view is not
        // found.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLanguageTooltip();
            }
        }, 200);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These BioUtils counters are static, so they would otherwise carry over into the next
        // instance of this activity.
        BioUtils.adCounter = 0;
        BioUtils.adDisplayCount = 0;
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }


    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the search box, and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state after any restored instance state has been
        // applied.
        drawerToggle.syncState();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.menu_filter_bios) {
            showFilterDialog(this);
        } else if (item.getItemId() == R.id.menu_language) {
            showLanguageDialog();
        }
        // Filter and language clicks are handled above and still pass on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();

        // If the save-bio tip has been seen but the saved-bios tip has not, the drawer is opened.
        // Its onDrawerOpened then shows the saved-bios tooltip.
        if (prefs.isTooltipSaveBioShown() && !prefs.isTooltipMySavedShown()) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        // Shows the submit-FAB tip only once the saved-bios tip flag is set, as checked inside the
        // method.
        showSubmitBioTooltip();
    }

    private void showFilterDialog(Context context) {

        // Tapping the dialog's root layout, the area around the buttons, dismisses it.
        final Dialog dialog = new Dialog(context, R.style.Theme_D1NoTitleDim);
        dialog.setContentView(R.layout.bios_dialog_bios);
        dialog.findViewById(R.id.layoutrootDailog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        View layoutMaleBio = dialog.findViewById(R.id.layoutBtnBioBoyDialog);
        View layoutFemaleBio = dialog.findViewById(R.id.layoutBtnBioGirlDialog);
        View layoutBothBio = dialog.findViewById(R.id.layoutBtnBioBothDialog);

        View layoutDialogBg = dialog.findViewById(R.id.layoutDialogBg);

        // The dialog background is a gradient built by BioUtils; each of the three buttons then
        // gets a selectable background.
        layoutDialogBg.setBackground(BioUtils.createGradientBackground(getApplicationContext()));

        layoutMaleBio.setBackgroundResource(getSelectableBackgroundRes());
        layoutFemaleBio.setBackgroundResource(getSelectableBackgroundRes());
        layoutBothBio.setBackgroundResource(getSelectableBackgroundRes());

        // Each button tries an interstitial, dismisses the dialog and checks the network. When
        // offline, only a snackbar is shown and the stored category is not changed. Codes "1", "2"
        // and "3" match the icons chosen in updateFilterIcon.
        layoutMaleBio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(MainActivity.this.getApplicationContext());
                dialog.dismiss();
                if (!BioUtils.isNetworkAvailable(getApplicationContext())) {
                    BioUtils.showNoInternetSnackbar(MainActivity.this);
                    return;
                }

                prefs.setSelectedCategory("1");
                // The new category is saved before the broadcast, so receivers that read
                // PrefsManager see the new value.
                broadcastBioTypeChanged();
                updateFilterIcon();
            }
        });

        layoutFemaleBio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(MainActivity.this.getApplicationContext());
                dialog.dismiss();
                if (!BioUtils.isNetworkAvailable(getApplicationContext())) {
                    BioUtils.showNoInternetSnackbar(MainActivity.this);
                    return;
                }
                prefs.setSelectedCategory("2");
                broadcastBioTypeChanged();
                updateFilterIcon();
            }
        });

        layoutBothBio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(MainActivity.this.getApplicationContext());
                dialog.dismiss();
                if (!BioUtils.isNetworkAvailable(getApplicationContext())) {
                    BioUtils.showNoInternetSnackbar(MainActivity.this);
                    return;
                }
                prefs.setSelectedCategory("3");
                broadcastBioTypeChanged();
                updateFilterIcon();
            }
        });

        dialog.show();
    }

    private AdSize getBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width from pixels to dp, dropping the fraction. For example, 1080 px at
        // density 2.75 gives 392.7, which becomes 392 dp; that width is passed on to get an
        // anchored adaptive banner size for the current orientation.
        int adWidth = (int) (widthPixels / density);

        // Banner size for the computed ad width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Set the ad size on the ad view.
            bannerAdView.setAdSize(getBannerAdSize());

            // Start loading the ad in the background.
            bannerAdView.loadAd(adRequest);

            // Only failure is acted on. It falls back to the Facebook native banner in its own
            // container, while the AdMob container is left as it is.
            bannerAdView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    loadNativeBannerAd(MainActivity.this);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchLanguages() {
        RequestParams params = new RequestParams();
        // Asks the languages endpoint for at most 100 entries.
        params.put("limit", "100");
        BioApi.sendRequest("languages", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The whole response is cached as a string only when its "status" is true.
                    // showLanguageDialog later reads the "data" array from it, expecting objects
                    // with "id" and "name".
                    if (jsonObject.getBoolean("status")) {
                        prefs.setLangRes(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void populateDrawerItems() {
        // Clearing first keeps a repeated call from adding duplicate entries, which would shift
        // drawer positions.
        drawerItems.clear();
        drawerItems.add(new DrawerMenuItem(R.drawable.ic_fav_drawer, "My Favorites"));
        drawerItems.add(new DrawerMenuItem(R.drawable.ic_saved, "My Saved Bios"));
        drawerItems.add(new DrawerMenuItem(R.drawable.ic_share_app, "Share app"));
        drawerItems.add(new DrawerMenuItem(R.drawable.ic_rate, "Rate app"));
        drawerItems.add(new DrawerMenuItem(R.drawable.ic_more, "More Apps"));
    }

    private void setupSearchView() {
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        transparentOverlay = findViewById(R.id.transparentSearchOverlay);
        searchView.setBackIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
        searchView.setCloseIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.close));
        searchView.setHintTextColor(Color.LTGRAY);
        // Icons and hint color are set first; initialize() is then called before the listeners are
        // attached.
        searchView.initialize();
        searchView.setOnVoiceClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        searchView.setBackgroundColor(getColorFromRes(android.R.color.transparent));
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // While the search box is open, a transparent overlay covers the content; tapping
                // the overlay closes the search.
                transparentOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchViewClosed() {
                transparentOverlay.setVisibility(View.GONE);
            }
        });

        transparentOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }
            }
        });

        searchView.setOnQueryTextListener(new MaterialSearchView.QueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query shows a toast and does nothing else. A non-empty query opens
                // SearchResultActivity with the text in the "search_string" extra, then closes the
                // search box and clears its text.
                if (query.equals("")) {
                    showToast("Please enter search text");
                    return false;
                }

                Intent i = new Intent(MainActivity.this, SearchResultActivity.class);
                i.putExtra("search_string", query);
                startActivity(i);
                searchView.closeSearch();
                searchView.setQuery("", false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Returns the row view for an adapter position, or null when that row is not on screen. For
     * example, with the first visible position 3 and 5 children, the range is 3..7; position 4
     * with no headers gives getChildAt(1), and position 8 gives null.
     */
    public View getListItemView(int position, ListView listView) {
        int firstItemPos = listView.getFirstVisiblePosition();
        int lastItemPos = firstItemPos + listView.getChildCount() - 1;
        if (position < firstItemPos || position > lastItemPos) {
            return null;
        } else {
            return listView.getChildAt((position + listView.getHeaderViewsCount()) - firstItemPos);
        }
    }

    /**
     * Works only when some view has focus. It hides the soft keyboard for that view's window, then
     * clears the focus.
     */
    public void hideKeyboard() {

        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    // Opens the developer page in the store
    public void openMoreApps() {
        String url = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
        String title = "More Apps";

        // The title argument is passed on, but openUrl builds its intent from the URL alone.
        openUrl(url, title);

    }

    // Opens the given URL in an external viewer
    private void openUrl(String url, String title) {

        // The URL is handed to whichever installed app handles ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * Page count comes from the tab count given in onCreate. Every page is a BiosFragment whose
     * bundle carries an "extra_order" string and a "position".
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        int count;

        public HomePagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int i) {
            // Page 0 requests the "popular" order. Page 1, and any other index, requests "nto"
            // with position 1; with a count of 2, only indices 0 and 1 occur.
            if (i == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_order", "popular");
                bundle.putInt("position", 0);

                return BiosFragment.newInstance(bundle);
            } else if (i == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_order", "nto");
                bundle.putInt("position", 1);
                return BiosFragment.newInstance(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("extra_order", "nto");
                bundle.putInt("position", 1);
                return BiosFragment.newInstance(bundle);
            }
        }
    }

    public void setupDrawerToggle() {
        // app_name is used for both the open and close accessibility strings. Opening the drawer
        // can trigger the saved-bios tooltip, and closing it hides the keyboard.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                showSavedBiosTooltip();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                hideKeyboard();
            }
        };
        // Puts the hamburger icon in step with the drawer's current state right after creation.
        // onPostCreate syncs it again.
        drawerToggle.syncState();
    }

    public void refreshPage(int pageIndex) {
        // instantiateItem returns the fragment already held for this page. The instanceof check
        // keeps the call from failing on a fragment that is not a BioListener. Called on tab
        // reselect and from the go-to-top tooltip.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, pageIndex);
        if (fragment != null && fragment instanceof BioListener) {
            ((BioListener) fragment).onDismiss();
        }
    }

    /**
     * Sends an implicit broadcast with a fixed action string. Receivers must register for exactly
     * this action to react to a category change.
     */
    public void broadcastBioTypeChanged() {
        sendBroadcast(new Intent("com.instabio.bio.type.changed.pref"));
    }

    /**
     * Same pattern as above, with its own action, for language changes.
     */
    public void broadcastLanguageChanged() {
        sendBroadcast(new Intent("com.instabio.bio.language_changed"));
    }

    /**
     * Fallback used only when the Google banner fails to load. Its container stays as the layout
     * sets it until an ad loads.
     */
    public void loadNativeBannerAd(Activity activity) {
        try {
            // Instantiate a NativeBannerAd object.
            NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));

            // Container that shows the native banner.
            NativeAdLayout adContainer = (NativeAdLayout) activity.findViewById(R.id.native_banner_ad_container);

            // Listener for the native banner ad.
            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets.
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load.

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // Populate the ad view
                    adContainer.setVisibility(View.VISIBLE);
                    NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adContainer, activity);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked.
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression.
                }
            };

            // Request an ad.
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLanguageDialog() {
        // Opening the dialog counts as having seen the language tooltip, so the tip will not
        // appear again afterwards.
        prefs.setTooltipLanguageShown();
        String langJson = prefs.getLangRes();
        // With no cached response, a new fetch starts and the method returns without a dialog. The
        // user has to open it again once the fetch has stored the response.
        if (TextUtils.isEmpty(langJson)) {
            fetchLanguages();
            showToast("Wait while fetching languages preferences");
            return;
        }

        int pos = 0;
        try {
            // The list is rebuilt from the cache each time. "All" with an empty id goes first, so
            // JSON element i lands at index i+1, and pos records that index for the saved language
            // id. For example, a match at i = 2 gives pos = 3; with no match, pos stays 0 and
            // "All" is preselected.
            languages.clear();
            JSONObject jsonObject = new JSONObject(langJson);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Language language = new Language();
            language.id = "";
            language.name = "All";
            languages.add(language);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject languageJson = jsonArray.getJSONObject(i);
                    String id = languageJson.getString("id");
                    String name = languageJson.getString("name");

                    language = new Language();
                    language.id = id;
                    language.name = name;

                    if (id.equals(prefs.getSelectedLangId())) {
                        pos = i + 1;
                    }

                    languages.add(language);
                } catch (Exception e) {
                    e.printStackTrace();
                    LanguageAdapter arrayAdapter = new LanguageAdapter(this, languages, pos);
                    languageDialogBuilder = new AlertDialog.Builder(this);

                    languageDialogBuilder.setTitle("Select Language");
                    languageDialogBuilder.setNegativeButton("done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (arrayAdapter.getSelectedLanguage() != null) {
                                prefs.setSelectedLangId(arrayAdapter.getSelectedLanguage().id);
                            }
                        }
                    });

                    languageDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });


                    languageDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            broadcastLanguageChanged();
                        }
                    });

                    languageDialogBuilder.show();
                }

            }

        } catch (Exception e) {
            // When the cache cannot be parsed or has no "data" array, a dialog is shown with
            // whatever entries were added, and the first entry preselected.
            e.printStackTrace();
            pos = 0;
            LanguageAdapter arrayAdapter = new LanguageAdapter(this, languages, 0);
            languageDialogBuilder = new AlertDialog.Builder(this);

            languageDialogBuilder.setTitle("Select Language");
            languageDialogBuilder.setNegativeButton("done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (arrayAdapter.getSelectedLanguage() != null) {
                        prefs.setSelectedLangId(arrayAdapter.getSelectedLanguage().id);
                    }
                }
            });

            languageDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });


            languageDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    broadcastLanguageChanged();
                }
            });

            languageDialogBuilder.show();
            return;
        }

        // The adapter receives pos so it can mark the saved language as preselected.
        LanguageAdapter arrayAdapter = new LanguageAdapter(this, languages, pos);
        languageDialogBuilder = new AlertDialog.Builder(this);

        languageDialogBuilder.setTitle("Select Language");
        // "done" writes the adapter's selected language id, if any, to PrefsManager. The adapter's
        // own item callback is left empty, so the choice is read only here.
        languageDialogBuilder.setNegativeButton("done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (arrayAdapter.getSelectedLanguage() != null) {
                    prefs.setSelectedLangId(arrayAdapter.getSelectedLanguage().id);
                }
            }
        });

        languageDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        // The broadcast fires on every dismissal, including back or an outside tap, so receivers
        // are told even when the choice was not changed.
        languageDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                broadcastLanguageChanged();
            }
        });

        languageDialogBuilder.show();
    }

    public void showLanguageTooltip() {
        // Shown at most until the flag is set. The lookup finds the menu item's view only after
        // the toolbar has laid it out, and the tip is skipped when it returns null.
        if (!prefs.isTooltipLanguageShown()) {
            final View languageView = findViewById(R.id.menu_language);
            if (languageView != null) {
                TapTarget target = TapTarget.forView(languageView, "Languages", "Filter by multiple languages");
                target.outerCircleColor(R.color.colorPrimary);
                target.outerCircleAlpha(0.96f);
                target.targetCircleColor(android.R.color.white);
                target.titleTextSize(22);
                target.titleTextColor(android.R.color.white);
                target.descriptionTextSize(16);
                target.descriptionTextColor(android.R.color.white);
                target.textColor(android.R.color.white);
                target.textTypeface(Typeface.SANS_SERIF);
                target.dimColor(R.color.black);
                target.drawShadow(true);
                target.cancelable(true);
                target.tintTarget(false);
                target.transparentTarget(true);
                target.targetRadius(40);
                TapTargetView.showFor(MainActivity.this, target,
                        new TapTargetView.Listener() {

                            @Override
                            public void onTargetClick(TapTargetView tipView) {
                                super.onTargetClick(tipView);
                                // Tapping the highlighted icon opens the language dialog, which
                                // itself marks the tip as seen.
                                showLanguageDialog();
                            }

                            @Override
                            public void onTargetDismissed(TapTargetView tipView, boolean fromUser) {
                                super.onTargetDismissed(tipView, fromUser);
                                prefs.setTooltipLanguageShown();
                                // If no language dialog has been built yet, nothing else has
                                // broadcast a language change, so the dismissed tip sends one
                                // itself.
                                if (languageDialogBuilder == null) {
                                    broadcastLanguageChanged();
                                }
                            }
                        });
            }
        }
    }

    private void showSubmitBioTooltip() {
        if (prefs.isTooltipMySavedShown() && !prefs.isTooltipSubmitFabShown()) { // Check if tooltip MySaved shown before showing Submit fab tooltip
            // The flag is set before the tip is shown, so the tip appears at most once even if the
            // user never sees it through.
            prefs.setTooltipSubmitFabShown();
            TapTarget target = TapTarget.forView(fab, "Submit Bio", "Now you can submit bio from here");
            target.outerCircleColor(R.color.colorPrimary);
            target.outerCircleAlpha(0.96f);
            target.targetCircleColor(android.R.color.white);
            target.titleTextSize(22);
            target.titleTextColor(android.R.color.white);
            target.descriptionTextSize(16);
            target.descriptionTextColor(android.R.color.white);
            target.textColor(android.R.color.white);
            target.textTypeface(Typeface.SANS_SERIF);
            target.dimColor(R.color.black);
            target.drawShadow(true);
            target.cancelable(true);
            target.tintTarget(false);
            target.transparentTarget(true);
            target.targetRadius(40);
            TapTargetView.showFor(MainActivity.this, target,
                    new TapTargetView.Listener() {

                        @Override
                        public void onTargetClick(TapTargetView tipView) {
                            super.onTargetClick(tipView);
                            // Tapping the target acts like tapping the FAB: an interstitial
                            // attempt, then SubmitBio.
                            fab.performClick();
                        }

                        @Override
                        public void onTargetDismissed(TapTargetView tipView, boolean fromUser) {
                            super.onTargetDismissed(tipView, fromUser);
                        }
                    });
        }
    }

    public void showSavedBiosTooltip() {

        // Acts only after the save-bio tip and before the saved-bios tip. The 300 ms delay lets
        // the opened drawer lay out its rows before getListItemView looks up row 1.
        if (prefs.isTooltipSaveBioShown() && !prefs.isTooltipMySavedShown()) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View itemView = getListItemView(1, drawerList);
                    if (itemView != null) {
                        final View imageViewIcon = itemView.findViewById(R.id.imageViewIcon);
                        if (imageViewIcon != null) {
                            // The flags are checked again after the delay, since they may have
                            // changed while the runnable was waiting.
                            if (prefs.isTooltipSaveBioShown() && !prefs.isTooltipMySavedShown()) {
                                TapTarget target = TapTarget.forView(imageViewIcon, "Saved Bios", "Find all your edited bios here");
                                target.outerCircleColor(R.color.colorPrimary);
                                target.outerCircleAlpha(0.96f);
                                target.targetCircleColor(android.R.color.white);
                                target.titleTextSize(22);
                                target.titleTextColor(android.R.color.white);
                                target.descriptionTextSize(16);
                                target.descriptionTextColor(android.R.color.white);
                                target.textColor(android.R.color.white);
                                target.textTypeface(Typeface.SANS_SERIF);
                                target.dimColor(R.color.black);
                                target.drawShadow(true);
                                target.cancelable(true);
                                target.tintTarget(false);
                                target.transparentTarget(true);
                                target.targetRadius(40);
                                TapTargetView.showFor(MainActivity.this, target,
                                        new TapTargetView.Listener() {

                                            @Override
                                            public void onTargetClick(TapTargetView tipView) {
                                                super.onTargetClick(tipView);
                                                // Tapping the target closes the drawer and opens
                                                // MySavedBios.
                                                drawerLayout.closeDrawer(GravityCompat.START);
                                                startActivity(new Intent(MainActivity.this, MySavedBios.class));
                                            }

                                            @Override
                                            public void onTargetDismissed(TapTargetView tipView, boolean fromUser) {
                                                super.onTargetDismissed(tipView, fromUser);
                                                // Marking this tip as seen stops onResume from
                                                // opening the drawer again and lets
                                                // showSubmitBioTooltip run on a later resume.
                                                prefs.setTooltipMySavedShown();
                                            }
                                        });
                            }
                        }
                    }
                }
            }, 300);
        }
    }

    public void showGoToTopTooltip() {
        if (!prefs.isTooltipTabShown()) {
            // The flag is set before the view lookup, so the tip is used up even when no tab view
            // is found.
            prefs.setTooltipTabShown();
            // The tab strip's child at the current page index is the tab of the visible page.
            View tabView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(viewPager.getCurrentItem());
            if (tabView != null) {
                TapTarget target = TapTarget.forView(tabView, "Go to top", "Tap to go to the top");
                target.outerCircleColor(R.color.colorPrimary);
                target.outerCircleAlpha(0.96f);
                target.targetCircleColor(android.R.color.white);
                target.titleTextSize(22);
                target.titleTextColor(android.R.color.white);
                target.descriptionTextSize(16);
                target.descriptionTextColor(android.R.color.white);
                target.textColor(android.R.color.white);
                target.textTypeface(Typeface.SANS_SERIF);
                target.dimColor(R.color.black);
                target.drawShadow(true);
                target.cancelable(true);
                target.tintTarget(false);
                target.transparentTarget(true);
                target.targetRadius(40);
                TapTargetView.showFor(MainActivity.this, target,
                        new TapTargetView.Listener() {

                            @Override
                            public void onTargetClick(TapTargetView tipView) {
                                super.onTargetClick(tipView);
                                // Tapping the tip refreshes the current page through refreshPage.
                                refreshPage(viewPager.getCurrentItem());
                            }
                        });
            }
        }
    }

    public void updateFilterIcon() {
        // Maps the stored category codes "1", "2" and "3" to their icons; any other value leaves
        // the current icon unchanged.
        if (prefs.getSelectedCategory().equals("1")) {
            filterMenuItem.setIcon(R.drawable.ic_boy_text);
        } else if (prefs.getSelectedCategory().equals("2")) {
            filterMenuItem.setIcon(R.drawable.ic_girl_text);
        } else if (prefs.getSelectedCategory().equals("3")) {
            filterMenuItem.setIcon(R.drawable.ic_both_text);
        }
    }
}
