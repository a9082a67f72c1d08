/*
 * Shows a two-column grid of caption categories fetched from the server, topped by a full-width
 * row of featured hashtags and broken up by extra full-width rows, plus a search over locally
 * saved categories. onCreateView wires the views, builds clickable network-settings links inside
 * two error messages, then calls loadFeaturedTags and loadCategories. Both loaders POST JSON
 * through ApiClient and change the shared categories list that CategoryListAdapter renders. Each
 * parsed category is also written to CaptionDatabase, which the search box queries on every
 * keystroke. Failures reveal one of three error layouts whose retry buttons call loadCategories
 * again, while refreshCategories clears the list and the cache before reloading.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_MainActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.network.ApiClient;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CaptionDatabase;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CaptionItem;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Category;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Hashtag;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.NetworkUtil;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagsItemActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.CatSubcatAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.CategoryListAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ItemActionListener;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment implements ItemActionListener {

    private RecyclerView categoriesRecycler;
    /**
     * Shared by both loaders and the adapter. Besides type 0 categories it holds full-width rows
     * of types 1 to 4, so not every position is a category with a title and id.
     */
    public List<Category> categories;
    public EditText searchField;
    public RecyclerView searchResults;
    public ProgressBar progressBar;
    TextView noConnectionText;
    LinearLayout noInternetLayout, serverErrorLayout;
    TextView connErrorText;
    LinearLayout connErrorLayout;
    View rootView;
    GridLayoutManager gridLayoutManager;
    Button retryButton, connRetryButton, wrongRetryButton;
    /**
     * Reassigned to a fresh list for each parsed category, so every Category keeps its own
     * subcategory list; afterwards this field refers to the last category's list.
     */
    public List<CaptionItem> subCategories;
    private TextView maintenanceText;

    /**
     * Filled by loadCategories through saveCategory, emptied by refreshCategories through
     * clearCache, and read by the search box.
     */
    public CaptionDatabase dbHelper;

    public CategoryListAdapter categoryAdapter;

    /**
     * Counts categories since the last extra row; loadCategories resets it to 1 at the start of
     * every response.
     */
    int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.caption_fragment_categories, container, false);
        // Created before either loader runs, since loadCategories saves into it and the search
        // listener reads from it.
        dbHelper = new CaptionDatabase(getActivity());

        setHasOptionsMenu(true);
        // The value is discarded, but the call needs an arguments Bundle: a fragment created
        // without one throws here.
        getArguments().getInt("position");

        categories = new ArrayList<>();
        progressBar = rootView.findViewById(R.id.progressBar1);
        noInternetLayout = rootView.findViewById(R.id.lloutinternet);
        serverErrorLayout = rootView.findViewById(R.id.lloutServerError);
        connErrorLayout = rootView.findViewById(R.id.lloutConneErr);
        retryButton = rootView.findViewById(R.id.btnretry);
        connRetryButton = rootView.findViewById(R.id.btnConnRetry);
        wrongRetryButton = rootView.findViewById(R.id.btnWrongRetry);
        noConnectionText = rootView.findViewById(R.id.tvcheckconn);
        connErrorText = rootView.findViewById(R.id.tvConneErr);
        categoriesRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        maintenanceText = rootView.findViewById(R.id.tvAppMaintenence);
        searchResults = rootView.findViewById(R.id.recyclerCatSearch);
        searchField = rootView.findViewById(R.id.edtTextSearch);

        String mobileData = "mobile data";
        String wifi = "Wi-Fi";

        String checkyourConText = ("Make sure you " + mobileData + " or " + wifi + " is turned on");
        SpannableString spannableString = new SpannableString(checkyourConText);

        ClickableSpan wifiClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        };
        // Span bounds come from indexOf, so they follow the words wherever they sit. In "Make sure
        // you mobile data or Wi-Fi is turned on", Wi-Fi covers indices 29 to 34 and mobile data,
        // set below, covers 14 to 25.
        spannableString.setSpan(wifiClick, checkyourConText.indexOf(wifi), checkyourConText.indexOf(wifi) + wifi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan mobDataClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Opens the phone app's network settings screen by explicit class name; where
                    // that screen is absent, startActivity throws and the catch shows a toast
                    // instead.
                    intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        };
        spannableString.setSpan(mobDataClick, checkyourConText.indexOf(mobileData), checkyourConText.indexOf(mobileData) + mobileData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        noConnectionText.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps; the
        // highlight color is what shows while a link is pressed.
        noConnectionText.setMovementMethod(LinkMovementMethod.getInstance());
        noConnectionText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        // Each retry button hides only its own error layout, shows the spinner and calls
        // loadCategories again; featured tags are not reloaded.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.INVISIBLE);
                loadCategories();
            }
        });

        String openWifi = "Wi-Fi";
        String orTxt = "or ";
        String cellularData = "cellular data";

        // Same link setup as above over a longer message; indexOf finds the first Wi-Fi and the
        // first cellular data, and each appears once.
        String cErrorText = ("Looks like your internet is not working." + " Please check your connection. " + openWifi + " " + orTxt + " " + cellularData);
        SpannableString spannableErrorString = new SpannableString(cErrorText);

        ClickableSpan openWifiClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        };
        spannableErrorString.setSpan(openWifiClick, cErrorText.indexOf(openWifi), cErrorText.indexOf(openWifi) + openWifi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan cellularDataClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        };
        spannableErrorString.setSpan(cellularDataClick, cErrorText.indexOf(cellularData), cErrorText.indexOf(cellularData) + cellularData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        connErrorText.setText(spannableErrorString);
        connErrorText.setMovementMethod(LinkMovementMethod.getInstance());
        connErrorText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        connRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                connErrorLayout.setVisibility(View.INVISIBLE);
                loadCategories();
            }
        });
        wrongRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                serverErrorLayout.setVisibility(View.INVISIBLE);
                loadCategories();
            }
        });

        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        categoriesRecycler.setLayoutManager(gridLayoutManager);
        // Categories take one column; all other row types span the full width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup dereferences categoryAdapter, which is assigned further down; this
                // works because spans are not asked for until the grid lays out, after the adapter
                // is set.
                switch (categoryAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        return 2;
                }
                return -1;
            }
        });

        // Loaders change categories in place and then call notifyDataSetChanged on this adapter.
        categoryAdapter = new CategoryListAdapter(getContext(), categories);
        categoryAdapter.setClickListener(this);
        categoriesRecycler.setAdapter(categoryAdapter);
        // Featured tags are inserted at index 0 rather than appended, so they end up above the
        // categories whichever response is handled first.
        loadFeaturedTags();
        loadCategories();

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the results list, but the database is still queried and a
                // new adapter is still built for the empty text.
                if (s.length() > 0) {
                    searchResults.setVisibility(View.VISIBLE);
                } else {
                    searchResults.setVisibility(View.GONE);
                }
                // Runs on every keystroke with surrounding spaces trimmed, so "  food " searches
                // for "food".
                List<Category> mCaptions = dbHelper.searchCategories(searchField.getText().toString().trim());
                showSearchResults(mCaptions);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }

    /**
     * Requests up to 2000 featured hashtags and, if any come back, puts all of them in one type 4
     * row at the top of the grid.
     */
    private void loadFeaturedTags() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("filter", "featured");
            jsonObject.put("limit", "2000");
            jsonObject.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Offline, the request is skipped with no message; loadCategories shows the no-internet
        // layout in that case.
        if (NetworkUtil.isOnline()) {
            ApiClient.post("", getActivity(), AppConstants.captionsApiUrl + "api/applications/tags",
                    jsonObject.toString(), new ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                Log.d("response", response.toString());
                                JSONObject jsonObject = new JSONObject(response);
                                // The count is not used, but a missing or non-integer count
                                // throws, and no row is added.
                                jsonObject.getInt("count");
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // An empty data array adds no row, so the grid starts directly
                                // with the categories.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<Hashtag> hashtags = new ArrayList<>();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String id = obj.getString("id");
                                        String title = obj.getString("name");
                                        Hashtag hashtag = new Hashtag();
                                        hashtag.setId(id);
                                        hashtag.setName(title);
                                        hashtags.add(hashtag);
                                    }

                                    // Type 4 gets the full width from the span lookup; it carries
                                    // only the hashtag list, with no title or id.
                                    Category categoryObject = new Category(4);
                                    categoryObject.setHashtags(hashtags);

                                    categories.add(0, categoryObject);

                                    categoryAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Failures stay silent: the grid shows no featured row and no error layout
                        // appears.
                        @Override
                        public void onFailure(String error) {

                        }
                    });
        }
    }

    private void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appends to categories instead of replacing them; refreshCategories clears the list first.
     * When languages are selected, the request asks only for categories and subcategories that
     * have content in those languages.
     */
    public void loadCategories() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (LanguageSelector.getInstance().selectedIds.size() > 0) {
                jsonObject.put("has_content", "yes");

                JSONObject obj = new JSONObject();
                obj.put("key", "language_id");
                obj.put("condition", "=");
                JSONArray values = new JSONArray();
                for (int i = 0; i < LanguageSelector.getInstance().selectedIds.size(); i++) {
                    values.put(LanguageSelector.getInstance().selectedIds.get(i));
                }
                obj.put("value", values);
                JSONArray condition = new JSONArray();
                condition.put(obj);
                // Both filters get the same condition, sent as a JSON string. For selected ids 1
                // and 3, it is one object with key language_id, condition = and value [1,3].
                jsonObject.put("has_content_where", condition.toString());
                jsonObject.put("with_child_has_content_where", condition.toString());
            }
            jsonObject.put("with_child", "newsubcategories");
            jsonObject.put("with_child_has_content", "yes");
            jsonObject.put("order_by", "sort");
            jsonObject.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
            jsonObject.put("limit", "20000");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtil.isOnline()) {
            ApiClient.post("", getActivity(), AppConstants.captionsApiUrl + "api/applications/newcategories",
                    jsonObject.toString(), new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // Runs before parsing, so the maintenance notice is updated even when the body
                    // turns out unusable.
                    showNotice();
                    // The raw body is saved before parsing, so it is stored even if parsing then
                    // fails.
                    Prefs.putString("response", response);
                    Prefs.commit();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing count throws, which lands in the catch and shows the
                        // server-error layout.
                        jsonObject.getInt("count");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        pageNumber = 1;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String id = obj.getString("id");
                                String title = obj.getString("name");
                                String image = "", imageName = "";
                                // With no image, a null image, or an image without a name, both
                                // strings stay empty, so the icon path built in onItemClick is
                                // empty too.
                                if (obj.has("image") && !obj.isNull("image")) {
                                    JSONObject imageObj = obj.getJSONObject("image");
                                    if (imageObj.has("name")) {
                                        imageName = imageObj.getString("name");
                                        image = imageObj.getString("folder_path");
                                    }
                                }

                                subCategories = new ArrayList<CaptionItem>();
                                // A category lacking a newsubcategories array throws here, which
                                // stops the loop and takes the server-error branch.
                                JSONArray subCategoryJSONArray = obj.getJSONArray("newsubcategories");
                                for (int k = 0; k < subCategoryJSONArray.length(); k++) {
                                    JSONObject subCategoryObject = subCategoryJSONArray.getJSONObject(k);
                                    String subId = subCategoryObject.getString("id");
                                    String subTitle = subCategoryObject.getString("name");
                                    String subImageFolder = "", subImageName = "";
                                    if (subCategoryObject.has("image") && !subCategoryObject.isNull("image")) {
                                        JSONObject imageObj = subCategoryObject.getJSONObject("image");
                                        if (imageObj.has("name")) {
                                            subImageName = imageObj.getString("name");
                                            subImageFolder = subCategoryObject.optString("folder_path");
                                        }
                                    }
                                    int featured = subCategoryObject.optInt("featured");
                                    CaptionItem subCaptionItem = new CaptionItem();
                                    // The featured flag is 0 when absent.
                                    subCaptionItem.setFeatured(featured);
                                    subCaptionItem.setId(subId);
                                    subCaptionItem.setName(subTitle);
                                    subCaptionItem.setImageName(subImageName);
                                    subCaptionItem.setImageFolder(subImageFolder);
                                    subCategories.add(subCaptionItem);
                                }

                                // onItemClick joins the image folder and image name, so "cat/"
                                // plus "a.png" gives "cat/a.png".
                                Category categoryObject = new Category(0);
                                categoryObject.setTitle(title);
                                categoryObject.setId(id);
                                categoryObject.setSubcategories(subCategories);
                                categoryObject.setImageName(imageName);
                                categoryObject.setImageFolder(image);
                                categories.add(categoryObject);
                                // Each category is also stored locally so the search box can find
                                // it.
                                dbHelper.saveCategory(categoryObject);

                                // Insert an extra full-width row between groups of categories
                                pageNumber = pageNumber + 1;
                                // pageNumber starts at 1 and rises once per category, so it
                                // reaches 7 after the 6th category and 13 after the 12th, where it
                                // resets. Extra rows therefore follow the 6th, 12th, 18th and 24th
                                // categories and so on, alternating type 1 and type 2.
                                if (pageNumber == 13) {
                                    // When this boolean preference is true, every extra row is
                                    // type 3 instead of 1 or 2.
                                    if (Prefs.getBoolean("Facebook", false)) {
                                        categories.add(new Category(3));
                                    } else {
                                        categories.add(new Category(2));
                                    }
                                    pageNumber = 1;
                                } else if (pageNumber == 7) {
                                    if (Prefs.getBoolean("Facebook", false)) {
                                        categories.add(new Category(3));
                                    } else {
                                        categories.add(new Category(1));
                                    }
                                }
                            }
                            // The adapter is notified once, after the whole array is parsed, not
                            // once per item.
                            progressBar.setVisibility(View.GONE);
                            categoryAdapter.notifyDataSetChanged();
                        } else {
                            // A reply whose data array is empty is treated as a server error.
                            progressBar.setVisibility(View.GONE);
                            showServerError();
                        }
                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        showServerError();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // The error text is matched by substring. Only a no-connection error gets the
                    // connection layout; every other failure also refreshes the notice and shows
                    // the server-error layout.
                    if (error.contains("NoConnectionError")) {
                        progressBar.setVisibility(View.GONE);
                        showConnectionError();
                    } else {
                        showNotice();
                        progressBar.setVisibility(View.GONE);
                        showServerError();
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            showNoInternet();
        }
    }

    public void refreshCategories() {
        // The list is cleared and the adapter notified before reloading, so the grid stays empty
        // behind the spinner until new data arrives. clearCache runs before the reload saves fresh
        // categories.
        categories.clear();
        progressBar.setVisibility(View.VISIBLE);
        connErrorLayout.setVisibility(View.GONE);
        serverErrorLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        dbHelper.clearCache();
        categoryAdapter.notifyDataSetChanged();
        loadFeaturedTags();
        loadCategories();
    }

    public void showConnectionError() {
        connErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Reached through ItemActionListener, since onCreateView registers this fragment with
        // setClickListener; the ad attempt comes before TagsItemActivity starts.
        InterstitialAdManager.tryShowAd(getActivity());
        Intent intent = new Intent(getContext(), TagsItemActivity.class);
        intent.putExtra("name", categories.get(position).getTitle());
        intent.putExtra("icon", categories.get(position).getImageFolder() + categories.get(position).getImageName());
        // position indexes categories directly, so the extras come from whatever entry sits there,
        // including its subcategory list.
        intent.putExtra("catId", categories.get(position).getId());
        // The cast requires the list to be Serializable. loadCategories always stores an
        // ArrayList.
        intent.putExtra("subCategories", (Serializable) categories.get(position).getSubcategories());
        intent.putExtra("CategoryList", true);
        intent.putExtra("isCategory", false);
        startActivity(intent);
    }

    public void showNotice() {
        // An empty or missing NoticeUpdate value hides the maintenance text; any other value is
        // shown as it is.
        String updateNotice = Prefs.getString("NoticeUpdate", "");
        if (!TextUtils.isEmpty(updateNotice)) {
            maintenanceText.setVisibility(View.VISIBLE);
            maintenanceText.setText(updateNotice);
        } else {
            maintenanceText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when visible results were hidden and the field emptied; otherwise it
     * returns false and changes nothing. Clearing the text also fires onTextChanged, which runs an
     * empty search.
     */
    public boolean closeSearch() {
        if (searchResults.isShown()) {
            searchResults.setVisibility(View.GONE);
            searchField.setText("");
            return true;
        }
        return false;
    }

    /**
     * Same as closeSearch but with no result, and any exception is caught and printed;
     * showSearchResults passes it to CatSubcatAdapter as its selection callback.
     */
    public void clearSearch() {
        try {
            if (searchResults.isShown()) {
                searchResults.setVisibility(View.GONE);
                searchField.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showServerError() {
        serverErrorLayout.setVisibility(View.VISIBLE);
    }

    public void showSearchResults(List<Category> mCaptions) {
        // A new layout manager, animator and adapter are set on each call, which means on every
        // keystroke.
        searchResults.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        searchResults.setItemAnimator(new DefaultItemAnimator());
        CatSubcatAdapter adapter = new CatSubcatAdapter(getActivity(), mCaptions, new CatSubcatAdapter.OnSelectionListener() {
            @Override
            public void onSelected() {
                clearSearch();
            }
        });
        searchResults.setAdapter(adapter);
    }

    public void scrollToTop() {
        // Scrolls to the first row, which is the featured row when one was added.
        categoriesRecycler.smoothScrollToPosition(0);
    }

    public void hideBanner() {
        if (getActivity() != null) {
            // Requires the host to be Caption_MainActivity, since any other activity makes the
            // cast throw; the null check covers a fragment that is not attached.
            if (((Caption_MainActivity) getActivity()).bannerView.isShown()) {
                ((Caption_MainActivity) getActivity()).bannerView.setVisibility(View.GONE);
            }
        }
    }
}
