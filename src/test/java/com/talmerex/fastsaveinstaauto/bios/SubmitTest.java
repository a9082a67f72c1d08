/*
 * Walks through SubmitBio's checks in the order the form applies them. The bio text comes first,
 * then a bio type, then the contact field; only after that does a submit reach the server, which
 * stores the trimmed text. The second test points the global base URL at a host that cannot be
 * reached. It then checks that the failure is reported and the form keeps what was entered.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.InstaBios.SubmitBio;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitTest {
    @Before
    public void setUp() {
        BiosTests.start();
    }

    @Test
    public void textAndTypeAreRequiredAndTheBioIsStoredOnTheServer() {
        try (ActivityController<SubmitBio> c = Robolectric.buildActivity(SubmitBio.class).setup()) {
            SubmitBio form = c.get();
            form.findViewById(R.id.layoutBtnSubmit).performClick();
            // With everything empty, only the text error appears. The text is checked before the
            // type.
            assertEquals("Required", form.bioInput.getError().toString());

            form.bioInput.setText("  Plants, books and a little chaos.  ");
            form.findViewById(R.id.layoutBtnSubmit).performClick();
            // Once the text is valid, a missing type is reported by toast rather than as a field
            // error.
            assertEquals("Please select type of Bio", ShadowToast.getTextOfLatestToast());

            // Choosing the girl card supplies the type. Only then is the contact field validated.
            form.findViewById(R.id.cartGirlSubmit).performClick();
            form.contactInput.setText("not a contact");
            form.findViewById(R.id.layoutBtnSubmit).performClick();
            assertEquals("Please enter valid email or mobile", form.contactInput.getError().toString());

            form.contactInput.setText("me@example.com");
            form.instaIdInput.setText(" plants.and.books ");
            // The count before submitting gives the index where the new record must land at the
            // end of "contents".
            int before = BiosTests.serverBioCount();
            form.findViewById(R.id.layoutBtnSubmit).performClick();
            // The form clearing its text is the sign that the submit succeeded.
            TestApp.idleUntil(() -> "".equals(form.bioInput.getText().toString()));
            assertEquals(before + 1, BiosTests.serverBioCount());
            JsonObject stored = BiosTests.server.data("bios").getAsJsonArray("contents").get(before).getAsJsonObject();
            // The stored text has its surrounding spaces removed, and so does the insta id below.
            assertEquals("Plants, books and a little chaos.", stored.get("bio_text").getAsString());
            // The girl type is stored as boy 0 and girl 1.
            assertEquals(0, stored.get("boy").getAsInt());
            assertEquals(1, stored.get("girl").getAsInt());
            assertEquals("plants.and.books", stored.get("insta_id").getAsString());
            assertEquals("me@example.com", stored.get("email_mobile").getAsString());
            Dialog thanks = ShadowDialog.getLatestDialog();
            assertEquals("Thank you", ((TextView) thanks.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // After a successful submit the selected type is reset to the empty string.
            assertEquals("", form.selectedType);
        }
    }

    @Test
    public void aFailedSubmitSaysSoAndKeepsTheForm() {
        // baseUrl is a static shared by every test. It is saved here and restored in finally, so
        // later tests reach the real test server.
        String base = AppConstants.baseUrl;
        AppConstants.baseUrl = BiosTests.server.base() + "unreachable.example/";
        try (ActivityController<SubmitBio> c = Robolectric.buildActivity(SubmitBio.class).setup()) {
            SubmitBio form = c.get();
            form.bioInput.setText("Never sent");
            // The "both" card sets the selected type to "3", which must still be set after the
            // failure.
            form.findViewById(R.id.cardBothSubmit).performClick();
            form.findViewById(R.id.layoutBtnSubmit).performClick();
            // String.valueOf turns the toast's CharSequence, or null before any toast appears,
            // into something equals can compare.
            TestApp.idleUntil(() -> "Failed to submit bio please try again".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals("Never sent", form.bioInput.getText().toString());
            assertEquals("3", form.selectedType);
        } finally {
            AppConstants.baseUrl = base;
        }
    }
}
