/*
 * Drives the Favorite and Saved sections of the list screen under Robolectric, filling the two
 * stores directly and checking both the screen and the database after each action. Cards are
 * reached through Screens.card, which scrolls the list and runs the looper so the card's view
 * exists. The menu helper opens a card's popup and fires one of its items. Dialogs that these
 * actions open are fetched as the latest shown dialog, so each step uses its dialog before the
 * next one opens. Both stores list newest first, which decides which card sits at which position.
 */
package com.talmerex.fastsaveinstaauto.hashtag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.HomeActivity;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.TagListActivity;
import com.talmerex.fastsaveinstaauto.R;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The Favorite and Saved sections: what the database holds, listed and changed. */
@RunWith(RobolectricTestRunner.class)
public class HashtagStoredTest {
    /**
     * Context of the freshly started app, renewed before every test.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = Screens.start();
    }

    /**
     * The section is opened twice. The first time the favorite store is empty and the placeholder
     * text is checked. The second time comes after two inserts, where the newer travel card is
     * first. The first controllers are closed before the inserts.
     */
    @Test
    public void favoriteSectionListsStarredCards() {
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> empty = Screens.openStored(home.get(), "Favorite")) {
            assertEquals("Add your favorite cards for quick access.", Screens.text(empty.get(), R.id.txt_no_data));
        }
        FavoriteDatabaseHelper favorites = new FavoriteDatabaseHelper(ctx);
        favorites.insertFavorite("Animals", "Fish", new Gson().toJson(Screens.hashTags("#fishing", "#sea")));
        favorites.insertFavorite("travel", "travel", new Gson().toJson(Screens.hashTags("#wanderlust")));
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openStored(home.get(), "Favorite")) {
            View latest = Screens.card(c.get(), 0);
            assertEquals("travel", ((TextView) latest.findViewById(R.id.txt_catagory_name)).getText().toString());
            assertEquals(Arrays.asList("#wanderlust"), Screens.chips(latest));
            View fish = Screens.card(c.get(), 1);
            // The category label shows the main category given to insertFavorite.
            assertEquals("Animals", ((TextView) fish.findViewById(R.id.txt_catagory_name)).getText().toString());
            // The title shows the card's own name, the second argument of insertFavorite.
            assertEquals("Fish", ((TextView) fish.findViewById(R.id.text_title)).getText().toString());
            assertEquals(Arrays.asList("#fishing", "#sea"), Screens.chips(fish));
        }
    }

    /**
     * Food was saved last, so it is card 0 and Trip is card 1. The rename, edit and delete actions
     * each go through the card's more menu. Every change is checked both in the database and on
     * the card.
     */
    @Test
    public void savedCardsAreEditedRenamedAndDeleted() {
        Screens.save(ctx, "Trip", "#sun", "#sea");
        Screens.save(ctx, "Food", "#pizza");
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openStored(home.get(), "Saved")) {
            TagListActivity list = c.get();
            SaveDatabaseHelper saves = new SaveDatabaseHelper(ctx);

            menu(list, 0, R.id.menu_rename);
            Dialog rename = ShadowDialog.getLatestDialog();
            // The rename field opens filled with the card's current name.
            assertEquals("Food", ((EditText) rename.findViewById(R.id.edt_rename)).getText().toString());
            ((EditText) rename.findViewById(R.id.edt_rename)).setText("Dinner ");
            rename.findViewById(R.id.btn_add).performClick();
            // The trailing space typed above is gone from the stored name.
            assertEquals("Dinner", saves.getAllSaves().get(0).getName());
            assertEquals("Dinner", ((TextView) Screens.card(list, 0).findViewById(R.id.text_title)).getText().toString());

            menu(list, 1, R.id.menu_edit);
            Dialog edit = ShadowDialog.getLatestDialog();
            ViewGroup tags = edit.findViewById(R.id.flow_tag);
            // Tapping a chip in the edit dialog drops it, here #sun.
            tags.getChildAt(0).performClick();
            edit.findViewById(R.id.btn_add).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            ((EditText) add.findViewById(R.id.edt_hash_tag)).setText("waves");
            add.findViewById(R.id.btn_add).performClick();
            // The typed "waves" is listed with a # in front. The flow checked is the edit dialog's
            // flow_tag, held in tags while the add dialog is on top.
            assertEquals(Arrays.asList("#sea", "#waves"), Screens.chips(tags));
            // Save writes the edited list both to the store and to card 1.
            edit.findViewById(R.id.btn_save).performClick();
            List<HashtagCategory> stored = saves.getAllSaves();
            assertEquals("#sea", stored.get(1).getHashTags().get(0).getName());
            assertEquals("#waves", stored.get(1).getHashTags().get(1).getName());
            assertEquals(Arrays.asList("#sea", "#waves"), Screens.chips(Screens.card(list, 1)));

            menu(list, 1, R.id.menu_delete);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The deletion reaches the database and the list only after the looper runs.
            Screens.frame();
            assertEquals(1, saves.getAllSaves().size());
            assertEquals("Dinner", saves.getAllSaves().get(0).getName());
            assertEquals(1, Screens.cards(list).size());
        }
    }

    /**
     * Starring card 0, Fishing, copies it into the favorite store. Renaming it afterwards changes
     * the saved row and keeps its tags, but the favorite copy keeps the old name. A second tap on
     * the star removes the favorite again.
     */
    @Test
    public void starredSavedCardIsRenamedInItsOwnRow() {
        Screens.save(ctx, "Pets", "#cat");
        Screens.save(ctx, "Fishing", "#lake");
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openStored(home.get(), "Saved")) {
            TagListActivity list = c.get();
            Screens.card(list, 0).findViewById(R.id.lout_star).performClick();
            menu(list, 0, R.id.menu_rename);
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.edt_rename)).setText("Lake fishing");
            rename.findViewById(R.id.btn_add).performClick();
            List<HashtagCategory> saved = new SaveDatabaseHelper(ctx).getAllSaves();
            assertEquals("Lake fishing", saved.get(0).getName());
            assertEquals("#lake", saved.get(0).getHashTags().get(0).getName());
            assertEquals("Pets", saved.get(1).getName());
            FavoriteDatabaseHelper favorites = new FavoriteDatabaseHelper(ctx);
            assertEquals("Fishing", favorites.getAllFavorites().get(0).getName());

            Screens.card(list, 0).findViewById(R.id.lout_star).performClick();
            assertEquals(0, favorites.getAllFavorites().size());
        }
    }

    /**
     * A chip selected before the edit dialog opens stays selected after the dialog is cancelled.
     * The copy sheet opened afterwards is found again after the activity is recreated. Its save
     * button copies only the selected #sun to the clipboard, with a leading space.
     */
    @Test
    public void cancelledEditKeepsTheSelectionAndTheCopySheetOutlivesRotation() {
        Screens.save(ctx, "Trip", "#sun", "#sea");
        try (ActivityController<HomeActivity> home = Screens.home();
             ActivityController<TagListActivity> c = Screens.openStored(home.get(), "Saved")) {
            ((ViewGroup) Screens.card(c.get(), 0).findViewById(R.id.flow_hash_tag)).getChildAt(0).performClick();
            menu(c.get(), 0, R.id.menu_edit);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
            Screens.card(c.get(), 0).findViewById(R.id.lout_copy).performClick();
            // Runs the looper so the sheet is showing when the activity is recreated.
            Screens.frame();
            c.recreate();
            // The sheet is looked up on the recreated activity returned by c.get(), not on the one
            // that opened it.
            HashtagCardsTest.copySheet(c.get()).findViewById(R.id.btn_save).performClick();
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(" #sun", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    /** Opens the more menu of a saved card and picks one of its items. */
    private static void menu(TagListActivity list, int card, int item) {
        // Tapping the more button shows a PopupMenu. Its listener is then called directly with the
        // chosen item, because a tap on the shown menu is not simulated.
        Screens.card(list, card).findViewById(R.id.lout_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Runs the looper so any dialog the item opens is showing before the caller fetches it.
        Screens.frame();
    }
}
