/*
 * Implements a search overlay for the toolbar, inflated from material_search_view and hidden until
 * opened. initialize must be called once to attach the button, text, editor-action, IME-back and
 * focus handlers; without it the bar opens but reacts to nothing. searchOpen is the shared open
 * flag: showSearch and closeSearch each return early when it already has the wanted value, so
 * listeners are told once per change. Text changes go to QueryTextListener.onQueryTextChange,
 * submissions to onQueryTextSubmit, and opening and closing go to SearchViewListener.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.utils.EditTextBackEvent;
import com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.utils.ViewAnimations;
import com.talmerex.fastsaveinstaauto.R;

/**
 * A search bar that opens over the toolbar from a menu item: a back button, the query field and a clear
 * button. Typing reports each change; the keyboard's search action submits the query; back closes it.
 */
public class MaterialSearchView extends FrameLayout {
    private final View searchLayout;
    private final EditTextBackEvent searchText;
    private final ImageButton backButton;
    private final ImageButton voiceButton;
    private final ImageButton clearButton;

    /**
     * The open flag, read by isSearchOpen and checked by showSearch and closeSearch.
     */
    private boolean searchOpen;
    /**
     * The listeners are null until set, and every use checks for null, so none of them is
     * required.
     */
    private QueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    /**
     * When set, runs on a back button tap instead of closing the bar.
     */
    private OnClickListener backClick;
    private OnFocusChangeListener focusChangeListener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout as children of this FrameLayout, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.material_search_view, this, true);
        searchLayout = findViewById(R.id.search_layout);
        searchText = findViewById(R.id.searchTextView);
        backButton = findViewById(R.id.action_up_btn);
        voiceButton = findViewById(R.id.action_voice_btn);
        clearButton = findViewById(R.id.action_empty_btn);
        // Starts hidden; showSearch makes it visible.
        searchLayout.setVisibility(GONE);
    }

    /**
     * Wires the bar: back closes it (or runs the back click set with setOnBackClick), clear empties the
     * field, typing reports changes, the keyboard's search action and enter submit.
     */
    public void initialize() {
        backButton.setOnClickListener(v -> {
            if (backClick != null) {
                backClick.onClick(v);
            } else {
                closeSearch();
            }
        });
        // Emptying the field also runs onTextChanged, which hides this button and reports an empty
        // query.
        clearButton.setOnClickListener(v -> searchText.setText(""));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field has text.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Every editor action submits, whatever its actionId; returning true consumes the event so
        // the default handling does not run.
        searchText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            submitQuery();
            return true;
        });
        // The IME back callback closes the whole bar, which also empties the field.
        searchText.setOnEditTextImeBackListener((ctrl, text) -> closeSearch());
        searchText.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus opens the keyboard, so showSearch with requestFocus also shows it.
            if (hasFocus) {
                showKeyboard();
            }
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * A null text is sent as an empty string, so the listener always gets a non-null query; the
     * listener's return value is ignored.
     */
    private void submitQuery() {
        CharSequence query = searchText.getText();
        if (queryTextListener != null) {
            queryTextListener.onQueryTextSubmit(query == null ? "" : query.toString());
        }
    }

    /** The menu item that opens the search. */
    public void setMenuItem(MenuItem menuItem) {
        // Item taps are consumed and open the bar animated and with focus.
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch(true, true);
            return true;
        });
    }

    /**
     * Opens the bar, faded in when animate is true; with requestFocus the field takes focus and the
     * keyboard shows.
     */
    public void showSearch(boolean animate, boolean requestFocus) {
        // Calls while the bar is open do nothing, so onSearchViewShown fires once per opening.
        if (searchOpen) {
            return;
        }
        searchOpen = true;
        if (animate) {
            ViewAnimations.fadeIn(searchLayout, ViewAnimations.DEFAULT_DURATION, null);
        } else {
            searchLayout.setVisibility(VISIBLE);
        }
        if (requestFocus) {
            searchText.requestFocus();
        }
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /** Empties the field, hides the bar and tells the listener. */
    public void closeSearch() {
        // Calls while the bar is closed do nothing.
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        // The field is emptied before the bar is hidden, so the query listener gets an empty query
        // while the bar is still open.
        searchText.setText("");
        // This is the view's own clearFocus override, which also hides the keyboard.
        clearFocus();
        searchLayout.setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    /** Puts the query into the field; with submit it is also submitted. */
    public void setQuery(CharSequence query, boolean submit) {
        // setText reports the change to the query listener before any submit.
        searchText.setText(query);
        if (query != null) {
            // Moves the cursor to the end of the new text; skipped for null.
            searchText.setSelection(searchText.length());
        }
        // Submits only non-empty text, so setQuery with empty text and submit true just clears the
        // field.
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    @Override
    public void clearFocus() {
        // The keyboard is hidden first, then focus is dropped from this view and from the field.
        hideKeyboard();
        super.clearFocus();
        searchText.clearFocus();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; the keyboard call is skipped in that case.
        if (imm != null) {
            imm.showSoftInput(searchText, 0);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    public void setHintTextColor(int color) {
        searchText.setHintTextColor(color);
    }

    public void setBackIcon(Drawable drawable) {
        backButton.setImageDrawable(drawable);
    }

    public void setCloseIcon(Drawable drawable) {
        clearButton.setImageDrawable(drawable);
    }

    /** The voice button's action; the button stays hidden, as this app has no voice search. */
    public void setOnVoiceClick(OnClickListener listener) {
        voiceButton.setOnClickListener(listener);
    }

    /** Replaces what the back button does (closing the bar). */
    public void setOnBackClick(OnClickListener listener) {
        // Read on every back tap, so it can be changed at any time; setting null brings back
        // closing the bar.
        backClick = listener;
    }

    /**
     * Called after the view's own focus handling, which shows the keyboard on gaining focus.
     */
    public void setOnFocusChangeListenerCustom(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /**
     * The boolean results of both methods are ignored by this view.
     */
    public interface QueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /**
     * Each method is called once per actual change of searchOpen.
     */
    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
