/*
 * Shared set-up and helpers for the Robolectric caption tests. start() restarts the app through
 * TestApp and empties the LanguageSelector singleton, so call it in each @Before before building
 * any activity. online() marks the shadow network as connected, and row() and layout() force a
 * RecyclerView to bind a given adapter position inside a fixed 1080x1920 viewport. ReportedRows
 * keeps a running total of an adapter's insert and remove notifications so it can be compared with
 * the real list size. api() posts straight to the local server, so a test can compute the value it
 * expects independently of the screen it checks.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the caption tests share: a fresh app with the local server, and helpers to read screens. */
final class CaptionTests {
    /**
     * Added as the "token" property to every body that api() sends.
     */
    static final String TOKEN = "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=";

    private CaptionTests() {
    }

    /** The app as Android starts it, the server, no language chosen and none loaded yet. */
    static LocalServer start() {
        TestApp.start();
        LocalServer server = TestApp.server();
        // Both the selected ids and the language list are reset on the shared instance, so each
        // test starts with nothing chosen and nothing loaded, whatever an earlier caller left
        // there.
        LanguageSelector.getInstance().selectedIds.clear();
        LanguageSelector.getInstance().setLanguages(new ArrayList<>());
        return server;
    }

    static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi network as the active one on the shadow ConnectivityManager,
        // so code that reads getActiveNetworkInfo sees the device online; it is the counterpart of
        // TestApp.offline().
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The caption rows of a list. */
    static List<Post> captions(List<Post> items) {
        List<Post> captions = new ArrayList<>();
        for (Post post : items) {
            // Only rows with viewType 1 count as captions, so null entries and other row kinds
            // (such as the prompt row with viewType 7 in FeedsTest) are left out of sizes and
            // indexes.
            if (post != null && post.viewType == 1) {
                captions.add(post);
            }
        }
        return captions;
    }

    /** The first shown TextView under root whose text is exactly text, or null. */
    static TextView findText(View root, String text) {
        // A hidden or gone view stops the search for its whole subtree, so a matching child inside
        // an invisible parent is never returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first in child order and compares the whole text, so the first exact
        // match in that order wins and partial matches are ignored.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The bound row at the adapter position (scrolled to and laid out). */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idling before the scroll lets pending adapter updates land. Idling after it runs work
        // that the layout posted, and the second layout then binds any rows that idle added.
        // findViewHolderForAdapterPosition still returns null if the position was not laid out.
        TestApp.idle();
        list.scrollToPosition(position);
        layout(list);
        TestApp.idle();
        layout(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The rows an adapter reported inserted less those reported removed: its size when each change was reported right. */
    static final class ReportedRows extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> adapter;
        /**
         * The count starts at the adapter's size at registration and only moves by the reported
         * deltas. Example: 20 rows plus a reported insert of 20 gives 40. If the adapter actually
         * holds 41, the test comparing the two fails. onChanged carries no delta, so it resyncs to
         * the real size.
         */
        int count;

        ReportedRows(RecyclerView list) {
            adapter = list.getAdapter();
            count = adapter.getItemCount();
            // The observer stays registered for the adapter's lifetime; nothing unregisters it.
            adapter.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            count = adapter.getItemCount();
        }

        @Override
        public void onItemRangeInserted(int start, int rows) {
            count += rows;
        }

        @Override
        public void onItemRangeRemoved(int start, int rows) {
            count -= rows;
        }
    }

    /** Lays the list out as a phone screen would (a scroll is reported to its listeners). */
    static void layout(RecyclerView list) {
        // EXACTLY specs give the list a fixed phone-sized viewport, so the layout manager binds
        // only the rows that fit and scroll position math behaves as on a 1080x1920 device.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Pulls to refresh (runs the listener that the gesture would run). */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // The gesture can't be driven in a unit test, so the private listener field is read
            // and called directly. A missing field surfaces as IllegalStateException, and an unset
            // listener as a NullPointerException.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request to the local caption API as the app sends it (JSON body with the token). */
    static JsonObject api(String path, JsonObject body) throws IOException {
        // This mutates the caller's JsonObject, so the token stays in the body object after the
        // call.
        body.addProperty("token", TOKEN);
        // The path is appended directly, so captionsUrl must end with "/".
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.captionsUrl + "api/applications/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above the error stream is read instead, so the server's error JSON
        // can still be parsed. A body that is not a JSON object makes getAsJsonObject throw.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
