/*
 * Searches a remote hashtag service for a typed query and lists each result as a category of
 * related hashtags, which the user can pick from and gather into an editable selection dialog.
 * Pressing the keyboard search action calls searchHashtags, which resets the list and selection
 * and sends a GET request through AndroidNetworking. The response is parsed into HashtagCategory
 * entries in hashtagGroups, and showResults then binds them to a TagListAdapter whose listener
 * handles copy and star actions. Picked tags live in the static selectedTagList, and each entry's
 * getCount and getId are used as the category index and tag index in hashtagGroups, so the dialog
 * can clear the matching flag in the list. Favorites are stored through FavoriteDatabaseHelper and
 * named cards through SaveDatabaseHelper, and onResume re-syncs favorite flags when refreshNeeded
 * is set. The nested bottom sheet copies a tag list to the clipboard or opens social apps.
 */
package com.talmerex.fastsaveinstaauto.hashtag.generator;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nex3z.flowlayout.FlowLayout;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.TagListActivity;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.hashtag.adapter.TagListAdapter;
import com.talmerex.fastsaveinstaauto.common.model.Counter;
import com.talmerex.fastsaveinstaauto.common.model.HashTag;
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;
import com.talmerex.fastsaveinstaauto.common.database.FavoriteDatabaseHelper;
import com.talmerex.fastsaveinstaauto.common.database.NetworkUtils;
import com.talmerex.fastsaveinstaauto.common.database.SaveDatabaseHelper;

import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns the search box, the result list and the floating selection button; it is its
 * own click listener for the clear icon and the floating layout, dispatching on view id in
 * onClick.
 */
public class HashtagGeneratorFragment extends Fragment implements View.OnClickListener {

