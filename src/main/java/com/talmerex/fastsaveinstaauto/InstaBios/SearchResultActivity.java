/*
 * Runs a tag search for bios against the server and shows the results in a paged list, with a
 * search bar for starting a new query. onCreate reads the query from the "search_string" extra and
 * the selected language from settings, then fetches page 1. Scrolling near the end appends the
 * loadingItem row and requests the next page, until the number of bios in the list reaches the
 * server's count. fetchResults stores each new handler in pendingRequest, and every callback
 * returns early unless it is that handler, so answers to replaced requests touch neither the list
 * nor isLoading. Likes toggle favourites in the local BioDatabase, change the shown count and send
 * a broadcast. A failed adaptive banner falls back to a native banner.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.talmerex.fastsaveinstaauto.InstaBios.adapter.BioListAdapter;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.MaterialSearchView;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioApi;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.MyLinearLayoutManager;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.PrefsManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BioActivity {
    /**
     * Static, so code outside this activity can read it. Each onResume sets it to true, and this
     * class never sets it back to false.
     */
    public static boolean isResumed;
    /**
     * One shared placeholder row, appended while the next page loads. The contains and remove
     * calls find it by this exact object.
     */
    public final BioItem loadingItem = new BioItem(3);
    public ArrayList<BioItem> resultItems = new ArrayList<>();
    /**
     * Blocks a second page request while one is in flight. It is set before a request is sent and
     * cleared in onFinish of the current request.
     */
    public boolean isLoading;
    /**
     * The 1-based page of the latest request. It is incremented before each page that scrolling
     * triggers, and it steps back on failure.
     */
    public int pageNumber = 1;
    /**
     * The total number of matches from the response's "count" field. Because it starts at 0,
     * bioCount(resultItems) >= totalCount holds before the first answer, so scrolling cannot
     * request more pages until a count arrives.
     */
    public int totalCount = 0;
    public String searchQuery;
    public RecyclerView resultsList;
    public ProgressBar progressBar;
    public BioDatabase favoritesDb;
    public BioListAdapter resultAdapter;
    public PrefsManager preferences;
    public TextView noResultText;
    public MaterialSearchView searchView;
    public View overlayView;
    /**
     * Refreshed on every scroll from the layout manager and compared in the paging check below.
     */
    public int totalItemCount;
    public int lastVisibleItem;
    /**
     * How close to the end the last visible row must be before the next page is requested.
     */
    public int prefetchThreshold = 5;
    /** The last request sent; answers to any earlier one are ignored. */
    private TextHttpResponseHandler pendingRequest;
    private String languageId;
    private AdView bannerAdView;

    /**
     * Converts the screen width to dp for the adaptive banner. For example, 1080 px at density
     * 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) outMetrics.widthPixels) / outMetrics.density));
    }

    private void setupSearchView() {
        this.searchView = (MaterialSearchView) findViewById(R.id.search_view);
        this.overlayView = findViewById(R.id.transparentSearchOverlay);
        this.searchView.setBackIcon(androidx.core.content.ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.back_arrow));
        this.searchView.setCloseIcon(androidx.core.content.ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.close));
        this.searchView.setHintTextColor(Color.LTGRAY);
        // The icons and hint colour are set before initialize() is called.
        this.searchView.initialize();
        // Posted to the view's message queue, so the bar opens and is filled with the incoming
        // query only after onCreate has returned.
        this.searchView.post(new Runnable() {
            public void run() {
                SearchResultActivity.this.searchView.showSearch(false, false);
                SearchResultActivity.this.searchView.setQuery(SearchResultActivity.this.searchQuery, false);
            }
        });
        // The overlay covers the list only while the search field has focus. Tapping it clears the
        // focus, and this same listener then hides it.
        this.searchView.setOnFocusChangeListenerCustom(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    SearchResultActivity.this.overlayView.setVisibility(View.VISIBLE);
                } else {
                    SearchResultActivity.this.overlayView.setVisibility(View.GONE);
                }
            }
        });
        this.overlayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SearchResultActivity.this.searchView.clearFocus();
            }
        });
        this.searchView.setOnBackClick(new View.OnClickListener() {
            public void onClick(View view) {
                SearchResultActivity.this.onBackPressed();
            }
        });
        this.searchView.setBackgroundColor(getColorFromRes(android.R.color.transparent));
        this.searchView.setOnQueryTextListener(new MaterialSearchView.QueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only an exactly empty string is rejected. A query of spaces is sent as it is.
                if (query.equals("")) {
                    SearchResultActivity.this.showToast("Please enter search text");
                    return false;
                }
                SearchResultActivity.this.searchQuery = query;
                // A new search empties the list and resets to page 1. The new handler made in
                // fetchResults replaces pendingRequest, so a late answer to the old search is
                // dropped.
                SearchResultActivity.this.resultItems.clear();
                SearchResultActivity.this.resultAdapter.notifyDataSetChanged();
                SearchResultActivity.this.progressBar.setVisibility(View.VISIBLE);
                SearchResultActivity.this.pageNumber = 1;
                SearchResultActivity.this.fetchResults(SearchResultActivity.this.pageNumber, SearchResultActivity.this.searchQuery);
                SearchResultActivity.this.searchView.clearFocus();
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The adaptive size is set on the AdView before the ad is loaded.
            this.bannerAdView.setAdSize(getAdSize());
            this.bannerAdView.loadAd(adRequest);
            this.bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // A failed banner falls back to a native banner in a separate container. If
                    // that also fails, nothing more is tried.
                    SearchResultActivity.this.loadNativeBannerAd(SearchResultActivity.this);
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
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

    /**
     * Sends one page request for the query. Each page asks for 20 items with their content, so
     * about 20 bios arrive per page.
     */
    public void fetchResults(int page, String query) {
        this.noResultText.setVisibility(View.GONE);
        // When offline, nothing is sent and isLoading is not set; the spinner stops and the
        // no-internet snackbar shows.
        if (BioUtils.isNetworkAvailable(this)) {
            this.isLoading = true;
            RequestParams params = new RequestParams();
            params.put("page", String.valueOf(page));
            params.put("with_content", "yes");
            params.put("limit", "20");
            // With a language selected, a where clause adds the condition language_id =
            // languageId, written as a JSON array inside the parameter. With no language, all
            // languages are searched.
            if (!TextUtils.isEmpty(this.languageId)) {
                params.put("where", "[{\"key\":\"language_id\", \"condition\":\"=\", \"value\":\"" + this.languageId + "\"}]");
            }
            // The query is appended to the path as one encoded segment.
            BioApi.sendRequest("search/tags/name/" + Uri.encode(query), params, this.pendingRequest = new TextHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // A response to an earlier request, answered after a new search started, is
                    // dropped.
                    if (this != SearchResultActivity.this.pendingRequest) return;
                    // notifyItemRemoved is given the size after removal, which is the loader's old
                    // index because the loader is always the last row. For example, 21 rows with
                    // the loader at index 20 leave a size of 20.
                    if (SearchResultActivity.this.resultItems.contains(SearchResultActivity.this.loadingItem)) {
                        SearchResultActivity.this.resultItems.remove(SearchResultActivity.this.loadingItem);
                        SearchResultActivity.this.resultAdapter.notifyItemRemoved(SearchResultActivity.this.resultItems.size());
                    }
                    try {
                        JSONObject object = new JSONObject(response.trim());
                        if (object.has("count")) {
                            // The count is taken again from every page, so totalCount follows the
                            // latest figure from the server.
                            SearchResultActivity.this.totalCount = object.getInt("count");
                        }
                        if (object.has("data")) {
                            JSONArray array = object.getJSONArray("data");
                            if (array.length() > 0) {
                                // Appends the parsed bios to resultItems and marks favourites
                                // using the stored favourite ids. The app's native-ad setting is
                                // passed along with them.
                                BioUtils.parseBios(SearchResultActivity.this.resultItems, array, SearchResultActivity.this.favoritesDb.getFavSmsIds(), MyApplication.getInstance().isNativeAdDisabled());
                                SearchResultActivity.this.resultAdapter.notifyDataSetChanged();
                                return;
                            }
                            // A "data" array with no entries shows the no-result text, on any
                            // page. A response without "data" shows nothing and leaves the list as
                            // it was.
                            SearchResultActivity.this.noResultText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure(int statusCode, Header[] headers, String response, Throwable exception) {
                    exception.printStackTrace();
                    if (this != SearchResultActivity.this.pendingRequest) return;
                    // Steps the page back so the next scroll asks for the same page again. For
                    // example, a failed page 3 sets pageNumber to 2, and the next ++ gives 3.
                    SearchResultActivity.this.pageNumber = page - 1;
                    if (SearchResultActivity.this.resultItems.contains(SearchResultActivity.this.loadingItem)) {
                        SearchResultActivity.this.resultItems.remove(SearchResultActivity.this.loadingItem);
                        SearchResultActivity.this.resultAdapter.notifyItemRemoved(SearchResultActivity.this.resultItems.size());
                    }
                    SearchResultActivity.this.showToast("Failed to load please try again");
                }

                // Runs after both success and failure. The guard below leaves isLoading alone for
                // a request that has been replaced, since a newer one may still be in flight.
                public void onFinish() {
                    super.onFinish();
                    if (this != SearchResultActivity.this.pendingRequest) return;
                    SearchResultActivity.this.isLoading = false;
                    SearchResultActivity.this.resultAdapter.notifyDataSetChanged();
                    SearchResultActivity.this.progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            this.progressBar.setVisibility(View.GONE);
            BioUtils.showNoInternetSnackbar(this);
        }
    }

    /**
     * Uses the given activity both to create the ad and to find its container. The container is
     * made visible only once the ad has loaded, and load errors are ignored.
     */
    public void loadNativeBannerAd(final Activity activity) {
        try {
            final NativeBannerAd bannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));
            final NativeAdLayout adLayout = (NativeAdLayout) activity.findViewById(R.id.native_banner_ad_container);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    if (bannerAd != null && bannerAd == ad) {
                        adLayout.setVisibility(View.VISIBLE);
                        NativeBannerAdBinder.inflateNativeBanner(bannerAd, adLayout, activity);
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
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
            bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bios_activity_search_result);
        setupToolbar("Search");
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adContainerView);
        // The banner view is created with the application context and added to its container
        // before loading begins.
        this.bannerAdView = new AdView(getApplicationContext());
        this.bannerAdView.setAdUnitId(getString(R.string.banner_ad_units_id));
        frameLayout.addView(this.bannerAdView);
        loadBannerAd();
        this.searchQuery = getIntent().getStringExtra("search_string");
        this.favoritesDb = new BioDatabase(this);
        this.preferences = MyApplication.getInstance().getSettings();
        this.resultsList = (RecyclerView) findViewById(R.id.recyclerViewSearch);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBarSearch);
        this.noResultText = (TextView) findViewById(R.id.txtNoResultFound);
        // Read once at creation, so a language change made elsewhere takes effect only when this
        // screen is opened again.
        this.languageId = this.preferences.getSelectedLangId();
        // The adapter wraps resultItems directly, so each change to that list must be followed by
        // a notify call.
        this.resultAdapter = new BioListAdapter(this, this.resultItems, false);
        final MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(this);
        this.resultsList.setLayoutManager(myLinearLayoutManager);
        this.resultsList.setAdapter(this.resultAdapter);
        // Runs after the adapter exists, because a submitted query clears the list and notifies
        // the adapter.
        setupSearchView();
        initFab();
        this.progressBar.setVisibility(View.VISIBLE);
        // The first fetch shows the spinner until onFinish of that request hides it.
        fetchResults(this.pageNumber, this.searchQuery);
        this.resultAdapter.setActionListener(new BioListAdapter.OnBioActionListener() {
            @Override
            public void onPreview(BioItem bioItem, int position) {
                Intent intent = new Intent(SearchResultActivity.this, PreviewBio.class);
                // Passes the item as the "bio_mode" extra that PreviewBio reads. The slide-in-top
                // pairs with PreviewBio's slide-down exit.
                intent.putExtra("bio_mode", bioItem);
                SearchResultActivity.this.startActivity(intent);
                SearchResultActivity.this.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }

            @Override
            public void onLike(ImageView imageView, TextView textView, BioItem bioItem, int position) {
                long likes;
                // Only items with an sms id react to a like. Others do nothing.
                if (bioItem.getSmsId() != null) {
                    BioUtils.countAndShowAd(SearchResultActivity.this.getApplicationContext());
                    // countAndShowAd still runs when offline. Only the favourite change is skipped.
                    if (!BioUtils.isNetworkAvailable(SearchResultActivity.this.getApplicationContext())) {
                        BioUtils.showNoInternetSnackbar(SearchResultActivity.this);
                        return;
                    }
                    if (bioItem.isFavourite()) {
                        bioItem.setFavourite(false);
                        SearchResultActivity.this.favoritesDb.removeFavBio(bioItem.getSmsId());
                        // Likes are stored as text. Text that cannot be parsed counts as 0, and
                        // the result is floored at 0: "12" becomes 11, "abc" becomes 0.
                        try {
                            likes = Long.parseLong(bioItem.getLikes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            likes = 0;
                        }
                        long count = likes - 1;
                        if (count < 0) {
                            count = 0;
                        }
                        bioItem.setLikes("" + count);
                        textView.setText("" + count);
                        Toast.makeText(SearchResultActivity.this.getApplicationContext(), "Removed from favorites", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("com.instabio.fav.item.removed.from.db");
                        intent.putExtra("sms_id", bioItem.getSmsId());
                        SearchResultActivity.this.sendBroadcast(intent);
                    } else {
                        // The rate counter goes up while it is 15 or less, so it stops at 16.
                        if (SearchResultActivity.this.preferences.getAppRateCounter() <= 15) {
                            SearchResultActivity.this.preferences.updateRateCounter(SearchResultActivity.this.preferences.getAppRateCounter() + 1);
                        }
                        bioItem.setFavourite(true);
                        // The item is added to the database only if it is not already there, so
                        // repeated likes do not add duplicate rows.
                        if (!SearchResultActivity.this.favoritesDb.isFavBio(bioItem.getSmsId())) {
                            SearchResultActivity.this.favoritesDb.addFavBio(bioItem);
                        }
                        try {
                            likes = Long.parseLong(bioItem.getLikes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            likes = 0;
                        }
                        // The check below triggers only when likes is Long.MAX_VALUE, where adding
                        // 1 wraps to a negative value, which is then set to 0.
                        long count = likes + 1;
                        if (count < 0) {
                            count = 0;
                        }
                        bioItem.setLikes("" + count);
                        textView.setText("" + count);
                        Toast.makeText(SearchResultActivity.this.getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("com.instabio.fav.item.added.from.db");
                        intent.putExtra("sms_id", bioItem.getSmsId());
                        SearchResultActivity.this.sendBroadcast(intent);
                    }
                    // Any equal entry is removed first, so the item appears once, at the end of
                    // the list, with its latest favourite state.
                    if (BioUtils.placeholderBios.contains(bioItem)) {
                        BioUtils.placeholderBios.remove(bioItem);
                    }
                    BioUtils.placeholderBios.add(bioItem);
                    // Passes the new favourite state to BioUtils, keyed by the sms id.
                    BioUtils.updateFavourite(bioItem.getSmsId(), bioItem.isFavourite());
                }
            }
        });
        // fabGoToTop is used only after initFab() has been called above.
        this.fabGoToTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SearchResultActivity.this.resultsList.smoothScrollToPosition(0);
            }
        });
        this.resultsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                SearchResultActivity.this.totalItemCount = myLinearLayoutManager.getItemCount();
                SearchResultActivity.this.lastVisibleItem = myLinearLayoutManager.findLastVisibleItemPosition();
                // Item 14 is used as the threshold for showing the button. When there is no
                // completely visible row, the button is left as it is.
                int firstCompletelyVisible = myLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Shows the button from item 14 on. NO_POSITION leaves the button as it is.
                if (firstCompletelyVisible != RecyclerView.NO_POSITION && firstCompletelyVisible >= 14) {
                    SearchResultActivity.this.showFab();
                } else if (firstCompletelyVisible != RecyclerView.NO_POSITION) {
                    SearchResultActivity.this.hideFab();
                }
                // Load the next page when the list nears its end
                if (BioUtils.isNetworkAvailable(SearchResultActivity.this)) {
                    // With 20 rows and row 15 the last visible one, 20 <= 15 + 5 holds and the
                    // next page is requested. The isLoading check keeps repeated scroll events
                    // from sending it twice.
                    if (!SearchResultActivity.this.isLoading && SearchResultActivity.this.totalItemCount <= SearchResultActivity.this.lastVisibleItem + SearchResultActivity.this.prefetchThreshold) {
                        // Paging stops once the bios in the list reach the server's total.
                        // Counting with bioCount rather than the list size keeps rows that are not
                        // bios out of the comparison.
                        if (BioUtils.bioCount(SearchResultActivity.this.resultItems) >= SearchResultActivity.this.totalCount) {
                            SearchResultActivity.this.isLoading = false;
                            return;
                        }
                        SearchResultActivity.this.isLoading = true;
                        // Posted, the row with its notify, because RecyclerView rejects adapter
                        // changes made from inside a scroll callback.
                        recyclerView.post(new Runnable() {
                            public void run() {
                                SearchResultActivity.this.resultItems.add(SearchResultActivity.this.loadingItem);
                                SearchResultActivity.this.resultAdapter.notifyItemInserted(SearchResultActivity.this.resultItems.size() - 1);
                            }
                        });
                        // The pre-increment records the new page before sending it, so page 2
                        // follows page 1.
                        SearchResultActivity.this.fetchResults(++SearchResultActivity.this.pageNumber, SearchResultActivity.this.searchQuery);
                    }
                }
            }
        });
    }

    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    public void onPause() {
        super.onPause();
    }
}
