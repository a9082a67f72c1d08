/*
 * Robolectric tests of the full-size picture screen, which is started with the picture's URL in
 * the "image" extra. The first test checks that the picture loads, that the download tap toasts
 * and queues a request for exactly that URL, and that back finishes the screen. The second checks
 * that with no extra the tap only warns.
 */
package com.talmerex.fastsaveinstaauto.dpviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.DPViewer.ImageViewer;

import localserver.LocalServer;
import localserver.MediaApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    /**
     * Kept from setUp so a test can build media URLs on the same server.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        TestApp.start();
        server = TestApp.server();
    }

    @Test
    public void showsThePictureAndDownloadsIt() {
        String picture = MediaApi.media(server, "leomessi.jpg");
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class,
                new Intent().putExtra("image", picture)).setup().get();
        TestApp.idleUntil(() -> ((ImageView) viewer.findViewById(R.id.imageView)).getDrawable() != null);

        viewer.findViewById(R.id.downloadButton).performClick();
        assertEquals("Start Downloading..", DP.toast());
        // The queued request's URI must equal the extra, unchanged.
        assertEquals(picture, shadowOf(DP.downloadRequest(DP.lastDownloadId())).getUri().toString());

        viewer.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void withoutAPictureTheDownloadTapOnlyWarns() {
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, new Intent()).setup().get();
        // Lets startup work settle before the tap, since there is no picture load to wait on here.
        TestApp.idle();
        viewer.findViewById(R.id.downloadButton).performClick();
        assertEquals("Somethinng Went Wrong!", DP.toast());
        assertEquals(-1, DP.lastDownloadId());
    }
}
