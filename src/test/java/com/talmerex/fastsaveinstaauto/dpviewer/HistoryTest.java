/*
 * Covers the profile history screen, which historyAfter fills by looking users up on the home
 * screen through the DP helpers. Rows are read back from the recycler view and compared with
 * history.getHistory(), so the shown list and the stored list must agree after a delete and after
 * clear-all. The offline test builds the history first, then switches the app offline with
 * TestApp.offline, so only the reopen step fails.
 */
package com.talmerex.fastsaveinstaauto.dpviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.DPViewer.DPHistoryActivity;
import com.talmerex.fastsaveinstaauto.DPViewer.DPViewerHomeActivity;
import com.talmerex.fastsaveinstaauto.DPViewer.DetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Before
    public void setUp() {
        TestApp.start();
        // Starts the local server; the tests need it running but never use the returned object.
        TestApp.server();
    }

    /** Looks up these users on the home screen, then opens its history. */
    private static DPHistoryActivity historyAfter(String... users) {
        DPViewerHomeActivity home = DP.openHome();
        for (String user : users) {
            DP.lookUp(home, user);
        }
        home.findViewById(R.id.history).performClick();
        return DP.open(home, DPHistoryActivity.class);
    }

    @Test
    public void listsDeletesAndReopensLookedUpProfiles() {
        DPHistoryActivity history = historyAfter("leomessi", "championsleague", "quiet.lake");
        // Rows appear in the order the users were looked up.
        assertEquals(List.of("leomessi", "championsleague", "quiet.lake"), rows(history));
        assertEquals(View.GONE, history.findViewById(R.id.NoDataview).getVisibility());

        View delete = row(history, 1).findViewById(R.id.delete);
        delete.performClick();
        // a second tap while the row is still on its way out
        delete.performClick();
        TestApp.idle();
        assertEquals(List.of("leomessi", "quiet.lake"), rows(history));
        assertEquals(List.of("leomessi", "quiet.lake"), history.getHistory());

        // After the delete, row 1 holds "quiet.lake", so reopening uses the shifted position's
        // name.
        row(history, 1).findViewById(R.id.view).performClick();
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("quiet.lake", details.getStringExtra("username"));
    }

    @Test
    public void clearAllAsksFirstAndSaysWhenThereIsNothingToDelete() {
        DPHistoryActivity history = historyAfter("leomessi");
        history.findViewById(R.id.insta).performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete?", confirm.getTitleText());
        // Cancel must leave the stored history unchanged.
        confirm.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        TestApp.idle();
        assertEquals(List.of("leomessi"), history.getHistory());

        history.findViewById(R.id.insta).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        TestApp.idle();
        assertEquals("Clear History!", DP.toast());
        assertEquals(List.of(), rows(history));
        assertEquals(List.of(), history.getHistory());
        assertEquals(View.VISIBLE, history.findViewById(R.id.NoDataview).getVisibility());

        // With the history empty, clear-all shows a toast instead of asking.
        history.findViewById(R.id.insta).performClick();
        assertEquals("Nothing to Delete", DP.toast());
    }

    @Test
    public void openingAnEntryOfflineShowsTheErrorOverTheHistory() {
        DPHistoryActivity history = historyAfter("leomessi");
        // Switched offline only after the lookups, so the history list already holds the entry.
        TestApp.offline();
        row(history, 0).findViewById(R.id.view).performClick();
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertSame(history, ((ContextWrapper) error.getContext()).getBaseContext());
        // No details screen may start when the lookup fails.
        assertEquals(null, shadowOf(history).getNextStartedActivity());
    }

    private static View row(DPHistoryActivity history, int position) {
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // assumes every row is on screen, which holds for the few rows used here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(DPHistoryActivity history) {
        RecyclerView list = history.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // Reads every row the adapter reports, so a row still shown but missing from the adapter,
        // or the reverse, would make the lists differ.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(history, i).findViewById(R.id.username)).getText().toString());
        }
        return names;
    }
}
