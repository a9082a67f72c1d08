/*
 * Checks that each settings button opens its link with a view intent, that rating without a
 * handling app shows a toast instead of crashing, and that both the up arrow and back close the
 * screen.
 */
package com.talmerex.fastsaveinstaauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() {
        TestApp.start();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text matches exactly; it
     * returns null when none does, so a renamed button makes the click below throw.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void buttonsOpenTheirLinks() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View root = settings.findViewById(android.R.id.content);
        String[][] links = {
                {"More apps", "https://play.google.com/store/apps/dev?id=1234567890123456789"},
                {"Rate on Play Store", "market://details?id=com.talmerex.fastsaveinstaauto"},
                {"Privacy policy", "http://www.appsite.example/SampleStudio_PrivacyPolicy.html"},
                {"Terms of service", "http://appsite.example/SampleStudio/InstaSaverTerms.html"},
        };
        // Each click starts exactly one intent, which is popped straight away so the next button's
        // intent is the one checked.
        for (String[] link : links) {
            button(root, link[0]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link[1], started.getDataString());
        }
    }

    @Test
    public void rateWithoutAStoreAppSaysSoInsteadOfCrashing() {
        // With activity checking on, Robolectric throws when no activity resolves an intent, as on
        // a device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        button(settings.findViewById(android.R.id.content), "Rate on Play Store").performClick();
        // The activity catches that failure, stays open and tells the user by toast.
        assertFalse(settings.isFinishing());
        assertEquals("No app can open Rate on PlayStore", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upAndBackClose() {
        SettingsActivity up = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The home menu id stands for the action bar's up arrow.
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());

        // A fresh activity is used so the first one's finishing state cannot affect this check.
        SettingsActivity back = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }
}
