/*
 * Robolectric tests of the profile lookup screen. Each test opens the home activity and enters a
 * username or a profile link, as a user would. It then checks the profile views, the error
 * feedback and the names stored in HistoryDatabase. setUp starts the test app and its server
 * before every test. The history helper reads the stored names back so a test can compare them
 * with the lookups that succeeded.
 */
package com.talmerex.fastsaveinstaauto.dpviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.DPViewer.DPViewerHomeActivity;
import com.talmerex.fastsaveinstaauto.DPViewer.HistoryDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() {
        TestApp.start();
        TestApp.server();
    }

    @Test
    public void looksUpAProfileAndKeepsItInHistory() {
        DPViewerHomeActivity home = DP.openHome();
        DP.lookUp(home, "leomessi");

        // A found profile shows the result layout and hides the sample section.
        assertEquals(View.VISIBLE, home.findViewById(R.id.dp_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.example).getVisibility());
        assertEquals("leomessi", DP.text(home, R.id.userName));
        assertEquals("Leo Messi", DP.text(home, R.id.account_name));
        assertEquals("Footballer, official account", DP.text(home, R.id.accountBio));
        // The picture arrives after the text, so the test waits until the image view has a
        // drawable instead of checking it at once.
        TestApp.idleUntil(() -> ((ImageView) home.findViewById(R.id.accountImage)).getDrawable() != null);
        assertEquals(List.of("leomessi"), history(home));
    }

    @Test
    public void linksAndSampleCardsGiveTheUsername() {
        DPViewerHomeActivity home = DP.openHome();
        home.findViewById(R.id.champ).performClick();
        assertEquals("championsleague", DP.text(home, R.id.edt_username));
        // A second card replaces the field's text rather than adding to it.
        home.findViewById(R.id.leomessi).performClick();
        assertEquals("leomessi", DP.text(home, R.id.edt_username));

        // The link's path and query are cut down to the bare username, so the views show
        // championsleague.
        DP.lookUp(home, "https://instagram.com/championsleague?igshid=abc123");
        assertEquals("championsleague", DP.text(home, R.id.userName));
        assertEquals("UEFA Champions League", DP.text(home, R.id.account_name));

        // an empty full name shows the username in its place
        DP.lookUp(home, "https://instagram.com/quiet.lake/");
        assertEquals("quiet.lake", DP.text(home, R.id.account_name));
        // leomessi is missing because clicking its card only filled the field; only the two
        // lookups were stored, in the order they were made.
        assertEquals(List.of("championsleague", "quiet.lake"), history(home));
    }

    @Test
    public void emptyUnknownAndOfflineSearchesShowTheirErrors() {
        DPViewerHomeActivity home = DP.openHome();
        // Whitespace alone counts as empty: the field gets an error and no dialog opens. The
        // instanceof check also passes when no dialog exists at all, since null is never an
        // instance.
        DP.lookUp(home, "   ");
        assertEquals("Enter User Name First!", ((TextView) home.findViewById(R.id.edt_username)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        DP.lookUp(home, "nobody.here");
        // The cast fails the test if the latest dialog is not a SweetAlertDialog.
        SweetAlertDialog notFound = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notFound.isShowing());
        assertEquals("Sorry!", notFound.getTitleText());
        assertEquals(View.GONE, home.findViewById(R.id.dp_layout).getVisibility());
        notFound.dismiss();

        TestApp.offline();
        DP.lookUp(home, "leomessi");
        SweetAlertDialog offline = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offline);
        assertTrue(offline.isShowing());
        assertEquals("Something went wrong! Please check your internet connection:)", offline.getContentText());
        assertEquals(View.GONE, home.findViewById(R.id.dp_layout).getVisibility());
        // Neither the unknown name nor the offline lookup adds anything to history.
        assertEquals(List.of(), history(home));
    }

    /**
     * Collects column 1 of every history row in cursor order; the try-with-resources block closes
     * the cursor even when a read throws.
     */
    private static List<String> history(DPViewerHomeActivity home) {
        List<String> names = new ArrayList<>();
        try (Cursor c = new HistoryDatabase(home).getAllData()) {
            while (c.moveToNext()) {
                names.add(c.getString(1));
            }
        }
        return names;
    }
}
