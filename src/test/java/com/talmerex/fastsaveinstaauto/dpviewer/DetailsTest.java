/*
 * Checks the profile details screen against the local server from TestApp.server(). A successful
 * lookup must fill the user name, full name and bio, and the test follows its copy, download and
 * view buttons to the clipboard, DownloadManager and the image viewer. A failed lookup must show
 * an error dialog on the details activity itself and keep the content hidden. It fails either for
 * an unknown user or for a profile address redirected to a sign-in page by changing
 * AppConstants.instagramUrl. The download is completed by hand: the test marks its shadow request
 * successful and sends the completion broadcast itself.
 */
package com.talmerex.fastsaveinstaauto.dpviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.DPViewer.DPViewerHomeActivity;
import com.talmerex.fastsaveinstaauto.DPViewer.DetailsActivity;
import com.talmerex.fastsaveinstaauto.DPViewer.ImageViewer;

import localserver.LocalServer;
import localserver.MediaApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private LocalServer server;

    @Before
    public void setUp() {
        TestApp.start();
        // Kept so that MediaApi.media can build the picture URL this server serves.
        server = TestApp.server();
    }

    @Test
    public void showsCopiesDownloadsAndOpensThePicture() {
        DPViewerHomeActivity home = DP.openHome();
        DP.lookUp(home, "leomessi");
        home.findViewById(R.id.dp_layout).performClick();
        DetailsActivity details = DP.open(home, DetailsActivity.class);
        // The content layout turns visible only after the profile data has loaded.
        TestApp.idleUntil(() -> details.findViewById(R.id.lauot).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, details.findViewById(R.id.spin_kit).getVisibility());
        assertEquals("leomessi", DP.text(details, R.id.userName));
        assertEquals("Leo Messi", DP.text(details, R.id.account_name));
        assertEquals("Footballer, official account", DP.text(details, R.id.accountBio));
        // The picture loads after the text fields, so the test waits for it separately.
        TestApp.idleUntil(() -> ((ImageView) details.findViewById(R.id.accountImage)).getDrawable() != null);

        details.findViewById(R.id.copy).performClick();
        ClipData clip = ((ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("Bio", clip.getDescription().getLabel().toString());
        assertEquals("Footballer, official account", clip.getItemAt(0).getText().toString());
        assertEquals("Bio Copied!", DP.toast());

        String picture = MediaApi.media(server, "leomessi.jpg");
        details.findViewById(R.id.download).performClick();
        assertEquals("Start Downloading..", DP.toast());
        long id = DP.lastDownloadId();
        DownloadManager.Request request = DP.downloadRequest(id);
        assertEquals(picture, shadowOf(request).getUri().toString());
        // The file name comes from the static AppConstants.randomFileName, so the test reads the
        // same value the screen used.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/" + AppConstants.randomFileName));
        assertEquals("image/*", shadowOf(request).getMimeType().toString());
        // The shadow manager only records requests and never downloads anything. Setting the
        // status and sending the broadcast with this id lets the screen's receiver report
        // completion.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        details.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestApp.idle();
        assertEquals("Downloading Complete!", DP.toast());

        details.findViewById(R.id.view).performClick();
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), full.getComponent().getClassName());
        // The viewer gets the same picture URL under the "image" extra.
        assertEquals(picture, full.getStringExtra("image"));
    }

    @Test
    public void aFailedLookupShowsTheErrorAndADownloadTapDoesNotCrash() {
        // Built with only the username extra, bypassing the home screen, for a user the server
        // doesn't know.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("username", "nobody.here")).setup().get();
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Something went wrong!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertTrue(details.findViewById(R.id.lauot).getVisibility() != View.VISIBLE);

        // Tapping download with no loaded profile must show the error toast and queue nothing, so
        // the id stays at -1.
        details.findViewById(R.id.download).performClick();
        assertEquals("Something went wrong!", DP.toast());
        assertEquals(-1, DP.lastDownloadId());

        // Instagram answers its sign-in page in place of the profile
        String instagram = AppConstants.instagramUrl;
        // Adding the path to the base address sends the profile request to the sign-in page. The
        // field is static, so the finally block restores it to keep later tests unaffected.
        AppConstants.instagramUrl = instagram + "accounts/login/";
        try {
            DetailsActivity walled = Robolectric.buildActivity(DetailsActivity.class,
                    new Intent().putExtra("username", "leomessi")).setup().get();
            TestApp.idleUntil(() -> walled.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
            SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's base context must be this new activity, so the error is attached to the
            // screen that failed and not to another activity.
            assertSame(walled, ((ContextWrapper) error.getContext()).getBaseContext());
            assertTrue(error.isShowing());
            assertEquals("Something went wrong!", error.getContentText());
            assertTrue(walled.findViewById(R.id.lauot).getVisibility() != View.VISIBLE);
        } finally {
            AppConstants.instagramUrl = instagram;
        }
    }
}
