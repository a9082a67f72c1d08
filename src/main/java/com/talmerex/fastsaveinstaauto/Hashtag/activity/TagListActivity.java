/*
 * Shows the hashtag cards of one category in a list, in one of three modes chosen by the "Type"
 * intent extra. In favorites and saved mode the cards come from two local databases and are
 * prepared on a worker thread. In search mode a web API is asked for related tags for each card of
 * the category, one request at a time. In every mode the cards become the items of the category at
 * index "position" in HashtagSearchFragment.categories, and showCards appends them to cardList,
 * which backs the adapter and the rename, edit, delete and star handlers. The static selectedTags
 * list holds chosen tags, each with a card index and a tag index read back through getCount and
 * getId, and a floating button opens a dialog over a copy of that list where tags can be removed,
 * added, saved as a new card or passed to HashtagCopyDialog, a bottom sheet that joins them for
 * the clipboard or opens a social app.
 */
package com.talmerex.fastsaveinstaauto.Hashtag.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nex3z.flowlayout.FlowLayout;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.hashtag.adapter.HashtagAdapter;
import com.talmerex.fastsaveinstaauto.common.ads.AdManager;
import com.talmerex.fastsaveinstaauto.hashtag.generator.HashtagGeneratorFragment;
import com.talmerex.fastsaveinstaauto.hashtag.generator.HashtagSearchFragment;
import com.talmerex.fastsaveinstaauto.common.model.Counter;
import com.talmerex.fastsaveinstaauto.common.model.HashTag;
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;
import com.talmerex.fastsaveinstaauto.common.database.FavoriteDatabaseHelper;
import com.talmerex.fastsaveinstaauto.common.database.NetworkUtils;
import com.talmerex.fastsaveinstaauto.common.database.SaveDatabaseHelper;

