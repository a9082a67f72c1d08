/*
 * Runs the bio search screen against the test server that BiosTests.server exposes. Each test
 * launches SearchResultActivity with a "search_string" extra, waits for isLoading to clear, and
 * then checks resultItems, the no-result text and the progress bar. The tagged helper builds the
 * expected matches from the server's own "tags" and "contents" arrays, so the paging test is
 * compared against the data rather than a fixed count. Within one test the steps run in order: the
 * like step uses rows that paging has already loaded, and the new-search step expects the field to
 * still hold the launch text.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talmerex.fastsaveinstaauto.InstaBios.SearchResultActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.TagSearch;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.model.TagModel;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set in setUp from BiosTests.start(). It is used to build the launch intents and to open
     * BioDatabase.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = BiosTests.start();
    }

    /** The ids of the server's bios with a tag whose name contains the text. */
    private static Set<String> tagged(String text) {
        // The first pass keeps the ids of tags whose name contains the text as a case-sensitive
        // substring. For example, "e" matches a tag named "coffee" but not one named "Cafe".
        Set<String> tagIds = new HashSet<>();
        for (JsonElement tag : BiosTests.server.data("bios").getAsJsonArray("tags")) {
            if (tag.getAsJsonObject().get("name").getAsString().contains(text)) {
                tagIds.add(tag.getAsJsonObject().get("id").getAsString());
            }
        }
        // The second pass adds a bio once for each matching tag, but ids is a set. A bio carrying
        // two matching tags therefore still gives one id.
        Set<String> ids = new HashSet<>();
        for (JsonElement bio : BiosTests.server.data("bios").getAsJsonArray("contents")) {
            for (JsonElement tagId : bio.getAsJsonObject().getAsJsonArray("tags")) {
                if (tagIds.contains(tagId.getAsString())) {
                    ids.add(bio.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids;
    }

    @Test
    public void resultsPageThroughEveryMatchTheHeartWorksAndNoMatchSaysSo() {
        Intent intent = new Intent(ctx, SearchResultActivity.class).putExtra("search_string", "e");
        try (ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class, intent).setup()) {
            SearchResultActivity search = c.get();
            // Waits for the first page to arrive before counting anything.
            TestApp.idleUntil(() -> !search.isLoading && !search.resultItems.isEmpty());
            // The first answer holds exactly one page of 20 bios. Every count below goes through
            // the same BiosTests.bios view of resultItems.
            assertEquals(20, BiosTests.bios(search.resultItems).size());
            Set<String> expected = tagged("e");
            // More than 20 matches guarantees that at least one more page must be fetched,
            // otherwise the paging loop would prove nothing.
            assertTrue(expected.size() > 20);
            // Each pass scrolls to the last item so the list asks for the next page, then waits
            // until the count grows. The cap of 5 passes keeps a stalled pager from hanging the
            // test: it fails on the assertions below instead. At 20 per page, 5 passes cover up to
            // 120 matches.
            for (int tries = 0; BiosTests.bios(search.resultItems).size() < expected.size() && tries < 5; tries++) {
                // Captured as a local so that the wait lambda below can compare against it.
                int before = BiosTests.bios(search.resultItems).size();
                search.resultsList.scrollToPosition(search.resultItems.size() - 1);
                TestApp.idleUntil(() -> !search.isLoading && BiosTests.bios(search.resultItems).size() > before);
            }
            Set<String> found = new HashSet<>();
            for (BioItem bio : BiosTests.bios(search.resultItems)) {
                found.add(bio.getSmsId());
            }
            // Set equality proves that no match is missing and no extra bio was returned.
            assertEquals(expected, found);
            // The size check catches a bio listed twice, which the set above would hide.
            assertEquals(expected.size(), BiosTests.bios(search.resultItems).size());

            BioItem first = BiosTests.bios(search.resultItems).get(0);
            // The server's count is read before the click, so the expected value after the like is
            // likes + 1.
            long likes = BiosTests.serverLikes(first.getSmsId());
            View row = BiosTests.row(search.resultsList, search.resultItems, first.getText());
            row.findViewById(R.id.imgLikeBio).performClick();
            // The counter on the row changes as soon as the click lands, before the server has
            // answered. The server side is awaited separately below.
            assertEquals(String.valueOf(likes + 1), BiosTests.text(row, R.id.txtLikesCounter));
            assertTrue(new BioDatabase(ctx).isFavBio(first.getSmsId()));
            TestApp.idleUntil(() -> BiosTests.serverLikes(first.getSmsId()) == likes + 1);

            EditText field = search.findViewById(R.id.searchTextView);
            // The search field starts out holding the text the activity was launched with.
            assertEquals("e", field.getText().toString());
            field.setText("zzz");
            // The search is started from the keyboard action, with no button involved.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Waits on both the loading flag and the spinner, so the checks run only once the
            // empty answer is on screen.
            TestApp.idleUntil(() -> !search.isLoading && search.progressBar.getVisibility() == View.GONE);
            assertTrue(search.resultItems.isEmpty());
            assertEquals(View.VISIBLE, search.noResultText.getVisibility());
        }
    }

    @Test
    public void aNewSearchIsNotMixedWithTheNextPageOfTheLastOne() {
        Intent intent = new Intent(ctx, SearchResultActivity.class).putExtra("search_string", "e");
        try (ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class, intent).setup()) {
            SearchResultActivity search = c.get();
            TestApp.idleUntil(() -> !search.isLoading && !search.resultItems.isEmpty());
            // A large scroll reaches the end of the first page, which starts the request for the
            // next page.
            search.resultsList.scrollBy(0, 100000);
            // This confirms the page request is still in flight when the new search begins. That
            // overlap is the case under test.
            assertTrue("next page asked for", search.isLoading);
            EditText field = search.findViewById(R.id.searchTextView);
            field.setText("zzz");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // A one-second wall-clock wait gives the old page's answer time to arrive. If that
            // answer were appended, resultItems would not be empty.
            long answered = System.currentTimeMillis() + 1000;
            TestApp.idleUntil(() -> System.currentTimeMillis() > answered && !search.isLoading);
            assertTrue(search.resultItems.isEmpty());
            assertEquals(View.VISIBLE, search.noResultText.getVisibility());
            assertEquals(View.GONE, search.progressBar.getVisibility());
        }
    }

    @Test
    public void offlineSearchAndTagListsStopTheSpinnerAndSaySo() {
        // The app is switched offline before either activity is built, so their first requests
        // fail.
        TestApp.offline();
        Intent intent = new Intent(ctx, SearchResultActivity.class).putExtra("search_string", "e");
        try (ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class, intent).setup()) {
            TestApp.idle();
            assertEquals(View.GONE, c.get().progressBar.getVisibility());
            // The snackbar text is read through the Material library's snackbar_text id.
            assertEquals("No Internet connection...", BiosTests.text(c.get(), com.google.android.material.R.id.snackbar_text));
        }
        // The tag list with id "8" named "coffee" must handle the same offline state: spinner
        // hidden, snackbar shown.
        Intent tagIntent = new Intent(ctx, TagSearch.class).putExtra("model", new TagModel("8", "coffee"));
        try (ActivityController<TagSearch> c = Robolectric.buildActivity(TagSearch.class, tagIntent).setup()) {
            TestApp.idle();
            assertEquals(View.GONE, c.get().progressBar.getVisibility());
            assertEquals("No Internet connection...", BiosTests.text(c.get(), com.google.android.material.R.id.snackbar_text));
        }
    }

    @Test
    public void aSearchOfTwoWordsOpensItsResults() {
        // A query with a space in it must complete normally and end in the no-result state rather
        // than stall with the spinner showing.
        Intent intent = new Intent(ctx, SearchResultActivity.class).putExtra("search_string", "cute love");
        try (ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class, intent).setup()) {
            SearchResultActivity search = c.get();
            TestApp.idleUntil(() -> !search.isLoading && search.progressBar.getVisibility() == View.GONE);
            assertTrue(search.resultItems.isEmpty());
            assertEquals(View.VISIBLE, search.noResultText.getVisibility());
        }
    }
}
