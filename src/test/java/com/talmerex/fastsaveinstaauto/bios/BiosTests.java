/*
 * Holds the helpers that all bios tests share. start() resets the app and the statics these
 * screens keep, and must run before anything else. openHome() builds the home screen and waits
 * until both tabs have their first page. The serverBio, bioItem and serverLikes helpers read the
 * local server's "bios" data, which is the source the app loads from. The bios, row, find and text
 * helpers read the app's lists and views. holdBackgroundWork lets a test decide exactly when
 * queued AsyncTask work runs.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talmerex.fastsaveinstaauto.InstaBios.BioActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.MainActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.SearchResultActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.fragments.BiosFragment;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the bios tests share: a fresh start, the local server's bios, and reading the bio lists. */
final class BiosTests {
    /** The home tab of that order ("popular" or "nto"). */
    static BiosFragment tab(MainActivity home, String order) {
        // Tabs are told apart only by the "extra_order" argument each BiosFragment was created
        // with. The first fragment whose argument matches is returned.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BiosFragment && order.equals(f.getArguments().getString("extra_order"))) {
                return (BiosFragment) f;
            }
        }
        throw new AssertionError("no tab " + order);
    }

    /** Opens the home with both tabs' first pages loaded. */
    static ActivityController<MainActivity> openHome() {
        // setup() takes the activity through create, start, resume and visible, so both tab
        // fragments exist when tab() looks them up.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        BiosFragment popular = tab(c.get(), "popular");
        BiosFragment latest = tab(c.get(), "nto");
        // A tab counts as ready when its data is loaded and no load is still running. Both tabs
        // must be ready before the controller is returned.
        TestApp.idleUntil(() -> popular.dataLoaded && !popular.loading && latest.dataLoaded && !latest.loading);
        return c;
    }

    private BiosTests() {
    }

    /**
     * The local server of the current test, set by start(); the server-reading helpers below use
     * it, so start() must run before them.
     */
    static LocalServer server;

    /** The app as on a first start, pointed at the local server; the part's statics reset. */
    static Context start() {
        Context ctx = TestApp.start();
        server = TestApp.server();
        // Statics live on from one test to the next in the same JVM, so the field named db is
        // cleared by reflection here. BioUtils' queued items, its counters and the screens' flags
        // are reset to their starting values as well.
        TestApp.setStatic(BioDatabase.class, "db", null);
        BioUtils.placeholderBios.clear();
        BioUtils.adCounter = 0;
        BioUtils.adDisplayCount = 0;
        BioUtils.previewOpen = false;
        BioActivity.bioSaved = false;
        SearchResultActivity.isResumed = false;
        return ctx;
    }

    /** Runs the main looper, its clock moved on by that many milliseconds (delayed posts, animations). */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Holds the screens' background work (AsyncTask) from now on, as a busy device may; the returned runner lets it run. */
    static Runnable holdBackgroundWork() {
        // Each runnable that AsyncTask would execute is only added to this list, so nothing runs
        // until the returned runner is called.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return () -> {
            // The executor override is removed before the held tasks run. Any task they start then
            // runs normally instead of being held again.
            ShadowPausedAsyncTask.overrideExecutor(null);
            held.forEach(Runnable::run);
        };
    }

    /** The server's stored bio of that id. */
    static JsonObject serverBio(String id) {
        // Searches the server's "contents" array by its "id" string and returns the stored object
        // itself, not a copy. An unknown id fails the test.
        for (JsonElement bio : server.data("bios").getAsJsonArray("contents")) {
            if (bio.getAsJsonObject().get("id").getAsString().equals(id)) {
                return bio.getAsJsonObject();
            }
        }
        throw new AssertionError("no bio " + id);
    }

    /** The server's bio of that id as the app reads it from a list (with its language). */
    static BioItem bioItem(String id) {
        // Works on a deep copy so that adding "languages" leaves the server's stored bio
        // unchanged.
        JsonObject bio = serverBio(id).deepCopy();
        for (JsonElement language : server.data("bios").getAsJsonArray("languages")) {
            // The language object whose "id" equals the bio's "language_id" is attached under
            // "languages", the shape parseBios reads a bio's language from.
            if (language.getAsJsonObject().get("id").equals(bio.get("language_id"))) {
                bio.add("languages", language);
            }
        }
        ArrayList<BioItem> list = new ArrayList<>();
        try {
            // A one-element array is parsed with an empty favourites list and the banner flag set
            // to true. Ad rows only come after the first four bios, so the single bio is the row
            // at index 0.
            BioUtils.parseBios(list, new JSONArray("[" + bio + "]"), new ArrayList<>(), true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list.get(0);
    }

    /**
     * Reads the server's current "likes" value, so calling it again later shows any update the app
     * has sent.
     */
    static long serverLikes(String id) {
        return serverBio(id).get("likes").getAsLong();
    }

    static int serverBioCount() {
        return server.data("bios").getAsJsonArray("contents").size();
    }

    /** The bios (type 1 rows) of a list. */
    static List<BioItem> bios(List<BioItem> rows) {
        // Null rows and rows of any type other than 1, such as ad rows, are dropped, and the order
        // of the bios is kept.
        List<BioItem> out = new ArrayList<>();
        for (BioItem row : rows) {
            if (row != null && row.type == 1) {
                out.add(row);
            }
        }
        return out;
    }

    /** The list row (its view) that shows this text, after laying the list out at that bio. */
    static View row(RecyclerView list, List<BioItem> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null && text.equals(rows.get(i).getText())) {
                // Scrolling and then idling lays the list out at that position, so a view holder
                // is bound there before it is looked up.
                list.scrollToPosition(i);
                TestApp.idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // A matching row with no bound holder is skipped and the search goes on to later
                // rows with the same text. If none is bound, the test fails.
                if (holder != null) {
                    return holder.itemView;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The first view of that class in the tree, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first: the root first, then each child's whole subtree in child order.
        // The first match is returned.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The snackbar's action button of the activity, or null. */
    static View snackbarAction(Activity activity) {
        // Looks up the material library's snackbar action id in the activity's views, so the
        // result is null when no snackbar is shown.
        return activity.findViewById(com.google.android.material.R.id.snackbar_action);
    }
}
