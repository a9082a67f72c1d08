/*
 * Follows the caption section's first run: the home screen card, the welcome screen, the language
 * list and then the main screen. Each next activity is built from the intent the previous one
 * started. The Prefs flags "IsFirstTimeWelScreen" and "FIRST_SHOW_LANGUAGE" record that steps were
 * passed. The second test sets the welcome flag by hand after a skip and shows that both screens
 * then finish at once and forward to main. Chosen language ids are checked again after clearing
 * LanguageSelector and calling Prefs.restoreLanguages, which shows they were stored and not only
 * held in memory.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_MainActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_StartActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.LanguageActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.MainActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Welcome, the one-time language pick, then the main screen; later starts go straight to it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAndLanguageTest {
    @Before
    public void setUp() {
        CaptionTests.start();
    }

    @Test
    public void homeCardOpensWelcomeThenLanguagesThenMain() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.cardCaption).performClick();
        Intent welcomeIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Caption_StartActivity.class.getName(), welcomeIntent.getComponent().getClassName());

        // Built from the intent the home card started, so any extras it carries reach the welcome
        // screen.
        Caption_StartActivity welcome = Robolectric.buildActivity(Caption_StartActivity.class, welcomeIntent).setup().get();
        welcome.findViewById(R.id.btngo).performClick();
        Intent languageIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), languageIntent.getComponent().getClassName());
        // The go button records the welcome flag as soon as the language screen is opened.
        assertTrue(Prefs.getBoolean("IsFirstTimeWelScreen", false));

        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, languageIntent).setup().get();
        RecyclerView list = languages.findViewById(R.id.recyclerSplashLang);
        // The list fills in the background, so the test waits until all three languages are bound
        // before tapping a row.
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        View done = languages.findViewById(R.id.clDone);
        // Done stays disabled until a language is ticked.
        assertFalse("Done needs a language", done.isEnabled());
        CaptionTests.row(list, 2).itemView.performClick();
        assertTrue(done.isEnabled());
        // Ticking a row shows its tick image.
        assertEquals(View.VISIBLE, CaptionTests.row(list, 2).itemView.findViewById(R.id.splashImgLang).getVisibility());
        done.performClick();

        assertEquals(Caption_MainActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Prefs.getBoolean("FIRST_SHOW_LANGUAGE", false));
        LanguageSelector.getInstance().selectedIds.clear();
        Prefs.restoreLanguages();
        // Clearing and restoring shows that Done saved id "3", the language at row 2.
        assertEquals(Collections.singletonList("3"), LanguageSelector.getInstance().selectedIds);
    }

    @Test
    public void skipKeepsTheEarlierSelectionAndLaterStartsGoStraightToMain() {
        // Built without an intent, as if reached directly.
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = languages.findViewById(R.id.recyclerSplashLang);
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        CaptionTests.row(list, 0).itemView.performClick();
        languages.findViewById(R.id.txtSkip).performClick();
        // A row was ticked before Skip, yet the selection stays empty, so Skip drops an unsaved
        // tick.
        assertTrue(LanguageSelector.getInstance().selectedIds.isEmpty());
        assertEquals(Caption_MainActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());

        Prefs.putBoolean("IsFirstTimeWelScreen", true);
        // Committed so the flag is written before the welcome activity reads it on create.
        Prefs.commit();
        Caption_StartActivity welcome = Robolectric.buildActivity(Caption_StartActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        assertEquals(Caption_MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // After the earlier Skip, the language screen also finishes at once and forwards to main.
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Caption_MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
