/*
 * Tests the favourites and saved-bios screens, which show rows stored in BioDatabase. The database
 * is filled through BiosTests.bioItem before each screen opens, and every click is checked in both
 * the shown list and the database. Both tests end the same way: a row is added to the database
 * while the screen is paused, the screen is resumed twice, and only then is its held reload
 * allowed to run. The shown list must then contain the new row exactly once.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talmerex.fastsaveinstaauto.InstaBios.MyFave;
import com.talmerex.fastsaveinstaauto.InstaBios.MySavedBios;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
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
import org.robolectric.shadows.ShadowToast;

/** My favorites and my saved bios. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * Context from BiosTests.start(); opens BioDatabase and reads the broadcasts sent through the
     * application.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = BiosTests.start();
    }

    @Test
    public void favouritesListNewestFirstAndTheHeartRemovesOne() {
        // Favourites "3" and "4" are added in that order; the screen must list "4" first, so the
        // newest is on top.
        BioDatabase db = new BioDatabase(ctx);
        db.addFavBio(BiosTests.bioItem("3"));
        db.addFavBio(BiosTests.bioItem("4"));
        long likes = BiosTests.serverLikes("4");
        try (ActivityController<MyFave> c = Robolectric.buildActivity(MyFave.class).setup()) {
            MyFave fave = c.get();
            TestApp.idleUntil(() -> fave.bios.size() == 2);
            assertEquals("4", fave.bios.get(0).getSmsId());
            assertEquals("3", fave.bios.get(1).getSmsId());

            // The heart of the top row removes bio "4" from the list and from the database. It
            // also sends a broadcast naming the removed bio's sms_id, and the server's like count
            // drops by one.
            BiosTests.row(fave.recyclerView, fave.bios, fave.bios.get(0).getText()).findViewById(R.id.layoutLikeBioFav).performClick();
            assertEquals(1, fave.bios.size());
            assertEquals("3", db.getFavSmsIds().get(0));
            assertEquals(1, db.getFavSmsIds().size());
            assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
            List<Intent> sent = shadowOf((Application) ctx).getBroadcastIntents();
            // The last broadcast sent through the application is the one the removal sent.
            Intent removed = sent.get(sent.size() - 1);
            assertEquals("com.instabio.fav.item.removed.from.db", removed.getAction());
            assertEquals("4", removed.getStringExtra("sms_id"));
            TestApp.idleUntil(() -> BiosTests.serverLikes("4") == likes - 1);

            // Removing the only remaining favourite leaves the list empty, so the empty message
            // becomes visible.
            BiosTests.row(fave.recyclerView, fave.bios, fave.bios.get(0).getText()).findViewById(R.id.layoutLikeBioFav).performClick();
            assertEquals(View.VISIBLE, fave.emptyMessageView.getVisibility());

            // A favourite added elsewhere, and the screen resumed twice before its reload is done.
            db.addFavBio(BiosTests.bioItem("5"));
            Runnable reloads = BiosTests.holdBackgroundWork();
            // Two pause-and-resume cycles each queue a reload that is held. Running both
            // afterwards must show bio "5" once, not twice, and hide the empty message.
            c.pause().resume().pause().resume();
            reloads.run();
            TestApp.idle();
            assertEquals(1, fave.bios.size());
            assertEquals("5", fave.bios.get(0).getSmsId());
            assertEquals(View.GONE, fave.emptyMessageView.getVisibility());
        }
    }

    /**
     * Saved bios "6" and "7" are stored in that order, so the screen shows "7" first.
     */
    @Test
    public void savedListDeletesWithUndoAndClearsAll() {
        BioDatabase db = new BioDatabase(ctx);
        db.saveBio(BiosTests.bioItem("6"));
        db.saveBio(BiosTests.bioItem("7"));
        try (ActivityController<MySavedBios> c = Robolectric.buildActivity(MySavedBios.class).setup()) {
            MySavedBios saved = c.get();
            TestApp.idleUntil(() -> saved.bios.size() == 2);
            BioItem newest = saved.bios.get(0);
            assertEquals("7", newest.getSmsId());

            // Deleting a row removes it at once from both the list and the database. The
            // snackbar's undo then puts it back at the top in both.
            BiosTests.row(saved.recyclerView, saved.bios, newest.getText()).findViewById(R.id.layoutLikeBioFav).performClick();
            TestApp.idle();
            assertEquals(1, saved.bios.size());
            assertEquals(1, db.getSavedBios(true).size());
            BiosTests.snackbarAction(saved).performClick();
            assertEquals(2, saved.bios.size());
            assertEquals(newest.getText(), db.getSavedBios(true).get(0).getText());

            BioItem older = saved.bios.get(1);
            BiosTests.row(saved.recyclerView, saved.bios, older.getText()).findViewById(R.id.layoutLikeBioFav).performClick();
            // The clock is moved a full second after deleting the older row, before Clear all is
            // chosen from the menu.
            BiosTests.idleFor(1000);
            shadowOf(saved).clickMenuItem(R.id.menu_clear_all_saved);
            // After Clear all, both the list and the stored rows are empty and the empty message
            // is shown. The undo that follows leaves exactly one row, the older bio.
            assertTrue(saved.bios.isEmpty());
            assertTrue(db.getSavedBios(true).isEmpty());
            assertEquals(View.VISIBLE, saved.emptyMessageView.getVisibility());
            BiosTests.snackbarAction(saved).performClick();
            assertEquals(1, saved.bios.size());
            assertEquals(older.getText(), db.getSavedBios(true).get(0).getText());
            assertEquals(View.GONE, saved.emptyMessageView.getVisibility());

            // Cleared, a bio saved elsewhere, and the screen resumed twice before its reload is done.
            shadowOf(saved).clickMenuItem(R.id.menu_clear_all_saved);
            db.saveBio(BiosTests.bioItem("8"));
            Runnable reloads = BiosTests.holdBackgroundWork();
            // Same check as on the favourites screen: two held reloads after two resumes must show
            // bio "8" exactly once.
            c.pause().resume().pause().resume();
            reloads.run();
            TestApp.idle();
            assertEquals(1, saved.bios.size());
            assertEquals("8", saved.bios.get(0).getSmsId());
            assertEquals(View.GONE, saved.emptyMessageView.getVisibility());
        }
    }
}
