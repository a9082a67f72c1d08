/*
 * Checks the hashtag rules under Robolectric: what the favorite and saved stores return after
 * insert, update and delete, and how the selected-tag counter on a list screen reacts to chip
 * taps, the add-all and shuffle buttons, and closing the copy sheet. Each test begins with
 * Screens.start, which resets the static selection state that list screens share, so every count
 * starts from zero. The count test fills the saved store directly and then opens the Saved section
 * through the home screen, the way a user reaches it.
 */
package com.talmerex.fastsaveinstaauto.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.HomeActivity;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.TagListActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.common.database.FavoriteDatabaseHelper;
import com.talmerex.fastsaveinstaauto.common.database.SaveDatabaseHelper;
import com.talmerex.fastsaveinstaauto.common.model.HashTag;
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rules the hashtag jobs rest on: what the two stores give back, and how selections are counted. */
@RunWith(RobolectricTestRunner.class)
public class HashtagRulesTest {
    /**
     * Context of the freshly started app, renewed before every test.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = Screens.start();
    }

    /**
     * The favorite store lists newest first, so the second insert, Trip, comes back at position 0.
     * Its main category and tags come back as they were inserted. The saved store keeps each tag's
     * selected flag inside the tag JSON, so a selection written with updateHashTags is still there
     * after a reload.
     */
    @Test
    public void favoritesAndSavesRoundTrip() {
        FavoriteDatabaseHelper favorites = new FavoriteDatabaseHelper(ctx);
        favorites.insertFavorite("Animals", "Fish", new Gson().toJson(Screens.hashTags("#fishing", "#sea")));
        favorites.insertFavorite("Saved", "Trip", new Gson().toJson(Screens.hashTags("#sun")));
        List<HashtagCategory> stored = favorites.getAllFavorites();
        assertEquals("Trip", stored.get(0).getName()); // newest first
        // Ids count from 0 in insertion order, which is why the later Trip has id 1.
        assertEquals(1, stored.get(0).getId());
        assertTrue(stored.get(0).isFavorite());
        assertEquals("Animals", stored.get(1).getMainCategoryName());
        assertEquals("#sea", stored.get(1).getHashTags().get(1).getName());
        // Deleting id "0" removes the first insert, Animals, and reports one row deleted.
        assertEquals(Integer.valueOf(1), favorites.deleteById("0"));
        assertEquals(1, favorites.getAllFavorites().size());

        SaveDatabaseHelper saves = new SaveDatabaseHelper(ctx);
        saves.insertSave("Trip", new Gson().toJson(Screens.hashTags("#sun")));
        // The id is read back from the single saved row instead of being assumed.
        int id = saves.getAllSaves().get(0).getId();
        assertEquals(1, saves.updateName(id, "Beach"));
        List<HashTag> tags = Screens.hashTags("#sand", "#waves");
        tags.get(0).setSelected(true);
        // The JSON now carries a selected flag on #sand, which is checked after the reload.
        assertEquals(1, saves.updateHashTags(id, new Gson().toJson(tags)));
        HashtagCategory saved = saves.getAllSaves().get(0);
        assertEquals("Beach", saved.getName());
        assertFalse(saved.isFavorite());
        assertEquals("#waves", saved.getHashTags().get(1).getName());
        assertTrue(saved.getHashTags().get(0).isSelected());
        assertEquals(Integer.valueOf(1), saves.deleteById(String.valueOf(id)));
        assertTrue(saves.getAllSaves().isEmpty());
    }

    /**
     * Saved cards list newest first, so Pin is card 0, One is card 1 and Mix is card 2. One chip
     * tap on Pin plus add-all gives 3. A shuffle on the one-tag card adds nothing, and a shuffle
     * on Mix adds whatever it picked. Closing the copy sheet resets the counter to 0 and clears
     * every tag's flag.
     */
    @Test
    public void selectionCountsFollowChipsPinShuffleAndClose() {
        Screens.save(ctx, "Mix", "#m", "#n", "#o");
        Screens.save(ctx, "One", "#a");
        Screens.save(ctx, "Pin", "#x", "#y", "#z");
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openStored(home.get(), "Saved")) {
            TagListActivity list = c.get();
            View pin = Screens.card(list, 0);
            ((ViewGroup) pin.findViewById(R.id.flow_hash_tag)).getChildAt(1).performClick();
            pin.findViewById(R.id.lout_add).performClick(); // the chip already selected is not counted twice
            // Tapping #y and then add-all on a three-tag card counts 3, not 4.
            assertEquals("3", Screens.text(list, R.id.txt_select));

            Screens.card(list, 1).findViewById(R.id.lout_shuffle).performClick(); // a card of one tag
            // The count is unchanged at 3.
            assertEquals("3", Screens.text(list, R.id.txt_select));

            HashtagCategory mix = Screens.cards(list).get(2);
            int shuffled = 0;
            // The loop allows for a shuffle that selects none: it retries up to 50 times until at
            // least one of Mix's tags is selected.
            for (int i = 0; i < 50 && shuffled == 0; i++) {
                Screens.card(list, 2).findViewById(R.id.lout_shuffle).performClick();
                shuffled = (int) mix.getHashTags().stream().filter(HashTag::isSelected).count();
            }
            assertTrue(shuffled > 0);
            // The counter adds the shuffled picks to Pin's three.
            assertEquals(String.valueOf(3 + shuffled), Screens.text(list, R.id.txt_select));

            // The floating button opens the copy sheet, and its close button is reached through
            // the latest shown dialog.
            list.findViewById(R.id.lout_fab).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
            assertEquals("0", Screens.text(list, R.id.txt_select));
            for (HashtagCategory card : Screens.cards(list)) {
                for (HashTag tag : card.getHashTags()) {
                    assertFalse(tag.getName(), tag.isSelected()); // shuffled tags are unselected on their card too
                }
            }
        }
    }
}
