/*
 * Drives the caption section's main activity under Robolectric and checks its three tabs, the five
 * side-drawer rows, the language dialog, the toolbar search and the reminder alarm set on first
 * start. setUp builds a fresh activity after CaptionTests.start(). Tab content is reached through
 * the pager adapter's fragments with the tab helper. Loads run in the background, so tests wait
 * for them with TestApp.idleUntil instead of reading lists right after setup. Language choices
 * live both in the LanguageSelector singleton and in Prefs, so tests that change them also check
 * what Prefs.restoreLanguages rebuilds.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talmerex.fastsaveinstaauto.CaptionInsta.AddCaptionActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_MainActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.FavouriteListActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.FeedbackActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Alarm;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.SearchItemActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.fragment.PopularFragment;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: tabs, drawer, language dialog and search bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Captions expected once only language id "3" is selected. The language test waits for the
     * Popular tab to hold exactly this many and requires each one to appear here, so this list
     * must match the data served for that language.
     */
    private static final List<String> SPANISH = Arrays.asList("El amor lo puede todo.", "Viajar es vivir.",
            "Los amigos son la familia que elegimos.", "Primero, café.", "Buenos días, mundo.", "Actitud positiva, siempre.");
    private Caption_MainActivity main;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the activity's first loads see whatever state
        // start() prepares.
        CaptionTests.start();
        // setup() takes the activity through create, start and resume, so the tabs, drawer, menu
        // and first-start alarm all exist before any test body runs.
        main = Robolectric.buildActivity(Caption_MainActivity.class).setup().get();
    }

    private PopularFragment tab(int index) {
        // Index 1 is Home and 2 is Popular, per the tab titles checked below. A fragment of
        // another type at that index would throw ClassCastException here.
        return (PopularFragment) main.pagerAdapter.getFragments().get(index);
    }

    @Test
    public void opensOnHomeBetweenCategoryAndPopular() {
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Category", tabs.getTabAt(0).getText().toString());
        assertEquals("Home", tabs.getTabAt(1).getText().toString());
        assertEquals("Popular", tabs.getTabAt(2).getText().toString());
        // The pager opens on the middle tab, Home, not on the first one.
        assertEquals(1, main.viewPager.getCurrentItem());
        // Both Home and Popular must fill without being selected, so their loads have to start
        // when the pager is built, not on a swipe.
        TestApp.idleUntil(() -> !CaptionTests.captions(tab(1).items).isEmpty() && !CaptionTests.captions(tab(2).items).isEmpty());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        RecyclerView drawer = main.findViewById(R.id.list_Slidemenu);
        // Rows 0 and 1 start plain activities. Rows 2 to 4 build different kinds of intent and are
        // checked one at a time below.
        Class<?>[] screens = {AddCaptionActivity.class, FavouriteListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            CaptionTests.row(drawer, i).itemView.performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so each click is
            // checked before the next one; otherwise intents would be compared against the wrong
            // row.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        CaptionTests.row(drawer, 2).itemView.performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Row 2 wraps the share intent in a chooser, so the text to check sits in the inner intent
        // under EXTRA_INTENT.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/app"));
        CaptionTests.row(drawer, 3).itemView.performClick();
        // Row 3 opens a store page whose address is built from this app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        CaptionTests.row(drawer, 4).itemView.performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageDialogReloadsTheTabsWithTheChosenLanguages() {
        // Waiting for at least 20 Popular captions first means the later wait for exactly
        // SPANISH.size() captions can only pass after a reload, not on the first list.
        TestApp.idleUntil(() -> CaptionTests.captions(tab(2).items).size() >= 20);
        shadowOf(main).clickMenuItem(R.id.action_lang);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView languages = dialog.findViewById(R.id.recyclerLanguage);
        // Three languages are offered, and row 2 carries id "3", as the assertion below shows.
        TestApp.idleUntil(() -> languages.getAdapter().getItemCount() == 3);
        CaptionTests.row(languages, 2).itemView.performClick();
        dialog.findViewById(R.id.tvDone).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("3"), LanguageSelector.getInstance().selectedIds);
        // Clearing the in-memory ids and then restoring them from Prefs shows that Done also saved
        // the choice, not only the singleton.
        LanguageSelector.getInstance().selectedIds.clear();
        Prefs.restoreLanguages();
        assertEquals(Arrays.asList("3"), LanguageSelector.getInstance().selectedIds);
        TestApp.idleUntil(() -> CaptionTests.captions(tab(2).items).size() == SPANISH.size());
        for (Post post : CaptionTests.captions(tab(2).items)) {
            assertTrue(post.getCaptionText(), SPANISH.contains(post.getCaptionText()));
        }
    }

    @Test
    public void cancelledLanguageDialogKeepsTheSelection() {
        shadowOf(main).clickMenuItem(R.id.action_lang);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView languages = dialog.findViewById(R.id.recyclerLanguage);
        TestApp.idleUntil(() -> languages.getAdapter().getItemCount() == 3);
        // Row 0 is ticked but Cancel must drop it. An empty selection afterwards also shows that
        // nothing was selected at start.
        CaptionTests.row(languages, 0).itemView.performClick();
        dialog.findViewById(R.id.tvCancel).performClick();
        assertTrue(LanguageSelector.getInstance().selectedIds.isEmpty());
    }

    @Test
    public void searchBarOpensSearchResults() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the menu handled the item. Here it must
        // also open the search view.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        assertTrue(main.searchView.isSearchOpen());
        EditText query = main.searchView.findViewById(R.id.searchTextView);
        query.setText("coffee");
        // Submitting with the IME search action must start SearchItemActivity with the query under
        // "extra_search_string" and close the search view.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchItemActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("coffee", results.getStringExtra("extra_search_string"));
        assertFalse(main.searchView.isSearchOpen());
    }

    @Test
    public void firstStartSchedulesTheReminderOnce() {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // The activity built in setUp already scheduled one alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The default of true makes this fail if the key was never written, so the false has to
        // come from the first start.
        assertFalse(Prefs.getBoolean("alarm", true));
        // A second main activity must not add another alarm now that the "alarm" pref is false.
        Robolectric.buildActivity(Caption_MainActivity.class).setup();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Calls onReceive directly with an empty intent; exactly one notification must be posted.
        new Alarm().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