import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class TagListActivity extends AppCompatActivity {

    ImageView noDataImage;
    LinearLayout fabLayout, noDataLayout, noInternetLayout;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    Toolbar toolbar;
    TextView noDataText;

    /**
     * Mode read from the "Type" extra and compared with the three constants below; any other
     * value, including the default 0, starts no load and leaves the progress bar, the button and
     * both empty panels hidden.
     */
    int type;

    /**
     * Values of the "Type" extra; the mode is also passed to HashtagAdapter and chooses the
     * empty-state image and text in showCards.
     */
    public int typeFavorite = 1;
    public int typeSaved = 2;
    public int typeSearch = 3;

    /**
     * Saves database; rename, tag edit, delete and the save action in the tag dialog all write to
     * it, while the favorites store is used only by the star handler and the initial read.
     */
    SaveDatabaseHelper cardDatabase;
    FavoriteDatabaseHelper favoriteStore;
    FlowLayout savedTagFlow;

    AdManager bannerAdHelper;
    /**
     * Static, so it is shared with any other code that holds the class; initContent replaces it
     * with a new empty list each time this screen is created, and selectedCountText shows its
     * size.
     */
    public static List<HashTag> selectedTags = new ArrayList<>();
    public static TextView selectedCountText;

    /**
     * Cards on screen, filled only by showCards, which appends to it, and then changed in place by
     * the card handlers and the save action.
     */
    List<HashtagCategory> cardList = new ArrayList<>();
    HashtagAdapter cardAdapter;
    /**
     * Working copy of one card's tags while the edit dialog is open; createEditTagView removes
     * from it by name.
     */
    public List<HashTag> editingTags = new ArrayList<>();
    FlowLayout editTagFlow;
    TextView editNoDataText;
    /**
     * Both lists are read once in initContent; a null result from either database is replaced by
     * an empty list so the loops below need no null checks.
     */
    ArrayList<HashtagCategory> favoriteCards = new ArrayList<>();
    /**
     * Index of the card whose related tags are being fetched in the search chain; advanced only by
     * a successful response.
     */
    int currentIndex = 0;
    /**
     * Index into HashtagSearchFragment.categories from the "position" extra, default 0; every mode
     * reads and writes that category's items.
     */
    int position = 0;
    ArrayList<HashtagCategory> savedCards = new ArrayList<>();
    TextView saveNoDataText;
    /**
     * Working list of the tag dialog, started as a copy of selectedTags in the same order;
     * createSaveTagView relies on that order when it removes from both lists by one index.
     */
    public List<HashTag> dialogTags = new ArrayList<>();

    public TagListActivity() {
        String tag = NetworkUtils.TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hashtag_activity_tag_list);

        // Gets the shared ad helper; the banner itself is loaded only when a connection is found
        // below.
        bannerAdHelper = AdManager.getOrCreateInstance(this, false);

        noDataImage = findViewById(R.id.iv_no_data);
        ImageView ivUpDownArrow = findViewById(R.id.iv_up_down_arrow);
        fabLayout = findViewById(R.id.lout_fab);
        noDataLayout = findViewById(R.id.lout_no_data);
        noInternetLayout = findViewById(R.id.lout_no_internet);
        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar);
        noDataText = findViewById(R.id.txt_no_data);

        MyApplication.getSaveKey(this);

        // Connectivity is checked once here, so a connection that comes up later while the screen
        // is open loads no banner.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            loadBanner();
        }

        // Views are looked up first because initContent and its loaders use them right away.
        initContent();
    }

    private void initContent() {
        cardDatabase = new SaveDatabaseHelper(this);
        favoriteStore = new FavoriteDatabaseHelper(this);
        // Counter view and selection list are set up before the mode branches, which may show the
        // count at once.
        selectedCountText = findViewById(R.id.txt_select);
        selectedTags = new ArrayList<>();

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null from here on only because setSupportActionBar ran just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both lists are read on the main thread before any worker thread starts; the loaders then
        // only change flags on these same objects.
        favoriteCards = favoriteStore.getAllFavorites();
        savedCards = cardDatabase.getAllSaves();

        if (favoriteCards == null) {
            favoriteCards = new ArrayList<>();
        }
        if (savedCards == null) {
            savedCards = new ArrayList<>();
        }

        // All panels stay hidden until a loader or the fetch chain ends in showCards, which picks
        // the panel to show.
        fabLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        setFabClickListener();
        progressBar.setVisibility(View.GONE);

        Intent intent = getIntent();
        // HashtagSearchFragment.categories must already hold an entry at this index, or the title
        // lookup below throws.
        position = intent.getIntExtra("position", 0);
        type = intent.getIntExtra("Type", 0);

        getSupportActionBar().setTitle(HashtagSearchFragment.categories.get(position).getTitle());
        // Shows "0", since selectedTags was just replaced by an empty list.
        selectedCountText.setText("" + selectedTags.size());

        if (type == typeFavorite) {
            // The progress bar stays visible until the worker thread hands the result to
            // onFavoritesLoaded on the UI thread.
            progressBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    TagListActivity.this.loadFavoritesInBackground();
                }
            }).start();
        } else if (type == typeSaved) {
            // Same pattern as favorites: worker thread, then onSavedLoaded on the UI thread.
            progressBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    TagListActivity.this.loadSavedInBackground();
                }
            }).start();
        } else if (type == typeSearch) {
            // Same matching as the saved path: the category and card names are compared ignoring
            // case, and the first matching card takes the favorite flag and the favorite's id as its favoriteId.
            if (favoriteCards != null && favoriteCards.size() != 0) {
                for (int i = 0; i < favoriteCards.size(); i++) {
                    if (favoriteCards.get(i).getMainCategoryName().equalsIgnoreCase(HashtagSearchFragment.categories.get(position).getTitle())) {
                        for (int j = 0; j < HashtagSearchFragment.categories.get(position).getItems().size(); j++) {
                            if (HashtagSearchFragment.categories.get(position).getItems().get(j).getName().equalsIgnoreCase(favoriteCards.get(i).getName())) {
                                HashtagSearchFragment.categories.get(position).getItems().get(j).setFavorite(true);
                                HashtagSearchFragment.categories.get(position).getItems().get(j).setFavoriteId(favoriteCards.get(i).getId());
                                break;
                            }
                        }
                    }
                }
            }

            // Online: the chain starts at the category's first card and ends in showCards, which
            // hides the progress bar.
            if (NetworkUtils.isNetworkAvailable(this)) {
                progressBar.setVisibility(View.VISIBLE);
                currentIndex = 0;
                fetchRelatedTags(position);
                return;
            }
            // Offline: only the no-internet panel is shown and no request is made; the screen
            // stays like this until it is opened again.
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            fabLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

    }

    private void setFabClickListener() {
        // The button becomes visible only when showCards finds at least one card.
        fabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTagDialog();
            }
        });
    }

    public void loadBanner() {
        // Puts the banner into the banner_container layout of this screen.
        bannerAdHelper.loadBannerAd((LinearLayout) findViewById(R.id.banner_container));
    }

    /**
     * Renames card i in the saves database and in memory; the dialog stays open on blank input and
     * closes without a write when the trimmed name is unchanged.
     */
    public void showRenameDialog(final int i) {
        final String currentName = cardList.get(i).getName();
        Dialog rename = new Dialog(this, R.style.WideDialog);
        rename.setContentView(R.layout.hashtag_dilaog_rename);
        rename.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        EditText edt_rename = rename.findViewById(R.id.edt_rename);
        Button btnCancel = rename.findViewById(R.id.btn_cancel);
        Button btnSave = rename.findViewById(R.id.btn_add);

        edt_rename.setText(currentName);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input such as "   " is caught by the trim check; a toast asks for a name
                // and the dialog stays open.
                if (edt_rename.getText().toString().isEmpty() || edt_rename.getText().toString().trim().length() == 0) {
                    Toast.makeText(TagListActivity.this, "Enter card name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored name is compared with the trimmed input, so "Trip " against "Trip"
                // counts as unchanged and no database write happens.
                if (currentName.equals(edt_rename.getText().toString().trim())) {
                    rename.dismiss();
                    return;
                }
                // The database row is updated first, by the card's id, then the in-memory card, so
                // the adapter redraws only this row.
                cardDatabase.updateName(cardList.get(i).getId(), edt_rename.getText().toString().trim());
                cardList.get(i).setName(edt_rename.getText().toString().trim());
                cardAdapter.notifyItemChanged(i);
                rename.dismiss();
            }
        });
        rename.show();
    }

    /**
     * Opens the editor for card i: editingTags starts as a new list holding the card's own HashTag
     * objects, tag views tap to remove, the add button appends typed tags, and Save writes the
     * result to the saves database.
     */
    public void showEditTagDialog(final int i) {
        editingTags = new ArrayList<>();
        editingTags.addAll(cardList.get(i).getHashTags());
        Dialog edit = new Dialog(this, R.style.WideDialog);
        edit.setContentView(R.layout.hashtag_dilaog_edit_card);
        edit.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        editTagFlow = edit.findViewById(R.id.flow_tag);
        editNoDataText = edit.findViewById(R.id.txt_nodata);
        LinearLayout btnAdd = edit.findViewById(R.id.btn_add);
        LinearLayout btnCancel = edit.findViewById(R.id.btn_cancel);
        LinearLayout btnSave = edit.findViewById(R.id.btn_save);
        // Marking each tag selected changes the card's own objects, which is why both Save and the
        // cancel listener reset these flags afterwards.
        if (editingTags != null && editingTags.size() != 0) {
            editTagFlow.setVisibility(View.VISIBLE);
            editNoDataText.setVisibility(View.GONE);
            for (int i2 = 0; i2 < editingTags.size(); i2++) {
                editingTags.get(i2).setSelected(true);
                // Each view is tagged with the tag's index in editingTags at this moment; removal
                // on tap goes by name, not by this index.
                editTagFlow.addView(createEditTagView(editingTags.get(i2).getName(), i2, position, editTagFlow));
            }
        } else {
            editTagFlow.setVisibility(View.GONE);
            editNoDataText.setVisibility(View.VISIBLE);
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list cannot be saved; the dialog stays open so tags can be added.
                if (editingTags == null || editingTags.size() == 0) {
                    Toast.makeText(TagListActivity.this, "Hashtag list empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The JSON is built from editingTags before the loop below clears the selection
                // flags, and the row is found by the card's id.
                cardDatabase.updateHashTags(cardList.get(i).getId(), new com.google.gson.Gson().toJson(editingTags));
                ArrayList<HashTag> savedTags = new ArrayList<>();
                for (int i = 0; i < editingTags.size(); i++) {
                    HashTag hashtag = editingTags.get(i);
                    hashtag.setSelected(false);
                    savedTags.add(hashtag);
                }
                // The old list is cleared and replaced by savedTags, a separate list, so
                // editingTags and the card no longer share a list object.
                cardList.get(i).getHashTags().clear();
                cardList.get(i).setHashTags(savedTags);
                cardAdapter.notifyItemChanged(i);
                edit.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() so the OnCancelListener below also runs for this
                // button and restores the selection flags.
                edit.cancel();

            }
        });
        // Cancel, back or a tap outside leaves the card as it was: each of its tags is selected
        // again only if it is among the selected tags.
        edit.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                for (int i2 = 0; i2 < cardList.get(i).getHashTags().size(); i2++) {
                    cardList.get(i).getHashTags().get(i2).setSelected(selectedTags.contains(cardList.get(i).getHashTags().get(i2)));
                }
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second dialog on top of the editor; tags it adds go into editingTags and the
                // editor's flow at once, before Save.
                Dialog addEditTag = new Dialog(TagListActivity.this, R.style.WideDialog);
                addEditTag.setContentView(R.layout.hashtag_dilaog_add_hash_tag);
                addEditTag.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                final EditText edt_hash_tag = addEditTag.findViewById(R.id.edt_hash_tag);
                Button btnAdd = addEditTag.findViewById(R.id.btn_add);
                Button btnCancel = addEditTag.findViewById(R.id.btn_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addEditTag.dismiss();

                    }
                });
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad attempt runs on every tap, before the input is checked.
                        InterstitialAdManager.tryShowAd(getApplicationContext());
                        String str;
                        if (edt_hash_tag.getText().toString().isEmpty() || edt_hash_tag.getText().toString().trim().length() == 0) {
                            Toast.makeText(TagListActivity.this, "Enter hashtag", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Input is split on single spaces, and the empty parts from repeated
                        // spaces are skipped: "summer  #beach" gives "summer", "" and "#beach",
                        // which become "#summer" and "#beach".
                        String[] split = edt_hash_tag.getText().toString().split(" ");

                        for (int i2 = 0; i2 < split.length; i2++) {
                            str = split[i2];
                            if (str != null && !str.equalsIgnoreCase("")) {
                                HashTag hashtag = new HashTag();
                                hashtag.setSelected(false);
                                if (!str.startsWith("#")) {
                                    str = "#" + str;
                                }
                                hashtag.setName(str);
                                editingTags.add(hashtag);
                                // The view index is the new tag's last index in editingTags; the
                                // flow is made visible if it was hidden for an empty list.
                                editTagFlow.addView(createEditTagView(str, editingTags.size() - 1, position, editTagFlow));
                                if (editTagFlow.getVisibility() == View.GONE) {
                                    editTagFlow.setVisibility(View.VISIBLE);
                                    editNoDataText.setVisibility(View.GONE);
                                }
                            }
                        }
                        addEditTag.dismiss();
                    }
                });
                addEditTag.show();
            }
        });
        edit.show();
    }

    /**
     * Runs on the UI thread after loadSavedInBackground; the category's items become the
     * savedCards list itself before showCards copies them.
     */
    public void onSavedLoaded() {
        HashtagSearchFragment.categories.get(position).setItems(savedCards);
        showCards();
    }

    /**
     * Runs on a worker thread started by initContent; it marks favorites among the saved cards and
     * clears every tag's selection flag before handing over to the UI thread.
     */
    public void loadSavedInBackground() {
        HashtagSearchFragment.categories.get(position).getItems().clear();
        if (savedCards != null && savedCards.size() != 0) {
            if (favoriteCards != null && favoriteCards.size() != 0) {
                for (int i = 0; i < favoriteCards.size(); i++) {
                    // A saved card is marked favorite when a favorite has the same category name
                    // and card name, both compared ignoring case. Only the first matching card
                    // takes the flag. It also keeps the favorite's id apart from its own, so unstarring
                    // it deletes that favorite row and rename, edit and delete act on its saved row.
                    if (favoriteCards.get(i).getMainCategoryName().equalsIgnoreCase(HashtagSearchFragment.categories.get(position).getTitle())) {
                        for (int j = 0; j < savedCards.size(); j++) {
                            if (savedCards.get(j).getName().equalsIgnoreCase(favoriteCards.get(i).getName())) {
                                savedCards.get(j).setFavorite(true);
                                savedCards.get(j).setFavoriteId(favoriteCards.get(i).getId());
                                break;
                            }
                        }
                    }
                }
            }
            // Every saved tag starts unselected, so the cards open with no tag chosen.
            for (int i2 = 0; i2 < savedCards.size(); i2++) {
                if (savedCards.get(i2).getHashTags() != null && savedCards.get(i2).getHashTags().size() != 0) {
                    for (int i3 = 0; i3 < savedCards.get(i2).getHashTags().size(); i3++) {
                        savedCards.get(i2).getHashTags().get(i3).setSelected(false);
                    }
                }
            }
        }
        // Views may only be touched on the UI thread, so the result is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                onSavedLoaded();
            }
        });
    }

    /**
     * Runs on a worker thread started by initContent; it only clears the selection flag of every
     * favorite's tags, so the cards open with nothing chosen.
     */
    public void loadFavoritesInBackground() {

        if (favoriteCards != null && favoriteCards.size() != 0) {
            for (int i = 0; i < favoriteCards.size(); i++) {
                if (favoriteCards.get(i).getHashTags() != null && favoriteCards.get(i).getHashTags().size() != 0) {
                    for (int j = 0; j < favoriteCards.get(i).getHashTags().size(); j++) {
                        favoriteCards.get(i).getHashTags().get(j).setSelected(false);
                    }
                }
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                onFavoritesLoaded();
            }
        });
    }

    public void onFavoritesLoaded() {
        // The category's current items are cleared before its list is replaced by favoriteCards.
        HashtagSearchFragment.categories.get(position).getItems().clear();
        HashtagSearchFragment.categories.get(position).setItems(favoriteCards);
        showCards();
    }

    /**
     * Ends every load path: hides the progress bar, appends the category's items to cardList, then
     * either builds the adapter and its action handlers or shows the empty panel for the current
     * mode.
     */
    public void showCards() {
        progressBar.setVisibility(View.GONE);
        cardList.addAll(HashtagSearchFragment.categories.get(position).getItems());
        if (cardList != null && cardList.size() != 0) {
            noDataLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are created on each call, both bound to cardList.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            cardAdapter = new HashtagAdapter(this, cardList, HashtagSearchFragment.categories.get(position).getTitle(), type);

            recyclerView.setAdapter(cardAdapter);
            cardAdapter.setListener(new HashtagAdapter.OnHashtagActionListener() {
                @Override
                public void onRename(int i, View view) {
                    showRenameDialog(i);
                }

                @Override
                public void onDelete(int i, View view) {
                    // The saves row is deleted by the card's id before the card leaves the list.
                    cardDatabase.deleteById(String.valueOf(cardList.get(i).getId()));
                    cardList.remove(i);
                    // A full refresh, since every card after i moves up one position.
                    cardAdapter.notifyDataSetChanged();
                }

                @Override
                public void onStar(int i, View view) {
                    // The ad attempt and the refresh flag on HashtagGeneratorFragment happen on
                    // every star tap, whether the card is being added to or removed from
                    // favorites.
                    InterstitialAdManager.tryShowAd(getApplicationContext());
                    String cardName = cardList.get(i).getName();
                    HashtagGeneratorFragment.refreshNeeded = true;
                    if (cardList.get(i).isFavorite()) {
                        // Unstar deletes the favorite row by the card's stored favorite id, not by
                        // its own id, then clears the flag.
                        favoriteStore.deleteById(String.valueOf(cardList.get(i).getFavoriteId()));
                        cardList.get(i).setFavorite(false);
                        Toast.makeText(TagListActivity.this, cardName + " Remove to favorites", Toast.LENGTH_SHORT).show();
                        cardAdapter.notifyItemChanged(i);
                        return;
                    }
                    ArrayList<HashTag> tags = new ArrayList<>();
                    tags.addAll(cardList.get(i).getHashTags());
                    // The card keeps the next favorite id before the insert, so a later unstar can
                    // delete the row by that id.
                    cardList.get(i).setFavoriteId(MyApplication.getFavId(TagListActivity.this));
                    // The favorite row holds the category title, the card name and a JSON copy of
                    // the card's tags; if the insert fails the card keeps the new favorite id but
                    // stays unstarred and a toast says so.
                    if (favoriteStore.insertFavorite(HashtagSearchFragment.categories.get(position).getTitle(), cardName, new com.google.gson.Gson().toJson(tags))) {
                        cardList.get(i).setFavorite(true);
                        Toast.makeText(TagListActivity.this, cardName + " Add to favorites", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TagListActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                    }
                    cardAdapter.notifyItemChanged(i);
                }

                @Override
                public void onCopy(int i, View view) {
                    // Counts the selected tags of card i in the adapter's list; with none selected
                    // a toast asks for a choice, otherwise the copy sheet opens with just those
                    // tags.
                    ArrayList arrayList = new ArrayList();
                    List<HashtagCategory> cards = cardAdapter.getCategories();
                    ArrayList<HashTag> selected = new ArrayList<>();
                    int count = 0;
                    for (int j = 0; j < cards.get(i).getHashTags().size(); j++) {
                        if (cards.get(i).getHashTags().get(j).isSelected()) {
                            count++;
                            selected.add(cards.get(i).getHashTags().get(j));
                        }
                    }
                    if (count != 0) {
                        HashtagCopyDialog copyDialog = new HashtagCopyDialog(selected);
                        copyDialog.show(getSupportFragmentManager(), copyDialog.getTag());
                    } else {
                        Toast.makeText(TagListActivity.this, "Please select hashtag", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onEdit(int index, View view) {
                    showEditTagDialog(index);

                }
            });
        } else {
            // No cards: the list and button are hidden and the empty panel shows an image and text
            // chosen by the mode.
            recyclerView.setVisibility(View.GONE);
            fabLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            if (type == typeFavorite) {
                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_star));
                noDataText.setText("Add your favorite cards for quick access.");
                return;
            } else if (type == typeSaved) {
                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_save));
                noDataText.setText("Create cards with hashtags and save them.");
                return;
            } else if (type == typeSearch) {
                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data));
                noDataText.setText("No data.");
            }
        }
    }

    /**
     * Builds one tag chip for the edit dialog and stores i in a Counter as the view's tag. Tapping
     * removes from editingTags every entry whose name matches the chip's text ignoring case, while
     * only the tapped chip leaves the flow.
     */
    public TextView createEditTagView(String str, int i, int i2, FlowLayout tagView) {
        TextView tvtag = new TextView(this);
        tvtag.setText(str);
        tvtag.setTextSize(14.0f);
        tvtag.setBackground(getResources().getDrawable(R.drawable.hash_tag_select));
        tvtag.setTextColor(getResources().getColor(R.color.white));
        Counter counter = new Counter();
        counter.setCount(i);
        tvtag.setTag(counter);
        tvtag.setPadding(24, 8, 24, 8);
        final FlowLayout finalTag = tagView;
        tvtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Counter tag = (Counter) view.getTag();

                int i2 = 0;
                while (i2 < editingTags.size()) {
                    // Names are compared ignoring case, so "#Beach" and "#beach" are both removed
                    // by one tap.
                    if (editingTags.get(i2).getName().equalsIgnoreCase(tvtag.getText().toString())) {
                        if (editingTags.get(i2).isSelected()) {
                            editingTags.get(i2).setSelected(false);
                            finalTag.removeView(view);
                            editingTags.remove(i2);
                            selectedCountText.setText("" + selectedTags.size());
                        } else {
                            finalTag.removeView(view);
                            editingTags.remove(i2);
                        }
                        // When the last tag goes, the empty text replaces the flow, unless the
                        // text is already showing.
                        if (editingTags.size() == 0 && editNoDataText != null && editNoDataText.getVisibility() == View.GONE) {
                            editNoDataText.setVisibility(View.VISIBLE);
                            FlowLayout flowLayout = finalTag;
                            if (flowLayout != null) {
                                flowLayout.setVisibility(View.GONE);
                            }
                        }
                        // The next item has moved into this index, so check it again
                        continue;
                    }
                    i2++;
                }
                Log.e("onClick", "getTag: pos: " + tag.getCount() + " MainPos: " + tag.getLimit());
            }
        });
        return tvtag;
    }

    /**
     * Builds one tag chip for the tag dialog. A tap removes each matching entry from dialogTags;
     * for an entry that is selected it also clears the flag on the matching tag in cardList,
     * removes the entry at the same index from selectedTags and updates the count.
     */
    public TextView createSaveTagView(String str, int i, int i2, FlowLayout tagView) {
        TextView tvtag = new TextView(this);
        tvtag.setText(str);
        tvtag.setTextSize(14.0f);
        tvtag.setBackground(getResources().getDrawable(R.drawable.hash_tag_select));
        tvtag.setTextColor(getResources().getColor(R.color.white));
        Counter counter = new Counter();
        counter.setCount(i);
        tvtag.setTag(counter);
        tvtag.setPadding(24, 8, 24, 8);
        final FlowLayout finalTag = tagView;
        tvtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Counter tag = (Counter) view.getTag();

                int i2 = 0;
                while (i2 < dialogTags.size()) {
                    if (dialogTags.get(i2).getName().equalsIgnoreCase(tvtag.getText().toString())) {
                        if (dialogTags.get(i2).isSelected()) {
                            dialogTags.get(i2).setSelected(false);
                            finalTag.removeView(view);
                            // The tag's id is read as its index within the card and its count as
                            // the card's index in cardList; an exception here, such as an index
                            // past the end, is printed and skipped so the removal still goes on.
                            try {
                                int tagIndex = dialogTags.get(i2).getId();
                                int cardIndex = dialogTags.get(i2).getCount();
                                cardList.get(cardIndex).getHashTags().get(tagIndex).setSelected(false);
                                cardAdapter.notifyItemChanged(cardIndex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Both lists lose the entry at index i2, which lines up only while
                            // dialogTags still holds selectedTags in the same order ahead of any
                            // tags added in the dialog.
                            dialogTags.remove(i2);
                            selectedTags.remove(i2);
                            selectedCountText.setText("" + selectedTags.size());
                        } else {
                            // Tags added in this dialog are unselected, so they leave only
                            // dialogTags and selectedTags is untouched.
                            finalTag.removeView(view);
                            dialogTags.remove(i2);
                        }
                        if (dialogTags.size() == 0 && saveNoDataText != null && saveNoDataText.getVisibility() == View.GONE) {
                            saveNoDataText.setVisibility(View.VISIBLE);
                            FlowLayout flowLayout = finalTag;
                            if (flowLayout != null) {
                                flowLayout.setVisibility(View.GONE);
                            }
                        }
                        // The next item has moved into this index, so check it again
                        continue;
                    }
                    i2++;
                }

                Log.e("onClick", "getTag: pos: " + tag.getCount() + " MainPos: " + tag.getLimit());
            }
        });
        return tvtag;
    }

    /**
     * Opens the tag dialog over a copy of selectedTags. From here the user can remove tags, clear
     * them all, add typed tags, save them as a new card or pass them to the copy sheet. Its
     * changes reach selectedTags only through removals and the close icon.
     */
    public void showTagDialog() {
        dialogTags = new ArrayList<>();
        dialogTags.addAll(selectedTags);
        Dialog copyDialog = new Dialog(TagListActivity.this, R.style.WideDialog);
        copyDialog.setContentView(R.layout.hashtag_dialog_hash_tag);
        copyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView ivClose = copyDialog.findViewById(R.id.iv_close);
        ImageView ivAdd = copyDialog.findViewById(R.id.iv_add);
        ImageView ivSave = copyDialog.findViewById(R.id.iv_save);
        LinearLayout btnCopy = copyDialog.findViewById(R.id.lout_copy);
        savedTagFlow = copyDialog.findViewById(R.id.flow_hash_tag);
        saveNoDataText = copyDialog.findViewById(R.id.txt_no_data);
        // The close icon empties the list rather than closing the dialog: it clears dialogTags and
        // the flow, unselects each selected tag on its card, clears selectedTags and resets the
        // count.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogTags != null && dialogTags.size() != 0) {
                    dialogTags.clear();
                    savedTagFlow.removeAllViews();
                    savedTagFlow.setVisibility(View.GONE);
                    saveNoDataText.setVisibility(View.VISIBLE);
                    // Each tag's card index and tag index come from getCount and getId; bad
                    // indices are printed and skipped so the rest are still unselected.
                    for (int i = 0; i < selectedTags.size(); i++) {
                        try {
                            int tagIndex = selectedTags.get(i).getId();
                            int cardIndex = selectedTags.get(i).getCount();
                            cardList.get(cardIndex).getHashTags().get(tagIndex).setSelected(false);
                            cardAdapter.notifyItemChanged(cardIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    selectedTags.clear();
                    selectedCountText.setText("" + selectedTags.size());
                } else if (saveNoDataText.getVisibility() == View.GONE) {
                    savedTagFlow.setVisibility(View.GONE);
                    saveNoDataText.setVisibility(View.VISIBLE);
                }
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogTags == null || dialogTags.size() == 0) {
                    Toast.makeText(TagListActivity.this, "Hashtag list empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The sheet copies the list in its constructor, so later changes in this dialog do
                // not change what it copies.
                HashtagCopyDialog copyAllDialog = new HashtagCopyDialog(dialogTags);
                copyAllDialog.show(getSupportFragmentManager(), copyAllDialog.getTag());
            }
        });
        // The flow is rebuilt from scratch on each opening.
        savedTagFlow.removeAllViews();
        if (dialogTags == null || dialogTags.size() == 0) {
            savedTagFlow.setVisibility(View.GONE);
            saveNoDataText.setVisibility(View.VISIBLE);
        } else {
            savedTagFlow.setVisibility(View.VISIBLE);
            saveNoDataText.setVisibility(View.GONE);
            for (int i = 0; i < dialogTags.size(); i++) {
                // Starting tags are marked selected so a tap on them also removes them from
                // selectedTags and their cards; tags added later stay unselected.
                dialogTags.get(i).setSelected(true);
                savedTagFlow.addView(createSaveTagView(dialogTags.get(i).getName(), i, position, savedTagFlow));
            }
        }
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A card needs at least one tag; the name prompt does not open for an empty list.
                if (dialogTags == null || dialogTags.size() == 0) {
                    Toast.makeText(TagListActivity.this, "Hashtag list empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                Dialog save = new Dialog(TagListActivity.this, R.style.WideDialog);
                save.setContentView(R.layout.hashtag_dilaog_save_hash_tag);
                save.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                final EditText edt_card_name = save.findViewById(R.id.edt_card_name);
                Button btnAdd = save.findViewById(R.id.btn_add);
                Button btnCancel = save.findViewById(R.id.btn_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        save.dismiss();
                    }
                });
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edt_card_name.getText().toString().isEmpty() || edt_card_name.getText().toString().trim().length() == 0) {
                            Toast.makeText(TagListActivity.this, "Enter card name", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ArrayList<HashTag> tags = new ArrayList<>();
                        tags.addAll(dialogTags);
                        String json = new com.google.gson.Gson().toJson(tags);
                        String cardName = edt_card_name.getText().toString().trim();
                        // The next save id is read before the insert and given to the new
                        // in-memory card, so a later rename, edit or delete can find its row.
                        int saveId = MyApplication.getSaveId(TagListActivity.this);
                        if (cardDatabase.insertSave(cardName, json)) {
                            Toast.makeText(TagListActivity.this, "Add to save category", Toast.LENGTH_SHORT).show();
                            // Only in saved mode does the new card appear in this list, at the
                            // top; in the other modes it is written to the database only.
                            if (type == typeSaved) {
                                // These are the same HashTag objects as in dialogTags, so their
                                // selection flags are cleared there too.
                                for (int i = 0; i < tags.size(); i++) {
                                    tags.get(i).setSelected(false);
                                }
                                HashtagCategory card = new HashtagCategory();
                                card.setId(saveId);
                                card.setFavorite(false);
                                card.setName(cardName);
                                card.setHashTags(tags);
                                cardList.add(0, card);
                                cardAdapter.notifyDataSetChanged();
                            }
                            save.dismiss();
                            save.dismiss();
                            return;
                        }
                        Toast.makeText(TagListActivity.this, "Fail to save", Toast.LENGTH_SHORT).show();
                    }
                });
                save.show();
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same parsing as the edit dialog's add button: split on single spaces, skip empty
                // parts, prefix "#" where missing; new tags go to dialogTags and the flow at once.
                Dialog addTag = new Dialog(TagListActivity.this, R.style.WideDialog);
                addTag.setContentView(R.layout.hashtag_dilaog_add_hash_tag);
                addTag.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                final EditText edt_hash_tag = addTag.findViewById(R.id.edt_hash_tag);
                Button btnAdd = addTag.findViewById(R.id.btn_add);
                Button btnCancel = addTag.findViewById(R.id.btn_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addTag.dismiss();
                    }
                });
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edt_hash_tag.getText().toString().isEmpty() || edt_hash_tag.getText().toString().trim().length() == 0) {
                            Toast.makeText(TagListActivity.this, "Enter hashtag", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String[] parts = edt_hash_tag.getText().toString().split(" ");
                        String tagText;

                        for (int i = 0; i < parts.length; i++) {
                            tagText = parts[i];
                            if (tagText != null && !tagText.equalsIgnoreCase("")) {
                                HashTag hashTag = new HashTag();
                                hashTag.setSelected(false);
                                if (!tagText.startsWith("#")) {
                                    tagText = "#" + tagText;
                                }
                                hashTag.setName(tagText);
                                dialogTags.add(hashTag);
                                savedTagFlow.addView(createSaveTagView(tagText, dialogTags.size() - 1, position, savedTagFlow));
                                if (savedTagFlow.getVisibility() == View.GONE) {
                                    savedTagFlow.setVisibility(View.VISIBLE);
                                    saveNoDataText.setVisibility(View.GONE);
                                }
                            }

                        }
                        addTag.dismiss();
                    }
                });
                addTag.show();
            }
        });
        copyDialog.show();
    }

    // Loads related tags for one card after another, then shows the cards
    public void fetchRelatedTags(int categoryIndex) {
        // Requests run one at a time. Each success stores up to 25 tags on the card at
        // currentIndex, increments currentIndex and calls this method again for the next card.
        // showCards runs after the last card succeeds. An error callback, or an exception while
        // parsing, ends the chain, so no later card is fetched, and showCards shows the cards as
        // they are. The caller must set currentIndex to 0 first, and the category must hold at
        // least one card.
        final String query = HashtagSearchFragment.categories.get(categoryIndex).getItems().get(currentIndex).getSource();
        // The card's old tags are cleared first, so the size check below passes whenever the list
        // exists and a request is sent for this card.
        HashtagSearchFragment.categories.get(categoryIndex).getItems().get(currentIndex).getHashTags().clear();
        if (HashtagSearchFragment.categories.get(categoryIndex).getItems().get(currentIndex).getHashTags() != null
                && HashtagSearchFragment.categories.get(categoryIndex).getItems().get(currentIndex).getHashTags().size() == 0) {
            // Headers are sent with every request in the order put here.
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("accept-language", "en-US");
            linkedHashMap.put("x-requested-with", "com.leetags");
            linkedHashMap.put("user-agent", "Mozilla/5.0 (Linux; Android 5.1; 1201 Build/LMY47I; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/69.0.3497.100 Mobile Safari/537.36");
            linkedHashMap.put("accept", "application/json, text/plain, /");
            // The card index is captured now because currentIndex moves on before the next card's
            // callback runs.
            final int cardIndex = currentIndex;
            // The card's source text is appended to the URL as is, with no encoding.
            com.androidnetworking.common.ANRequest.GetRequestBuilder request = com.androidnetworking.AndroidNetworking.get(AppConstants.hashtagApiUrl + "v1.2/search?query=" + query);
            request.addHeaders(linkedHashMap);
            request.setTag(this);
            request.setPriority(com.androidnetworking.common.Priority.HIGH);
            request.build().getAsJSONArray(new JSONArrayRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    // On error the chain stops here; cards already filled keep their tags and the
                    // rest have empty lists.
                    Toast.makeText(TagListActivity.this, "fail", Toast.LENGTH_SHORT).show();
                    Log.e("API", "onError: " + error.getErrorDetail());
                    showCards();
                }

                @Override
                public void onResponse(JSONArray response) {
                    Log.e("API", "onResponse: " + response.toString());
                    try {
                        // Expects a JSON array whose first object holds a "relatedTags" array of
                        // objects, each with a "name" string.
                        JSONArray relatedTags = response.getJSONObject(0).getJSONArray("relatedTags");
                        ArrayList<HashTag> tags = new ArrayList<>();
                        // At most 25 tags per card: 40 related tags give 25, 10 give 10.
                        int size = relatedTags.length() < 25 ? relatedTags.length() : 25;
                        for (int i = 0; i < size; i++) {
                            String name = relatedTags.getJSONObject(i).getString("name");
                            HashTag hashTag = new HashTag();
                            // Each name gets a "#" prefix, so "travel" becomes "#travel".
                            hashTag.setName("#" + name);
                            tags.add(hashTag);
                            if (i == 25) {
                                break;
                            }
                        }
                        // The tag list is replaced, not appended to, on the card captured when the
                        // request was built.
                        HashtagSearchFragment.categories.get(categoryIndex).getItems().get(cardIndex).setHashTags(tags);
                        currentIndex++;
                        if (currentIndex < HashtagSearchFragment.categories.get(categoryIndex).getItems().size()) {
                            fetchRelatedTags(categoryIndex);
                            return;
                        }
                        showCards();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCards();
                    }
                }
            });
        }
    }

    /**
     * Bottom sheet that copies a fixed list of tags to the clipboard, optionally after a typed
     * name, or opens one of three social apps, falling back to their websites.
     */
    public static class HashtagCopyDialog extends BottomSheetDialogFragment {
        LinearLayout btnFacebook;
        LinearLayout btnInstagram;
        LinearLayout btnSave;
        LinearLayout btnTwitter;
        EditText edtName;
        ImageView ivClose;
        View rootView;
        ArrayList<HashTag> tags;

        /**
         * Copies the list, so later changes to the caller's list do not alter what is copied. The
         * copy is kept in the arguments too, so a sheet re-created after rotation copies the same
         * tags.
         */
        public HashtagCopyDialog(List<HashTag> list) {
            tags = new ArrayList<>();
            tags.addAll(list);
            Bundle args = new Bundle();
            args.putString("tags", new com.google.gson.Gson().toJson(tags));
            setArguments(args);
        }

        /**
         * Used when the sheet is re-created; onCreate reads the tags back from the arguments.
         */
        public HashtagCopyDialog() {
        }

        /**
         * Looks up the sheet's views in rootView and wires each button; it must run after rootView
         * is inflated.
         */
        private void setupViews() {
            edtName = (EditText) rootView.findViewById(R.id.edt_name);
            ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
            btnSave = (LinearLayout) rootView.findViewById(R.id.btn_save);
            btnFacebook = (LinearLayout) rootView.findViewById(R.id.btn_facebook);
            btnTwitter = (LinearLayout) rootView.findViewById(R.id.btn_twitter);
            btnInstagram = (LinearLayout) rootView.findViewById(R.id.btn_instagram);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InterstitialAdManager.tryShowAd(getActivity());
                    // Each tag is preceded by HashTag.SEPARATOR and the whole string follows the
                    // trimmed name: name "Trip" with #a and #b gives "Trip" + separator + "#a" +
                    // separator + "#b"; an empty name leaves the string starting with a separator.
                    String str = "";
                    for (int index = 0; index < tags.size(); index++) {
                        str = str + HashTag.SEPARATOR + tags.get(index).getName();
                    }
                    String name = edtName.getText().toString().trim();
                    ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", name + str));
                    Toast.makeText(getActivity(), "HashTag copied!", Toast.LENGTH_SHORT).show();
                }
            });
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // When the app is installed with a version code at or above the threshold,
                        // the site opens through the app's facewebmodal link; an older app gets
                        // the plain site URL, and a missing app throws NameNotFoundException,
                        // which also falls back to the site.
                        if (getActivity().getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("fb://facewebmodal/f?href=");
                            stringBuilder.append("http://www.facebook.com/");
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString())));
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/")));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/")));
                    }
                    dismiss();
                }
            });
            btnInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is limited to the app's package; if that app cannot handle it,
                    // ActivityNotFoundException leads to the same URL in any browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/"));
                    intent.setPackage("com.instagram.android");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/")));
                    }
                    dismiss();
                }
            });
            btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    try {
                        // getPackageInfo throws when the app is not installed, which switches to
                        // the website; when it is installed, an app URI is used in a new task.
                        getActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"));
                    }
                    startActivity(intent);
                    dismiss();
                }
            });
        }

        /**
         * tags is null only when the no-argument constructor ran, so the list is read back from
         * the JSON in the arguments, with a TypeToken keeping the element type for Gson.
         */
        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            if (tags == null) {
                tags = new com.google.gson.Gson().fromJson(getArguments().getString("tags"), new com.google.gson.reflect.TypeToken<ArrayList<HashTag>>() {
                }.getType());
            }
            // setStyle is called here because it must run before the dialog is created.
            setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            rootView = layoutInflater.inflate(R.layout.hashtag_dialog_copy_all, viewGroup, false);
            setupViews();
            return rootView;
        }
    }
}
