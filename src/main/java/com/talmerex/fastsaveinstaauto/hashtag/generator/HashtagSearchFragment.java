/*
 * Shows a two-column grid of hashtag sections and opens TagListActivity for the section the user
 * taps. The first two sections hold the user's favorite and saved hashtags, read through two
 * database helpers, and the rest are fixed lists built in code. onCreateView finds the views and
 * calls setupViews, which builds the data through loadCategories and binds it through
 * setupAdapter. The grid always shows the static categories list, while allCategories keeps every
 * section. A search filters allCategories by title on a background thread, then swaps categories
 * and rebuilds the adapter on the UI thread; resetSearch copies allCategories back, and onClick
 * switches between the toolbar and the search bar.
 */
package com.talmerex.fastsaveinstaauto.hashtag.generator;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.Hashtag.activity.TagListActivity;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.common.ads.AdManager;
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;
import com.talmerex.fastsaveinstaauto.common.model.HashtagSection;
import com.talmerex.fastsaveinstaauto.common.database.FavoriteDatabaseHelper;
import com.talmerex.fastsaveinstaauto.common.database.SaveDatabaseHelper;
import com.talmerex.fastsaveinstaauto.hashtag.adapter.HomeHashtagAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The three search-bar views are handled by this class's onClick; the toolbar back arrow has its
 * own anonymous listener instead.
 */
