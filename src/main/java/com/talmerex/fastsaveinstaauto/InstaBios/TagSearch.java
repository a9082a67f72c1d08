/*
 * Shows the bios for one tag, passed as a serialized TagModel under the "model" extra, in a paged
 * list ordered by likes. loadTagPosts asks "tags/<id>" for currentPage in pages of 20 and appends
 * the parsed items to the bios list that backs the adapter. The scroll listener calls it again
 * when the last visible row comes within loadAheadCount of the end, until the parsed bio count
 * reaches the server's totalCount. isLoading stops requests from overlapping, and
 * loadingPlaceholder is appended as a trailing row during each next-page fetch, then removed when
 * the response arrives. A like toggles the bio in a local BioDatabase, adjusts the shown count and
 * broadcasts the change.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.InstaBios.adapter.BioListAdapter;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.model.TagModel;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioApi;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.MyLinearLayoutManager;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.PrefsManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSearch extends BioActivity {
    private TagModel tag;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public BioListAdapter adapter;
    public TextView noResultView;
    public BioDatabase favoritesDb;
    public PrefsManager preferences;

    /**
     * The same instance is appended for every next-page fetch, and both response handlers look it
     * up in bios to remove it.
     */
    public final BioItem loadingPlaceholder = new BioItem(3);
    public ArrayList<BioItem> bios = new ArrayList<>();
    public boolean isLoading;
    /**
     * Starts at 1. The scroll listener increments it before a fetch, and a failed fetch decrements
     * it, so the next attempt asks for the same page again.
     */
    public int currentPage = 1;
    /**
     * Stays 0 until a response carries "count". If the first response has no count, the scroll
     * listener never asks for more pages.
     */
    public int totalCount = 0;
    public int totalItemCount;
    public int lastVisibleItem;
    /**
     * Trigger distance for paging. For example, with 40 items and last visible position 35, 40 <=
     * 35 + 5 holds, so the next page is requested.
     */
    public int loadAheadCount = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra the activity closes before a layout is set, so the view fields below
        // are never initialized.
        tag = (TagModel) getIntent().getSerializableExtra("model");
        if (tag == null) {
            finish();
            return;
        }

        setContentView(R.layout.bios_activity_tag_search);
        setupToolbar(tag.name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        favoritesDb = new BioDatabase(this);
        preferences = MyApplication.getInstance().getSettings();
        initFab();

        recyclerView = findViewById(R.id.recyclerViewSearch);
        progressBar = findViewById(R.id.progressBarSearch);
        noResultView = findViewById(R.id.txtNoResultFound);

        adapter = new BioListAdapter(this, bios, false);
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The spinner covers only the first page; onFinish or the offline branch of loadTagPosts
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        loadTagPosts();

        adapter.setActionListener(new BioListAdapter.OnBioActionListener() {
            @Override
            public void onPreview(BioItem contentItem, int position) {
                Intent intent = new Intent(TagSearch.this, PreviewBio.class);
                intent.putExtra("bio_mode", contentItem);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }

            @Override
            public void onLike(ImageView likeBtn, final TextView countView, BioItem contentItem, final int position) {
                // Items without an sms id are ignored, because the database, the broadcast and
                // updateFavourite are all keyed by it.
                if (contentItem.getSmsId() == null) return;

                // The ad counter runs before the network check, so it counts taps even when
                // offline. Offline taps then return without changing the favorite.
                BioUtils.countAndShowAd(getApplicationContext());
                if (!BioUtils.isNetworkAvailable(getApplicationContext())) {
                    BioUtils.showNoInternetSnackbar(TagSearch.this);
                    return;
                }

                if (contentItem.isFavourite()) {
                    contentItem.setFavourite(false);

                    favoritesDb.removeFavBio(contentItem.getSmsId());

                    // An unparsable like count is treated as 0, and the result never goes below 0.
                    // For example, "7" becomes 6 and "0" stays 0.
                    long count = 0;
                    long likes;
                    try {
                        likes = Long.parseLong(contentItem.getLikes());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        likes = 0;
                    }
                    if (likes - 1 >= 0) count = likes - 1;

                    contentItem.setLikes("" + count);
                    countView.setText("" + count);

                    Toast.makeText(getApplicationContext(), "Removed from favorites",
                            Toast.LENGTH_SHORT).show();

                    // The broadcast carries the sms_id for any receiver registered for this action
                    // string.
                    Intent intent1 = new Intent("com.instabio.fav.item.removed.from.db");
                    intent1.putExtra("sms_id", contentItem.getSmsId());
                    sendBroadcast(intent1);


                } else {
                    // The rate counter only grows while it is at most 15, so it stops at 16.
                    if (preferences.getAppRateCounter() <= 15)
                        preferences.updateRateCounter(preferences.getAppRateCounter() + 1);
                    contentItem.setFavourite(true);
                    // The isFavBio check keeps the same bio from being stored twice.
                    if (!favoritesDb.isFavBio(contentItem.getSmsId())) {
                        favoritesDb.addFavBio(contentItem);
                    }

                    long count = 0;
                    long likes;
                    try {
                        likes = Long.parseLong(contentItem.getLikes());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        likes = 0;
                    }
                    // Adds one to the parsed count, with an unparsable value treated as 0. For
                    // example, "7" becomes 8 and "abc" becomes 1.
                    if (likes + 1 >= 0) count = likes + 1;
                    contentItem.setLikes("" + count);
                    countView.setText("" + count);

                    Toast.makeText(getApplicationContext(), "Added to favorites",
                            Toast.LENGTH_SHORT).show();

                    Intent intent1 = new Intent("com.instabio.fav.item.added.from.db");
                    intent1.putExtra("sms_id", contentItem.getSmsId());
                    sendBroadcast(intent1);


                }

                // Removing and then re-adding moves the item to the end of
                // BioUtils.placeholderBios, so it appears there at most once as judged by equals.
                if (BioUtils.placeholderBios.contains(contentItem)) {
                    BioUtils.placeholderBios.remove(contentItem);
                }
                BioUtils.placeholderBios.add(contentItem);
                BioUtils.updateFavourite(contentItem.getSmsId(), contentItem.isFavourite());
            }

        });

        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Handle Fab visibility
                int completelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // The go-to-top button shows once the first fully visible row is at position 14 or
                // later and hides below that. NO_POSITION leaves it as it is.
                if (completelyVisiblePosition != RecyclerView.NO_POSITION
                        && completelyVisiblePosition >= 14) {
                    showFab();
                } else if (completelyVisiblePosition != RecyclerView.NO_POSITION) {
                    hideFab();
                }

                // Handle loading more
                if (BioUtils.isNetworkAvailable(TagSearch.this)
                        && !isLoading && totalItemCount <= lastVisibleItem + loadAheadCount) {
                    // Paging stops once BioUtils.bioCount(bios) reaches totalCount. For example,
                    // with a total of 45, a count of 40 fetches another page and 45 stops.
                    if (BioUtils.bioCount(bios) >= totalCount) {
                        isLoading = false;
                        return;
                    }
                    isLoading = true;
                    // The placeholder goes at the end, and the page number advances before the
                    // request is made. The placeholder and its notify are posted together because
                    // RecyclerView does not allow adapter changes during a scroll callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            bios.add(loadingPlaceholder);
                            adapter.notifyItemInserted(bios.size() - 1);
                        }
                    });
                    // The page number and the request go out at once, while the placeholder row is
                    // added on the next posted frame.
                    currentPage++;
                    loadTagPosts();
                }
            }
        });
    }

    /**
     * Fetches currentPage for this tag. When offline, nothing is sent and isLoading is left
     * unchanged; the spinner stops and the no-internet snackbar shows.
     */
    public void loadTagPosts() {
        noResultView.setVisibility(View.GONE);
        if (BioUtils.isNetworkAvailable(this)) {
            // Set here as well, so the first-page load also blocks the scroll listener from
            // starting another request.
            isLoading = true;
            RequestParams params = new RequestParams();
            // Requests 20 items of currentPage, including their content, ordered by likes.
            params.put("page", String.valueOf(currentPage));
            params.put("with_content", "yes");
            params.put("limit", "20");
            params.put("order_by", "likes");
            BioApi.sendRequest("tags/" + tag.id, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    t.printStackTrace();
                    currentPage--;
                    if (bios.contains(loadingPlaceholder)) {
                        bios.remove(loadingPlaceholder);
                        // After removal, bios.size() equals the placeholder's old index, provided
                        // it was the last row as the scroll listener adds it.
                        adapter.notifyItemRemoved(bios.size());
                    }
                    showToast("Failed to load please try again");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure. It clears the loading guard, refreshes
                    // the whole list and hides the first-page spinner.
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    if (bios.contains(loadingPlaceholder)) {
                        bios.remove(loadingPlaceholder);
                        adapter.notifyItemRemoved(bios.size());
                    }
                    try {
                        JSONObject object = new JSONObject(res.trim());

                        if (object.has("count")) {
                            totalCount = object.getInt("count");
                        }

                        if (object.has("data")) {
                            JSONArray array = object.getJSONArray("data");
                            // An empty "data" array on any page shows the no-result text, while
                            // rows already loaded stay in the list.
                            if (array.length() > 0) {
                                // The stored favorite sms ids let parsed items come in already
                                // marked as favorites, and the native-ad flag from MyApplication
                                // is passed through to BioUtils.parseBios.
                                BioUtils.parseBios(bios, array, favoritesDb.getFavSmsIds(), MyApplication.getInstance().isNativeAdDisabled());
                            } else noResultView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();

                    } catch (JSONException ex) {
                        // Malformed JSON is only printed: no toast is shown and currentPage is not
                        // rolled back.
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            BioUtils.showNoInternetSnackbar(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
