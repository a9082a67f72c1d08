/*
 * Checks the first-run path of the bios section. The home card opens StartActivity, and picking a
 * bio type stores the category and opens the bios MainActivity. A later launch of StartActivity
 * skips the chooser and finishes at once. The chosen setting carries from one block to the next,
 * so the blocks must run in this order.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talmerex.fastsaveinstaauto.InstaBios.MainActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.StartActivity;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        BiosTests.start();
    }

    @Test
    public void firstStartAsksForTheTypeThenLaterStartsOpenTheHome() {
        Intent fromHome;
        // This is the app-level MainActivity, not the InstaBios.MainActivity imported above, hence
        // the full name.
        try (ActivityController<com.talmerex.fastsaveinstaauto.MainActivity> home =
                     Robolectric.buildActivity(com.talmerex.fastsaveinstaauto.MainActivity.class).setup()) {
            home.get().findViewById(R.id.cardProfile).performClick();
            // The intent the home screen started is captured and reused for both StartActivity
            // launches below, so both get the same extras.
            fromHome = shadowOf(home.get()).getNextStartedActivity();
        }
        assertEquals(StartActivity.class.getName(), fromHome.getComponent().getClassName());

        try (ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, fromHome).setup()) {
            start.get().findViewById(R.id.layoutBtnBioGirlWC).performClick();
            // Lets delayed work on the start screen run before its result is checked.
            BiosTests.idleFor(1000);
            // The girl button stores category "2" in the app settings.
            assertEquals("2", MyApplication.getInstance().getSettings().getSelectedCategory());
            assertEquals(MainActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(start.get().isFinishing());
        }

        // Because the category is already stored, this launch finishes right away and goes
        // straight to MainActivity.
        try (ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class, fromHome).setup()) {
            assertTrue(again.get().isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
