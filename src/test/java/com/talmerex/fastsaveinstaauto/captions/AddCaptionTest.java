/*
 * Drives AddCaptionActivity against the caption API. setUp waits until both spinners hold the
 * server's lists. serverHas queries the API's "contents" endpoint for captions with status 0 in
 * one language and matches one by exact text. The submit test runs two submits in sequence, the
 * second repeating the first, so their order matters.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talmerex.fastsaveinstaauto.CaptionInsta.AddCaptionActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Add caption: spinners from the API, the empty-text error, submit, and a repeated text refused. */
@RunWith(RobolectricTestRunner.class)
public class AddCaptionTest {
    private AddCaptionActivity screen;
    private Spinner categories;
    private Spinner languages;

    @Before
    public void setUp() {
        CaptionTests.start();
        screen = Robolectric.buildActivity(AddCaptionActivity.class).setup().get();
        categories = screen.findViewById(R.id.spn1);
        languages = screen.findViewById(R.id.spn2);
        // The counts include the prompt entry at position 0, which the spinner test reads as
        // "Select Categories" and "Select Languages".
        TestApp.idleUntil(() -> categories.getAdapter().getCount() == 8 && languages.getAdapter().getCount() == 4);
    }

    /** Whether the server holds the caption, awaiting review, in this language. */
    private static boolean serverHas(String text, String languageId) throws IOException {
        JsonObject body = new JsonObject();
        // The "where" value is a JSON string holding two conditions, status 0 and the given
        // language id. A limit of 1000 keeps the new caption from falling outside the first
        // answer.
        body.addProperty("where", "[{\"key\":\"status\",\"condition\":\"=\",\"value\":0},{\"key\":\"language_id\",\"condition\":\"=\",\"value\":[\"" + languageId + "\"]}]");
        body.addProperty("limit", "1000");
        for (JsonElement e : CaptionTests.api("contents", body).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("caption_text").getAsString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void spinnersListTheServersCategoriesAndLanguages() {
        assertEquals("Select Categories", ((TextView) categories.getSelectedView().findViewById(R.id.spn_txt)).getText().toString());
        // Position 2 of the category spinner is "Travel".
        categories.setSelection(2);
        TestApp.idle();
        assertEquals("Travel", ((TextView) categories.getSelectedView().findViewById(R.id.spn_txt)).getText().toString());
        assertEquals("Select Languages", ((TextView) languages.getSelectedView().findViewById(R.id.spn_txt)).getText().toString());
    }

    @Test
    public void emptyTextShowsTheError() {
        screen.findViewById(R.id.tvsubmit).performClick();
        assertEquals("please enter caption", ((EditText) screen.findViewById(R.id.etcaption)).getError().toString());
        // With no text, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void submitStoresTheCaptionAndARepeatIsRefused() throws IOException {
        // The nanoTime suffix makes the text new on each run, so the first submit is not refused
        // as a repeat of an earlier run.
        String text = "Weekend mode on " + System.nanoTime();
        EditText input = screen.findViewById(R.id.etcaption);
        input.setText(text);
        categories.setSelection(2);
        // Language position 1 corresponds to language id "1", which the server checks below use.
        languages.setSelection(1);
        TestApp.idle();
        screen.findViewById(R.id.tvsubmit).performClick();
        // Polls until a dialog exists whose message view shows the thank-you text. dialog and
        // message stay null until then.
        TestApp.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return message != null && "Thank you for Adding Caption".equals(message.getText().toString());
        });
        // A successful submit clears the text and resets the category spinner to its prompt.
        assertEquals("", input.getText().toString());
        assertEquals(0, categories.getSelectedItemPosition());
        // The server stores the text with the chosen category name appended in parentheses. The
        // bare text is therefore absent.
        assertTrue(serverHas(text + " (Travel)", "1"));
        assertFalse(serverHas(text, "1"));

        // The same text, category and language are submitted again to hit the repeat check.
        input.setText(text);
        categories.setSelection(2);
        languages.setSelection(1);
        TestApp.idle();
        screen.findViewById(R.id.tvsubmit).performClick();
        // The refusal text is searched for anywhere in the window's view tree.
        TestApp.idleUntil(() -> CaptionTests.findText(screen.getWindow().getDecorView(), "The Caption Text has already been added") != null);
        assertNotNull(CaptionTests.findText(screen.getWindow().getDecorView(), "The Caption Text has already been added"));
        // After the refusal, the tvdialog view is left invisible.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvdialog).getVisibility());
    }
}
