/*
 * Shows a scrolling list of captions fetched from the captions API, together with a copy prompt
 * row, one featured caption and ad placeholder rows. onCreateView wires up the views, the adapter
 * and the listeners, then calls checkCopyPrompt, loadFeatured and loadContents. The scroll
 * listener asks for further pages, and swipe refresh or reloadContent clear the list and start
 * again. The shared items list, pageIndex, totalPages and the loading flag tie these steps
 * together: loadContents builds its query from how many rows are already present, turns the JSON
 * reply into Post rows and notifies the adapter. The error, offline and notice views are switched
 * from the request callbacks.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_MainActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Hashtag;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.NetworkUtil;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.CaptionAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;
import com.talmerex.fastsaveinstaauto.CaptionInsta.network.ApiClient;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of captions, chosen by the "position" argument. Position 1 adds the copy prompt, the
 * featured caption and a query that changes as the list grows. Any other position pages through
 * posts sorted by likes with day set to 7.
 */
public class PopularFragment extends Fragment {

    Button retryButton, connRetryButton, wrongRetryButton;
    public CaptionAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The copy prompt row is a single instance, so contains, indexOf and remove all find the same
     * object that addCopyPrompt inserted. The other three rows are only counted when the list
     * holds them.
     */
    Post copyPromptItem = new Post(7), promoItem, pinnedItem, featuredItem;
    LinearLayout noInternetLayout, serverErrorLayout, connectionErrorLayout;
    TextView connectionCheckText, connectionErrorText;
    private TextView maintenanceText;
    public RecyclerView recyclerView;
    /**
     * Set while a loadContents request is in flight. The scroll listener checks it so that it does
     * not start a second request.
     */
    public boolean loading = false;
    public List<Post> items;
    public ProgressBar progressBar;
    View rootView;
    LinearLayoutManager layoutManager;
    /**
     * Refreshed on every scroll event. firstVisibleItem drives updateScrollButton.
     */
    public int firstVisibleItem, lastVisibleItem;
    /**
     * position comes from the fragment arguments in onCreateView. offset is added to the count of
     * fixed top rows when loadContents picks its query.
     */
    int offset = 0, position;
    /**
     * pageIndex is the last page number requested in the paged modes. itemsSinceAd counts posts
     * added in the current reply so ad rows can be spaced out.
     */
    int pageIndex = 0, itemsSinceAd = 1;
    /**
     * Worked out from the reply's "count" as ceil(count / 20). For example, a count of 45 gives 3.
     * The scroll listener stops loading once pageIndex reaches it.
     */
    public int totalPages = 1;

