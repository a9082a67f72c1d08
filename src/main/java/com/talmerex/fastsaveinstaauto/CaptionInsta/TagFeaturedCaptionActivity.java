/*
 * Shows a paged, scrollable list of captions for one tag, read from the tag id and name passed in
 * the launching intent. onCreate wires the views, the retry buttons, the pull-to-refresh and the
 * scroll listener, then calls loadData, which posts a request and appends the parsed posts and
 * interleaved ad rows to itemList through the shared CaptionAdapter. The fields pageNumber,
 * totalPages and loadingInProgress are shared between loadData and the scroll listener and decide
 * when the next page is requested. Three error panels (offline, connection, server) are shown by
 * loadData's branches, and each panel's retry button hides it and calls loadData again. A search
 * view in the toolbar hands submitted queries to SearchItemActivity.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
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

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.NetworkUtil;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Hashtag;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.CaptionAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;
import com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.MaterialSearchView;
import com.talmerex.fastsaveinstaauto.CaptionInsta.network.ApiClient;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the tag's caption list and its paging state; the adapter holds a reference to
 * itemList, so every change to that list must be followed by an adapter notification.
 */
public class TagFeaturedCaptionActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private TextView titleView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public CaptionAdapter adapter;
    public List<Post> itemList;
    public ImageView moveToTopButton;


    /**
     * Error panels made visible by showInternetError, showConnectionError and showServerError;
     * each has its own retry button below.
     */
    LinearLayout internetErrorLayout,serverErrorLayout,connectionErrorLayout;
    Button retryButton, connRetryButton, wrongRetryButton;
    TextView connCheckText, connErrorText;


    /**
     * pageNumber is the next page to request, starting at 1 and advanced only after a non-empty
     * page; itemsSinceAd counts posts since the last ad row and is reset to 1 on each response.
     */
    public int pageNumber, itemsSinceAd;
    /**
     * Recomputed from the response count on every success; starting at 1 lets the scroll listener
     * request the first extra page before any response has arrived.
     */
    public int totalPages = 1;
    /**
     * True from the start of loadData until its success or failure callback, so the scroll
     * listener does not stack requests for the same page.
     */
    public boolean loadingInProgress;
    private String tagName;
    private String tagId;

    /**
     * Kept as a field so the scroll listener can read the first and last visible positions.
     */
    public LinearLayoutManager layoutManager;
    public int firstVisibleItem;
    public int lastVisibleItem;

    public MaterialSearchView searchView;
    public View frame;

    /**
     * Fades a hidden (GONE or INVISIBLE) view in over the given milliseconds and marks it VISIBLE
     * only when the animation ends; a view that is already visible is left alone, so repeated
     * calls do not restart the animation.
     */
    public static void fadeIn(final View v, long duration)
    {
        if(v.getVisibility() == View.GONE ||
                v.getVisibility() == View.INVISIBLE)
        {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f );
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setDuration(duration);
            fadeIn.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }
            });
            v.startAnimation(fadeIn);
        }
    }

    /**
     * Mirror of fadeIn: only a VISIBLE view is animated from full to zero alpha, and it is set to
     * GONE when the animation ends.
     */
    public static void fadeOut(final View v, long duration)
    {
        if(v.getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f );
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(duration);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }
            });
            v.startAnimation(fadeOut);
        }
    }

    /**
     * Must run before onCreateOptionsMenu and onBackPressed, since both dereference searchView.
     */
    private void setupSearchView() {
        searchView = findViewById(R.id.search_view);
        // frame is an overlay shown while the search is open; tapping it closes the search.
        frame =  findViewById(R.id.frame);
        searchView.setHintTextColor(Color.LTGRAY);
        searchView.initialize();
        searchView.setOnVoiceClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        searchView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                frame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchViewClosed() {
                frame.setVisibility(View.GONE);
            }
        });

        frame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (searchView.isSearchOpen())
                    searchView.closeSearch();
            }
        });


        // Submitting a query opens SearchItemActivity with the text under "extra_search_string",
        // then closes and empties the search box so it is clear on return. Returning false leaves
        // the view's own default handling in place.
        searchView.setOnQueryTextListener(new MaterialSearchView.QueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent search = new Intent(TagFeaturedCaptionActivity.this, SearchItemActivity.class);
                search.putExtra("extra_search_string", query);
                startActivity(search);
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
     * Shown when NetworkUtil reports the device offline before any request is sent.
     */
    private void showInternetError() {
        internetErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the search view if it is open, otherwise navigates back.
     */
    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: paging fields and itemList are set before the adapter is built, and the
     * adapter is attached before loadData, because the response callback updates the adapter
     * directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.caption_activity_tag_featured);

        // itemsSinceAd starts at 1 so the first ad row is placed after six posts.
        pageNumber = 1;
        itemsSinceAd = 1;
        tagName = "";
        itemList = new ArrayList<>();
        loadingInProgress = false;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        titleView = (TextView) findViewById(R.id.tvTitle);
        progressBar = (ProgressBar) findViewById(R.id.tagProgressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.tagRecyclerView);
        moveToTopButton = (ImageView) findViewById(R.id.imgMoveToTop);

        internetErrorLayout = (LinearLayout) findViewById(R.id.lloutinternet);
        serverErrorLayout = (LinearLayout) findViewById(R.id.lloutServerError);
        connectionErrorLayout = (LinearLayout) findViewById(R.id.lloutConneErr);

        retryButton = (Button) findViewById(R.id.btnretry);
        connRetryButton = (Button) findViewById(R.id.btnConnRetry);
        wrongRetryButton = (Button) findViewById(R.id.btnWrongRetry);

        connCheckText = (TextView) findViewById(R.id.tvcheckconn);
        connErrorText = (TextView) findViewById(R.id.tvConneErr);

        // tagId stays null and tagName stays empty when the extras are missing; the title is set
        // only when a name is supplied.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("tagId")) {
                tagId = extras.getString("tagId", null);
            }

            if (extras.containsKey("tagName")) {
                tagName = extras.getString("tagName");
                titleView.setText(tagName);
            }
        }

        // Builds the offline hint with two tappable words. In this text "mobile data" starts at
        // index 14 and runs 11 characters, and "Wi-Fi" starts at 29 and runs 5, so the span end
        // offsets add those lengths to indexOf.
        String connConfirm = "Make sure you " + "mobile data" + " or " + "Wi-Fi" + " is turned on";
        final SpannableString spanConn = new SpannableString(connConfirm);

        ClickableSpan clicksWiFi = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Opens the system Wi-Fi settings screen.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        spanConn.setSpan(clicksWiFi, connConfirm.indexOf("Wi-Fi"), (connConfirm.indexOf("Wi-Fi")) + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clicksData = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Targets the phone app's network settings screen by explicit class name instead
                // of a settings action.
                intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                startActivity(intent);
            }
        };
        spanConn.setSpan(clicksData, connConfirm.indexOf("mobile data"), (connConfirm.indexOf("mobile data")) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        connCheckText.setText(spanConn);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // would not react.
        connCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        connCheckText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));


        // Same pattern for the connection error text; "cellular data" is 13 characters long, hence
        // the +13 end offset.
        String connError = "Looks like your internet is not working. Please check your connection. " + "Wi-Fi" + " or  " + "cellular data";
        final SpannableString spanError = new SpannableString(connError);

        ClickableSpan clicksWifi = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        spanError.setSpan(clicksWifi, connError.indexOf("Wi-Fi"), (connError.indexOf("Wi-Fi")) + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clicksCellularData = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                startActivity(intent);
            }
        };
        spanError.setSpan(clicksCellularData, connError.indexOf("cellular data"), (connError.indexOf("cellular data")) + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        connErrorText.setText(spanError);
        connErrorText.setMovementMethod(LinkMovementMethod.getInstance());
        connErrorText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        // Each retry shows the spinner, hides only its own panel and asks again for the current
        // pageNumber.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                internetErrorLayout.setVisibility(View.INVISIBLE);
                loadData();
            }
        });

        connRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                connectionErrorLayout.setVisibility(View.INVISIBLE);
                loadData();
            }
        });

        wrongRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                serverErrorLayout.setVisibility(View.INVISIBLE);
                loadData();
            }
        });


        // Vertical, non-reversed list, so position 0 is the top and findLastVisibleItemPosition
        // grows as the user scrolls down.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares itemList itself, so posts added in loadData appear once the adapter
        // is notified.
        adapter = new CaptionAdapter(this, itemList, null, true);
        recyclerView.setAdapter(adapter);

        loadData();

        setupSearchView();


        // Pull-to-refresh empties the list, hides all error panels and restarts from page 1; the
        // refresh indicator is cleared at once because progressBar shows the load instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemList.clear();
                adapter.notifyDataSetChanged();

                progressBar.setVisibility(View.VISIBLE);

                connectionErrorLayout.setVisibility(View.GONE);
                internetErrorLayout.setVisibility(View.GONE);
                serverErrorLayout.setVisibility(View.GONE);


                pageNumber = 1;
                loadData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Scrolling drives both infinite loading and the move-to-top button.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (layoutManager != null) {
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Prefetches when the last visible row is within 10 of the end, counting ad
                    // and loading rows. For example, with count 45, totalPages is 3: after page 1
                    // pageNumber is 2, so pages 2 and 3 load, and after page 3 pageNumber is 4,
                    // which stops further requests.
                    if (lastVisibleItem >= adapter.getItemCount() - 10) {
                        if (!loadingInProgress && totalPages >= pageNumber) {
                            // A loading row is appended before the request; the success callback
                            // removes it again before measuring the list.
                            adapter.addLoadingItem();
                            loadData();
                        }
                    }

                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // The button is hidden while any of the first 16 rows (positions 0 to 15) is
                    // visible and shown further down. Setting visibility right after each fade
                    // call lets later scroll events see the new state, so the fade helpers skip
                    // it.
                    if (firstVisibleItem <= 15) {
                        fadeOut(moveToTopButton, 200);
                        moveToTopButton.setVisibility(View.GONE);
                    } else {
                        fadeIn(moveToTopButton, 200);
                        moveToTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        });

        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Binds the search view to the toolbar's search item; the language item is hidden and the
        // home icon shown in this screen.
        getMenuInflater().inflate(R.menu.caption_search_item, menu);
        searchView.setMenuItem(menu.findItem(R.id.action_search));

        menu.findItem(R.id.homeicon).setVisible(true);
        menu.findItem(R.id.action_lang).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes this screen, while the home icon starts
        // Caption_MainActivity in a new task and clears the current one, dropping this screen and
        // anything under it.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.homeicon:
                Intent main_act = new Intent(TagFeaturedCaptionActivity.this, Caption_MainActivity.class);
                main_act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(main_act);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the connection error.
     */
    public void showConnectionError() {
        connectionErrorLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Loads the next page of captions for the tag from the server.
     */
    public void loadData() {
        // Raised before the request so a scroll event during the call cannot start a second one.
        loadingInProgress = true;

        JSONObject params = new JSONObject();
        try {
            // Adds a language filter only when languages are selected. With two selected ids the
            // "where" value is the string form of a one-element array holding an object with key
            // "language_id", condition "=" and an array of those two ids.
            if (LanguageSelector.getInstance().selectedIds.size() > 0) {
                JSONObject objLangIDs = new JSONObject();
                objLangIDs.put("key", "language_id");
                objLangIDs.put("condition", "=");

                JSONArray arrLangIDs = new JSONArray();
                for (int i = 0; i < LanguageSelector.getInstance().selectedIds.size(); i++) {
                    arrLangIDs.put(LanguageSelector.getInstance().selectedIds.get(i));
                }

                objLangIDs.put("value", arrLangIDs);

                JSONArray arrWhere = new JSONArray();
                arrWhere.put(objLangIDs);
                params.put("where", arrWhere.toString());
            }
            // Fixed request parameters; "limit" of 20 must stay in step with the divisor used to
            // compute totalPages in the success callback.
            params.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
            params.put("order_by", "likes");
            params.put("day", "1");
            params.put("with_content", "yes");
            params.put("with", "newsubcategories-tags-newcategories");
            params.put("limit", "20");
            params.put("page", String.valueOf(pageNumber));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When offline, no request is made and only the internet panel appears; loadingInProgress
        // is left as it was set above.
        if (NetworkUtil.isOnline()) {
            ApiClient.post("", getApplicationContext(), AppConstants.captionsApiUrl + "api/applications/tags/" + tagId,params.toString(), new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    loadingInProgress = false;
                    // The loading row is removed first so currIndx marks where the new rows begin.
                    adapter.removeLoadingItem();
                    int currIndx = itemList.size();

                    progressBar.setVisibility(View.GONE);

                    try {
                        JSONObject mainJsonObject = new JSONObject(response);
                        // Float division before ceil rounds partial pages up: a count of 45 gives
                        // 45 / 20 = 2.25, so 3 pages; a count of 40 gives exactly 2.
                        totalPages = (int) Math.ceil(mainJsonObject.getInt("count") / 20f);

                        JSONArray jsonArray = mainJsonObject.getJSONArray("data");

                        // Ad spacing restarts with each response, so every page gets the same
                        // pattern from its first post.
                        itemsSinceAd = 1;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String id = "";
                            String captionText = "";
                            String likes = "";
                            ArrayList<Hashtag> hashTags = null;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                JSONObject subImage;
                                String imageName = "";
                                String imageFolder = "";
                                String subcategoryImage = "";
                                String subcategoryId = "";
                                String subcategoryName = "";
                                String subcategoryFolder = "";

                                // Any missing required key makes getString or getJSONObject throw,
                                // which the catch below turns into the server error panel.
                                id = jsonObject.getString("id");
                                captionText = jsonObject.getString("caption_text");
                                likes = jsonObject.getString("likes");




                                JSONObject captionimage = jsonObject.getJSONObject("caption_image");

                                // Image name and folder are read together and only when the
                                // caption image has a name; otherwise both stay empty.
                                if (captionimage.has("name")) {
                                    imageName = captionimage.getString("name");
                                    imageFolder = captionimage.getString("folder_path");
                                }


                                JSONArray arrNEWsubcategories = jsonObject.getJSONArray("newsubcategories");
                                // Each subcategory overwrites the subcategory values, so the last
                                // entry in the array wins.
                                for (int j = 0; j < arrNEWsubcategories.length(); j++) {
                                    JSONObject subcategory = arrNEWsubcategories.getJSONObject(j);
                                    subcategoryId = subcategory.getString("id");
                                    subcategoryName = subcategory.getString("name");
                                    // "image" may be missing or JSON null. Both cases leave
                                    // subcategoryImage and subcategoryFolder as empty strings.
                                    if (subcategory.has("image")) {
                                        if (!subcategory.isNull("image")) {
                                            subImage = subcategory.getJSONObject("image");
                                            if (subImage.has("name")) {
                                                subcategoryImage = subImage.getString("name");
                                                subcategoryFolder = subcategory.getString("folder_path");
                                            }
                                        }
                                    }
                                }


                                JSONArray arrHashTags = jsonObject.getJSONArray("tags");
                                hashTags = new ArrayList<Hashtag>();
                                // The post is only built once at least one tag has been read
                                Post post = null;
                                for (int k = 0; k < arrHashTags.length(); k++) {
                                    JSONObject hash_ob = arrHashTags.getJSONObject(k);
                                    String hashID = hash_ob.getString("id");
                                    String hashName = hash_ob.getString("name");
                                    final Hashtag hashtag = new Hashtag();
                                    hashtag.setId(hashID);
                                    hashtag.setName(hashName);
                                    hashTags.add(hashtag);

                                    // The post is rebuilt for each tag with the same values, and
                                    // each rebuild holds the growing hashTags list, so after the
                                    // loop it carries every tag of the caption.
                                    post = new Post(1);
                                    post.setCaptionText(captionText);
                                    post.setLikes(likes);
                                    post.setHashtags(hashTags);
                                    post.setImage(imageName);
                                    post.setFolderPath(imageFolder);
                                    post.setId(id);
                                    post.setSubcategoryId(subcategoryId);
                                    post.setSubcategoryName(subcategoryName);
                                    post.setSubcategoryImage(subcategoryImage);
                                    post.setSubcategoryFolderPath(subcategoryFolder);
                                }


                                itemList.add(post);
                                // Counting after each post: at 7 (six posts since the last reset)
                                // an ad row is added without a reset, and at 13 (twelve posts) an
                                // ad row is added and the counter goes back to 1. For 20 posts
                                // this inserts ads after posts 6, 12 and 18, giving 23 rows.
                                itemsSinceAd++;

                                if (itemsSinceAd == 13) {
                                    // The ad row's constructor value depends on a boolean
                                    // preference: 5 when it is set, otherwise 4 at the 13th count
                                    // and 3 at the 7th.
                                    if (Prefs.getBoolean("Facebook", false)) {
                                        itemList.add(new Post(5));
                                    } else {
                                        itemList.add(new Post(4));
                                    }
                                    itemsSinceAd = 1;
                                } else if (itemsSinceAd == 7) {
                                    if (Prefs.getBoolean("Facebook", false)) {
                                        itemList.add(new Post(5));
                                    } else {
                                        itemList.add(new Post(3));
                                    }
                                }
                            }

                            // The page only advances after a non-empty result, so an empty or
                            // failed page is asked for again on retry.
                            pageNumber += 1;
                            // Notifies exactly the appended rows, ads included; with 23 rows
                            // already present and 23 added this is the range starting at 23 with
                            // length 23.
                            adapter.notifyItemRangeInserted(currIndx, itemList.size() - currIndx);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            showServerError();
                        }
                    }
                    catch (Exception exception) {
                        progressBar.setVisibility(View.GONE);
                        showServerError();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Only two failure messages change the UI: a message containing
                    // "NoConnectionError" shows the connection panel, and exactly "no data found"
                    // shows the server panel. Any other message only clears the loading flag.
                    if (error.contains("NoConnectionError")) {
                        progressBar.setVisibility(View.GONE);
                        showConnectionError();
                    } else if (error.equals("no data found")) {
                        progressBar.setVisibility(View.GONE);
                        showServerError();
                    }
                    loadingInProgress = false;
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            showInternetError();
        }
    }


    /**
     * Used both for an empty or unparsable response and for the "no data found" failure.
     */
    public void showServerError() {
        serverErrorLayout.setVisibility(View.VISIBLE);
    }
}
