/*
 * Exercises the cards of the Animals section of the hashtag screens. Each test opens the hashtag
 * home through Screens, opens the section's TagListActivity with its related tags fetched, and
 * acts on card views by list position. Selected tags live in the static
 * TagListActivity.selectedTags and show as the count in txt_select. Favorites and saved cards are
 * checked by reading the database helpers directly. Network behaviour is steered with
 * TestApp.offline() and by changing the static AppConstants.hashtagApiUrl, which is restored in a
 * finally block because later tests share it.
 */
package com.talmerex.fastsaveinstaauto.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.HomeActivity;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.TagListActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.common.database.FavoriteDatabaseHelper;
import com.talmerex.fastsaveinstaauto.common.database.SaveDatabaseHelper;
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A built-in section's cards: fetched from the search API, then selected, starred, copied and collected. */
@RunWith(RobolectricTestRunner.class)
public class HashtagCardsTest {
    /**
     * The context returned by Screens.start() in setUp; it opens the database helpers and the
     * clipboard.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = Screens.start();
    }

    @Test
    public void sectionFetchesEachCardsRelatedTags() {
        // Both controllers close at the end of the block, the section before the home screen.
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openFetched(home.get(), "Animals")) {
            TagListActivity list = c.get();
            assertEquals("Animals", list.getSupportActionBar().getTitle());
            View dogs = Screens.card(list, 0);
            assertEquals("Dogs", ((TextView) dogs.findViewById(R.id.text_title)).getText().toString());
            // "dog" is used in two posts of the data: "pet" and "cute" go with it in both
            assertEquals(Arrays.asList("#pet", "#cute", "#dogsofinstagram"), Screens.chips(dogs).subList(0, 3));
            // The Dogs card shows 11 chips in all, which is also the count that selecting the
            // whole card gives below.
            assertEquals(11, Screens.chips(dogs).size());
            assertTrue(Screens.chips(Screens.card(list, 6)).contains("#petlovers")); // the last card, "pet"
        }
    }

    @Test
    public void sectionOfflineShowsNoInternet() {
        try (ActivityController<HomeActivity> home = Screens.home()) {
            // Going offline only after the home screen is up means the home screen opens as in the
            // other tests, and only the section is opened without a network.
            TestApp.offline();
            try (ActivityController<TagListActivity> c = Screens.openSection(home.get(), "Animals")) {
                assertEquals(View.VISIBLE, c.get().findViewById(R.id.lout_no_internet).getVisibility());
                assertEquals(View.GONE, c.get().findViewById(R.id.recycler_view).getVisibility());
            }
        }
    }

    @Test
    public void fetchErrorListsTheCardsAndAnEmptiedCardShowsNoChips() {
        try (ActivityController<HomeActivity> home = Screens.home()) {
            // A first, successful visit gives every card its tags, which the failing second visit
            // is then compared against.
            Screens.openFetched(home.get(), "Animals").close();
            // Kept so the URL can be restored in finally, even if an assertion fails.
            String api = AppConstants.hashtagApiUrl;
            AppConstants.hashtagApiUrl = api + "gone/"; // the search API answers 404
            try (ActivityController<TagListActivity> c = Screens.openSection(home.get(), "Animals")) {
                // The fetch ends off the main thread, so the test waits until the progress view is
                // hidden before looking at the result.
                TestApp.idleUntil(() -> c.get().findViewById(R.id.progress).getVisibility() == View.GONE);
                assertEquals("fail", ShadowToast.getTextOfLatestToast());
                assertEquals(View.VISIBLE, c.get().findViewById(R.id.recycler_view).getVisibility());
                // the first card lost its tags to the failed fetch; the others keep those of the first visit
                RecyclerView list = c.get().findViewById(R.id.recycler_view);
                // Scrolls down in 200-pixel steps, running a frame after each, until position 6
                // has been brought into view. The loop further down scrolls back to the top for
                // card 0.
                while (list.canScrollVertically(1)) {
                    list.scrollBy(0, 200);
                    Screens.frame();
                }
                assertTrue(Screens.chips(Screens.card(c.get(), 6)).contains("#petlovers"));
                while (list.canScrollVertically(-1)) {
                    list.scrollBy(0, -200);
                    Screens.frame();
                }
                assertEquals(0, Screens.chips(Screens.card(c.get(), 0)).size());
            } finally {
                // Restores the shared static so the following tests fetch from the working API.
                AppConstants.hashtagApiUrl = api;
            }
        }
    }

    @Test
    public void chipPinAndShuffleSelectTags() {
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openFetched(home.get(), "Animals")) {
            TagListActivity list = c.get();
            View card = Screens.card(list, 0);
            ViewGroup flow = card.findViewById(R.id.flow_hash_tag);
            // The Dogs chips start #pet, #cute, #dogsofinstagram, so child 1 is #cute, which
            // becomes the only selected tag.
            flow.getChildAt(1).performClick();
            assertEquals("1", Screens.text(list, R.id.txt_select));
            assertEquals("#cute", TagListActivity.selectedTags.get(0).getName());

            card.findViewById(R.id.lout_add).performClick();
            // Selecting the whole card raises the count from 1 to 11 rather than 12, because #cute
            // is already selected and is not counted twice.
            assertEquals("11", Screens.text(list, R.id.txt_select));
            // The card view is looked up again after each change, so the assertion reads the view
            // as bound after that change.
            card = Screens.card(list, 0);
            assertEquals(View.VISIBLE, card.findViewById(R.id.iv_add_select).getVisibility());
            card.findViewById(R.id.lout_add).performClick();
            // A second press on the same card clears all 11 tags, so the count returns to 0.
            assertEquals("0", Screens.text(list, R.id.txt_select));

            card = Screens.card(list, 0);
            // Shuffle selects an unpredictable subset, so the expected number is counted from the
            // card's model. The count label, the static list and the card's checked flag must all
            // agree with it.
            card.findViewById(R.id.lout_shuffle).performClick();
            List<HashtagCategory> cards = Screens.cards(list);
            long selected = cards.get(0).getHashTags().stream().filter(t -> t.isSelected()).count();
            assertEquals(String.valueOf(selected), Screens.text(list, R.id.txt_select));
            assertEquals(selected, TagListActivity.selectedTags.size());
            assertTrue(cards.get(0).isChecked());
        }
    }

    @Test
    public void starAddsAndRemovesFavorite() {
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openFetched(home.get(), "Animals")) {
            FavoriteDatabaseHelper favorites = new FavoriteDatabaseHelper(ctx);
            // Card 1 is Fish. Starring it stores the section name as the main category and keeps
            // the tags in displayed order, which is why the first stored tag equals the first
            // chip.
            Screens.card(c.get(), 1).findViewById(R.id.lout_star).performClick();
            List<HashtagCategory> stored = favorites.getAllFavorites();
            assertEquals(1, stored.size());
            assertEquals("Animals", stored.get(0).getMainCategoryName());
            assertEquals("Fish", stored.get(0).getName());
            assertEquals(Screens.chips(Screens.card(c.get(), 1)).get(0), stored.get(0).getHashTags().get(0).getName());
            assertEquals("Fish Add to favorites", ShadowToast.getTextOfLatestToast());

            // The star toggles, so a second press deletes the stored favorite.
            Screens.card(c.get(), 1).findViewById(R.id.lout_star).performClick();
            assertTrue(favorites.getAllFavorites().isEmpty());
        }
    }

    @Test
    public void copySheetCopiesWithPrefixAndOpensApps() {
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openFetched(home.get(), "Animals")) {
            TagListActivity list = c.get();
            View card = Screens.card(list, 0);
            // With nothing selected, copy only shows a toast and opens no sheet, which is why
            // copySheet is first called after selecting chips.
            card.findViewById(R.id.lout_copy).performClick();
            assertEquals("Please select hashtag", ShadowToast.getTextOfLatestToast());

            ViewGroup flow = card.findViewById(R.id.flow_hash_tag);
            flow.getChildAt(0).performClick();
            // Chips 0 and 2 are #pet and #dogsofinstagram, so #cute is left out of the copy.
            flow.getChildAt(2).performClick();
            card.findViewById(R.id.lout_copy).performClick();
            View sheet = copySheet(list);
            ((EditText) sheet.findViewById(R.id.edt_name)).setText("My dog ");
            // The typed prefix ends in a space, yet the clipboard has just one space before #pet;
            // the selected tags follow, joined by single spaces.
            sheet.findViewById(R.id.btn_save).performClick();
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("My dog #pet #dogsofinstagram", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("HashTag copied!", ShadowToast.getTextOfLatestToast());

            // Instagram opens as a view intent on its web address, limited to the Instagram
            // package.
            sheet.findViewById(R.id.btn_instagram).performClick();
            Intent instagram = shadowOf(list).getNextStartedActivity();
            assertEquals("http://instagram.com/", instagram.getDataString());
            assertEquals("com.instagram.android", instagram.getPackage());

            // The sheet is opened again before each app button, and copySheet always takes the
            // newest fragment.
            card.findViewById(R.id.lout_copy).performClick();
            copySheet(list).findViewById(R.id.btn_facebook).performClick();
            assertEquals("http://www.facebook.com/", shadowOf(list).getNextStartedActivity().getDataString());
            card.findViewById(R.id.lout_copy).performClick();
            copySheet(list).findViewById(R.id.btn_twitter).performClick();
            assertEquals("https://twitter.com/", shadowOf(list).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void collectedTagsAreRemovedAddedSavedAndCleared() {
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openFetched(home.get(), "Animals")) {
            TagListActivity list = c.get();
            ViewGroup flow = Screens.card(list, 0).findViewById(R.id.flow_hash_tag);
            flow.getChildAt(0).performClick();
            flow.getChildAt(1).performClick();
            flow.getChildAt(2).performClick();
            // The floating button opens a dialog listing the collected tags in the order they were
            // selected.
            list.findViewById(R.id.lout_fab).performClick();
            Dialog collected = ShadowDialog.getLatestDialog();
            ViewGroup chips = collected.findViewById(R.id.flow_hash_tag);
            assertEquals(Arrays.asList("#pet", "#cute", "#dogsofinstagram"), Screens.chips(chips));

            // Tapping a chip in the dialog removes it from the collection and deselects it, so the
            // count drops from 3 to 2.
            chips.getChildAt(1).performClick();
            assertEquals(Arrays.asList("#pet", "#dogsofinstagram"), Screens.chips(chips));
            assertEquals("2", Screens.text(list, R.id.txt_select));

            collected.findViewById(R.id.iv_add).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            ((EditText) add.findViewById(R.id.edt_hash_tag)).setText("sun  #beach");
            // The input "sun  #beach" yields #sun and #beach: the double space adds no empty tag,
            // a missing '#' is added, and new tags go after the existing ones.
            add.findViewById(R.id.btn_add).performClick();
            assertEquals(Arrays.asList("#pet", "#dogsofinstagram", "#sun", "#beach"), Screens.chips(chips));

            collected.findViewById(R.id.iv_save).performClick();
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.edt_card_name)).setText(" Walks ");
            // The name " Walks " is stored trimmed as "Walks", and the saved card keeps all four
            // tags in order, with #beach last at index 3.
            name.findViewById(R.id.btn_add).performClick();
            assertEquals("Add to save category", ShadowToast.getTextOfLatestToast());
            List<HashtagCategory> saved = new SaveDatabaseHelper(ctx).getAllSaves();
            assertEquals("Walks", saved.get(0).getName());
            assertEquals(4, saved.get(0).getHashTags().size());
            assertEquals("#beach", saved.get(0).getHashTags().get(3).getName());

            collected.findViewById(R.id.lout_copy).performClick();
            assertEquals(4, copyTags(list));

            // Closing the dialog clears the collection, the count, and the selected flag on the
            // card's tags.
            collected.findViewById(R.id.iv_close).performClick();
            assertEquals(0, chips.getChildCount());
            assertEquals("0", Screens.text(list, R.id.txt_select));
            assertFalse(Screens.cards(list).get(0).getHashTags().get(0).isSelected());
        }
    }

    /** The view of the copy sheet that is showing (the latest one opened). */
    static View copySheet(TagListActivity list) {
        // A frame runs first so the sheet fragment has been added before the list is read.
        Screens.frame();
        List<Fragment> fragments = list.getSupportFragmentManager().getFragments();
        // The newest fragment is the last one in the list, so after several copies this is the
        // sheet that was just opened.
        Fragment sheet = fragments.get(fragments.size() - 1);
        assertTrue(sheet instanceof TagListActivity.HashtagCopyDialog);
        return sheet.getView();
    }

    private static int copyTags(TagListActivity list) {
        copySheet(list).findViewById(R.id.btn_save).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        // Counts the tags by splitting the copied text on spaces and dropping the prefix field.
        // For example, " #a #b #c #d" splits into an empty first field plus four tags, 5 - 1 = 4.
        // This holds only while the prefix contains no space.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString().split(" ").length - 1;
    }
}
