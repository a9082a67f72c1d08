/*
 * Checks the three error layouts each screen can show. lloutinternet appears when the device is
 * offline, lloutConneErr when nothing answers at the API address, and lloutServerError when the
 * server answers with no data, an unknown tag or a body that is not JSON. AppConstants.captionsUrl
 * is a static field read by every screen, so the tests that point it elsewhere always restore it
 * in finally, where the next test would otherwise start against the wrong host.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.CaptionInsta.AddCaptionActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_MainActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.SearchItemActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagFeaturedCaptionActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.fragment.PopularFragment;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline, connection-error and server-error states show their layouts. */
@RunWith(RobolectricTestRunner.class)
public class ErrorStatesTest {
    @Before
    public void setUp() {
        CaptionTests.start();
    }

    private static Intent search(String query) {
        // The query reaches SearchItemActivity through the "extra_search_string" extra.
        return new Intent(RuntimeEnvironment.getApplication(), SearchItemActivity.class).putExtra("extra_search_string", query);
    }

    @Test
    public void offlineScreensShowTheNoInternetLayout() {
        TestApp.offline();
        Caption_MainActivity main = Robolectric.buildActivity(Caption_MainActivity.class).setup().get();
        PopularFragment home = (PopularFragment) main.pagerAdapter.getFragments().get(1);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.lloutinternet).getVisibility());
        // The progress bar must be gone too, so the offline state does not leave a spinner over
        // the layout.
        assertEquals(View.GONE, home.progressBar.getVisibility());

        SearchItemActivity results = Robolectric.buildActivity(SearchItemActivity.class, search("love")).setup().get();
        assertEquals(View.VISIBLE, results.findViewById(R.id.lloutinternet).getVisibility());

        AddCaptionActivity add = Robolectric.buildActivity(AddCaptionActivity.class).setup().get();
        // The add screen signals offline with tvdialog rather than the shared lloutinternet
        // layout.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tvdialog).getVisibility());
    }

    @Test
    public void unreachableServerShowsTheConnectionErrorUntilRetried() throws IOException {
        String saved = AppConstants.captionsUrl;
        int closedPort;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves a port with
        // no listener, so the connection is refused quickly instead of timing out.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppConstants.captionsUrl = "http://127.0.0.1:" + closedPort + "/captions.example/";
        try {
            Caption_MainActivity main = Robolectric.buildActivity(Caption_MainActivity.class).setup().get();
            PopularFragment popular = (PopularFragment) main.pagerAdapter.getFragments().get(2);
            View connectionError = popular.getView().findViewById(R.id.lloutConneErr);
            TestApp.idleUntil(() -> connectionError.getVisibility() == View.VISIBLE);

            // The URL is restored before the retry so the retry reaches the real server. The
            // finally block still restores it if an earlier step fails.
            AppConstants.captionsUrl = saved;
            popular.getView().findViewById(R.id.btnConnRetry).performClick();
            TestApp.idleUntil(() -> !CaptionTests.captions(popular.items).isEmpty());
            assertTrue(connectionError.getVisibility() != View.VISIBLE);
            JsonObject firstPage = new JsonObject();
            // This mirrors the first Popular page: status 1, ordered by likes over 7 days. Limit 1
            // returns only the top caption, and that caption must lead the list after the retry,
            // which shows the retry started again from page 1.
            firstPage.addProperty("where", "[{\"key\":\"status\",\"condition\":\"=\",\"value\":1}]");
            firstPage.addProperty("order_by", "likes");
            firstPage.addProperty("day", "7");
            firstPage.addProperty("limit", "1");
            String top = CaptionTests.api("contents", firstPage).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
            assertEquals("the retry asks for the first page again", top, CaptionTests.captions(popular.items).get(0).getId());
        } finally {
            AppConstants.captionsUrl = saved;
        }
    }

    @Test
    public void emptyUnknownOrUnreadableResultsShowTheServerError() {
        // The server's data has no match for this query, so the empty result must show the server
        // error with no posts.
        SearchItemActivity results = Robolectric.buildActivity(SearchItemActivity.class, search("zzqx")).setup().get();
        View serverError = results.findViewById(R.id.lloutServerError);
        TestApp.idleUntil(() -> serverError.getVisibility() == View.VISIBLE);
        assertTrue(results.posts.isEmpty());

        // Tag id 999 is absent from the server's data, so the tag screen gets no captions.
        Intent unknownTag = new Intent(RuntimeEnvironment.getApplication(), TagFeaturedCaptionActivity.class).putExtra("tagId", "999");
        TagFeaturedCaptionActivity tag = Robolectric.buildActivity(TagFeaturedCaptionActivity.class, unknownTag).setup().get();
        View tagServerError = tag.findViewById(R.id.lloutServerError);
        TestApp.idleUntil(() -> tagServerError.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tag.progressBar.getVisibility());

        // a host that answers with a page that is not JSON (here a picture)
        String saved = AppConstants.captionsUrl;
        // The media/ path answers with an image, so the feed receives a response it cannot parse
        // as JSON.
        AppConstants.captionsUrl = TestApp.server().base() + "media/";
        try {
            Caption_MainActivity main = Robolectric.buildActivity(Caption_MainActivity.class).setup().get();
            PopularFragment popular = (PopularFragment) main.pagerAdapter.getFragments().get(2);
            View popularServerError = popular.getView().findViewById(R.id.lloutServerError);
            // Waiting for loading to be false as well keeps the check from passing while a request
            // is still in flight.
            TestApp.idleUntil(() -> popularServerError.getVisibility() == View.VISIBLE && !popular.loading);
            assertTrue(CaptionTests.captions(popular.items).isEmpty());
        } finally {
            AppConstants.captionsUrl = saved;
        }
    }
}
