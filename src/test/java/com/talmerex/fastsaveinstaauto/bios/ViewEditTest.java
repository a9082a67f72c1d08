/*
 * Exercises the single-bio screen, BioViewAndEditActivity, which open() launches with a BioItem
 * and an edit-mode flag. The tests cover these behaviours: an edit saved to BioDatabase and the
 * snackbar link to MySavedBios; the back-press prompt that saves unsaved text; and tag chips
 * leading to TagSearch and on to PreviewBio. The last test opens the home MainActivity first, so a
 * like made on the detail screen can be checked against the item the home list holds.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.talmerex.fastsaveinstaauto.InstaBios.BioActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.BioViewAndEditActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.MainActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.MySavedBios;
import com.talmerex.fastsaveinstaauto.InstaBios.PreviewBio;
import com.talmerex.fastsaveinstaauto.InstaBios.TagSearch;
import com.talmerex.fastsaveinstaauto.InstaBios.fragments.BiosFragment;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.model.TagModel;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The screen that shows one bio to read, edit, save, like and share. */
@RunWith(RobolectricTestRunner.class)
public class ViewEditTest {
    /**
     * Set in setUp from BiosTests.start(). It is used for intents, BioDatabase and the clipboard
     * service.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = BiosTests.start();
    }

    /**
     * Passes the bio under the "model" extra and the flag under "edit_mode", then idles so the
     * screen's initial loading settles. The caller owns the returned controller and closes it with
     * try-with-resources.
     */
    private ActivityController<BioViewAndEditActivity> open(BioItem bio, boolean editMode) {
        Intent intent = new Intent(ctx, BioViewAndEditActivity.class).putExtra("model", bio).putExtra("edit_mode", editMode);
        ActivityController<BioViewAndEditActivity> c = Robolectric.buildActivity(BioViewAndEditActivity.class, intent).setup();
        TestApp.idle();
        return c;
    }

