/*
 * Drives the stylish fonts screen under Robolectric. Each screen test calls open() and then types
 * into the edit text one character at a time. tab, tap and click switch tabs, tap rows by the text
 * they show, and press buttons. Each of these idles the main looper afterwards, so posted work has
 * run before the assertions. setUp starts the shared test app before every test, and tearDown
 * closes the controller so the activity is torn down. The home card test builds a different
 * activity and leaves controller null.
 */
package com.talmerex.fastsaveinstaauto.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.StylishFonts.ui.activity.MainActivity;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.database.FontDao;
import com.talmerex.fastsaveinstaauto.database.FontDatabaseHelper;
import com.talmerex.fastsaveinstaauto.model.SaveItem;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The stylish fonts screen, as opened from the home screen, on the shipped fontslite.sqlite; a phone-sized screen shows the lists whole. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StylishFontsTest {
    /**
     * Set only by open(), so it stays null in tests that never open the fonts screen; tearDown
     * checks for that.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EditText editText;

    @Before
    public void setUp() {
        TestApp.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.close();
        }
    }

    /** Creates the screen (which copies the asset), then starts it. */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        // FontDao keeps the connection of the first helper of this JVM: point it at this test's database.
        TestApp.setStatic(FontDao.class, "db", FontDatabaseHelper.getInstance().getReadableDatabase());
        // The rest of the lifecycle runs only after the FontDao swap, so anything it loads through
        // FontDao reads this test's database.
        controller.start().postCreate(null).resume().visible();
        TestApp.idle();
        activity = controller.get();
        editText = activity.findViewById(R.id.editText);
    }

    /**
     * Appends one character per call, so each keystroke passes separately through the edit text's
     * text-change handling, as real typing would.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            editText.append(String.valueOf(c));
        }
    }

    /**
     * Selects the tab at this index and lets it settle. An index past the last tab makes getTabAt
     * return null, and the call then fails.
     */
    private void tab(int index) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
        TestApp.idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestApp.idle();
    }

    /** Taps the row (or tab) of the tab's content that shows this text. */
    private void tap(String text) {
        // Searches only under the container, so matching text elsewhere on the screen, such as in
        // the edit text, is never tapped.
        View view = find(activity.findViewById(R.id.container), text);
        assertNotNull("shows " + text, view);
        // The matching TextView usually sits inside a clickable row, so the loop climbs to the
        // nearest clickable ancestor and clicks that.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestApp.idle();
    }

    /**
     * Depth-first in child index order, so the first matching TextView in layout order wins.
     * contentEquals compares characters only, so spans on the text don't matter.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeCardOpensTheScreen() {
        try (ActivityController<com.talmerex.fastsaveinstaauto.MainActivity> home =
                     Robolectric.buildActivity(com.talmerex.fastsaveinstaauto.MainActivity.class).setup()) {
            TestApp.idle();
            home.get().findViewById(R.id.cardFonts).performClick();
            Intent next = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void fontTabWritesTypedCharactersInThePickedStyle() {
        open();
        tap("𝐁𝐨𝐥𝐝 𝐓𝐞𝐱𝐭 𝟏𝟐𝟑"); // the sample of the Bold style
        // a, B and 1 each map to their bold counterparts, while the space stays a plain space.
        type("aB1 ");
        assertEquals("𝐚𝐁𝟏 ", editText.getText().toString());
        editText.setSelection(2); // typing after 𝐚 styles that character and keeps the cursor after it
        editText.getText().insert(editText.getSelectionStart(), "c");
        assertEquals("𝐚𝐜𝐁𝟏 ", editText.getText().toString());
        // Positions count UTF-16 units. Each bold letter is a surrogate pair, so the cursor after
        // 𝐚𝐜 sits at 4, and setSelection(2) above lands right after 𝐚.
        assertEquals(4, editText.getSelectionStart());

        // Going back to the default font leaves the already styled text unchanged and only affects
        // characters typed afterwards.
        tap("Default Font");
        type("c");
        assertEquals("𝐚𝐜𝐁𝟏 c", editText.getText().toString());
    }

    @Test
    public void emojiTabAppendsTheTappedEmoji() {
        open();
        type("hi ");
        tab(1);
        tap("(◕‿◕)");
        tap("Love");
        // Tapping the Love category moves the emoji pager to page 1, whose emoji the next tap
        // picks from.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.emojiPager)).getCurrentItem());
        tap("(♥‿♥)");
        // Both emoji land after the typed text, in the order they were tapped.
        assertEquals("hi (◕‿◕)(♥‿♥)", editText.getText().toString());
    }

    @Test
    public void decorationTabAppendsTheTappedDecoration() {
        open();
        tab(2);
        tap("꧁༺");
        type("hi");
        tap("༻꧂");
        // Decorations and typed text are appended at the end in the order they happen, so the
        // typing sits between the two ornaments.
        assertEquals("꧁༺hi༻꧂", editText.getText().toString());
    }

    @Test
    public void savedTabListsSavedTextsAndAppendsTheTappedOne() {
        open();
        // Tab 3 shows the saved texts; tvNew clears the field after each save.
        tab(3);
        type("first");
        click(R.id.tvSave);
        click(R.id.tvNew);
        type("second");
        click(R.id.tvSave);
        click(R.id.tvNew);

        tap("first");
        // The field was empty after the last tvNew, so appending the tapped saved text leaves
        // exactly "first".
        assertEquals("first", editText.getText().toString());
    }

    @Test
    public void buttonsClearCopyAndSaveTheText() {
        open();
        type("hello");
        click(R.id.tvCopy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Saving stores the current text as one row that FontDao.getSaves() reads back, and shows
        // the saved toast.
        click(R.id.tvSave);
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        ArrayList<SaveItem> saves = FontDao.getSaves();
        assertEquals(1, saves.size());
        assertEquals("hello", saves.get(0).getText());

        click(R.id.tvNew);
        assertEquals("", editText.getText().toString());
        // Saving an empty field only shows the enter-text prompt and adds no row, so the count
        // stays 1.
        click(R.id.tvSave);
        assertEquals(activity.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
        assertEquals(1, FontDao.getSaves().size());
    }
}
