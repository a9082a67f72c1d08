/*
 * Opens the search results and featured-tag screens directly with their intent extras and checks
 * every caption they show against the rule reimplemented in matches. Search results come in pages
 * of 20. The paging test scrolls to the last row again and again, waiting for loading to clear,
 * until a scroll adds nothing. It then compares the distinct ids with the API's match count and
 * with totalPages. ReportedRows watches the recycler view, so each step checks that the rows it
 * reports equal the posts held. The tag test also follows its toolbar search and home button.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_MainActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Hashtag;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.SearchItemActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagFeaturedCaptionActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search results for a text, paged; the captions of a featured tag. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTagTest {
    @Before
    public void setUp() {
        CaptionTests.start();
    }

    /**
     * Only the caption is lowercased with Locale.ROOT. Hashtag names are compared as stored, so a
     * lowercase query matches "Coffee time" in a caption, and a tag named "coffee", but not a tag
     * named "Coffee".
     */
    private static boolean matches(Post post, String query) {
        if (post.getCaptionText().toLowerCase(Locale.ROOT).contains(query)) {
            return true;
        }
        for (Hashtag tag : post.getHashtags()) {
            if (tag.getName().contains(query)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void searchPagesThroughTheMatchesAndANewQueryStartsOver() throws IOException {
        // "e" is chosen because it matches more than one page of captions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchItemActivity.class).putExtra("extra_search_string", "e");
        SearchItemActivity search = Robolectric.buildActivity(SearchItemActivity.class, intent).setup().get();
        // Created before the first wait so that it also counts the first page.
        CaptionTests.ReportedRows reported = new CaptionTests.ReportedRows(search.recyclerView);
        // Exactly 20 with loading cleared means the first page request has finished and nothing
        // more is pending.
        TestApp.idleUntil(() -> CaptionTests.captions(search.posts).size() == 20 && !search.loading);
        EditText field = search.findViewById(R.id.searchTextView);
        assertEquals("e", field.getText().toString());
        int shown;
        // Each pass asks for the last row, which binds it and triggers the next page load. The
        // loop stops when a pass leaves the size unchanged, which means the last page has been
        // reached.
        do {
            shown = search.posts.size();
            // Called only to bind the last row; its return value is not used.
            CaptionTests.row(search.recyclerView, shown - 1);
            TestApp.idleUntil(() -> !search.loading);
            assertEquals(search.posts.size(), reported.count);
        } while (search.posts.size() > shown);
        Set<String> ids = new HashSet<>();
        for (Post post : CaptionTests.captions(search.posts)) {
            assertTrue(post.getCaptionText(), matches(post, "e"));
            // add returns false for an id already seen, so no caption may appear on two pages.
            assertTrue(ids.add(post.getId()));
        }
        JsonObject one = new JsonObject();
        one.addProperty("limit", "1");
        // With limit 1 the API still returns the full match count, so the screen must have shown
        // every match.
        assertEquals(CaptionTests.api("search/tags/name/e", one).get("count").getAsInt(), ids.size());
        assertTrue(ids.size() > 20);
        // Pages are 20 each, rounded up. For example, 47 matches give ceil(2.35) = 3. The 20f
        // forces float division, since 47 / 20 as ints would truncate to 2.
        assertEquals((int) Math.ceil(ids.size() / 20f), search.totalPages);

        // A new query on the same screen must replace the list. Every post then has to match
        // "coffee", so no "e" result may remain.
        field.setText("coffee");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.idleUntil(() -> !search.loading && !search.posts.isEmpty());
        for (Post post : CaptionTests.captions(search.posts)) {
            assertTrue(post.getCaptionText(), matches(post, "coffee"));
        }
        search.findViewById(R.id.action_up_btn).performClick();
        // The up button finishes the screen instead of starting another one.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSearchWithASpaceOrAHashSendsTheWholeText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchItemActivity.class).putExtra("extra_search_string", "good times");
        SearchItemActivity search = Robolectric.buildActivity(SearchItemActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> !search.loading && !search.posts.isEmpty());
        // Exactly two results, each containing the whole phrase, shows the text with a space is
        // not split into separate words.
        assertEquals(2, CaptionTests.captions(search.posts).size());
        for (Post post : CaptionTests.captions(search.posts)) {
            assertTrue(post.getCaptionText(), matches(post, "good times"));
        }

        EditText field = search.findViewById(R.id.searchTextView);
        field.setText("#travel");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.idleUntil(() -> !search.loading && !search.posts.isEmpty());
        // The hash-prefixed query must give seven results. Each one is checked against the bare
        // word, since caption text and tag names hold it without the hash.
        assertEquals(7, CaptionTests.captions(search.posts).size());
        for (Post post : CaptionTests.captions(search.posts)) {
            assertTrue(post.getCaptionText(), matches(post, "travel"));
        }
    }

    @Test
    public void featuredTagListsItsCaptionsAndLeadsToSearchAndHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagFeaturedCaptionActivity.class)
                .putExtra("tagId", "3").putExtra("tagName", "travel");
        TagFeaturedCaptionActivity screen = Robolectric.buildActivity(TagFeaturedCaptionActivity.class, intent).setup().get();
        assertEquals("travel", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        TestApp.idleUntil(() -> !screen.itemList.isEmpty());
        for (Post post : CaptionTests.captions(screen.itemList)) {
            boolean tagged = false;
            for (Hashtag tag : post.getHashtags()) {
                // The |= keeps scanning all of the post's tags; one exact match is enough.
                tagged |= "travel".equals(tag.getName());
            }
            assertTrue(post.getCaptionText(), tagged);
        }

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Search from this screen starts SearchItemActivity instead of filtering the tag list in
        // place.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        EditText field = screen.findViewById(R.id.searchTextView);
        field.setText("beach");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchItemActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("beach", results.getStringExtra("extra_search_string"));

        shadowOf(screen).clickMenuItem(R.id.homeicon);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Caption_MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal exactly these two, so the home tap clears the task stack and adds
        // no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }
}
