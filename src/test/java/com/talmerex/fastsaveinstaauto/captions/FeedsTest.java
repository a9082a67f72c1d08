/*
 * Tests the Home (tab 1) and Popular (tab 2) feeds, which both use PopularFragment. The feed keeps
 * its rows in items and raises loading while a page request runs. scrollToEnd binds the last row
 * so the fragment asks for the next page, then waits for the request to finish. The tests also
 * cover the scroll-to-top button on the activity, pull to refresh, and the copy prompt row
 * (viewType 7). That prompt is driven by the copycount, copylater and copynever values in Prefs,
 * so Prefs must be set before the activity is built.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_MainActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.fragment.PopularFragment;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Home and Popular feeds: featured caption, pages with infinite scroll, refresh, scroll to top. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private Caption_MainActivity main;

    @Before
    public void setUp() {
        CaptionTests.start();
    }

    private PopularFragment open(int tab) {
        main = Robolectric.buildActivity(Caption_MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(tab);
        // setCurrentItem comes first, so the fragment returned is the one on screen and has
        // started loading.
        return (PopularFragment) main.pagerAdapter.getFragments().get(tab);
    }

    /** Scrolls to the last row and waits for the page it asks for; false when none was asked for. */
    private static boolean scrollToEnd(PopularFragment feed) {
        // The return value compares sizes around the scroll. Example: 20 rows before, a second
        // page arriving gives more than 20, so it returns true. On the last page nothing is
        // requested, the size is unchanged and it returns false.
        int before = feed.items.size();
        CaptionTests.row(feed.recyclerView, before - 1);
        TestApp.idleUntil(() -> !feed.loading);
        return feed.items.size() > before;
    }

    @Test
    public void homeShowsTheFeaturedCaptionThenMorePagesOnScrollAndRefreshes() {
        PopularFragment home = open(1);
        // The first Home page holds at least 11 captions, with the featured caption at index 0.
        TestApp.idleUntil(() -> CaptionTests.captions(home.items).size() >= 11 && !home.loading);
        Post featured = home.items.get(0);
        assertTrue(featured.isFeatured());
        assertEquals("Life is short, smile while you still have teeth.", featured.getCaptionText());
        View first = CaptionTests.row(home.recyclerView, 0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvCaptionOfDay).getVisibility());

        int firstPage = CaptionTests.captions(home.items).size();
        assertTrue(scrollToEnd(home));
        assertTrue(CaptionTests.captions(home.items).size() > firstPage);
        // The button appears after scrolling down. Clicking it returns the list to the top, the
        // extra layout applies that scroll, and the button is hidden again.
        assertEquals(View.VISIBLE, main.scrollButton.getVisibility());
        main.scrollButton.performClick();
        CaptionTests.layout(home.recyclerView);
        assertEquals(0, ((LinearLayoutManager) home.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, main.scrollButton.getVisibility());

        CaptionTests.pullToRefresh((SwipeRefreshLayout) home.getView().findViewById(R.id.swipe_refresh_layout));
        // Refresh clears the captions and sets loading synchronously, before any idle runs.
        assertTrue(home.loading);
        assertTrue(CaptionTests.captions(home.items).isEmpty());
        TestApp.idleUntil(() -> !home.loading && CaptionTests.captions(home.items).size() >= 11 && home.items.get(0).isFeatured());
    }

    @Test
    public void popularPagesThroughEveryCaptionOnceAndStopsAtTheLastPage() {
        PopularFragment popular = open(2);
        // The observer is registered before the first page arrives, so every inserted row is
        // counted from the start.
        CaptionTests.ReportedRows reported = new CaptionTests.ReportedRows(popular.recyclerView);
        TestApp.idleUntil(() -> CaptionTests.captions(popular.items).size() == 20);
        int pages = 1;
        // Each successful scroll adds one page, and after each one the reported total must match
        // the real size. With 46 captions in 20-row pages the pages hold 20, 20 and 6 captions, so
        // the loop ends at 3 pages and the fourth scroll returns false.
        while (scrollToEnd(popular)) {
            pages++;
            assertEquals("rows reported after page " + pages, popular.items.size(), reported.count);
        }
        assertEquals(3, pages);
        assertEquals(3, popular.totalPages);
        Set<String> ids = new HashSet<>();
        for (Post post : CaptionTests.captions(popular.items)) {
            assertTrue("listed twice: " + post.getId(), ids.add(post.getId()));
        }
        // every caption, the one without tags too
        assertEquals(46, ids.size());
        assertFalse(popular.loading);
    }

    @Test
    public void copyPromptFollowsTheCopyCountersAndAnswers() {
        // Prefs are set before the activity is built, so that with a copycount of 6 the first load
        // places the prompt row at index 0.
        Prefs.putInt("copycount", 6);
        Prefs.commit();
        PopularFragment home = open(1);
        TestApp.idleUntil(() -> CaptionTests.captions(home.items).size() >= 11 && !home.loading);
        assertEquals(7, home.items.get(0).viewType);
        CaptionTests.row(home.recyclerView, 0).itemView.findViewById(R.id.txtNo).performClick();
        // "Not now" records one postponement in copylater, resets copycount to 0 and removes the
        // prompt row.
        assertEquals(1, Prefs.getInt("copylater", 0));
        assertEquals(0, Prefs.getInt("copycount", -1));
        assertTrue(home.items.get(0).viewType != 7);

        // after one "not now" the prompt waits for more than 10 copies
        int caption = home.items.indexOf(CaptionTests.captions(home.items).get(1));
        for (int i = 1; i <= 11; i++) {
            CaptionTests.row(home.recyclerView, caption).itemView.findViewById(R.id.imgcopy).performClick();
            TestApp.idle();
            // Copies 1 to 10 must leave the prompt hidden and copy 11 must show it, which is the
            // more-than-10 threshold after one postponement.
            assertEquals("after " + i + " copies", i > 10, home.items.get(0).viewType == 7);
        }
        CaptionTests.row(home.recyclerView, 0).itemView.findViewById(R.id.txtYes).performClick();
        // "Yes" opens the store page for this package and sets copynever. After that, a later
        // checkCopyPrompt call must not bring the prompt back.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(Prefs.getBoolean("copynever", false));
        assertTrue(home.items.get(0).viewType != 7);
        home.checkCopyPrompt();
        assertTrue(home.items.get(0).viewType != 7);
    }
}
