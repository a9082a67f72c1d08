/*
 * Helpers for the profile viewer tests that reach screens the way a user does. openHome builds the
 * app's home screen and taps its card, and open builds whichever activity that tap started. lookUp
 * types a name and waits for the spinner to hide. toast, lastDownloadId and downloadRequest read
 * back what the screens reported through Robolectric's shadows. lastDownloadId and downloadRequest
 * are used together to fetch the request that the last download tap queued.
 */
package com.talmerex.fastsaveinstaauto.dpviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerex.fastsaveinstaauto.MainActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.DPViewer.DPViewerHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the profile viewer's tests share: the screens opened as a user opens them. */
final class DP {
    private DP() {
    }

    /** The profile viewer, opened from the home screen's cardChat card. */
    static DPViewerHomeActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets pending main-looper work on the home screen finish before its card is tapped.
        TestApp.idle();
        main.findViewById(R.id.cardChat).performClick();
        return open(main, DPViewerHomeActivity.class);
    }

    /** The activity that `from` started last, created and shown; fails if it started another one. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with an assertion when another activity was started. If nothing was started, next
        // is null and this line throws instead.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        TestApp.idle();
        return activity;
    }

    /** Types a name on the home screen, taps Search and waits until the profile card or a dialog shows. */
    static void lookUp(DPViewerHomeActivity home, String input) {
        ((TextView) home.findViewById(R.id.edt_username)).setText(input);
        home.findViewById(R.id.search).performClick();
        // The spinner going GONE marks the end of the lookup whether it found the profile or
        // showed an error.
        TestApp.idleUntil(() -> home.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest custom toast (the screens show their own toast layout). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown. The text is read from the toast's own R.id.text
        // view, so a toast without that view would throw.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** The id of the latest request queued with DownloadManager, or -1. */
    static long lastDownloadId() {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        long id = -1;
        // Scans every row of an unfiltered query and keeps the largest id. With no rows the loop
        // never runs and -1 is returned, which DetailsTest uses to show nothing was queued.
        try (Cursor c = dm.query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                id = Math.max(id, c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
            }
        }
        return id;
    }

    static DownloadManager.Request downloadRequest(long id) {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow keeps each request by its id, so tests can read its URI, destination and MIME
        // type.
        return shadowOf(dm).getRequest(id);
    }
}
