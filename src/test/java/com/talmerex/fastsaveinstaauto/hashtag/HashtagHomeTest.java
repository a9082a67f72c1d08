/*
 * Checks the hashtag home activity. It covers the main screen card that launches it, how back
 * first leaves the second tab and the search bar before finishing, and how the section grid
 * filters by title. The grid's adapter and the static HashtagSearchFragment.categories reflect the
 * current filter; unfiltered, the grid holds 28 items. A search runs off the main thread and posts
 * its result, so tests wait with TestApp.idleUntil, or by polling the main looper, before
 * asserting.
 */
package com.talmerex.fastsaveinstaauto.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talmerex.fastsaveinstaauto.Hashtag.activity.HomeActivity;
import com.talmerex.fastsaveinstaauto.MainActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.common.model.HashtagSection;
import com.talmerex.fastsaveinstaauto.hashtag.generator.HashtagSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HashtagHomeTest {
    @Before
    public void setUp() {
        Screens.start();
    }

    @Test
    public void homeCardOpensTabsAndBackStepsOut() {
        // The main screen is closed before the hashtag home is opened for the back checks.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            main.get().findViewById(R.id.cardCaptionStatus).performClick();
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        }
        try (ActivityController<HomeActivity> c = Screens.home()) {
            HomeActivity home = c.get();
            ViewPager pager = home.findViewById(R.id.viewpager);
            home.findViewById(R.id.lout_two).performClick();
            assertEquals(1, pager.getCurrentItem());
            // On the second tab, back returns to the first tab instead of leaving the activity.
            home.onBackPressed();
            assertEquals(0, pager.getCurrentItem());
            home.findViewById(R.id.iv_search).performClick();
            View searchBar = home.findViewById(R.id.lout_search);
            assertEquals(View.VISIBLE, searchBar.getVisibility());
            // Back first hides an open search bar; only the back after that finishes the activity.
            home.onBackPressed();
            assertEquals(View.GONE, searchBar.getVisibility());
            home.onBackPressed();
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void backAfterRecreationClosesSearchThenFinishes() {
        try (ActivityController<HomeActivity> c = Screens.home()) {
            // Recreates the activity and runs a frame, then checks that back still closes the
            // search before finishing.
            c.recreate();
            Screens.frame();
            HomeActivity home = c.get();
            home.findViewById(R.id.iv_search).performClick();
            home.onBackPressed();
            assertEquals(View.GONE, home.findViewById(R.id.lout_search).getVisibility());
            home.onBackPressed();
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void gridKeepsItsSectionsWhileASearchRuns() throws InterruptedException {
        try (ActivityController<HomeActivity> c = Screens.home()) {
            HomeActivity home = c.get();
            RecyclerView grid = home.findViewById(R.id.recycler_view);
            home.findViewById(R.id.iv_search).performClick();
            Screens.frame();
            EditText search = home.findViewById(R.id.edt_search);
            search.setText("or");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // the filter has run once its result waits on the main thread
            long end = System.currentTimeMillis() + 15000;
            // Polls in real time because the filter runs on its own thread. The main looper stops
            // being idle once the result has been posted, with a 15-second cap.
            while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            grid.scrollBy(0, 3000); // the user scrolls the grid meanwhile
            // The posted result has not run yet, so scrolling the grid in the meantime still shows
            // all 28 sections.
            assertEquals(28, grid.getAdapter().getItemCount());
            TestApp.idleUntil(() -> ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount() < 28);
            // Once the posted result runs, the grid holds the 3 sections whose titles contain
            // "or".
            assertEquals(3, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        }
    }

    @Test
    public void sectionsFilterByTitle() {
        try (ActivityController<HomeActivity> c = Screens.home()) {
            HomeActivity home = c.get();
            RecyclerView grid = home.findViewById(R.id.recycler_view);
            assertEquals(28, grid.getAdapter().getItemCount());
            assertEquals("Favorite", HashtagSearchFragment.categories.get(0).getTitle());
            // The first two entries are Favorite and Saved, ahead of the other sections.
            assertEquals("Saved", HashtagSearchFragment.categories.get(1).getTitle());

            home.findViewById(R.id.iv_search).performClick();
            EditText search = home.findViewById(R.id.edt_search);
            // An empty query only shows a toast and starts no filter.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals("Enter search category", ShadowToast.getTextOfLatestToast());

            search.setText("OR");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            TestApp.idleUntil(() -> ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount() < 28);
            // The recycler view is looked up again after filtering, before its count is read.
            grid = home.findViewById(R.id.recycler_view);
            assertEquals(3, grid.getAdapter().getItemCount()); // Favorite, Sport, active, Transport
            for (HashtagSection s : HashtagSearchFragment.categories) {
                // The query "OR" was typed in capitals, yet every remaining title contains "or" in
                // lower case.
                assertTrue(s.getTitle(), s.getTitle().toLowerCase().contains("or"));
            }

            search.setText("pizza");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // No title contains "pizza", so the test waits until the list is empty and the
            // progress view has hidden before checking the no-data layout.
            TestApp.idleUntil(() -> HashtagSearchFragment.categories.isEmpty() && home.findViewById(R.id.progress).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, home.findViewById(R.id.lout_no_data).getVisibility());

            // The search back button restores all 28 sections and hides the search bar.
            home.findViewById(R.id.ic_back_search).performClick();
            assertEquals(28, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            assertEquals(View.GONE, home.findViewById(R.id.lout_search).getVisibility());
        }
    }
}
