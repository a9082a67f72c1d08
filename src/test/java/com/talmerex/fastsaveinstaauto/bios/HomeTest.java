/*
 * Tests the home screen: paging of the popular tab, pull-to-refresh and offline start-up, the
 * filter and language dialogs, search, the drawer rows and the submit button, and the first-run
 * tooltips. Each test opens the home through BiosTests.openHome() on a freshly reset app. It then
 * compares what the lists show against the local server's data, read through BiosTests. Settings
 * stay in place between two activities in the same test. That is what the offline test and the
 * tooltip test rely on.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.JsonElement;
import com.talmerex.fastsaveinstaauto.InstaBios.MainActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.MyFave;
import com.talmerex.fastsaveinstaauto.InstaBios.MySavedBios;
import com.talmerex.fastsaveinstaauto.InstaBios.SearchResultActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.SubmitBio;
import com.talmerex.fastsaveinstaauto.InstaBios.fragments.BiosFragment;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.PrefsManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Context from BiosTests.start(); used for opening BioDatabase.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = BiosTests.start();
    }

    /**
     * Pages through the whole popular list and checks that no bio appears twice and that likes
     * never rise down the list.
     */
    @Test
    public void popularTabScrollsThroughEveryBioOnceMostLikedFirst() {
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            BiosFragment popular = BiosTests.tab(c.get(), "popular");
            // A page holds 20 bios, and the list has more rows than that because ad rows sit
            // between the bios.
            assertEquals(20, BiosTests.bios(popular.bios).size());
            assertTrue("ad rows between the bios", popular.bios.size() > 20);
            int total = BiosTests.serverBioCount();
            // Each pass scrolls to the last row to trigger the next page, then waits until more
            // bios have arrived. The loop stops once all server bios are shown, or after five
            // pages so the test cannot loop forever.
            for (int tries = 0; BiosTests.bios(popular.bios).size() < total && tries < 5; tries++) {
                int before = BiosTests.bios(popular.bios).size();
                popular.recyclerView.scrollToPosition(popular.bios.size() - 1);
                TestApp.idleUntil(() -> !popular.loading && BiosTests.bios(popular.bios).size() > before);
            }
            List<BioItem> bios = BiosTests.bios(popular.bios);
            Set<String> ids = new HashSet<>();
            // Starts at Long.MAX_VALUE so the first bio always passes; each later bio may have the
            // same number of likes or fewer. For example, 50, 50, 12 passes and 12, 50 fails.
            long previous = Long.MAX_VALUE;
            for (BioItem bio : bios) {
                ids.add(bio.getSmsId());
                long likes = Long.parseLong(bio.getLikes());
                assertTrue("ordered by likes", likes <= previous);
                previous = likes;
            }
            // The set of ids and the list must both have the server's size, which proves every bio
            // is shown exactly once.
            assertEquals(total, ids.size());
            assertEquals(total, bios.size());
        }
    }

    /**
     * Refreshes the popular tab while background work is held, checks that the reloaded first page
     * is stored, then starts the home offline and expects exactly that stored page.
     */
    @Test
    public void pullToRefreshReloadsAndOfflineShowsTheStoredFirstPage() throws Exception {
        List<BioItem> firstPage;
        // AsyncTask work is held from here, including the work openHome starts. The held tasks
        // only run when storing.run() is called below.
        Runnable storing = BiosTests.holdBackgroundWork();
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            BiosFragment popular = BiosTests.tab(c.get(), "popular");
            firstPage = BiosTests.bios(popular.bios);
            // SwipeRefreshLayout has no getter for its refresh listener, so the private mListener
            // field is read by reflection and called directly, as if the user had pulled the list.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(popular.swipeRefresh)).onRefresh();
            assertTrue(popular.bios.isEmpty());
            // The first page is stored only now, after the refresh emptied the list.
            storing.run();
            // The reloaded list has exactly 20 bios again once loading is done.
            TestApp.idleUntil(() -> !popular.loading && BiosTests.bios(popular.bios).size() == 20);
        }
        BioDatabase db = new BioDatabase(ctx);
        // The stored rows are written in the background, so the check polls until the database
        // holds 20 popular bios.
        TestApp.idleUntil(() -> db.getOfflineBios("popular").size() == 20);

        TestApp.offline();
        // A new home built while offline has to fill its lists from the database, since the server
        // cannot be reached.
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            TestApp.idle();
            BiosFragment popular = BiosTests.tab(c.get(), "popular");
            // Exactly 20 rows are expected, with no ad rows among them. The texts are then
            // compared one by one with the page shown before going offline.
            assertEquals(20, popular.bios.size());
            for (int i = 0; i < 20; i++) {
                assertEquals(firstPage.get(i).getText(), popular.bios.get(i).getText());
            }
            // Switching to the other tab and back must not add the stored page to the list a
            // second time.
            c.get().viewPager.setCurrentItem(1);
            c.get().viewPager.setCurrentItem(0);
            TestApp.idle();
            assertEquals("no copies after switching tabs", 20, popular.bios.size());
        }
    }

    @Test
    public void filterDialogReloadsTheListsWithThatType() {
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            c.get().findViewById(R.id.menu_filter_bios).performClick();
            // Picks the dialog's "boy" button; the selected category setting must then be "1".
            ShadowDialog.getLatestDialog().findViewById(R.id.layoutBtnBioBoyDialog).performClick();
            assertEquals("1", MyApplication.getInstance().getSettings().getSelectedCategory());
            BiosFragment latest = BiosTests.tab(c.get(), "nto");
            TestApp.idleUntil(() -> !latest.loading && !latest.bios.isEmpty());
            for (BioItem bio : BiosTests.bios(latest.bios)) {
                // Every bio of the reloaded "nto" tab must have "boy" set to 1 in the server's
                // data; the bio's text is the failure message.
                assertEquals(bio.getText(), 1, BiosTests.serverBio(bio.getSmsId()).get("boy").getAsInt());
            }
        }
    }

    @Test
    public void languageDialogReloadsTheListsInThatLanguage() {
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            PrefsManager prefs = MyApplication.getInstance().getSettings();
            // Waits until the language list has been stored in the settings, because the dialog is
            // built from it.
            TestApp.idleUntil(() -> !prefs.getLangRes().isEmpty());
            c.get().findViewById(R.id.menu_language).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            // The dialog lists four entries. The one at index 2 is clicked, and after the negative
            // button the selected language id must be "2".
            assertEquals(4, list.getAdapter().getCount());
            list.getAdapter().getView(2, null, list).performClick();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestApp.idle();
            assertEquals("2", prefs.getSelectedLangId());

            BiosFragment popular = BiosTests.tab(c.get(), "popular");
            // Counts the server bios whose language_id is "2"; after the reload the popular tab
            // must show exactly that many bios, all in Hindi.
            int hindi = 0;
            for (JsonElement bio : BiosTests.server.data("bios").getAsJsonArray("contents")) {
                hindi += bio.getAsJsonObject().get("language_id").getAsString().equals("2") ? 1 : 0;
            }
            int expected = hindi;
            TestApp.idleUntil(() -> !popular.loading && BiosTests.bios(popular.bios).size() == expected);
            for (BioItem bio : BiosTests.bios(popular.bios)) {
                assertEquals("Hindi", bio.getLanguage());
            }
        }
    }

    /**
     * An empty search only shows a toast and starts nothing; a search with text starts the results
     * screen with that text and closes the search view.
     */
    @Test
    public void searchOpensTheResultsAndAnEmptyQueryOnlyToasts() {
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            c.get().findViewById(R.id.app_bar_search).performClick();
            assertTrue(c.get().searchView.isSearchOpen());
            EditText field = c.get().findViewById(R.id.searchTextView);
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals("Please enter search text", ShadowToast.getTextOfLatestToast());
            // Null means nothing was started, so the empty query did not open the results screen.
            assertNull(shadowOf(c.get()).getNextStartedActivity());

            field.setText("travel");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent search = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
            assertEquals("travel", search.getStringExtra("search_string"));
            assertFalse(c.get().searchView.isSearchOpen());
        }
    }

    @Test
    public void drawerRowsAndSubmitButtonOpenTheirScreens() {
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            MainActivity home = c.get();
            ListView drawer = home.drawerList;
            // Expected results for the first five drawer rows, in row order. Screens are named by
            // class name, sharing by the chooser action, and the store pages by their links.
            String[] expected = {MyFave.class.getName(), MySavedBios.class.getName(), Intent.ACTION_CHOOSER,
                    "market://details?id=" + home.getPackageName(), "https://play.google.com/store/apps/dev?id=DEVELOPER_ID"};
            for (int row = 0; row < expected.length; row++) {
                drawer.getAdapter().getView(row, null, drawer).performClick();
                Intent started = shadowOf(home).getNextStartedActivity();
                // Names a started intent by its component if it has one, else by its data URI,
                // else by its action. This way a single string comparison covers screens, links
                // and the chooser.
                String seen = started.getComponent() != null ? started.getComponent().getClassName()
                        : started.getData() != null ? started.getData().toString() : started.getAction();
                assertEquals(expected[row], seen);
            }
            home.fab.performClick();
            assertEquals(SubmitBio.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The language tip is shown on the first home, and the flag set when it is dismissed keeps it
     * from showing on a second home. The edit tip is not shown while the first row is scrolled
     * away.
     */
    @Test
    public void languageTooltipShowsOnlyOnceAndTheEditTipWaitsForTheFirstRow() {
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            // The clock is moved 300 ms, which is enough for the language tip to be posted and
            // attached to the window.
            BiosTests.idleFor(300);
            TapTargetView tip = BiosTests.find(c.get().getWindow().getDecorView(), TapTargetView.class);
            assertNotNull(tip);
            tip.dismiss(false);
            // Dismissal runs without animation, and the following 1000 ms let the remaining steps
            // finish before the stored flag is read.
            BiosTests.idleFor(1000);
            assertTrue(MyApplication.getInstance().getSettings().isTooltipLanguageShown());

            // The next page loads with the first row scrolled away: the edit tip is not shown yet.
            BiosFragment popular = BiosTests.tab(c.get(), "popular");
            popular.recyclerView.scrollToPosition(popular.bios.size() - 1);
            // A second page brings the bios to 40; a further 300 ms let any pending tip appear
            // before the edit-tip flag is checked.
            TestApp.idleUntil(() -> !popular.loading && BiosTests.bios(popular.bios).size() == 40);
            BiosTests.idleFor(300);
            assertFalse(MyApplication.getInstance().getSettings().isTooltipEditBioShown());
        }
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            BiosTests.idleFor(300);
            // The second home in the same test keeps the settings written above, so no tap-target
            // view is found in its window.
            assertNull(BiosTests.find(c.get().getWindow().getDecorView(), TapTargetView.class));
        }
    }
}
