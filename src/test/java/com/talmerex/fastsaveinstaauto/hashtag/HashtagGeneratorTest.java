/*
 * Covers the generator tab of the hashtag home. search() switches to the second tab, enters a
 * keyword and fires the IME search action. The tests then wait for the asynchronous result before
 * reading its cards. The cards are checked for title, chips, starring into the favorites database,
 * selection, the copy sheet and the collected-tags dialog. The copy sheet is also shown surviving
 * an activity recreation. Selection is held in the static
 * HashtagGeneratorFragment.selectedTagList, which the dialog's close button empties.
 */
package com.talmerex.fastsaveinstaauto.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmerex.fastsaveinstaauto.Hashtag.activity.HomeActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.common.database.FavoriteDatabaseHelper;
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;
import com.talmerex.fastsaveinstaauto.hashtag.generator.HashtagGeneratorFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The generator tab: a keyword searched on the hashtag API, its cards starred, copied and collected. */
@RunWith(RobolectricTestRunner.class)
public class HashtagGeneratorTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = Screens.start();
    }

    @Test
    public void keywordGivesCardsOfRelatedTags() {
        try (ActivityController<HomeActivity> c = Screens.home()) {
            // The keyword "#Travel " gives a first card titled "travel", without the '#', the
            // capital letter or the trailing space.
            HashtagGeneratorFragment page = search(c.get(), "#Travel ");
            // The recycler view turns visible only once the search result has arrived, so the
            // cards are read after that.
            TestApp.idleUntil(() -> page.getView().findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE);
            View first = Screens.card(page, 0);
            assertEquals("travel", ((TextView) first.findViewById(R.id.text_title)).getText().toString());
            assertEquals("#travelgram", Screens.chips(first).get(0));
            // Generator cards belong to no section, so their category name is hidden.
            assertEquals(View.GONE, first.findViewById(R.id.txt_catagory_name).getVisibility());

            first.findViewById(R.id.lout_star).performClick();
            List<HashtagCategory> favorites = new FavoriteDatabaseHelper(ctx).getAllFavorites();
            assertEquals("travel", favorites.get(0).getMainCategoryName());
            // The favorite takes the keyword as its main category and holds every chip of the
            // card, not just the selected ones.
            assertEquals(Screens.chips(first).size(), favorites.get(0).getHashTags().size());

            ViewGroup flow = first.findViewById(R.id.flow_hash_tag);
            flow.getChildAt(0).performClick();
            flow.getChildAt(1).performClick();
            TextView count = page.getView().findViewById(R.id.txt_select);
            assertEquals("2", count.getText().toString());
            first.findViewById(R.id.lout_copy).performClick();
            // Lets the copy sheet fragment be added before the fragment list is read.
            Screens.frame();
            List<Fragment> fragments = c.get().getSupportFragmentManager().getFragments();
            View sheet = fragments.get(fragments.size() - 1).getView();
            sheet.findViewById(R.id.btn_save).performClick();
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            // The name field is left empty, so the copied text starts with a single space before
            // the two selected tags.
            assertEquals(" " + Screens.chips(first).get(0) + " " + Screens.chips(first).get(1),
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            page.getView().findViewById(R.id.lout_fab).performClick();
            Dialog collected = ShadowDialog.getLatestDialog();
            assertEquals(Screens.chips(first).subList(0, 2), Screens.chips((ViewGroup) collected.findViewById(R.id.flow_hash_tag)));
            // Close empties the count and the static list, but the copy sheet opened earlier stays
            // in the fragment manager.
            collected.findViewById(R.id.iv_close).performClick();
            assertEquals("0", count.getText().toString());
            assertTrue(HashtagGeneratorFragment.selectedTagList.isEmpty());

            collected.dismiss();
            c.recreate(); // the copy sheet is still shown, and is re-created with its tags
            Screens.frame();
            fragments = c.get().getSupportFragmentManager().getFragments();
            sheet = fragments.get(fragments.size() - 1).getView();
            ((EditText) sheet.findViewById(R.id.edt_name)).setText("Trip");
            sheet.findViewById(R.id.btn_save).performClick();
            // The copy still holds the first two chips even though selectedTagList was emptied
            // above, so the re-created sheet does not take its tags from that list.
            assertEquals("Trip " + Screens.chips(first).get(0) + " " + Screens.chips(first).get(1),
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void unknownKeywordShowsNotFoundAndOfflineShowsNoInternet() {
        try (ActivityController<HomeActivity> c = Screens.home()) {
            HashtagGeneratorFragment page = search(c.get(), "qqqq");
            View noData = page.getView().findViewById(R.id.lout_no_data);
            // Waits until the progress view hides, meaning the search for the unknown keyword has
            // finished with no result.
            TestApp.idleUntil(() -> page.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, noData.getVisibility());
            assertEquals("Not found", ((TextView) page.getView().findViewById(R.id.txt_no_data)).getText().toString());

            TestApp.offline();
            search(c.get(), "travel");
            // Offline is detected without waiting, so the no-internet layout is visible right
            // after the search action.
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.lout_no_internet).getVisibility());
        }
    }

    /**
     * Switches to the generator tab, sets the keyword and fires the search, then returns the page
     * without waiting for the result. The frame lets the tab's fragment attach before Screens.page
     * looks it up.
     */
    private static HashtagGeneratorFragment search(HomeActivity home, String keyword) {
        home.findViewById(R.id.lout_two).performClick();
        Screens.frame();
        HashtagGeneratorFragment page = Screens.page(home, HashtagGeneratorFragment.class);
        EditText edit = page.getView().findViewById(R.id.edt_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return page;
    }
}