    /**
     * Read only in onResume, and nothing in this class sets it; while it is true, each resume
     * re-reads favorites from the database and re-flags matching categories.
     */
    public static boolean refreshNeeded = false;
    ImageView clearIcon;
    ImageView noDataIcon;
    EditText searchEdit;
    RecyclerView recyclerView;
    FlowLayout flowTags;
    TextView noDataText;
    TextView emptyText;
    LinearLayout fabLayout;
    LinearLayout noDataLayout;
    LinearLayout searchLayout;
    LinearLayout noInternetLayout;
    ProgressBar progressBar;
    /**
     * One category per search result; it is the list handed to the adapter in showResults, so its
     * indexes are the adapter positions used with notifyItemChanged.
     */
    List<HashtagCategory> hashtagGroups = new ArrayList<>();
    FavoriteDatabaseHelper favoriteStore;
    SaveDatabaseHelper categoryStore;
    /**
     * Working list for the selection dialog, rebuilt from selectedTagList every time the dialog
     * opens; tags typed in through the add dialog are appended only here.
     */
    public List<HashTag> selectedTags = new ArrayList<>();
    /**
     * Static selection shared beyond one instance, replaced by a new empty list on every search;
     * createTagView removes from it at the same index as from selectedTags, so the two lists are
     * expected to line up index for index.
     */
    public static List<HashTag> selectedTagList = new ArrayList<>();
    /**
     * Passed as the last constructor argument of TagListAdapter in showResults.
     */
    int adapterMode = 5;
    TagListAdapter hashtagAdapter;
    /**
     * Static, reassigned in every onCreateView, so it refers to the count view of the most
     * recently created fragment.
     */
    public static TextView selectedCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before setupSearch runs, because setupSearch sets their visibility and
        // also creates the database helpers that onResume and the star and save handlers need.
        View view = inflater.inflate(R.layout.hashtag_generator_fragment, container, false);
        searchEdit = (EditText) view.findViewById(R.id.edt_search);
        clearIcon = (ImageView) view.findViewById(R.id.iv_clear);
        noDataIcon = (ImageView) view.findViewById(R.id.iv_no_data);
        ImageView arrowIcon = (ImageView) view.findViewById(R.id.iv_up_down_arrow);
        fabLayout = (LinearLayout) view.findViewById(R.id.lout_fab);
        searchEdit = (EditText) view.findViewById(R.id.edt_search);
        noDataLayout = (LinearLayout) view.findViewById(R.id.lout_no_data);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.lout_no_internet);
        searchLayout = (LinearLayout) view.findViewById(R.id.lout_search);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        noDataText = (TextView) view.findViewById(R.id.txt_no_data);
        selectedCountText = (TextView) view.findViewById(R.id.txt_select);
        clearIcon.setOnClickListener(this);
        fabLayout.setOnClickListener(this);
        setupSearch();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on favoriteStore, which setupSearch creates from onCreateView; the fragment
        // lifecycle runs that before onResume.
        if (refreshNeeded) {
            ArrayList<HashtagCategory> favorites = favoriteStore.getAllFavorites();
            if (favorites != null && favorites.size() != 0 && hashtagGroups != null && hashtagGroups.size() != 0) {
                // For each category the inner loop sets the flag from the comparison with each
                // favorite in turn, so the flag ends true only if some favorite matches:
                // categories [Sun, Sea] against favorites [sea] leave Sun false and Sea true.
                for (int i = 0; i < hashtagGroups.size(); i++) {
                    for (int j = 0; j < favorites.size(); j++) {
                        if (hashtagGroups.get(i).getName().equalsIgnoreCase(favorites.get(j).getName())) {
                            hashtagGroups.get(i).setFavorite(true);
                        } else {
                            hashtagGroups.get(i).setFavorite(false);
                        }
                        if (hashtagAdapter != null) {
                            hashtagAdapter.notifyDataSetChanged();
                        }
                        // Stop at the first matching favorite so later entries don't reset it
                        if (hashtagGroups.get(i).isFavorite()) {
                            break;
                        }
                    }
                }
            }
        }
    }

    private void showHashtagDialog() {
        // Adding the same HashTag objects means setSelected calls in the dialog change the shared
        // objects, while adding or removing entries here leaves selectedTagList's structure alone.
        selectedTags = new ArrayList<>();
        selectedTags.addAll(selectedTagList);

        Dialog dialogClose = new Dialog(getActivity(), R.style.WideDialog);
        dialogClose.setContentView(R.layout.hashtag_dialog_hash_tag);
        dialogClose.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView closeIcon = (ImageView) dialogClose.findViewById(R.id.iv_close);
        ImageView addIcon = (ImageView) dialogClose.findViewById(R.id.iv_add);
        ImageView saveIcon = (ImageView) dialogClose.findViewById(R.id.iv_save);
        LinearLayout copyIcon = (LinearLayout) dialogClose.findViewById(R.id.lout_copy);
        flowTags = (FlowLayout) dialogClose.findViewById(R.id.flow_hash_tag);
        emptyText = (TextView) dialogClose.findViewById(R.id.txt_no_data);
        // With an empty selection this only swaps in the empty text; otherwise it empties the
        // dialog, un-selects every tag of selectedTagList in the result list and resets the count
        // to zero.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedTags == null || selectedTags.size() == 0) {
                    if (emptyText.getVisibility() == View.GONE) {
                        flowTags.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectedTags.clear(); // clear list
                    flowTags.removeAllViews(); // force clear all views
                    flowTags.setVisibility(View.GONE); // hide immediately
                    emptyText.setVisibility(View.VISIBLE); // show empty text
                    for (int i = 0; i < selectedTagList.size(); i++) {
                        // Each entry is handled in its own try, so an exception for one entry is
                        // printed and the loop goes on to the next.
                        try {
                            int ID = selectedTagList.get(i).getId();
                            int Pos = selectedTagList.get(i).getCount();
                            // getCount is the category index and getId the tag index: an entry
                            // with count 2 and id 7 clears hashTags[7] of category 2, and row 2 is
                            // redrawn.
                            hashtagGroups.get(Pos).getHashTags().get(ID).setSelected(false);
                            hashtagAdapter.notifyItemChanged(Pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    selectedTagList.clear();
                    selectedCountText.setText(selectedTagList.size() + "");
                }
            }
        });

        // Copies the dialog's current working list, so tags typed in through the add dialog are
        // included.
        copyIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedTags == null || selectedTags.size() == 0) {
                    Toast.makeText(getActivity(), "Hashtag list empty", Toast.LENGTH_SHORT).show();
                } else {
                    TagListActivity.HashtagCopyDialog hashtagCopyDialog = new TagListActivity.HashtagCopyDialog(selectedTags);
                    hashtagCopyDialog.show(getActivity().getSupportFragmentManager(), hashtagCopyDialog.getTag());
                }
            }
        });
        // Chips are rebuilt from scratch each time the dialog opens, and each chip's Counter holds
        // its index in selectedTags.
        flowTags.removeAllViews();
        if (selectedTags == null || selectedTags.size() == 0) {
            flowTags.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            flowTags.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            for (int i = 0; i < selectedTags.size(); i++) {
                // Marking entries selected tells the chip click handler that the tag came from the
                // result list, so removing it must also clear it there and in selectedTagList.
                selectedTags.get(i).setSelected(true);
                flowTags.addView(createTagView(selectedTags.get(i).getName(), i, flowTags));
            }
        }

        // Opens a second dialog asking for a card name under which the current working list is
        // stored.
        saveIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedTags == null || selectedTags.size() == 0) {
                    Toast.makeText(getActivity(), "Hashtag list empty", Toast.LENGTH_SHORT).show();
                } else {
                    Dialog dialogSave = new Dialog(getActivity(), R.style.WideDialog);
                    dialogSave.setContentView(R.layout.hashtag_dilaog_save_hash_tag);
                    dialogSave.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    EditText cardName = (EditText) dialogSave.findViewById(R.id.edt_card_name);
                    Button saveBtn = (Button) dialogSave.findViewById(R.id.btn_add);
                    ((Button) dialogSave.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialogSave.dismiss();
                        }
                    });
                    saveBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The trimmed-length test also rejects names made only of spaces, such
                            // as "   ".
                            if (cardName.getText().toString().isEmpty() || cardName.getText().toString().trim().length() == 0) {
                                Toast.makeText(getActivity(), "Enter card name", Toast.LENGTH_SHORT).show();
                            } else {
                                // Save the selected tags under the card name
                                ArrayList<HashTag> list = new ArrayList<>();
                                list.addAll(selectedTags);
                                // The tags are stored as a Gson JSON array of HashTag objects, and
                                // the trimmed name is the key passed to insertSave; on a false
                                // result the dialog stays open so the user can retry.
                                String tags = new Gson().toJson(list);
                                if (categoryStore.insertSave(cardName.getText().toString().trim(), tags)) {
                                    Toast.makeText(getActivity(), "Add to save category", Toast.LENGTH_SHORT).show();
                                    dialogSave.dismiss();
                                    dialogSave.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Fail to save", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    dialogSave.show();
                }
            }
        });

        // Opens a small dialog where the user types one or more hashtags to append to the working
        // list.
        addIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Dialog addDialog = new Dialog(getActivity(), R.style.WideDialog);
                addDialog.setContentView(R.layout.hashtag_dilaog_add_hash_tag);
                addDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                EditText addTag = (EditText) addDialog.findViewById(R.id.edt_hash_tag);
                Button addButton = (Button) addDialog.findViewById(R.id.btn_add);
                ((Button) addDialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        addDialog.dismiss();
                    }
                });
                addButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (addTag.getText().toString().isEmpty() || addTag.getText().toString().trim().length() == 0) {
                            Toast.makeText(getActivity(), "Enter hashtag", Toast.LENGTH_SHORT).show();
                        } else {
                            // Splitting on single spaces yields empty pieces for repeated spaces,
                            // which the loop skips: "cat  #dog" gives "cat", "" and "#dog", added
                            // as "#cat" and "#dog".
                            String[] tags = addTag.getText().toString().split(" ");
                            for (String temp : tags) {
                                if (temp == null || temp.equalsIgnoreCase("")) {

                                } else {
                                    HashTag ht = new HashTag();
                                    // Typed tags stay unselected, which makes a later chip click
                                    // remove them from selectedTags only, with no lookup in the
                                    // result list.
                                    ht.setSelected(false);
                                    if (!temp.startsWith("#"))
                                        temp = "#" + temp;
                                    ht.setName(temp);
                                    selectedTags.add(ht);
                                    // The chip index is the new entry's position, the last slot of
                                    // selectedTags.
                                    flowTags.addView(createTagView(temp, selectedTags.size() - 1, flowTags));
                                    // The first tag added to an empty dialog swaps the empty text
                                    // for the chip area.
                                    if (flowTags.getVisibility() == View.GONE) {
                                        flowTags.setVisibility(View.VISIBLE);
                                        emptyText.setVisibility(View.GONE);
                                    }
                                }
                            }
                            addDialog.dismiss();
                        }
                    }
                });
                addDialog.show();
            }
        });

        dialogClose.show();
    }

    /**
     * Builds a white-text chip for one tag; the click handler finds the entry by comparing names,
     * and the Counter index stored in the tag is used only in the log line.
     */
    public TextView createTagView(final String text, int pos, FlowLayout flow) {
        final TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextSize(14);
        textView.setBackground(getResources().getDrawable(R.drawable.hash_tag_select));
        textView.setTextColor(getResources().getColor(R.color.white));
        Counter c = new Counter();
        c.setCount(pos);
        textView.setTag(c);
        // setPadding takes pixels, so the chip padding does not scale with screen density.
        textView.setPadding(24, 8, 24, 8);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Counter c = (Counter) view.getTag();

                // Every entry whose name equals the chip text, ignoring case, is removed from
                // selectedTags, while only the clicked chip view is taken out of the layout.
                int i = 0;
                while (i < selectedTags.size()) {
                    if (selectedTags.get(i).getName().equalsIgnoreCase(textView.getText().toString())) {
                        // A selected entry came from the result list: its flag is cleared in
                        // hashtagGroups through count and id, the row is redrawn, and it is
                        // dropped from both lists at index i before the count text is updated.
                        if (selectedTags.get(i).isSelected()) {
                            selectedTags.get(i).setSelected(false);
                            flow.removeView(view);
                            try {
                                int ID = selectedTags.get(i).getId();
                                int Pos = selectedTags.get(i).getCount();
                                hashtagGroups.get(Pos).getHashTags().get(ID).setSelected(false);
                                hashtagAdapter.notifyItemChanged(Pos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            selectedTags.remove(i);
                            selectedTagList.remove(i);
                            selectedCountText.setText(selectedTagList.size() + "");
                        } else {
                            // An unselected entry was typed in through the add dialog, so it
                            // exists only in selectedTags.
                            flow.removeView(view);
                            selectedTags.remove(i);
                        }
                        // Once the last tag is gone, the empty text replaces the chip area.
                        if (selectedTags.size() == 0 && emptyText != null) {
                            if (emptyText.getVisibility() == View.GONE) {
                                emptyText.setVisibility(View.VISIBLE);
                                if (flow != null) {
                                    flow.setVisibility(View.GONE);
                                }
                            }
                        }
                        // The removed entry's successor now sits at the same index
                        continue;
                    }
                    i++;
                }
                Log.e("onClick", "getTag: pos: " + c.getCount() + " MainPos: " + c.getLimit());
            }

        });
        return textView;
    }

    /**
     * Called after the clear icon empties the search box; SHOW_FORCED opens the soft keyboard and
     * the box then takes focus.
     */
    private void showKeyboard() {
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInputFromWindow(searchEdit.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        searchEdit.requestFocus();
    }

    /**
     * Sets the starting screen: only the no-data layout is visible, with the list, search layout,
     * floating button and clear icon hidden until showResults finds categories.
     */
    private void setupSearch() {
        favoriteStore = new FavoriteDatabaseHelper(getActivity());
        categoryStore = new SaveDatabaseHelper(getActivity());
        fabLayout.setVisibility(View.GONE);
        selectedCountText.setText(selectedTagList.size() + "");
        searchLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        clearIcon.setVisibility(View.GONE);
        // Only beforeTextChanged does work, and it runs before the edit is applied, so the clear
        // icon's visibility follows the text as it was just before each change.
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (searchEdit.getText().toString().trim().length() == 0) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed by returning true; other editor actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("TAG", "edtSearch: " + searchEdit.getText().toString());
                    if (searchEdit.getText().toString().isEmpty() || searchEdit.getText().toString().trim().length() == 0) {
                        Toast.makeText(getActivity(), "Enter search hashtag", Toast.LENGTH_SHORT).show();
                    } else {
                        // The query is trimmed and every '#' is removed, so "  #sun#set " is sent
                        // as "sunset".
                        String query = searchEdit.getText().toString().trim().replace("#", "");
                        hideKeyboard(searchEdit);
                        searchHashtags(query);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Any exception, for instance when the fragment has no activity, is printed and the keyboard
     * is left as it is.
     */
    public void hideKeyboard(EditText et) {
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the success path of searchHashtags; hiding the progress bar here is what
     * lets the next search start.
     */
    public void showResults() {
        progressBar.setVisibility(View.GONE);
        if (hashtagGroups == null || hashtagGroups.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            fabLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_search));
            noDataText.setText("Not found");
        } else {
            noDataLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are built on every result, so the adapter always
            // works on the current hashtagGroups.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            hashtagAdapter = new TagListAdapter(getActivity(), hashtagGroups, "", adapterMode);
            recyclerView.setAdapter(hashtagAdapter);
            hashtagAdapter.setListener(new TagListAdapter.TagActionListener() {
                @Override
                public void onDelete(int position, View view) {

                }

                @Override
                public void onCopy(int pos, View view) {
                    // Gathers the selected tags of the tapped row from the adapter's categories;
                    // with none selected a toast asks for a selection, otherwise the copy sheet
                    // opens with them.
                    List<HashtagCategory> list = hashtagAdapter.getCategories();

                    ArrayList<HashTag> selected = new ArrayList<>();
                    int count = 0;
                    for (int j = 0; j < list.get(pos).getHashTags().size(); j++) {
                        if (list.get(pos).getHashTags().get(j).isSelected()) {
                            count++;
                            selected.add(list.get(pos).getHashTags().get(j));
                        }
                    }
                    if (count == 0) {
                        Toast.makeText(getActivity(), "Please select hashtag", Toast.LENGTH_SHORT).show();
                    } else {
                        CopyHashtagSheet copyHashtagSheet = new CopyHashtagSheet(selected);
                        copyHashtagSheet.show(getActivity().getSupportFragmentManager(), copyHashtagSheet.getTag());
                    }
                }

                @Override
                public void onEdit(int position, View view) {

                }

                @Override
                public void onRename(int position, View view) {

                }

                @Override
                public void onStar(int pos, View view) {
                    // Toggles the row's favorite state: an existing favorite is deleted by the
                    // category's id, and a new one is inserted with the name given twice and its
                    // tags as Gson JSON.
                    String name = hashtagGroups.get(pos).getName();
                    if (hashtagGroups.get(pos).isFavorite()) {
                        favoriteStore.deleteById(String.valueOf(hashtagGroups.get(pos).getId()));
                        hashtagGroups.get(pos).setFavorite(false);
                        Toast.makeText(getActivity(), name + " Remove to favorites", Toast.LENGTH_SHORT).show();
                        hashtagAdapter.notifyItemChanged(pos);
                    } else {
                        ArrayList<HashTag> list = new ArrayList<>();
                        list.addAll(hashtagGroups.get(pos).getHashTags());
                        // The id comes from MyApplication.getFavId and is stored on the category
                        // before inserting, because a later unstar deletes by this id.
                        hashtagGroups.get(pos).setId(MyApplication.getFavId(getActivity()));
                        if (favoriteStore.insertFavorite(
                                name,
                                name,
                                new Gson().toJson(list))) {

                            // The star is set only when insertFavorite returns true; the row is
                            // redrawn either way.
                            hashtagGroups.get(pos).setFavorite(true);
                            Toast.makeText(getActivity(), name + " Add to favorites", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
                        }
                        hashtagAdapter.notifyItemChanged(pos);
                    }

                }
            });
        }
    }

    /**
     * The progress bar doubles as a busy flag: while it is visible a request is pending, and a
     * second search only shows "Please wait...".
     */
    public void searchHashtags(String name) {
        if (progressBar.getVisibility() == View.GONE) {
            hashtagGroups.clear();
            fabLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);

            // A new empty list replaces the selection, and the count text shows 0; selectedTags is
            // left unchanged until the dialog next opens.
            selectedTagList = new ArrayList<>();
            selectedCountText.setText(selectedTagList.size() + "");
            if (hashtagAdapter != null)
                hashtagAdapter.notifyDataSetChanged();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                // Fixed headers sent with every search request.
                LinkedHashMap<String, String> headers = new LinkedHashMap<>();
                headers.put("accept-language", "");
                headers.put("x-requested-with", "com.leetags");
                headers.put("user-agent", "Mozilla/5.0 (Linux; Android 5.1; 1201 Build/LMY47I; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/69.0.3497.100 Mobile Safari/537.36");
                headers.put("accept", "application/json, text/plain, /");
                // Uri.encode percent-encodes the query, so "travel pics" is sent as travel%20pics
                // after the base URL from AppConstants.
                com.androidnetworking.common.ANRequest.GetRequestBuilder req = com.androidnetworking.AndroidNetworking.get(AppConstants.hashtagApiUrl + "v1.2/search?query=" + Uri.encode(name));
                req.addHeaders(headers);
                // The request is tagged with this fragment instance and sent at high priority.
                req.setTag(this);
                req.setPriority(com.androidnetworking.common.Priority.HIGH);
                req.build().getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
                        Log.e("API", "onError: " + error.getErrorDetail());
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        fabLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noInternetLayout.setVisibility(View.GONE);
                        noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_search));
                        noDataText.setText("Not found");
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("API", "onResponse: " + response.toString());
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                //Parsing JSON for tags
                                JSONObject item = response.getJSONObject(i);
                                String tag = item.getString("name");
                                JSONArray relatedTags = item.getJSONArray("relatedTags");
                                ArrayList<HashTag> list = new ArrayList<>();
                                if (relatedTags.length() != 0) {
                                    // Takes at most the first 25 related tags: 40 related tags
                                    // give a category of 25, and 3 give 3.
                                    int size = (relatedTags.length() < 25 ? relatedTags.length() : 25);
                                    for (int j = 0; j < size; j++) {
                                        String related = relatedTags.getJSONObject(j).getString("name");
                                        HashTag hashTag = new HashTag();
                                        // Related names come without '#', so it is prefixed to
                                        // every tag here.
                                        hashTag.setName("#" + related);
                                        list.add(hashTag);
                                        if (j == 25) {
                                            break;
                                        }
                                    }
                                    // The result name is used as the category name, source and
                                    // main category name.
                                    HashtagCategory tagCategory = new HashtagCategory();
                                    tagCategory.setHashTags(list);
                                    tagCategory.setName(tag);
                                    tagCategory.setSource(tag);
                                    tagCategory.setMainCategoryName(tag);
                                    hashtagGroups.add(tagCategory);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Show results
                        showResults();
                    }
                });
            } else {
                // Without a network connection no request is sent, and the no-internet layout is
                // shown.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                fabLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(getActivity(), "Please wait...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the search box hides its clear icon and reopens the keyboard; tapping the floating
     * layout opens the selection dialog.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                searchEdit.getText().clear();
                clearIcon.setVisibility(View.GONE);
                showKeyboard();
                break;

            case R.id.lout_fab:
                showHashtagDialog();
                break;
        }
    }

    /**
     * Bottom sheet that works on its own copy of a tag list, copying it to the clipboard under an
     * optional label or opening social apps.
     */
    public static class CopyHashtagSheet extends BottomSheetDialogFragment {
        EditText nameEdit;
        View rootView;
        ImageView closeIcon;
        ArrayList<HashTag> tags;
        LinearLayout facebookButton;
        LinearLayout saveButton;
        LinearLayout twitterButton;
        LinearLayout instagramButton;

        /**
         * Copies the caller's list, and also keeps it as JSON in the arguments so the no-argument
         * constructor path can restore it.
         */
        public CopyHashtagSheet(List<HashTag> tag) {
            this.tags = new ArrayList<>();
            this.tags.addAll(tag);
            // Kept in the arguments too, so a sheet re-created after rotation copies the same tags.
            Bundle args = new Bundle();
            args.putString("tags", new Gson().toJson(this.tags));
            setArguments(args);
        }

        /**
         * Used when the sheet is re-created; onCreate reads the tags back from the arguments.
         */
        public CopyHashtagSheet() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // tags is null only when the sheet was built with the no-argument constructor, and
            // then it is decoded from the "tags" argument.
            if (this.tags == null) {
                this.tags = new Gson().fromJson(getArguments().getString("tags"), new com.google.gson.reflect.TypeToken<ArrayList<HashTag>>() {
                }.getType());
            }
            setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        }

        /**
         * Needs rootView to be inflated first, which onCreateView does before calling it.
         */
        private void bindViews() {
            this.nameEdit = (EditText) this.rootView.findViewById(R.id.edt_name);
            this.closeIcon = (ImageView) this.rootView.findViewById(R.id.iv_close);
            this.saveButton = (LinearLayout) this.rootView.findViewById(R.id.btn_save);
            this.facebookButton = (LinearLayout) this.rootView.findViewById(R.id.btn_facebook);
            this.twitterButton = (LinearLayout) this.rootView.findViewById(R.id.btn_twitter);
            this.instagramButton = (LinearLayout) this.rootView.findViewById(R.id.btn_instagram);
            this.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            this.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each name is prefixed with HashTag.SEPARATOR and the trimmed label goes in
                    // front: label "Beach" with "#sun" and "#sea" gives "Beach" + SEPARATOR +
                    // "#sun" + SEPARATOR + "#sea".
                    String tag = "";
                    for (int index = 0; index < tags.size(); index++) {
                        tag = tag + HashTag.SEPARATOR + tags.get(index).getName();
                    }
                    String label = nameEdit.getText().toString().trim();
                    ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", label + tag));
                    Toast.makeText(getActivity(), "HashTag copied!", Toast.LENGTH_SHORT).show();
                }
            });

            this.facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // When the Facebook app is installed at or above the checked version code,
                        // the page opens through its own URI; a lower version, or no app at all
                        // (NameNotFoundException), opens the web address.
                        if (getActivity().getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850)
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + "http://www.facebook.com/")));
                        else
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/")));
                    } catch (PackageManager.NameNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/")));
                    }
                    dismiss();
                }
            });

            this.twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    try {
                        // getPackageInfo throws when the Twitter app is missing, and any exception
                        // here switches to the web address.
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

            this.instagramButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/"));
                    // Limiting the intent to the Instagram package opens the app; when no activity
                    // matches, the same URL is started again without the package restriction.
                    instagramIntent.setPackage("com.instagram.android");
                    try {
                        startActivity(instagramIntent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/")));
                    }
                    dismiss();
                }
            });
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState) {
            // rootView must be set before bindViews runs, because all its lookups go through it.
            this.rootView = inflater.inflate(R.layout.hashtag_dialog_copy_all, container, false);
            bindViews();
            return this.rootView;
        }
    }
}