public class HashtagSearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Values sent as the "Type" extra to TagListActivity: 1 for the section titled Favorite, 2 for
     * Saved, 3 for every other section. They are read by the grid click listener at the moment of
     * the tap.
     */
    public int favoriteType = 1;
    public int defaultType = 3;
    public int savedType = 2;
    /**
     * Replaced by a new adapter each time setupAdapter runs, so it always belongs to the list
     * categories held at that call.
     */
    HomeHashtagAdapter adapter;
    EditText searchEdit;
    ImageView searchBackButton;
    ImageView clearButton;
    ImageView searchButton;
    ImageView backButton;
    /**
     * Shown together with the grid and hidden together with it when the current list is empty.
     */
    RelativeLayout colorLayout;
    /**
     * Empty-state view, made visible only when categories is null or has no sections.
     */
    LinearLayout noDataLayout;
    RelativeLayout toolbarLayout;
    RecyclerView recyclerView;
    public RelativeLayout searchLayout;
    AdManager adManager;
    ProgressBar progressBar;
    /**
     * Static, so every instance of this fragment shares it; it is the list the grid is built on.
     * setupViews replaces it with an empty list, a search swaps in a filtered list, and
     * resetSearch rebuilds it from allCategories. The click listener looks sections up here by
     * position, so it has to be the same list the current adapter was given.
     */
    public static ArrayList<HashtagSection> categories = new ArrayList();
    /**
     * Every section built by loadCategories, in grid order. It is the source for each search and
     * for resetSearch, and neither of them changes it.
     */
    public ArrayList<HashtagSection> allCategories = new ArrayList();
    /**
     * Created in setupViews and read once, in loadCategories, for the Favorite and Saved sections.
     */
    FavoriteDatabaseHelper favoritesDb;
    SaveDatabaseHelper savedDb;

    /**
     * Looks up the views, wires the click handlers, then builds the data and grid. adManager is
     * set before setupViews, so it is in place before the grid's click listener can fire.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment framework attaches the returned
        // view to the container itself.
        View rootView = inflater.inflate(R.layout.hashtag_home_fragment, container, false);
        this.searchEdit = (EditText) rootView.findViewById(R.id.edt_search);
        this.searchBackButton = (ImageView) rootView.findViewById(R.id.ic_back_search);
        this.clearButton = (ImageView) rootView.findViewById(R.id.iv_clear);
        this.searchButton = (ImageView) rootView.findViewById(R.id.iv_search);
        this.colorLayout = (RelativeLayout) rootView.findViewById(R.id.lout_color);
        this.noDataLayout = (LinearLayout) rootView.findViewById(R.id.lout_no_data);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.lout_right);
        this.searchLayout = (RelativeLayout) rootView.findViewById(R.id.lout_search);
        this.toolbarLayout = (RelativeLayout) rootView.findViewById(R.id.lout_toolbar);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // These three share the fragment's onClick, which tells them apart by view id.
        this.searchBackButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        // The toolbar back arrow finishes the whole host activity, not only this fragment.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HashtagSearchFragment.this.getActivity().finish();
            }
        });


        this.adManager = AdManager.getInstance(getActivity());

        setupViews();
        return rootView;
    }


    /**
     * Starts with the toolbar shown and the search bar hidden.
     */
    private void setupViews() {

        // Both helpers must exist before loadCategories runs, because it reads the favorites and
        // saved entries from them.
        favoritesDb = new FavoriteDatabaseHelper(getActivity());
        savedDb = new SaveDatabaseHelper(getActivity());

        // Because categories is static, a list left behind by an earlier instance would still hold
        // its sections; starting from a new empty list keeps loadCategories from appending a
        // second copy after them.
        categories = new ArrayList();
        // Initial state: toolbar and colored grid area shown, search bar hidden until the search
        // icon is tapped.
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.colorLayout.setVisibility(View.VISIBLE);
        this.searchLayout.setVisibility(View.GONE);
        // Tints both toolbar icons white; SRC_ATOP keeps each icon's shape and replaces its colors
        // with the tint.
        this.searchButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        this.backButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        // Order matters: loadCategories fills categories first, then setupAdapter binds a new
        // adapter and the click listener to that filled list.
        loadCategories();
        setupAdapter();
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            // Runs before each edit, so it sees the text as it stands before the change. Typing
            // "a" into an empty field leaves the clear button hidden, because the text checked is
            // still empty; the button appears on the next keystroke.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (HashtagSearchFragment.this.searchEdit.getText().toString().trim().length() == 0) {
                    HashtagSearchFragment.this.clearButton.setVisibility(View.GONE);
                } else {
                    HashtagSearchFragment.this.clearButton.setVisibility(View.VISIBLE);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Runs the search when the keyboard's search action is pressed; any other action returns
        // false so the system handles it as usual.
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                Log.e("TAG", "edtSearch: " + HashtagSearchFragment.this.searchEdit.getText().toString());
                // A query made only of spaces counts as empty: the user gets a toast, the action
                // is still consumed by returning true, and no search starts.
                if (HashtagSearchFragment.this.searchEdit.getText().toString().isEmpty() || HashtagSearchFragment.this.searchEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(HashtagSearchFragment.this.getActivity(), "Enter search category", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // The query is trimmed, so typing "  trav  " searches for "trav".
                String query = HashtagSearchFragment.this.searchEdit.getText().toString().trim();
                // The keyboard is hidden and the progress bar shown before the work starts;
                // showSearchResults hides the bar again once results are in.
                HashtagSearchFragment.this.hideKeyboard(HashtagSearchFragment.this.searchEdit);
                HashtagSearchFragment.this.progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public  void run() {
                        // Starts as the list already shown, so when allCategories is empty the
                        // search changes nothing and showSearchResults just redraws the current
                        // grid.
                        ArrayList<HashtagSection> found = HashtagSearchFragment.categories;
                        if (HashtagSearchFragment.this.allCategories != null && HashtagSearchFragment.this.allCategories.size() > 0) {
                            // The filtered list is a new object, filled here and made categories
                            // on the UI thread, so the list bound to the shown grid is not changed
                            // off it. showSearchResults then rebuilds the adapter on it.
                            found = new ArrayList();
                            for (HashtagSection s : HashtagSearchFragment.this.allCategories) {
                                // Matches on the section title only, never on the hashtag names
                                // inside a section, and ignores case. For example, "sea" matches
                                // "Weather, seasons", while "o" matches many titles such as
                                // "Food", "Fashion" and "Countries". Sections with a null or empty
                                // title are skipped.
                                if (s.getTitle() != null && !s.getTitle().equalsIgnoreCase("") && s.getTitle().toLowerCase().contains(query.toLowerCase())) {
                                    found.add(s);
                                }
                            }
                        }
                        // Copied into a final local so the UI-thread runnable below can capture
                        // it.
                        final ArrayList<HashtagSection> filtered = found;
                        // Replacing the list and touching views have to happen on the UI thread,
                        // so both run inside runOnUiThread.
                        HashtagSearchFragment.this.getActivity().runOnUiThread(new Runnable() {


                            @Override
                            public  void run() {
                                // categories is assigned first because showSearchResults, through
                                // setupAdapter, binds the new adapter to whatever categories
                                // holds.
                                HashtagSearchFragment.categories = filtered;
                                HashtagSearchFragment.this.showSearchResults();
                            }
                        });
                    }
                }).start();
                // The action is consumed at once, even though the results arrive later from the
                // thread.
                return true;
            }
        });
    }

    /**
     * Binds the grid to the current categories list and sets what a tap does. It is called at
     * start-up, after each search and on reset, and must run again whenever categories is
     * replaced, or the grid keeps showing the old list.
     */
    private void setupAdapter() {
        this.adapter = new HomeHashtagAdapter(getActivity(), categories);
        // Two columns, scrolling vertically, not reversed.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        // Hides the progress bar that a search turned on; at start-up it simply stays hidden.
        this.progressBar.setVisibility(View.GONE);
        this.adapter.setListener(new HomeHashtagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The section is looked up by its position in the current categories list, so
                // after a search the index counts within the filtered list. Title matching ignores
                // case: "Favorite" picks type 1, "Saved" type 2, and any other title type 3. For
                // example, after searching "sav" the only result is "Saved" at position 0, so the
                // intent carries position 0 and Type 2.
                if (categories.get(position).getTitle().equalsIgnoreCase("Favorite")) {
                    startActivity(new Intent(getActivity(), TagListActivity.class).putExtra("position", position).putExtra("Type", favoriteType));
                } else if (categories.get(position).getTitle().equalsIgnoreCase("Saved")) {
                    startActivity(new Intent(getActivity(), TagListActivity.class).putExtra("position", position).putExtra("Type", savedType));
                } else {
                    startActivity(new Intent(getActivity(), TagListActivity.class).putExtra("position", position).putExtra("Type", defaultType));
                }
                // Both ad calls run on every tap, after the activity has been started.
                HashtagSearchFragment.this.adManager.maybeShowInterstitialAd(4);
                InterstitialAdManager.tryShowAd(getActivity());
            }
        });

    }

    /**
     * Fills categories and allCategories with the same sections in the same order: Favorite and
     * Saved from the database, then the fixed sections. It only appends, so it depends on
     * setupViews having just given categories a new empty list.
     */
    private void loadCategories() {

        // A null result from either helper is replaced by an empty list, so the marking loop and
        // setItems below always get a list.
        ArrayList<HashtagCategory> favoritesModels = favoritesDb.getAllFavorites();
        ArrayList<HashtagCategory> savedModels = savedDb.getAllSaves();
        if (favoritesModels == null) {
            favoritesModels = new ArrayList<HashtagCategory>();
        }
        if (savedModels == null) {
            savedModels = new ArrayList<HashtagCategory>();
        }

        // One local per hashtag entry; each is created, given a display name and a source string,
        // and added to its section's list further down.
        HashtagSection section;

        HashtagCategory category;

        HashtagCategory category1;

        HashtagCategory category2;

        HashtagCategory category3;

        HashtagCategory category4;

        HashtagCategory category5;

        HashtagCategory category6;

        HashtagCategory category7;

        HashtagCategory category8;

        HashtagCategory category9;

        HashtagCategory category10;

        HashtagCategory category11;

        HashtagCategory category12;

        HashtagCategory category13;

        HashtagCategory category14;

        HashtagCategory category15;

        HashtagCategory category16;

        HashtagCategory category17;

        HashtagCategory category18;

        HashtagCategory category19;

        HashtagCategory category20;

        HashtagCategory category21;

        HashtagCategory category22;

        HashtagCategory category23;

        HashtagCategory category24;

        HashtagCategory category25;

        HashtagCategory category26;

        HashtagCategory category27;

        HashtagCategory category28;

        HashtagCategory category29;

        HashtagCategory category30;

        HashtagCategory category31;

        HashtagCategory category32;

        HashtagCategory category33;

        HashtagCategory category34;

        HashtagCategory category35;

        HashtagCategory category36;

        HashtagCategory category37;

        HashtagCategory category38;

        HashtagCategory category39;

        HashtagCategory category40;

        HashtagCategory category41;

        HashtagCategory category42;

        HashtagCategory category43;

        HashtagCategory category44;

        HashtagCategory category45;

        HashtagCategory category46;

        HashtagCategory category47;

        HashtagCategory category48;

        HashtagCategory category49;

        HashtagCategory category50;

        HashtagCategory category51;

        HashtagCategory category52;

        HashtagCategory category53;

        HashtagCategory category54;

        HashtagCategory category55;

        HashtagCategory category56;

        HashtagCategory category57;

        HashtagCategory category58;

        HashtagCategory category59;

        HashtagCategory category60;

        HashtagCategory category61;

        HashtagCategory category62;

        HashtagCategory category63;

        HashtagCategory category64;

        HashtagCategory category65;

        HashtagCategory category66;

        HashtagCategory category67;

        HashtagCategory category68;

        HashtagCategory category69;

        HashtagCategory category70;

        HashtagCategory category71;

        HashtagCategory category72;

        HashtagCategory category73;

        HashtagCategory category74;

        HashtagCategory category75;

        HashtagCategory category76;

        HashtagCategory category77;

        HashtagCategory category78;

        HashtagCategory category79;

        HashtagCategory category80;

        HashtagCategory category81;

        HashtagCategory category82;

        HashtagCategory category83;

        HashtagCategory category84;

        HashtagCategory category85;

        HashtagCategory category86;

        HashtagCategory category87;

        HashtagCategory category88;

        HashtagCategory category89;

        HashtagCategory category90;

        HashtagCategory category91;

        HashtagCategory category92;

        HashtagCategory category93;

        ArrayList<HashtagCategory> favModels = new ArrayList<>();
        // Favorite is added first and Saved second, so before any search they sit at positions 0
        // and 1 in both lists. The Favorite section holds the favorites list exactly as it came
        // from the helper.
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_favorite));
        section.setTitle("Favorite");
        section.setItems(favoritesModels);
        categories.add(section);
        allCategories.add(section);
        ArrayList<HashtagCategory> savedList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_saved));
        section.setTitle("Saved");
        // Mark saved hashtags that are also among the favorites of the "Saved" section
        if (!(
                        savedModels == null || savedModels.size() == 0 || favoritesModels == null || favoritesModels.size() == 0)) {
            // Each favorite whose main category is "Saved" (case-insensitive) marks the first
            // saved entry with the same name, also case-insensitive, as favorite and keeps the
            // favorite's id apart from its own. The break stops after one match, so a duplicated saved name
            // is marked only once. For example, favorite "Travel" under "Saved" with id 7 marks
            // the first saved "travel" and sets its favoriteId to 7.
            for (int i = 0; i < favoritesModels.size(); i++) {
                if (favoritesModels.get(i).getMainCategoryName().equalsIgnoreCase(section.getTitle())) {
                    for (int j = 0; j < savedModels.size(); j++) {
                        if (savedModels.get(j).getName().equalsIgnoreCase(favoritesModels.get(i).getName())) {
                            savedModels.get(j).setFavorite(true);
                            savedModels.get(j).setFavoriteId(favoritesModels.get(i).getId());
                            break;
                        }
                    }
                }
            }
        }
        // The saved list is attached only after the marking loop, so this section carries the
        // favorite flags and ids set above.
        section.setItems(savedModels);
        categories.add(section);
        allCategories.add(section);
        ArrayList<HashtagCategory> mostPopularList = new ArrayList<>();
        // From here on the sections are fixed. Each gets its own new list, an icon, a title, and
        // entries whose display name and source string are set separately and often differ, as
        // "Top 3" with "mostpopular".
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_popuplar));
        section.setTitle("Most popular");
        category = new HashtagCategory();
        category.setName("Top 3");
        category.setSource("mostpopular");
        mostPopularList.add(category);
        category1 = new HashtagCategory();
        category1.setName("Top 2");
        category1.setSource("instagram");
        mostPopularList.add(category1);
        category2 = new HashtagCategory();
        category2.setName("Top 1");
        category2.setSource("top");
        mostPopularList.add(category2);
        section.setItems(mostPopularList);
        categories.add(section);
        allCategories.add(section);
        ArrayList<HashtagCategory> likesList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_like));
        section.setTitle("Like");
        // Entries are added in the order written, which is the order they are placed in the
        // section's list.
        category3 = new HashtagCategory();
        category3.setName("Shoutout");
        category3.setSource("instagram");
        likesList.add(category3);
        category4 = new HashtagCategory();
        category4.setName("Social");
        category4.setSource("social");
        likesList.add(category4);
        category5 = new HashtagCategory();
        category5.setName("Follow 2");
        category5.setSource("follow");
        likesList.add(category5);
        category6 = new HashtagCategory();
        category6.setName("Follow 1");
        category6.setSource("following");
        likesList.add(category6);
        category7 = new HashtagCategory();
        category7.setName("Like");
        category7.setSource("like");
        likesList.add(category7);
        category8 = new HashtagCategory();
        category8.setName("Comment");
        category8.setSource("comment");
        likesList.add(category8);
        category9 = new HashtagCategory();
        category9.setName("Sanpchat");
        category9.setSource("sanpchat");
        likesList.add(category9);
        category10 = new HashtagCategory();
        category10.setName("Tumblr");
        category10.setSource("tumblr");
        likesList.add(category10);
        section.setItems(likesList);
        categories.add(section);
        allCategories.add(section);
        ArrayList<HashtagCategory> promotionList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_promotion));
        section.setTitle("Promotion");
        category11 = new HashtagCategory();
        category11.setName("Vines");
        category11.setSource("vines");
        promotionList.add(category11);
        category12 = new HashtagCategory();
        category12.setName("Vlog");
        category12.setSource("vlog");
        promotionList.add(category12);
        category13 = new HashtagCategory();
        category13.setName("Blog");
        category13.setSource("Blog");
        promotionList.add(category13);
        category14 = new HashtagCategory();
        category14.setName("NLstar");
        category14.setSource("promotion");
        promotionList.add(category14);
        category15 = new HashtagCategory();
        category15.setName("Amway");
        category15.setSource("Amway");
        promotionList.add(category15);
        section.setItems(promotionList);
        categories.add(section);
        allCategories.add(section);
        ArrayList<HashtagCategory> animalList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_animal));
        section.setTitle("Animals");
        // Names can repeat across sections: "Fish" appears here and again under Food, each as a
        // separate object with source "Fish".
        category16 = new HashtagCategory();
        category16.setName("Dogs");
        category16.setSource("Dog");
        animalList.add(category16);
        category17 = new HashtagCategory();
        category17.setName("Fish");
        category17.setSource("Fish");
        animalList.add(category17);
        category18 = new HashtagCategory();
        category18.setName("Bird");
        category18.setSource("Bird");
        animalList.add(category18);
        category19 = new HashtagCategory();
        category19.setName("Insects");
        // Name and source are independent values; here "Insects" is paired with "animal".
        category19.setSource("animal");
        animalList.add(category19);
        category20 = new HashtagCategory();
        category20.setName("Horses");
        category20.setSource("Horses");
        animalList.add(category20);
        category21 = new HashtagCategory();
        category21.setName("Cats");
        category21.setSource("cat");
        animalList.add(category21);
        category22 = new HashtagCategory();
        category22.setName("Animals General");
        category22.setSource("pet");
        animalList.add(category22);
        section.setItems(animalList);
        categories.add(section);
        allCategories.add(section);
        ArrayList<HashtagCategory> foodList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_food));
        section.setTitle("Food");
        category23 = new HashtagCategory();
        category23.setName("Berries");
        category23.setSource("berries");
        foodList.add(category23);
        category24 = new HashtagCategory();
        category24.setName("Fish");
        category24.setSource("Fish");
        foodList.add(category24);
        category25 = new HashtagCategory();
        category25.setName("Pizza");
        category25.setSource("pizza");
        foodList.add(category25);
        category26 = new HashtagCategory();
        category26.setName("Sushi");
        category26.setSource("sushi");
        foodList.add(category26);
        category27 = new HashtagCategory();
        category27.setName("Fast Food");
        category27.setSource("fastFood");
        foodList.add(category27);
        category28 = new HashtagCategory();
        category28.setName("Food General");
        category28.setSource("foodlove");
        foodList.add(category28);
        category29 = new HashtagCategory();
        category29.setName("Health food");
        category29.setSource("healthfood");
        foodList.add(category29);
        section.setItems(foodList);
        categories.add(section);
        allCategories.add(section);
        ArrayList<HashtagCategory> drinkList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_drink));
        section.setTitle("Drinks and dessert");
        category30 = new HashtagCategory();
        category30.setName("Energy drink");
        category30.setSource("Energydrink");
        drinkList.add(category30);
        category31 = new HashtagCategory();
        category31.setName("Chocolate");
        category31.setSource("Chocolate");
        drinkList.add(category31);
        category32 = new HashtagCategory();
        category32.setName("Tea");
        category32.setSource("tealove");
        drinkList.add(category32);
        category33 = new HashtagCategory();
        category33.setName("Coffee");
        category33.setSource("coffee");
        drinkList.add(category33);
        section.setItems(drinkList);
        categories.add(section);
        allCategories.add(section);
        // From Nature on, one subList variable is reused, but each section gets a newly made list
        // rather than a cleared one, so no two sections are handed the same list object.
        ArrayList<HashtagCategory> subList;
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_nature));
        section.setTitle("Nature");
        category34 = new HashtagCategory();
        category34.setName("Flowers");
        category34.setSource("Flowerslove");
        subList.add(category34);
        category35 = new HashtagCategory();
        category35.setName("River");
        category35.setSource("river");
        subList.add(category35);
        category36 = new HashtagCategory();
        category36.setName("Nature General");
        category36.setSource("Naturelove");
        subList.add(category36);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_family));
        section.setTitle("Family");
        category37 = new HashtagCategory();
        category37.setName("Sister");
        category37.setSource("sister");
        subList.add(category37);
        category38 = new HashtagCategory();
        category38.setName("Father");
        category38.setSource("father");
        subList.add(category38);
        category39 = new HashtagCategory();
        category39.setName("Family General");
        category39.setSource("Familylove");
        subList.add(category39);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_people));
        section.setTitle("People");
        category40 = new HashtagCategory();
        category40.setName("Selfie");
        category40.setSource("selfie");
        subList.add(category40);
        category41 = new HashtagCategory();
        category41.setName("Love");
        category41.setSource("love");
        subList.add(category41);
        category42 = new HashtagCategory();
        category42.setName("Friend");
        category42.setSource("friend");
        subList.add(category42);

        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_weather));
        section.setTitle("Weather, seasons");
        category43 = new HashtagCategory();
        category43.setName("Cold");
        category43.setSource("cold");
        subList.add(category43);
        category44 = new HashtagCategory();
        category44.setName("Snow");
        category44.setSource("snow");
        subList.add(category44);
        category45 = new HashtagCategory();
        category45.setName("Cloud");
        category45.setSource("cloud");
        subList.add(category45);
        category46 = new HashtagCategory();
        category46.setName("Sun");
        category46.setSource("sun");
        subList.add(category46);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_fashion));
        section.setTitle("Fashion");
        category47 = new HashtagCategory();
        category47.setName("Jewelery");
        category47.setSource("jewelery");
        subList.add(category47);
        category48 = new HashtagCategory();
        category48.setName("Tattos");
        category48.setSource("tattos");
        subList.add(category48);
        category49 = new HashtagCategory();
        category49.setName("Shoes");
        category49.setSource("shoes");
        subList.add(category49);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_holiday));
        section.setTitle("Holidays, celebrations");
        category50 = new HashtagCategory();
        category50.setName("Halloween");
        category50.setSource("halloween");
        subList.add(category50);
        category51 = new HashtagCategory();
        category51.setName("Christmas");
        category51.setSource("Christmas");
        subList.add(category51);
        category52 = new HashtagCategory();
        category52.setName("Vactions");
        category52.setSource("vaction");
        subList.add(category52);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_urban));
        section.setTitle("Urban");
        category53 = new HashtagCategory();
        category53.setName("Street Art");
        category53.setSource("art");
        subList.add(category53);
        category54 = new HashtagCategory();
        category54.setName("Architecture");
        category54.setSource("Architecture");
        subList.add(category54);
        category55 = new HashtagCategory();
        // "Architecture" and "Architecture and Urban" sit in the same section but carry different
        // sources, "Architecture" and "urbanArchitecture".
        category55.setName("Architecture and Urban");
        category55.setSource("urbanArchitecture");
        subList.add(category55);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_art));
        section.setTitle("Art");
        category56 = new HashtagCategory();
        category56.setName("Sketch");
        category56.setSource("Sketch");
        subList.add(category56);
        category57 = new HashtagCategory();
        category57.setName("colors");
        category57.setSource("color");
        subList.add(category57);
        category58 = new HashtagCategory();
        category58.setName("Draw");
        category58.setSource("Draw");
        subList.add(category58);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_sport));
        section.setTitle("Sport, active");
        category59 = new HashtagCategory();
        category59.setName("Hockey");
        category59.setSource("hockey");
        subList.add(category59);
        category60 = new HashtagCategory();
        category60.setName("Dance");
        category60.setSource("Dance");
        subList.add(category60);
        category61 = new HashtagCategory();
        category61.setName("Cricket");
        category61.setSource("Cricket");
        subList.add(category61);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_appearance));
        section.setTitle("Appearance");
        category62 = new HashtagCategory();
        category62.setName("Hairstyle");
        category62.setSource("hairstyle");
        subList.add(category62);
        category63 = new HashtagCategory();
        category63.setName("Nails");
        category63.setSource("nail");
        subList.add(category63);
        category64 = new HashtagCategory();
        category64.setName("Mackup");
        category64.setSource("mackup");
        subList.add(category64);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_health));
        section.setTitle("Healthy lifestyle");
        category65 = new HashtagCategory();
        category65.setName("Fitness");
        category65.setSource("Fitness");
        subList.add(category65);
        category66 = new HashtagCategory();
        category66.setName("Slimness");
        category66.setSource("Slim");
        subList.add(category66);
        category67 = new HashtagCategory();
        category67.setName("Yoga");
        category67.setSource("yoga");
        subList.add(category67);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_travel));
        // A search for "trav" matches this section by its title; its three entries are numbered
        // downward from "Travel 3", as in Most popular.
        section.setTitle("Travel");
        category68 = new HashtagCategory();
        category68.setName("Travel 3");
        category68.setSource("Travel");
        subList.add(category68);
        category69 = new HashtagCategory();
        category69.setName("Travel 2");
        category69.setSource("bestTravel");
        subList.add(category69);
        category70 = new HashtagCategory();
        category70.setName("Travel 1");
        category70.setSource("adventure");
        subList.add(category70);
        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);
        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_transport));
        section.setTitle("Transport");
        category71 = new HashtagCategory();
        category71.setName("Train");
        category71.setSource("traintravel");
        subList.add(category71);
        category72 = new HashtagCategory();
        category72.setName("Bicycle");
        category72.setSource("Bicycle");
        subList.add(category72);
        category73 = new HashtagCategory();
        category73.setName("Car");
        category73.setSource("car");
        subList.add(category73);

        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);

        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_entertainment));
        section.setTitle("Entertainment");
        category74 = new HashtagCategory();
        category74.setName("Pokemon");
        category74.setSource("Pokemonlove");
        subList.add(category74);
        category75 = new HashtagCategory();
        category75.setName("News");
        category75.setSource("News");
        subList.add(category75);
        category76 = new HashtagCategory();
        category76.setName("Music");
        category76.setSource("Music");
        subList.add(category76);

        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);

        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_hobby));
        section.setTitle("Hobby");
        category77 = new HashtagCategory();
        category77.setName("Handmade");
        category77.setSource("Handmade");
        subList.add(category77);
        category78 = new HashtagCategory();
        category78.setName("Hobby 1");
        category78.setSource("hobby");
        subList.add(category78);

        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);

        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_electronic));
        section.setTitle("Electronics");
        category79 = new HashtagCategory();
        category79.setName("Iphone");
        category79.setSource("iphone");
        subList.add(category79);
        category80 = new HashtagCategory();
        category80.setName("Android");
        category80.setSource("android");
        subList.add(category80);
        category81 = new HashtagCategory();
        category81.setName("General");
        category81.setSource("Electronics");
        subList.add(category81);

        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);

        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_life));
        section.setTitle("Life");
        category82 = new HashtagCategory();
        category82.setName("School");
        category82.setSource("School");
        subList.add(category82);
        category83 = new HashtagCategory();
        category83.setName("College");
        category83.setSource("college");
        subList.add(category83);
        category84 = new HashtagCategory();
        category84.setName("Training");
        category84.setSource("training");
        subList.add(category84);

        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);

        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_feeling));
        section.setTitle("Feelings");
        category85 = new HashtagCategory();
        category85.setName("Feeling");
        category85.setSource("feeling");
        subList.add(category85);
        category86 = new HashtagCategory();
        category86.setName("Tired");
        category86.setSource("Tired");
        subList.add(category86);
        category87 = new HashtagCategory();
        category87.setName("Happy");
        category87.setSource("happy");
        subList.add(category87);

        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);

        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_celebrity));
        // One entry here shares the section's title, but a search checks only section titles, so
        // it finds this section through the title alone.
        section.setTitle("Celebrity");
        category88 = new HashtagCategory();
        category88.setName("life");
        category88.setSource("Celebritylife");
        subList.add(category88);
        category89 = new HashtagCategory();
        category89.setName("Taylor Swift");
        category89.setSource("taylorSwift");
        subList.add(category89);
        category90 = new HashtagCategory();
        category90.setName("Celebrity");
        category90.setSource("Celebrity");
        subList.add(category90);

        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);

        subList = new ArrayList<>();
        section = new HashtagSection();
        section.setIcon(getResources().getDrawable(R.drawable.ic_home_country));
        // Added last, so it is the last section in both lists and appears at the end of the grid.
        section.setTitle("Countries");
        category91 = new HashtagCategory();
        category91.setName("Asia");
        category91.setSource("Asia");
        subList.add(category91);
        category92 = new HashtagCategory();
        category92.setName("Germany");
        category92.setSource("Germany");
        subList.add(category92);
        category93 = new HashtagCategory();
        category93.setName("Saudi arabia");
        category93.setSource("Saudiarabia");
        subList.add(category93);

        section.setItems(subList);
        categories.add(section);
        allCategories.add(section);

    }

    /**
     * The flag is SHOW_FORCED. Because this toggles, it closes the keyboard if it is already
     * showing, and requestFocus runs either way.
     */
    private void showKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(this.searchEdit.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        this.searchEdit.requestFocus();
    }

    /**
     * Asks the input method manager to hide the keyboard for the window holding the given field.
     * Any exception, such as one from getActivity returning null after the fragment is detached,
     * is printed and ignored.
     */
    public void hideKeyboard(EditText editText) {
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows whatever categories holds after a search replaced it. It rebuilds the adapter, then
     * shows either the grid with its colored area or only the empty-state layout. For example, a
     * query that matches no title gives an empty list, so noDataLayout is shown and the grid and
     * colored area are hidden.
     */
    public void showSearchResults() {
        this.progressBar.setVisibility(View.GONE);
        setupAdapter();
        if (categories == null || categories.size() == 0) {
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            return;
        }
        this.noDataLayout.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.colorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns from search mode to the full grid: it restores the toolbar, clears the field, hides
     * the keyboard and refills categories from allCategories.
     */
    public void resetSearch() {
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.searchLayout.setVisibility(View.GONE);
        // Clearing the field fires the TextWatcher, which sets the clear button from the text as
        // it was before clearing.
        this.searchEdit.getText().clear();
        hideKeyboard(this.searchEdit);
        // Clears the old list, then builds a new one from allCategories entry by entry, so later
        // changes to categories never reach allCategories.
        categories.clear();
        categories = new ArrayList();
        Iterator<HashtagSection> it = this.allCategories.iterator();
        while (it.hasNext()) {
            categories.add(it.next());
        }
        // The adapter must be rebuilt because categories is now a different list object.
        setupAdapter();

        // This empty branch is reached only when allCategories itself is empty.
        if (categories == null || categories.size() == 0) {
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            return;
        }
        this.noDataLayout.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.colorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the search-bar back arrow leaves search, the clear icon empties
        // the field, the search icon opens the search bar, and any other id does nothing.
        int id = view.getId();
        if (id != R.id.ic_back_search) {
            if (id != R.id.iv_clear) {
                if (id == R.id.iv_search) {
                    // Opening search swaps the toolbar for the search bar and opens the keyboard;
                    // the grid keeps its current list until a search actually runs.
                    this.toolbarLayout.setVisibility(View.GONE);
                    this.searchLayout.setVisibility(View.VISIBLE);
                    showKeyboard();
                    return;
                }
                return;
            }
            // Clearing only empties the field and hides the clear icon; the grid keeps the last
            // results until a new search or a tap on the back arrow.
            this.searchEdit.getText().clear();
            this.clearButton.setVisibility(View.GONE);
            showKeyboard();
            return;
        }
        // Reached only for ic_back_search, which fully restores the unfiltered grid.
        resetSearch();
    }
}