    /**
     * The fade only runs when the view is hidden. The view becomes VISIBLE when the animation
     * ends, so each call made during the animation starts another one.
     */
    public static void fadeIn(final View view, long duration) {
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {

            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationEnd(Animation arg0) {
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Mirrors fadeIn: it only runs on a VISIBLE view, and the view is set to GONE once the fade
     * ends.
     */
    public static void fadeOut(final View view, long duration) {
        if (view.getVisibility() == View.VISIBLE) {

            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationEnd(Animation arg0) {
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(animation);
        }
    }

    private void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the list and reloads everything from the start. checkCopyPrompt runs before the loads
     * so the prompt is already at index 0 when loadContents counts the fixed rows. pageIndex is
     * reset before loadContents because the paged mode requests ++pageIndex.
     */
    public void reloadContent() {

        items.clear();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        connectionErrorLayout.setVisibility(View.GONE);
        serverErrorLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        checkCopyPrompt();

        loadFeatured();

        pageIndex = 0;
        loadContents();


    }

    public void showConnectionError() {

        connectionErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for one caption with filter "featured" and builds a single featured Post from it. The
     * request is only sent when NetworkUtil reports the device online, and a failed request
     * changes nothing.
     */
    public void loadFeatured() {

        String ENDPOINT = AppConstants.captionsUrl + "api/applications/contents";
        JSONObject params = new JSONObject();
        try {
            params.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
            params.put("with", "newcategories-tags-newsubcategories");
            params.put("filter", "featured");
            // The limit is 1, so only data[0] is read below. An empty data array throws, the catch
            // handles it, and no featured row is added.
            params.put("limit", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtil.isOnline()) {
            ApiClient.post("", getContext(), ENDPOINT, params.toString(), new ResponseCallback() {
                @Override
                public void onSuccess(String res) {

                    if (res != null) {

                        try {

                            JSONObject jsonObject = new JSONObject(res);

                            JSONArray data = jsonObject.getJSONArray("data");

                            JSONObject dataInfo = data.getJSONObject(0);

                            String id = dataInfo.getString("id");
                            String text = dataInfo.getString("caption_text");

                            String like = dataInfo.getString("likes");
                            String image = "", fPath = "";

                            if (dataInfo.has("caption_image") && !dataInfo.isNull("caption_image")) {

                                JSONObject caption_image = dataInfo.getJSONObject("caption_image");
                                if (caption_image.has("name")) {

                                    image = caption_image.getString("name");
                                    // "40pc/" is appended to the image folder path. The
                                    // sub-category folder path below is taken as it stands.
                                    fPath = caption_image.getString("folder_path") + "40pc/";
                                }
                            }

                            // Only the first sub-category is used here. loadContents walks through
                            // all of them instead.
                            JSONArray subCatArray = dataInfo.getJSONArray("newsubcategories");
                            JSONObject subCatInfo = subCatArray.getJSONObject(0);
                            String scatId = subCatInfo.getString("id");
                            String name = subCatInfo.getString("name");
                            String imagesc = "", fPathsc = "";

                            if (subCatInfo.has("image") && !subCatInfo.isNull("image")) {

                                JSONObject caption_imagesc = subCatInfo.getJSONObject("image");
                                if (caption_imagesc.has("name")) {

                                    imagesc = caption_imagesc.getString("name");
                                    fPathsc = subCatInfo.getString("folder_path");
                                }
                            }

                            JSONArray tags = dataInfo.getJSONArray("tags");

                            ArrayList<Hashtag> hashtags = new ArrayList<>();

                            for (int i = 0; i < tags.length(); i++) {

                                JSONObject current = tags.getJSONObject(i);

                                String tagId = current.getString("id");
                                String tagName = current.getString("name");

                                Hashtag hashtag = new Hashtag();
                                hashtag.setId(tagId);
                                hashtag.setName(tagName);

                                hashtags.add(hashtag);
                            }

                            featuredItem = new Post(1);
                            featuredItem.setCaptionText(text);
                            featuredItem.setLikes(like);
                            featuredItem.setHashtags(hashtags);
                            featuredItem.setImage(image);
                            featuredItem.setFolderPath(fPath);
                            featuredItem.setId(id);
                            featuredItem.setSubcategoryId(scatId);
                            featuredItem.setSubcategoryName(name);
                            featuredItem.setSubcategoryImage(imagesc);
                            featuredItem.setSubcategoryFolderPath(fPathsc);
                            featuredItem.setFeatured(true);


                            // Only tab position 1 shows a featured row. On other tabs the parsed
                            // item is kept in featuredItem but not added.
                            if (position == 1) {

                                if (!items.contains(featuredItem)) {

                                    // the featured item goes below the fixed items already at the top
                                    int posFeat = 0;

                                    // Example: with the copy prompt present and no pinned or promo
                                    // row, posFeat is 1, so the featured row goes directly under
                                    // the prompt. If loadContents has already filled the list, the
                                    // posts below move down by one.
                                    if (items.contains(copyPromptItem))
                                        posFeat++;

                                    if (items.contains(pinnedItem))
                                        posFeat++;

                                    if (items.contains(promoItem))
                                        posFeat++;

                                    items.add(posFeat, featuredItem);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(String res) {

                }
            });
        }
    }

    /**
     * Builds the query, posts it and appends the parsed posts plus ad rows to items. Callers that
     * show a loading row (the scroll listener) rely on the success path to remove it again.
     */
    public void loadContents() {
        loading = true;
        // A failed request gives its page number back, so a retry asks for the same page.
        final int pageBefore = pageIndex;

        String ENDPOINT = AppConstants.captionsUrl + "api/applications/contents";
        JSONObject params = new JSONObject();
        try {
            JSONArray where_obj = new JSONArray();

            // With languages selected, a "language_id" condition listing every selected id is
            // added to the where array. The status condition is always added further down.
            if (LanguageSelector.getInstance().selectedIds.size() > 0) {
                JSONObject where_language = new JSONObject();
                where_language.put("key", "language_id");
                where_language.put("condition", "=");
                JSONArray where_value = new JSONArray();
                for (int i = 0; i < LanguageSelector.getInstance().selectedIds.size(); i++) {
                    where_value.put(LanguageSelector.getInstance().selectedIds.get(i));
                }
                where_language.put("value", where_value);
                where_obj.put(where_language);
            }

            // On position 1 the query depends on how many rows sit below the fixed top rows. Below
            // basePos + 10 it sends order_by random. From basePos + 10 it sends likes with day 1,
            // page 1. From basePos + 20 it pages by created_at. Example, empty list with only the
            // prompt, offset 0: basePos is 1 and size 1 gives random. The reply adds 10 posts plus
            // 1 ad row, so size is 12 and the next call sends likes. That adds 11 more rows, size
            // 23 is at least 21, and created_at page 1 follows.
            if (position == 1) {

                int posData = 0;

                if (items.contains(copyPromptItem))
                    posData++;

                if (items.contains(pinnedItem))
                    posData++;

                if (items.contains(promoItem))
                    posData++;

                if (items.contains(featuredItem))
                    posData++;

                // Ad rows and the loading row are also counted in items.size(), so they push the
                // list toward the next threshold.
                int basePos = posData + offset;
                if (items.size() >= basePos + 20) {
                    params.put("order_by", "created_at");
                    params.put("limit", "20");
                    // Only this branch and the other-tab branch move pageIndex forward. The random
                    // and likes queries always ask for page 1 and leave pageIndex at 0.
                    params.put("page", String.valueOf(++pageIndex));
                } else if (items.size() >= basePos + 10) {
                    params.put("order_by", "likes");
                    params.put("day", "1");
                    params.put("limit", "10");
                    params.put("page", 1);
                } else {

                    params.put("order_by", "random");
                    params.put("limit", "10");
                    params.put("page", 1);
                }
            } else {

                params.put("order_by", "likes");
                params.put("day", "7");
                params.put("limit", "20");
                params.put("page", ++pageIndex);
            }

            JSONObject where_status = new JSONObject();
            where_status.put("key", "status");
            where_status.put("condition", "=");
            where_status.put("value", 1);
            where_obj.put(where_status);

            // The where conditions are sent as a JSON string inside params, not as a nested array.
            params.put("where", where_obj.toString());

            params.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
            params.put("with", "newcategories-tags-newsubcategories");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtil.isOnline()) {
            ApiClient.post("", getContext(), ENDPOINT, params.toString(), new ResponseCallback() {
                @Override
                public void onSuccess(String res) {
                    // The loading row is removed before insertPos is read. That way the range
                    // notify at the end covers only the rows added by this reply.
                    loading = false;

                    adapter.removeLoadingItem();
                    int insertPos = items.size();


                    progressBar.setVisibility(View.GONE);
                    showNotice();
                    // A body that is not JSON leaves this empty, so it ends as "no posts" below.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // If "count" is missing, totalPages keeps its previous value. It starts at
                        // 1.
                        totalPages = (int) Math.ceil(jsonObject.getInt("count") / 20.0f);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray data = null;
                    try {
                        data = jsonObject.getJSONArray("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reset for each reply, so ad spacing restarts with every page rather than
                    // carrying over.
                    itemsSinceAd = 1;

                    // An empty or missing data array is shown as a server error. pageIndex stays
                    // advanced in that case.
                    if (data == null || data.length() <= 0) {
                        progressBar.setVisibility(View.GONE);
                        showServerError();
                        loading = false;
                        return;
                    }

                    for (int i = 0; i < data.length(); i++) {

                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = data.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Each field is read in its own try block. A missing id, caption_text or
                        // likes leaves that value null, and the post is still added.
                        String id = null;
                        try {
                            id = jsonObject1.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String text = null;
                        try {
                            text = jsonObject1.getString("caption_text");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        String like = null;
                        try {
                            like = jsonObject1.getString("likes");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        String image = "", fPath = "";
                        JSONObject caption_image;

                        if (jsonObject1.has("caption_image") && !jsonObject1.isNull("caption_image")) {
                            try {
                                caption_image = jsonObject1.getJSONObject("caption_image");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                caption_image = null;
                            }

                            if (caption_image.has("name")) {

                                try {
                                    image = caption_image.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    image = "";
                                }
                                try {
                                    fPath = caption_image.getString("folder_path");
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                // Runs whenever caption_image has a name. A missing folder_path
                                // therefore gives just "40pc/".
                                fPath = fPath + "40pc/";
                            }
                        }

                        Post item = null;

                        JSONArray subCatArray = null;
                        try {
                            subCatArray = jsonObject1.getJSONArray("newsubcategories");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String scatId = "";
                        String name = "";
                        String imagesc = "", fPathsc = "";

                        // Each pass overwrites scatId and name, so the last sub-category in the
                        // array is the one kept. The image name and folder path are only
                        // overwritten when that entry has an image, so an earlier entry's values
                        // stay otherwise.
                        for (int m = 0; m < subCatArray.length(); m++) {
                            JSONObject current = null;
                            try {
                                current = subCatArray.getJSONObject(m);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                scatId = current.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                name = current.getString("name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                name = null;
                            }

                            JSONObject caption_imagesc;

                            if (current.has("image") && !current.isNull("image")) {
                                try {
                                    caption_imagesc = current.getJSONObject("image");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    caption_imagesc = null;
                                }

                                if (caption_imagesc.has("name")) {

                                    try {
                                        imagesc = caption_imagesc.getString("name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        fPathsc = current.getString("folder_path");
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                            }
                        }

                        JSONArray tags = null;
                        try {
                            tags = jsonObject1.getJSONArray("tags");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ArrayList<Hashtag> hashtags = new ArrayList<>();

                        for (int j = 0; j < tags.length(); j++) {

                            JSONObject current = null;
                            try {
                                current = tags.getJSONObject(j);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String tagId = null;
                            try {
                                tagId = current.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String tagName = null;
                            try {
                                tagName = current.getString("name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Hashtag hashtag = new Hashtag();
                            hashtag.setId(tagId);
                            hashtag.setName(tagName);

                            hashtags.add(hashtag);
                        }


                        item = new Post(1);
                        item.setCaptionText(text);

                        item.setLikes(like);

                        item.setHashtags(hashtags);
                        item.setImage(image);
                        item.setFolderPath(fPath);
                        item.setId(id);
                        item.setSubcategoryId(scatId);
                        item.setSubcategoryName(name);
                        item.setSubcategoryImage(imagesc);
                        item.setSubcategoryFolderPath(fPathsc);

                        items.add(item);

                        // Counting starts at 1, so after the 6th post the counter is 7 and one ad
                        // row follows. After the 12th post it is 13, another ad row follows and
                        // the counter goes back to 1. In a 20-post reply, ad rows therefore follow
                        // posts 6, 12 and 18.
                        itemsSinceAd += 1;

                        // insert an ad placeholder between the loaded items
                        if (itemsSinceAd == 13) {

                            // With the "Facebook" preference set, every ad slot gets Post(5).
                            // Otherwise the 13 slot gets Post(4) and the 7 slot gets Post(3).
                            if (Prefs.getBoolean("Facebook", false))
                                items.add(new Post(5));
                            else
                                items.add(new Post(4));
                            itemsSinceAd = 1;
                        } else if (itemsSinceAd == 7) {
                            if (Prefs.getBoolean("Facebook", false))
                                items.add(new Post(5));
                            else
                                items.add(new Post(3));
                        }
                    }


                    // Example: 22 rows before the reply, then 20 posts and 3 ad rows added, gives
                    // notifyItemRangeInserted(22, 23).
                    adapter.notifyItemRangeInserted(insertPos, items.size() - insertPos);
                    loading = false;
                }

                @Override
                public void onFailure(String res) {

                    // A failure text containing "NoConnectionError" shows the connection layout.
                    // Any other failure shows the server error layout plus the notice.
                    if (res.contains("NoConnectionError")) {

                        progressBar.setVisibility(View.GONE);
                        showConnectionError();

                    } else {
                        showNotice();
                        progressBar.setVisibility(View.GONE);
                        showServerError();

                    }

                    // Restores the page number from before the request, so a retry asks for the
                    // same page again.
                    pageIndex = pageBefore;
                    loading = false;
                }
            });
        } else {
            // When offline, no request is made and the no-internet layout is shown instead.
            progressBar.setVisibility(View.GONE);
            showNoInternet();
        }
    }

    /**
     * Shows the text stored under "NoticeUpdate" above the list, or hides the view when that text
     * is empty.
     */
    public void showNotice() {
        String noticeUpdate = Prefs.getString("NoticeUpdate", "");
        if (!TextUtils.isEmpty(noticeUpdate)) {
            maintenanceText.setVisibility(View.VISIBLE);
            maintenanceText.setText(noticeUpdate);
        } else maintenanceText.setVisibility(View.GONE);
    }

    public void showServerError() {
        serverErrorLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Inserts the prompt at index 0 only if it is not already present. This keeps repeated calls
     * from the broadcast receiver from adding duplicates.
     */
    private void addCopyPrompt() {
        if (!items.contains(copyPromptItem)) {
            items.add(0, copyPromptItem);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * notifyItemRemoved animates the removal. The range change that follows rebinds the rows that
     * moved up into its place.
     */
    public void removeCopyPrompt() {
        if (items.contains(copyPromptItem)) {
            int index = items.indexOf(copyPromptItem);
            items.remove(copyPromptItem);
            adapter.notifyItemRemoved(index);
            adapter.notifyItemRangeChanged(index, items.size());
        }
    }

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.caption_fragment_popular, container, false);
        setHasOptionsMenu(true);
        progressBar = rootView.findViewById(R.id.progressBar1);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        noInternetLayout = rootView.findViewById(R.id.lloutinternet);
        serverErrorLayout = rootView.findViewById(R.id.lloutServerError);
        connectionErrorLayout = rootView.findViewById(R.id.lloutConneErr);
        retryButton = rootView.findViewById(R.id.btnretry);
        connRetryButton = rootView.findViewById(R.id.btnConnRetry);
        wrongRetryButton = rootView.findViewById(R.id.btnWrongRetry);
        connectionCheckText = rootView.findViewById(R.id.tvcheckconn);
        connectionErrorText = rootView.findViewById(R.id.tvConneErr);
        maintenanceText = rootView.findViewById(R.id.tvAppMaintenence);


        // The fragment must be created with an arguments Bundle, because getArguments() is used
        // without a null check. A missing "position" key reads as 0.
        Bundle args = getArguments();
        position = args.getInt("position");

        items = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Each phrase appears once in this text, so indexOf gives its span. For example, "Wi-Fi"
        // starts at 29, giving the span 29 to 34.
        String no_internet = "Make sure you " + "mobile data" + " or " + "Wi-Fi" + " is turned on";

        SpannableString spannable = new SpannableString(no_internet);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, no_internet.indexOf("Wi-Fi"), no_internet.indexOf("Wi-Fi") + "Wi-Fi".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Opens the phone app's network settings screen by class name. If that screen
                    // cannot be started, a toast is shown instead.
                    intent.setClassName("com.android.phone",
                            "com.android.phone.NetworkSetting");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

        }, no_internet.indexOf("mobile data"), no_internet.indexOf("mobile data") + "mobile data".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        connectionCheckText.setText(spannable);
        // LinkMovementMethod is what routes taps to the ClickableSpans. Without it the spans only
        // change the text's look.
        connectionCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        connectionCheckText.setHighlightColor(ResourcesCompat.getColor(getResources(),
                R.color.colorPrimary, null));


        // Each retry button hides its own error layout and calls loadContents with the current
        // pageIndex. Because failures restore pageIndex, the retry asks for the page that failed.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressBar.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.INVISIBLE);

                loadContents();
            }
        });

        // The same clickable setup as above, for the connection-error text. Here "cellular data"
        // is the phrase that opens network settings.
        String no_internet1 = "Looks like your internet is not working. "
                + "Please check your connection. " + "Wi-Fi" + " or  " + "cellular data";

        SpannableString spannableString = new SpannableString(no_internet1);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }

        }, no_internet1.indexOf("Wi-Fi"), no_internet1.indexOf("Wi-Fi") + "Wi-Fi".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName("com.android.phone",
                            "com.android.phone.NetworkSetting");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

        }, no_internet1.indexOf("cellular data"), no_internet1.indexOf("cellular data") + "cellular data".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        connectionErrorText.setText(spannableString);
        connectionErrorText.setMovementMethod(LinkMovementMethod.getInstance());
        connectionErrorText.setHighlightColor(ResourcesCompat.getColor(getResources(),
                R.color.colorPrimary, null));

        connRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressBar.setVisibility(View.VISIBLE);
                connectionErrorLayout.setVisibility(View.INVISIBLE);

                loadContents();
            }
        });

        wrongRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressBar.setVisibility(View.VISIBLE);
                serverErrorLayout.setVisibility(View.INVISIBLE);

                loadContents();
            }
        });

        // The adapter shares the items list itself. Every change to items in this class is
        // followed by an adapter notify call.
        adapter = new CaptionAdapter(getContext(), items, null, true);
        // When the adapter calls refresh, the copy prompt row is removed.
        adapter.setRefreshListener(new CaptionAdapter.RefreshListener() {
            @Override
            public void refresh() {

                removeCopyPrompt();
            }
        });


        recyclerView.setAdapter(adapter);

        // Same order as reloadContent: the prompt first, so the first loadContents counts it among
        // the fixed rows.
        checkCopyPrompt();
        loadFeatured();
        loadContents();


        // Repeats the reset steps of reloadContent, including pageIndex = 0 before loading. The
        // swipe spinner is stopped at once, and the progress bar shows the load instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // reload content
                items.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
                connectionErrorLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);

                checkCopyPrompt();

                loadFeatured();

                pageIndex = 0;
                loadContents();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // load the next page when close to the end of the list
                    if (lastVisibleItem >= adapter.getItemCount() - 10) {
                        if (!loading && totalPages > pageIndex) {
                            // The loading row is added before the request. The success callback
                            // removes it before appending the new rows.
                            adapter.addLoadingItem();
                            loadContents();
                        }
                    }
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    updateScrollButton();
                }
            }
        });

        // Registered on the app's local broadcast manager. Any broadcast that matches this filter
        // makes the fragment recheck the copy prompt.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter(""));

        return rootView;
    }

    /**
     * A non-null intent is enough to trigger checkCopyPrompt. The intent's contents are not read.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                checkCopyPrompt();
            }
        }
    };

    /**
     * Rebinds every row when the fragment resumes. The null check covers a call before
     * onCreateView has made the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    /**
     * The host activity must be a Caption_MainActivity, since its scrollButton is used through a
     * cast. The button's click listener is set again on every scroll event and jumps to row 0
     * without animation.
     */
    public void updateScrollButton() {

        if (getActivity() != null) {
            // The scroll button is hidden while the first visible item is at index 10 or lower, and
            // shown past that.
            if (firstVisibleItem <= 10) {

                fadeOut(((Caption_MainActivity) getActivity()).scrollButton, 200);
                ((Caption_MainActivity) getActivity()).scrollButton.setVisibility(View.GONE);
            } else {
                fadeIn(((Caption_MainActivity) getActivity()).scrollButton, 200);
                ((Caption_MainActivity) getActivity()).scrollButton.setVisibility(View.VISIBLE);
            }

            ((Caption_MainActivity) getActivity()).scrollButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * Only tab 1 can show the prompt, and only while "copynever" is false. The "copylater" value
     * picks the copycount the user must pass: 0 needs more than 5, 1 more than 10, 2 more than 15.
     * Other values show nothing. Example: copylater 1 with copycount 11 adds the prompt, but
     * copycount 10 does not.
     */
    public void checkCopyPrompt() {

        if (position == 1) {
            if (Prefs.getInt("copylater", 0) == 0) {

                if (Prefs.getInt("copycount", 0) > 5 && !Prefs.getBoolean("copynever", false)) {

                    addCopyPrompt();
                }
            } else if (Prefs.getInt("copylater", 0) == 1) {

                if (Prefs.getInt("copycount", 0) > 10 && !Prefs.getBoolean("copynever", false)) {

                    addCopyPrompt();
                }
            } else if (Prefs.getInt("copylater", 0) == 2) {

                if (Prefs.getInt("copycount", 0) > 15 && !Prefs.getBoolean("copynever", false)) {

                    addCopyPrompt();
                }
            }
        }
    }

    /**
     * Rebinds all rows whenever the visibility hint changes, if the adapter has been created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
