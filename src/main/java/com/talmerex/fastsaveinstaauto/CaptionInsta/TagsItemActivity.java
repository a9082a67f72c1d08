/*
 * Shows a paged list of captions, most liked first, fetched by POST from the caption API. onCreate
 * picks the endpoint path from the extras and wires the retry buttons, the subcategory chips, an
 * end-of-list scroll trigger and pull-to-refresh, then calls reload. reload empties the shared
 * posts list and resets paging before it calls loadPage. loadPage builds the JSON query; on
 * success it parses each item with parsePost, appends it and advances page. The loading flag and
 * page/totalPages are shared by the scroll listener and the callbacks, and they stop scrolling
 * from asking for a page while one is loading or after the last one.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CaptionItem;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Hashtag;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.NetworkUtil;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.CaptionAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.SubcategoryAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ItemActionListener;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;
import com.talmerex.fastsaveinstaauto.CaptionInsta.network.ApiClient;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The captions of one tag (extra tagId), subcategory (subCatId) or category (catId or catDetailId),
 * most liked first, 20 a page with infinite scroll. Extras name and icon give the title and picture;
 * a category's subCategories show as chips that narrow the list to one subcategory.
 */
public class TagsItemActivity extends AppCompatActivity {
    /**
     * Sent as the request limit and also used as the divisor for totalPages, so both must match
     * the server's page size.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Cleared and appended to in place, with an adapter notify call after each change so the
     * adapter stays in step.
     */
    private final List<Post> posts = new ArrayList<>();
    private CaptionAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private TextView emptyText;
    private LinearLayout internetLayout, serverErrorLayout, connErrorLayout;
    /** The list asked for, relative to api/applications/, e.g. "tags/7". */
    private String listPath;
    /**
     * page is the next page to request, counting from 1, and advances only after a response
     * parses. totalPages starts at 1 so the first request passes the scroll check; each response
     * then replaces it with the server's count.
     */
    private int page = 1, totalPages = 1;
    /**
     * True from the start of loadPage until its callback runs or it returns early when offline;
     * the scroll listener checks it so scrolling does not start a second request.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caption_activity_tags_item);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar title is left blank because the name is shown in tvTitle below.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // Falls back to an empty Bundle so the lookups below return their defaults when the
        // activity starts without extras.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ((TextView) findViewById(R.id.tvTitle)).setText(extras.getString("name", ""));
        ImageView icon = findViewById(R.id.imgIcon);
        String iconUrl = extras.getString("icon");
        if (TextUtils.isEmpty(iconUrl)) {
            icon.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(iconUrl).placeholder(R.color.gray).into(icon);
        }
        // tagId wins over subCatId, which wins over the category ids. For example, subCatId "12"
        // with no tagId gives listPath "newsubcategories/12".
        if (extras.getString("tagId") != null) {
            listPath = "tags/" + extras.getString("tagId");
        } else if (extras.getString("subCatId") != null) {
            listPath = "newsubcategories/" + extras.getString("subCatId");
        } else {
            // catDetailId is used only when catId is absent.
            listPath = "newcategories/" + extras.getString("catId", extras.getString("catDetailId"));
        }

        progressBar = findViewById(R.id.progressBar1);
        emptyText = findViewById(R.id.tvEmpty);
        internetLayout = findViewById(R.id.lloutinternet);
        serverErrorLayout = findViewById(R.id.lloutServerError);
        connErrorLayout = findViewById(R.id.lloutConneErr);
        // All three error layouts retry the same way, by restarting from page 1.
        View.OnClickListener retry = v -> reload();
        ((Button) findViewById(R.id.btnretry)).setOnClickListener(retry);
        ((Button) findViewById(R.id.btnConnRetry)).setOnClickListener(retry);
        ((Button) findViewById(R.id.btnWrongRetry)).setOnClickListener(retry);

        @SuppressWarnings("unchecked")
        final ArrayList<CaptionItem> subCategories = (ArrayList<CaptionItem>) extras.getSerializable("subCategories");
        RecyclerView subcategoryList = findViewById(R.id.recyclerSubcat);
        if (subCategories != null && !subCategories.isEmpty()) {
            subcategoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            SubcategoryAdapter subcategoryAdapter = new SubcategoryAdapter(this, subCategories);
            subcategoryAdapter.setClickListener(new ItemActionListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A chip replaces the path for the rest of this screen, so later reloads and
                    // scroll pages stay on that subcategory.
                    listPath = "newsubcategories/" + subCategories.get(position).getId();
                    reload();
                }
            });
            subcategoryList.setAdapter(subcategoryAdapter);
        } else {
            subcategoryList.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CaptionAdapter(this, posts, null, true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires within 5 rows of the end. With count 45, totalPages is 3: pages 2 and 3
                // load on scroll, then page becomes 4 and the condition stays false. Before the
                // first answer page is 1, but loading blocks the request.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 5 && !loading && page <= totalPages) {
                    // The loading row is added before the request; every exit of loadPage
                    // (offline, success, failure) removes it again.
                    adapter.addLoadingItem();
                    loadPage();
                }
            }
        });
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The swipe spinner is dismissed at once; the progressBar shown by reload signals the load
        // instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            reload();
            swipeRefreshLayout.setRefreshing(false);
        });
        reload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Starts the list again from page 1. */
    private void reload() {
        // Emptying and notifying first clears the screen before the new first page arrives.
        posts.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
        internetLayout.setVisibility(View.GONE);
        serverErrorLayout.setVisibility(View.GONE);
        connErrorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Both counters go back to their start values so the next response sets the page count
        // afresh.
        page = 1;
        totalPages = 1;
        loadPage();
    }