    @Test
    public void editedBioIsSavedAndTheSnackbarLeadsToTheSavedList() {
        try (ActivityController<BioViewAndEditActivity> c = open(BiosTests.bioItem("2"), true)) {
            BioViewAndEditActivity screen = c.get();
            EditText box = screen.findViewById(R.id.edtBioDetails);
            // In edit mode the box starts with the server's text for bio "2".
            assertEquals(BiosTests.serverBio("2").get("bio_text").getAsString(), box.getText().toString());
            box.setText("Coffee first, plans never.");
            shadowOf(screen).clickMenuItem(R.id.menu_done_editing);
            TestApp.idle();

            // Saving keeps the bio's id "2" but stores the edited text, as the only entry of the
            // saved list.
            List<BioItem> saved = new BioDatabase(ctx).getSavedBios(true);
            assertEquals(1, saved.size());
            assertEquals("Coffee first, plans never.", saved.get(0).getText());
            assertEquals("2", saved.get(0).getSmsId());

            BiosTests.snackbarAction(screen).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(MySavedBios.class.getName(), next.getComponent().getClassName());
            // The saved-list screen is opened with FLAG_ACTIVITY_CLEAR_TOP.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void backWithUnsavedEditsAsksAndSaves() {
        try (ActivityController<BioViewAndEditActivity> c = open(BiosTests.bioItem("3"), true)) {
            BioViewAndEditActivity screen = c.get();
            ((EditText) screen.findViewById(R.id.edtBioDetails)).setText("Born to stand out.");
            // Pressing back with changed text opens the "Unsaved" prompt instead of closing. Its
            // positive button saves and finishes.
            screen.onBackPressed();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Unsaved", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.idle();
            assertTrue(screen.isFinishing());
            // The save made from the prompt also sets the static BioActivity.bioSaved flag.
            assertTrue(BioActivity.bioSaved);
            assertEquals("Born to stand out.", new BioDatabase(ctx).getSavedBios(true).get(0).getText());
        }
    }

    @Test
    public void tagChipsOpenTheTagsBios() {
        try (ActivityController<BioViewAndEditActivity> c = open(BiosTests.bioItem("2"), false)) {
            BioViewAndEditActivity screen = c.get();
            ViewGroup chips = screen.findViewById(R.id.layoutTagsContainer);
            // Chips are added after loading, so the test waits for both: "#funny" first, then
            // "#coffee".
            TestApp.idleUntil(() -> chips.getChildCount() == 2);
            assertEquals("#funny", BiosTests.text(chips.getChildAt(0), R.id.txtTags));
            assertEquals("#coffee", BiosTests.text(chips.getChildAt(1), R.id.txtTags));
            chips.getChildAt(1).performClick();
            Intent tagIntent = shadowOf(screen).getNextStartedActivity();
            assertEquals("coffee", ((TagModel) tagIntent.getSerializableExtra("model")).name);

            try (ActivityController<TagSearch> t = Robolectric.buildActivity(TagSearch.class, tagIntent).setup()) {
                TagSearch tag = t.get();
                assertEquals("coffee", BiosTests.text(tag, R.id.titleToolbar));
                TestApp.idleUntil(() -> !tag.isLoading && !tag.bios.isEmpty());
                // Counts the server's bios tagged "8" by looking for the quoted id in each tag
                // array's JSON text. The quotes keep ids such as "18" or "80" from matching: the
                // text "18" contains 8 but not the quoted "8".
                int expected = 0;
                for (JsonElement bio : BiosTests.server.data("bios").getAsJsonArray("contents")) {
                    expected += bio.getAsJsonObject().getAsJsonArray("tags").toString().contains("\"8\"") ? 1 : 0;
                }
                List<BioItem> bios = BiosTests.bios(tag.bios);
                assertEquals(expected, bios.size());
                for (BioItem bio : bios) {
                    // Every bio TagSearch lists must carry tag "8", so the list holds the right
                    // bios, not just the right number.
                    assertTrue(BiosTests.serverBio(bio.getSmsId()).getAsJsonArray("tags").toString().contains("\"8\""));
                }
                BiosTests.row(tag.recyclerView, tag.bios, bios.get(0).getText()).findViewById(R.id.imgBtnPreviewBio).performClick();
                assertEquals(PreviewBio.class.getName(), shadowOf(tag).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void likeCopyShareAndPreviewAndTheHomeListFollowsTheLike() {
        try (ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup()) {
            BiosFragment popular = null;
            for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
                // Picks the home fragment whose "extra_order" argument is "popular". If several
                // matched, the loop would keep the last one.
                if (f instanceof BiosFragment && "popular".equals(f.getArguments().getString("extra_order"))) {
                    popular = (BiosFragment) f;
                }
            }
            // Copied into a local that is never reassigned so the wait lambda can use it.
            BiosFragment list = popular;
            TestApp.idleUntil(() -> list.dataLoaded && !list.loading);
            BioItem inList = BiosTests.bios(list.bios).get(1);
            String id = inList.getSmsId();
            // The server's count is read before the like, so the checks below expect likes + 1.
            long likes = BiosTests.serverLikes(id);

            try (ActivityController<BioViewAndEditActivity> c = open(BiosTests.bioItem(id), false)) {
                BioViewAndEditActivity screen = c.get();
                screen.findViewById(R.id.imgLikeBioDetails).performClick();
                assertEquals(String.valueOf(likes + 1), BiosTests.text(screen, R.id.txtLikesCounterDetails));
                assertTrue(new BioDatabase(ctx).isFavBio(id));
                TestApp.idleUntil(() -> BiosTests.serverLikes(id) == likes + 1);
                // The item is checked as the home list holds it, so the like made on the detail
                // screen must reach that list's data.
                assertTrue(inList.isFavourite());
                assertEquals(String.valueOf(likes + 1), inList.getLikes());

                screen.findViewById(R.id.imgBtnCopyBioDetails).performClick();
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                assertEquals(inList.getText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
                screen.findViewById(R.id.imgBtnShareBioDetails).performClick();
                Intent share = shadowOf(screen).getNextStartedActivity();
                // Share starts a chooser. The bio text sits in the wrapped intent under
                // EXTRA_INTENT.
                assertEquals(inList.getText(), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
                screen.findViewById(R.id.imgBtnPreviewBioDetails).performClick();
                assertEquals(PreviewBio.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
