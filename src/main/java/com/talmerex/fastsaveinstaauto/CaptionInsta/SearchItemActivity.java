/*
 * Shows a searchable, paged list of captions that match a search term, with ad rows mixed in and a
 * banner ad above or below it. onCreate binds the views, reads the term from the launching intent
 * and calls loadPosts, which posts a JSON request and, on success, parses each caption into a Post
 * appended to the shared posts list that CaptionAdapter displays. The fields page, totalPages and
 * loading are shared by loadPosts, its callback and the scroll listener, so a new page is
 * requested only while none is in flight and pages remain. Each reset path (a new query, the three
 * retry buttons, swipe refresh) clears posts, sets page back to 1 and calls loadPosts again.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.talmerex.fastsaveinstaauto.CaptionInsta.network.ApiClient;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Hashtag;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.NetworkUtil;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.CaptionAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;
import com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.MaterialSearchView;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemActivity extends AppCompatActivity {

    Toolbar toolbar;
    LinearLayoutManager layoutManager;
    /**
     * page is the 1-based page number that the next loadPosts call sends; it only advances after a
     * page with data arrives. adCounter counts captions since the last ad row and is reset to 1 at
     * the start of every parsed page.
     */
    int page = 1, adCounter = 1;
    public CaptionAdapter adapter;
    /**
     * totalPages starts at 1 so the first scroll check can pass before any count is known; the
     * success callback overwrites it from the response's count. position is reused by the scroll
     * listener for both the last and the first visible index.
     */
    public int totalPages = 1, position;
    /**
     * True from the moment loadPosts starts until its callback ends; the scroll listener checks it
     * so that one request is in flight at a time.
     */
    public boolean loading = false;
    /**
     * Backing list shared with CaptionAdapter: this activity adds and clears items and then
     * notifies the adapter, so every change here must be followed by a notify call.
     */
    public List<Post> posts;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    MaterialSearchView searchView;
    LinearLayout internetLayout, serverErrorLayout, connErrorLayout;
    TextView internetText, noResultText, connErrorText;
    String searchString;
    Button retryButton, connRetryButton, wrongRetryButton;
    public SwipeRefreshLayout swipeRefresh;
    public View frame;
    public ImageView fabAdd;
    private AdView adView;

    private void showInternetLayout() {
        internetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The three error layouts are only ever made visible by these helpers; hiding them again is
     * left to the retry buttons and swipe refresh.
     */
    public void showServerError() {
        serverErrorLayout.setVisibility(View.VISIBLE);
    }

    public void showConnError() {
        connErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs a fade from transparent to opaque only when the view is hidden, so calling it on every
     * scroll event does not restart the animation on a view that is already showing.
     */
    public static void fadeIn(final View view, long duration) {
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setInterpolator(new AccelerateInterpolator());
            fadeImage.setDuration(duration);
            fadeImage.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The scroll listener also sets VISIBLE right after starting the fade, so this
                    // end callback normally finds the state already set.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(fadeImage);
        }
    }

    /**
     * Mirror of fadeIn: fades only a currently visible view, so repeated scroll events on a hidden
     * button do nothing.
     */
    public static void fadeOut(final View view, long duration) {
        if (view.getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeImage = new AlphaAnimation(1, 0);
            fadeImage.setInterpolator(new AccelerateInterpolator());
            fadeImage.setDuration(duration);
            fadeImage.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(fadeImage);
        }
    }

    /**
     * Computes the screen width in density-independent pixels for an adaptive anchored banner. For
     * example, 1080 pixels at density 2.75 gives 392.7, truncated to 392.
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
     * Sets up the search bar so it opens already showing the current term, shows a dimming frame
     * while it has focus, closes the activity when the bar closes, and restarts the list from page
     * 1 when a new query is submitted.
     */
    private void setupSearchView() {

        searchView = findViewById(R.id.search_view);
        frame = findViewById(R.id.frame);

        searchView.setHintTextColor(Color.LTGRAY);
        searchView.initialize();
        // Deferred with post so the bar is opened after it has been laid out; searchString must
        // already hold the intent value by now, which onCreate does before calling this method.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                searchView.showSearch(false, false);
                searchView.setQuery(searchString, false);
            }
        });

        // The frame covers the list while typing; tapping it drops focus, which in turn hides the
        // frame through this listener.
        searchView.setOnFocusChangeListenerCustom(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    frame.setVisibility(View.VISIBLE);
                } else {
                    frame.setVisibility(View.GONE);
                }
            }
        });

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.clearFocus();
            }
        });


        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            // The bar is the only header of this screen, so closing it ends the activity instead
            // of leaving an empty toolbar.
            @Override
            public void onSearchViewClosed() {
                searchView.clearFocus();
                finish();
            }
        });

        searchView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        searchView.setOnQueryTextListener(new MaterialSearchView.QueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text replaces searchString because loadPosts builds the request
                // URL from that field, not from this parameter.
                searchString = query;
                posts.clear();
                adapter.notifyDataSetChanged();
                noResultText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Starting again at page 1 keeps page and posts in step; loadPosts sets loading
                // itself, so it need not be set here.
                page = 1;
                loadPosts();
                searchView.clearFocus();
                // Returning false leaves the bar's own submit handling in place after this handler
                // runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caption_activity_search_item);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        // The AdView is built in code and added to the container before setupBannerAd, because
        // that method gives it its size and loads it.
        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        adView = new AdView(this.getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(adView);
        setupBannerAd();

        progressBar = findViewById(R.id.progressBar1);
        internetLayout = findViewById(R.id.lloutinternet);
        serverErrorLayout = findViewById(R.id.lloutServerError);
        connErrorLayout = findViewById(R.id.lloutConneErr);
        retryButton = findViewById(R.id.btnretry);
        connRetryButton = findViewById(R.id.btnConnRetry);
        wrongRetryButton = findViewById(R.id.btnWrongRetry);
        internetText = findViewById(R.id.tvcheckconn);
        connErrorText = findViewById(R.id.tvConneErr);
        noResultText = findViewById(R.id.tvdialog1);
        searchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        fabAdd = findViewById(R.id.fab_add);

        // posts must exist before the adapter is created further down, and the adapter before
        // loadPosts, whose callback uses both.
        posts = new ArrayList<>();

        // The message is built from separate pieces so that indexOf can find each clickable phrase
        // in the same string.
        String net = "Make sure you " + "mobile data" + " or " + "Wi-Fi" + " is turned on";

        SpannableString ss = new SpannableString(net);
        ClickableSpan wifiSpan = new ClickableSpan() {
            public void onClick(View textView) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        // The span covers exactly the five characters of "Wi-Fi", found by indexOf; editing the
        // phrase requires editing the length as well.
        ss.setSpan(wifiSpan, net.indexOf("Wi-Fi"), net.indexOf("Wi-Fi") + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan mobileDataSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Opens the phone app's network settings screen by explicit class name to reach
                // mobile data settings.
                intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                startActivity(intent);
            }
        };

        // Eleven is the length of "mobile data", so the span covers that whole phrase.
        ss.setSpan(mobileDataSpan, net.indexOf("mobile data"), net.indexOf("mobile data") + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        internetText.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpans to react to taps; without it the
        // text shows but does nothing.
        internetText.setMovementMethod(LinkMovementMethod.getInstance());
        internetText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        // Each retry button repeats the same reset: empty the list, show the progress bar, hide
        // its own error layout, start from page 1 and load again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posts.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
                internetLayout.setVisibility(View.INVISIBLE);
                page = 1;
                loading = true;
                loadPosts();
            }
        });

        String str = "Looks like your internet is not working. Please check your connection. " + "Wi-Fi" + " or  " + "cellular data";

        SpannableString spannableString = new SpannableString(str);
        ClickableSpan connWifiSpan = new ClickableSpan() {
            public void onClick(View textView) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        spannableString.setSpan(connWifiSpan, str.indexOf("Wi-Fi"), str.indexOf("Wi-Fi") + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan connCellularSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                startActivity(intent);
            }
        };

        // Thirteen is the length of "cellular data", so the span covers that whole phrase.
        spannableString.setSpan(connCellularSpan, str.indexOf("cellular data"), str.indexOf("cellular data") + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        connErrorText.setText(spannableString);
        connErrorText.setMovementMethod(LinkMovementMethod.getInstance());
        connErrorText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        connRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posts.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
                connErrorLayout.setVisibility(View.INVISIBLE);
                page = 1;
                loading = true;
                loadPosts();
            }
        });

        wrongRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posts.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
                serverErrorLayout.setVisibility(View.INVISIBLE);
                page = 1;
                loading = true;
                loadPosts();
            }
        });

        // Read before loadPosts and setupSearchView, which both use searchString; if the extra is
        // missing the field stays null.
        searchString = getIntent().getStringExtra("extra_search_string");

        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the same posts list object, which is why the later code changes
        // posts directly and only notifies the adapter.
        adapter = new CaptionAdapter(this, posts, null, true);
        recyclerView.setAdapter(adapter);

        // The first page is requested before the search bar is set up; both use the searchString
        // read above.
        loadPosts();

        setupSearchView();

        // Refresh hides the no-result, connection-error and offline views, reloads from page 1,
        // and stops the swipe spinner at once so that the progress bar is the only loading
        // indicator.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                posts.clear();
                noResultText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                connErrorLayout.setVisibility(View.GONE);
                internetLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                page = 1;
                loading = true;
                loadPosts();
                swipeRefresh.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // Index of the last row on screen, compared with the item count to decide when
                    // to fetch more.
                    position = layoutManager.findLastVisibleItemPosition();
                    // load the next page when close to the end of the list
                    if (position >= adapter.getItemCount() - 10 && !loading && totalPages >= page) {
                        // A loading row is appended before the request; loadPosts sets loading to
                        // true at once, so further scroll events skip this branch until the
                        // callback removes the row. Example: with 30 items, a last visible index
                        // of 20 or more triggers the load, and with count 45 (totalPages 3) page
                        // stops at 4, which ends further loads.
                        adapter.addLoadingItem();
                        loadPosts();
                    }
                    // The same field now holds the first visible index, used only for the
                    // scroll-to-top button.
                    position = layoutManager.findFirstVisibleItemPosition();
                    // The button shows once more than 15 rows have scrolled past the top, and
                    // hides otherwise.
                    if (position > 15) {
                        fadeIn(fabAdd, 200);
                        fabAdd.setVisibility(View.VISIBLE);
                    } else {
                        fadeOut(fabAdd, 200);
                        fabAdd.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Jumps straight to the first row without a smooth scroll.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.caption_search_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home button is handled; it closes the screen and is still passed to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hands the toolbar search item to the search bar so the bar can be tied to that menu
        // entry.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sizes and loads the Google Mobile Ads banner; if loading fails, the listener falls back to
     * loadNativeBanner. Any exception while setting it up is printed and the screen goes on
     * without the banner.
     */
    private void setupBannerAd() {

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The size is set before loadAd, as the ads library requires a size before a request
            // is made.
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // fall back to the Facebook native banner
                    loadNativeBanner(SearchItemActivity.this);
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
     * Loads a Facebook native banner into the layout's native banner container and shows that
     * container only once the ad has loaded. The local adView here is that container and hides the
     * AdView field of the same name.
     */
    public void loadNativeBanner(final Activity activity) {

        try {
            String placementId = getString(R.string.fb_native_banner_ad);
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, placementId);
            final NativeAdLayout adView = activity.findViewById(R.id.native_banner_ad_container);
            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores load callbacks that belong to any other ad object than the one
                    // requested here.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    adView.setVisibility(View.VISIBLE);
                    NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adView, activity);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            // load the ad
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body for the current page and search term and posts it. The callback
     * appends the parsed captions and ad rows to posts, updates totalPages and page, and clears
     * loading; failures show one of the error views instead.
     */
    public void loadPosts() {

        // Set before any early exit, so the scroll listener cannot start a second request while
        // this one is being prepared or sent.
        loading = true;

        JSONObject data = new JSONObject();
        try {

            // The language filter is only sent when at least one language is selected. Example:
            // with ids 2 and 5 the where field holds a one-element array with key language_id,
            // condition = and value [2,5].
            if (LanguageSelector.getInstance().selectedIds.size() > 0) {
                JSONObject whereObject = new JSONObject();
                whereObject.put("key", "language_id");
                whereObject.put("condition", "=");
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < LanguageSelector.getInstance().selectedIds.size(); i++) {
                    jsonArray.put(LanguageSelector.getInstance().selectedIds.get(i));
                }
                whereObject.put("value", jsonArray);
                JSONArray array = new JSONArray();
                array.put(whereObject);
                // The filter array is sent as its JSON text inside a string field, not as a nested
                // array.
                data.put("where", array.toString());

            }

            data.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
            data.put("with_content", "yes");
            data.put("with", "newsubcategories-tags-newcategories");
            data.put("order_by", "likes");
            data.put("day", "7");
            // The page size of 20 here matches the divisor used to compute totalPages in the
            // callback.
            data.put("limit", "20");
            data.put("page", String.valueOf(page));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When offline, no request is sent and loading stays true, so scrolling starts no load
        // until a retry or refresh calls this method again.
        if (NetworkUtil.isOnline()) {
            // searchString is appended to the path as one encoded segment. If the intent extra was
            // absent, string concatenation gives the text "null".
            String url = AppConstants.captionsUrl + "api/applications/search/tags/name/" + Uri.encode(searchString);
            String body = data.toString();

            ApiClient.post("", getApplicationContext(), url, body, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // Cleared first so that the next scroll can load even if parsing below throws.
                    loading = false;
                    adapter.removeLoadingItem();
                    // start is read after the loading row is removed and before any new rows are
                    // added; it is the index from which the insertion range is notified.
                    int start = posts.size();
                    progressBar.setVisibility(View.GONE);

                    try {
                        JSONObject root = new JSONObject(response);

                        // Without count, totalPages keeps its last value. Example: count 45 gives
                        // 45 / 20 = 2.25, rounded up to 3 pages; count 0 gives 0, so the scroll
                        // check fails at once.
                        if (root.has("count")) {
                            int count = root.getInt("count");
                            totalPages = (int) Math.ceil(count / 20.0F);
                        }

                        // getJSONArray throws when data is missing, which ends in the catch below
                        // and shows the server-error view.
                        JSONArray mArray = root.getJSONArray("data");

                        adCounter = 1;
                        if (mArray != null && mArray.length() > 0) {

                            for (int j = 0; j < mArray.length(); j++) {
                                JSONObject object = mArray.getJSONObject(j);
                                String captionId = object.getString("id");
                                String caption = object.getString("caption_text");
                                String likes = object.getString("likes");

                                JSONObject captionImg = object.getJSONObject("caption_image");
                                String foldername, filename;

                                foldername = "";
                                filename = "";
                                // An image name is required before any image path is set; the
                                // folder gets the 40pc/ subfolder appended, otherwise both stay
                                // empty.
                                if (captionImg.has("name")) {
                                    filename = captionImg.getString("name");
                                    foldername = captionImg.getString("folder_path") + "40pc/";
                                }

                                JSONArray newsubcategoryarray = object.getJSONArray("newsubcategories");
                                String subFolderPath = "";
                                String subImgName = "";
                                String subCatId = "";
                                String subCatName = "";
                                // Each pass overwrites the subcategory fields, so the post keeps
                                // the last entry's id and name; the image fields keep the last
                                // entry that had a non-null image, which can be an earlier one.
                                for (int k = 0; k < newsubcategoryarray.length(); k++) {
                                    JSONObject newSubCategory = newsubcategoryarray.getJSONObject(k);
                                    subCatId = newSubCategory.getString("id");
                                    subCatName = newSubCategory.getString("name");
                                    if (newSubCategory.has("image") && !newSubCategory.isNull("image")) {
                                        JSONObject image = newSubCategory.getJSONObject("image");
                                        subImgName = image.getString("name");
                                        subFolderPath = newSubCategory.getString("folder_path");
                                    }

                                }

                                // Every tag becomes a Hashtag with its id and name, kept in
                                // response order.
                                JSONArray tagsArray = object.getJSONArray("tags");
                                ArrayList<Hashtag> hashtags = new ArrayList<>();
                                Post post = null;
                                for (int l = 0; l < tagsArray.length(); l++) {
                                    JSONObject tagsObj = tagsArray.getJSONObject(l);
                                    String tagId = tagsObj.getString("id");
                                    String tagString = tagsObj.getString("name");

                                    Hashtag tag = new Hashtag();
                                    tag.setId(tagId);
                                    tag.setName(tagString);
                                    hashtags.add(tag);

                                }

                                // The Post is built once, after the tags, so a caption without
                                // tags is listed too. It carries the whole hashtags list.
                                post = new Post(1);
                                post.setCaptionText(caption);
                                post.setLikes(likes);
                                post.setHashtags(hashtags);
                                post.setImage(filename);
                                post.setFolderPath(foldername);
                                post.setId(captionId);
                                post.setSubcategoryId(subCatId);
                                post.setSubcategoryName(subCatName);
                                post.setSubcategoryImage(subImgName);
                                post.setSubcategoryFolderPath(subFolderPath);

                                // Each caption gives exactly one Post(1) in posts, followed by at
                                // most one ad row.
                                posts.add(post);

                                // adCounter is 7 after the 6th caption and 13 after the 12th, then
                                // resets to 1. On a page of 20 this adds ad rows after captions 6,
                                // 12 and 18, for 23 rows in total. Post(5) is used at both points
                                // when the Facebook preference is true; otherwise Post(3) at 7 and
                                // Post(4) at 13.
                                adCounter++;

                                // insert ad rows between the captions
                                if (adCounter == 13) {
                                    if (Prefs.getBoolean("Facebook", false)) {
                                        posts.add(new Post(5));
                                    } else {
                                        posts.add(new Post(4));
                                    }
                                    adCounter = 1;
                                } else if (adCounter == 7) {
                                    if (Prefs.getBoolean("Facebook", false)) {
                                        posts.add(new Post(5));
                                    } else {
                                        posts.add(new Post(3));
                                    }
                                }

                            }

                            // page advances only when data had items, so an empty page is asked
                            // for again on the next attempt.
                            page++;
                            // Only the rows added by this response are announced, so rows already
                            // shown keep their state.
                            adapter.notifyItemRangeInserted(start, posts.size() - start);

                        } else {
                            // An empty data array, on any page, shows the server-error view.
                            progressBar.setVisibility(View.GONE);
                            showServerError();
                        }

                    } catch (Exception e) {
                        // Any JSON or parsing error in the whole response shows the server-error
                        // view; posts added before the failure stay in the list without a notify
                        // call.
                        progressBar.setVisibility(View.GONE);
                        showServerError();
                    }
                }

                @Override
                public void onFailure(String response) {

                    // The failure text is searched for the NoConnectionError marker; anything else
                    // is treated as no results.
                    if (response.contains("NoConnectionError")) {
                        progressBar.setVisibility(View.GONE);
                        showConnError();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                    }
                    // Cleared after either branch so that a later scroll or retry can start a new
                    // request.
                    loading = false;
                }
            });
        } else {
            // The offline view carries the tappable Wi-Fi and mobile data links set up in
            // onCreate.
            progressBar.setVisibility(View.GONE);
            showInternetLayout();
        }
    }
}
