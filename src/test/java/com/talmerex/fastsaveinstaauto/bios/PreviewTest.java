/*
 * Tests the full-screen preview of one bio, opened with the bio in the "bio_mode" extra. A bio
 * whose language is Hindi must use the same Typeface object that BioUtils hands out for Hindi, and
 * a bio without a language uses Typeface.DEFAULT. A tap on the root layout only closes the screen
 * once the dimming delay is over, while the close button closes it at any time.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import com.talmerex.fastsaveinstaauto.InstaBios.PreviewBio;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = BiosTests.start();
    }

    /**
     * Builds the preview with the bio in the "bio_mode" extra and takes it through setup, as a
     * list row's preview button does.
     */
    private ActivityController<PreviewBio> open(BioItem bio) {
        return Robolectric.buildActivity(PreviewBio.class, new Intent(ctx, PreviewBio.class).putExtra("bio_mode", bio)).setup();
    }

    @Test
    public void showsTheBioInItsLanguagesTypefaceAndATapClosesIt() {
        BioItem hindi = BiosTests.bioItem("39");
        assertEquals("Hindi", hindi.getLanguage());
        try (ActivityController<PreviewBio> c = open(hindi)) {
            PreviewBio preview = c.get();
            TextView bio = preview.findViewById(R.id.txtBioPreview);
            assertEquals(hindi.getText(), bio.getText().toString());
            // assertSame checks for the very same instance, so BioUtils must return one shared
            // Hindi typeface, not a new one for each call.
            assertSame(BioUtils.getHindiTypeface(ctx), bio.getTypeface());

            // performClick returns false while no click listener is set. So before 600 ms have
            // passed the root tap does nothing, and after that it is handled and finishes the
            // activity.
            assertFalse("no tap before the screen is dimmed", preview.rootLayout.performClick());
            BiosTests.idleFor(600);
            assertTrue(preview.rootLayout.performClick());
            assertTrue(preview.isFinishing());
        }
        // A bio built by hand with only its text set, so it has no language and the default
        // typeface is expected.
        BioItem favourite = new BioItem(1);
        favourite.setText("A bio liked on its own screen has no language");
        try (ActivityController<PreviewBio> c = open(favourite)) {
            assertSame(Typeface.DEFAULT, ((TextView) c.get().findViewById(R.id.txtBioPreview)).getTypeface());
            c.get().findViewById(R.id.imgClosePreview).performClick();
            assertTrue(c.get().isFinishing());
        }
    }
}
