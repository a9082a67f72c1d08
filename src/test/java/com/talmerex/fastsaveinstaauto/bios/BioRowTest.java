/*
 * Checks what the buttons and the text of one bio row in the home lists do, and what those actions
 * change elsewhere. Each test opens the home screen through BiosTests and picks a bio from the
 * "popular" tab. It then takes that bio's row view and clicks its controls one after another.
 * Every started activity is read back from the shadow activity's queue in the same order the
 * clicks were made. The heart test also follows the like into the database, into the local
 * server's stored count and into the same bio shown in the "nto" tab.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.talmerex.fastsaveinstaauto.InstaBios.BioViewAndEditActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.MainActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.PreviewBio;
import com.talmerex.fastsaveinstaauto.InstaBios.fragments.BiosFragment;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the buttons of a bio in the home lists do. */
@RunWith(RobolectricTestRunner.class)
public class BioRowTest {
    /**
     * Application context from BiosTests.start(), used for system services and for opening
     * BioDatabase.
     */
    private Context ctx;

    /**
     * Runs before each test so every test begins from a first-start app with the bios statics
     * reset.
     */
    @Before
    public void setUp() {
        ctx = BiosTests.start();
    }

    /**
     * Clicks copy, share, open-profile, preview, a tap on the text and edit in that order. Each
     * click is followed by a getNextStartedActivity read, so that read returns the intent the
     * click just started.
     */
    @Test
    public void copyShareInstagramPreviewAndOpen() {
        // Registers a package of that name with the shadow package manager, so the profile button
        // finds it installed. The test then expects the profile intent to be addressed to that
        // package.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(ctx.getPackageManager()).installPackage(instagram);
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            MainActivity home = c.get();
            BiosFragment popular = BiosTests.tab(home, "popular");
            // The first bio row of the popular tab; ad and null rows are left out by
            // BiosTests.bios.
            BioItem bio = BiosTests.bios(popular.bios).get(0);
            View row = BiosTests.row(popular.recyclerView, popular.bios, bio.getText());

            row.findViewById(R.id.imgBtnCopyBio).performClick();
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text must be the first item of the clipboard's primary clip.
            assertEquals(bio.getText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("Bio copied", ShadowToast.getTextOfLatestToast());

            row.findViewById(R.id.imgBtnShareBio).performClick();
            Intent share = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            // A share goes through a chooser, so the bio text is read from the intent wrapped in
            // EXTRA_INTENT and not from the chooser itself.
            assertEquals(bio.getText(), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

            row.findViewById(R.id.imgBtnOpenInstaProfile).performClick();
            Intent profile = shadowOf(home).getNextStartedActivity();
            assertEquals("com.instagram.android", profile.getPackage());
            // Only the profile link's prefix is checked; the part after "/_u/" is not compared.
            assertTrue(profile.getDataString().startsWith("http://instagram.com/_u/"));

            row.findViewById(R.id.imgBtnPreviewBio).performClick();
            Intent preview = shadowOf(home).getNextStartedActivity();
            assertEquals(PreviewBio.class.getName(), preview.getComponent().getClassName());
            assertEquals(bio.getText(), ((BioItem) preview.getSerializableExtra("bio_mode")).getText());

            View text = row.findViewById(R.id.txtBios);
            // Both events use the same down time. The up event is stamped 50 ms later, so together
            // they form a short tap at point (5, 5) of the text view.
            long now = SystemClock.uptimeMillis();
            text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // The open is not started at the moment of the up event. The looper clock is moved 500
            // ms so the delayed work runs before the started activity is read.
            BiosTests.idleFor(500);
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(BioViewAndEditActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(bio.getSmsId(), ((BioItem) open.getSerializableExtra("model")).getSmsId());
            // A plain tap opens the bio screen in view mode; only the edit button below sets
            // edit_mode to true.
            assertFalse(open.getBooleanExtra("edit_mode", false));

            row.findViewById(R.id.imgBtnEditBio).performClick();
            assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("edit_mode", false));
        }
    }

    /**
     * Likes a bio that is in both tabs, checks the effects, then unlikes it and checks that every
     * effect is undone.
     */
    @Test
    public void heartStoresTheFavouriteCountsItOnTheServerAndInTheOtherTab() {
        try (ActivityController<MainActivity> c = BiosTests.openHome()) {
            MainActivity home = c.get();
            BiosFragment popular = BiosTests.tab(home, "popular");
            BiosFragment latest = BiosTests.tab(home, "nto");
            // Of all pairs with the same sms id, the first found in popular order is kept. If no
            // bio is in both tabs, bio stays null and the test fails at getSmsId.
            BioItem bio = null;
            BioItem sameInLatest = null;
            for (BioItem p : BiosTests.bios(popular.bios)) {
                for (BioItem l : BiosTests.bios(latest.bios)) {
                    if (bio == null && p.getSmsId().equals(l.getSmsId())) {
                        bio = p;
                        sameInLatest = l;
                    }
                }
            }
            String id = bio.getSmsId();
            // The server's like count before the click; every later count is compared against this
            // value plus or minus one.
            long likes = BiosTests.serverLikes(id);
            View row = BiosTests.row(popular.recyclerView, popular.bios, bio.getText());

            row.findViewById(R.id.imgLikeBio).performClick();
            assertEquals(String.valueOf(likes + 1), BiosTests.text(row, R.id.txtLikesCounter));
            assertTrue(new BioDatabase(ctx).isFavBio(id));
            assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
            // The server update runs in the background, so the check polls until the stored likes
            // reach likes + 1.
            TestApp.idleUntil(() -> BiosTests.serverLikes(id) == likes + 1);

            // Page 1 of the view pager is the other tab. Idling lets it refresh, and its copy of
            // the same bio must then show the favourite and the new count.
            home.viewPager.setCurrentItem(1);
            TestApp.idle();
            assertTrue(sameInLatest.isFavourite());
            assertEquals(String.valueOf(likes + 1), sameInLatest.getLikes());

            // The row view is looked up again after the tab switch, because the old view may have
            // been rebound to another position.
            row = BiosTests.row(popular.recyclerView, popular.bios, bio.getText());
            row.findViewById(R.id.imgLikeBio).performClick();
            // The second heart click takes the favourite back. The counter, the database flag and
            // the server count all return to their values before the first click.
            assertEquals(String.valueOf(likes), BiosTests.text(row, R.id.txtLikesCounter));
            assertFalse(new BioDatabase(ctx).isFavBio(id));
            TestApp.idleUntil(() -> BiosTests.serverLikes(id) == likes);
        }
    }
}