    private void loadPage() {
        // Set before the offline check so the flag covers the whole attempt.
        loading = true;
        JSONObject params = new JSONObject();
        try {
            ArrayList<String> languageIds = LanguageSelector.getInstance().selectedIds;
            // With no language chosen the where filter is left out. When present, it is sent as a
            // string holding a JSON array, not as nested JSON.
            if (languageIds.size() > 0) {
                JSONObject language = new JSONObject();
                language.put("key", "language_id");
                language.put("condition", "=");
                language.put("value", new JSONArray(languageIds));
                params.put("where", new JSONArray().put(language).toString());
            }
            params.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
            params.put("order_by", "likes");
            params.put("with_content", "yes");
            params.put("with", "newsubcategories-tags-newcategories");
            params.put("limit", String.valueOf(PAGE_SIZE));
            // page and limit are sent as strings; page takes the current counter, so scrolling
            // asks for 1, 2, 3 in turn.
            params.put("page", String.valueOf(page));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When offline, no request is made and page is left unchanged.
        if (!NetworkUtil.isOnline()) {
            loading = false;
            adapter.removeLoadingItem();
            progressBar.setVisibility(View.GONE);
            internetLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The empty first argument is the queue tag; the body is the params object as JSON text.
        ApiClient.post("", this, AppConstants.captionsApiUrl + "api/applications/" + listPath, params.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                loading = false;
                adapter.removeLoadingItem();
                progressBar.setVisibility(View.GONE);
                // Insertions are announced from the old size, so only the new rows are bound.
                int start = posts.size();
                try {
                    JSONObject root = new JSONObject(response);
                    // The float division keeps the remainder: count 45 gives 2.25, rounded up to 3
                    // pages. Count 0 gives 0, which ends scrolling after the first answer.
                    totalPages = (int) Math.ceil(root.getInt("count") / (float) PAGE_SIZE);
                    JSONArray data = root.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        posts.add(parsePost(data.getJSONObject(i)));
                    }
                    // page advances only when the whole body parsed, so a failed parse leaves the
                    // same page number for the next attempt.
                    page++;
                    adapter.notifyItemRangeInserted(start, posts.size() - start);
                    // The empty text shows only when the list is still empty after this page.
                    emptyText.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    // Malformed JSON, or a missing count, data or required field, is shown as a
                    // server error.
                    serverErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                loading = false;
                adapter.removeLoadingItem();
                progressBar.setVisibility(View.GONE);
                // When the server sent no readable message, ApiClient's error text names the
                // Volley error class, which is how a lost connection is told apart from other
                // failures.
                if (error.contains("NoConnectionError")) {
                    connErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    serverErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** A caption object of the API as a caption row (the last subcategory is the one shown). */
    private static Post parsePost(JSONObject object) throws JSONException {
        // id, caption_text and likes are required and throw when missing, which fails the whole
        // page; the image, subcategories and tags are optional.
        Post post = new Post(1);
        post.setId(object.getString("id"));
        post.setCaptionText(object.getString("caption_text"));
        post.setLikes(object.getString("likes"));
        JSONObject image = object.optJSONObject("caption_image");
        // The image fields are set only when a name exists; folder_path is still read with
        // getString and throws if it is missing.
        if (image != null && image.has("name")) {
            post.setImage(image.getString("name"));
            post.setFolderPath(image.getString("folder_path") + "40pc/");
        }
        JSONArray subcategories = object.optJSONArray("newsubcategories");
        if (subcategories != null && subcategories.length() > 0) {
            // Only the last entry of newsubcategories is kept.
            JSONObject subcategory = subcategories.getJSONObject(subcategories.length() - 1);
            post.setSubcategoryId(subcategory.getString("id"));
            post.setSubcategoryName(subcategory.getString("name"));
            JSONObject subImage = subcategory.optJSONObject("image");
            if (subImage != null && subImage.has("name")) {
                post.setSubcategoryImage(subImage.getString("name"));
                // The folder path is read from the subcategory itself, not from its image, and it
                // may be absent.
                post.setSubcategoryFolderPath(subcategory.optString("folder_path"));
            }
        }
        JSONArray tags = object.optJSONArray("tags");
        // The null check sits in the loop condition, so a missing tags array adds no hashtags.
        for (int i = 0; tags != null && i < tags.length(); i++) {
            Hashtag hashtag = new Hashtag();
            hashtag.setId(tags.getJSONObject(i).getString("id"));
            hashtag.setName(tags.getJSONObject(i).getString("name"));
            // Appends to the list that Post returns, so that list must exist after construction.
            post.getHashtags().add(hashtag);
        }
        return post;
    }
}
