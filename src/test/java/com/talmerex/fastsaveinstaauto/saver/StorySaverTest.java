/*
 * Robolectric tests that drive the story screen, StoryMainActivity, through its views and check
 * what it shows, asks for, starts and queues. Each test gets ctx from Saver.start(). Tests that
 * need a session call Saver.logIn before building the activity, so it starts signed in. Work the
 * screen starts is let run through TestApp.idle() or TestApp.idleUntil(...) before each check, and
 * lists are read only once their adapter holds the expected count. Activity results, permission
 * answers and the download-complete broadcast are handed over by hand through Robolectric shadows,
 * in the order a device would deliver them.
 */
package com.talmerex.fastsaveinstaauto.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmerex.fastsaveinstaauto.MainActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.InstaSaver.ui.LoginActivity;
import com.talmerex.fastsaveinstaauto.InstaSaver.ui.StoryMainActivity;
import com.talmerex.fastsaveinstaauto.InstaSaver.ui.TutorDialog;
import com.talmerex.fastsaveinstaauto.common.SharedPrefs;

import java.io.File;
import java.util.Arrays;

import localserver.MediaApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The story tab of the saver: opening it, signing in and out, the stories and their download. */
@RunWith(RobolectricTestRunner.class)
public class StorySaverTest {
    /**
     * Assigned anew from Saver.start() before every test. It is cast to Application to grant
     * permissions, and it is used for prefs, strings and the download service.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = Saver.start();
    }

    @Test
    public void bothCardsOpenTheTabbedSaverThatAsksForStorage() {
        // setup() takes the activity through create, start and resume, so it has already asked for
        // storage by the time the request is read.
        try (ActivityController<StoryMainActivity> c = Robolectric.buildActivity(StoryMainActivity.class).setup()) {
            TestApp.idle();
            StoryMainActivity a = c.get();
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            // Code 1000 and both storage permissions are required. containsAll lets the request
            // carry more permissions, or list them in another order.
            assertEquals(1000, asked.requestCode);
            assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
            // refused once, it asks again; refused with "don't ask again", it leaves it
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            // With a rationale due, refusing must trigger a fresh request, so the last request
            // becomes a different object.
            ShadowActivity.PermissionsRequest again = refuse(a, asked);
            assertNotSame(asked, again);
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
            // Without a rationale (the "don't ask again" case), refusing must not ask again, so
            // the last request stays the very same object.
            assertSame(again, refuse(a, again));
            TabLayout tabs = a.findViewById(R.id.tabs);
            assertEquals("Stories", tabs.getTabAt(0).getText().toString());
            assertEquals("Downloads", tabs.getTabAt(1).getText().toString());
            ViewPager pager = a.findViewById(R.id.view_pager);
            // Selecting the second tab moves the pager to page 1. Back must then return to page 0
            // instead of closing the screen.
            tabs.getTabAt(1).select();
            TestApp.idle();
            assertEquals(1, pager.getCurrentItem());
            a.onBackPressed();
            TestApp.idle();
            assertEquals(0, pager.getCurrentItem());
            assertFalse(a.isFinishing());
        }
        try (ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup()) {
            ShadowActivity shadow = shadowOf(home.get());
            // Cleared so that the intent read next is the one this click starts, not one left over
            // from setup.
            shadow.clearNextStartedActivities();
            home.get().findViewById(R.id.cardStory).performClick();
            assertEquals(StoryMainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            // Write storage is granted before the hash card is clicked. That card's start is
            // awaited with idleUntil because it need not happen during the click itself.
            shadowOf((Application) ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadow.clearNextStartedActivities();
            home.get().findViewById(R.id.cardHash).performClick();
            TestApp.idleUntil(() -> shadow.peekNextStartedActivity() != null);
            assertEquals(StoryMainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logInThroughTheSignInPageThenTheUsersLoad() throws Exception {
        try (ActivityController<StoryMainActivity> c = Robolectric.buildActivity(StoryMainActivity.class).setup()) {
            TestApp.idle();
            StoryMainActivity a = c.get();
            assertEquals(View.VISIBLE, a.findViewById(R.id.login_container).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.scrollview_story).getVisibility());
            a.findViewById(R.id.btLogin).performClick();
            // The sign-in page is started for a result. The same intent builds LoginActivity and
            // later keys the result that is sent back.
            Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            try (ActivityController<LoginActivity> l = Robolectric.buildActivity(LoginActivity.class, login).setup()) {
                WebView web = l.get().findViewById(R.id.webView);
                String page = shadowOf(web).getLastLoadedUrl();
                assertEquals(Saver.loginUrl(), page);
                // what the browser does: the form sent with a name and password, the cookies that come back
                for (String header : Saver.signIn("new.follower", "secret")) {
                    CookieManager.getInstance().setCookie(page, header);
                }
                shadowOf(web).getWebViewClient().onPageFinished(web, page);
                TestApp.idle();
                assertTrue(l.get().isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(l.get()).getResultCode());
                // Robolectric does not pass one activity's result to another, so the login result
                // is handed back to the story screen here.
                shadowOf(a).receiveResult(login, Activity.RESULT_OK, shadowOf(l.get()).getResultIntent());
            }
            SharedPrefs prefs = SharedPrefs.getInstance(ctx);
            // Signing in must leave both the flag and a non-empty session id in SharedPrefs. After
            // that the login panel hides and the logout row shows.
            assertTrue(prefs.getBoolean(SharedPrefs.IS_LOGGED_IN));
            assertFalse(prefs.getString(SharedPrefs.SESSION_ID).isEmpty());
            assertEquals(View.GONE, a.findViewById(R.id.login_container).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.rl_logout).getVisibility());
            RecyclerView users = a.findViewById(R.id.RVUserList);
            // findViewHolderForAdapterPosition gives null until rows are laid out. So the test
            // waits for three items, then idles once more before reading names.
            TestApp.idleUntil(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 3);
            TestApp.idle();
            assertEquals("Travel Notes", name(users, 0));
            assertEquals("Trail Runner", name(users, 2));
        }
    }

    @Test
    public void aUsersStoriesShowAndDownloadIntoInstagramSaved() throws Exception {
        // Signed in before the activity is built, so the screen loads users at creation without
        // going through the login page.
        Saver.logIn(ctx, "new.viewer");
        try (ActivityController<StoryMainActivity> c = Robolectric.buildActivity(StoryMainActivity.class).setup()) {
            StoryMainActivity a = c.get();
            RecyclerView users = a.findViewById(R.id.RVUserList);
            RecyclerView stories = a.findViewById(R.id.RVStories);
            TestApp.idleUntil(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 3);
            TestApp.idle();
            // Position 1 is the second user. Its stories fill the story grid, and two are
            // expected.
            users.findViewHolderForAdapterPosition(1).itemView.performClick();
            TestApp.idleUntil(() -> stories.getAdapter() != null && stories.getAdapter().getItemCount() == 2);
            TestApp.idle();
            View video = stories.findViewHolderForAdapterPosition(0).itemView;
            // The first story is a video and shows the play icon; the second does not.
            assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play).getVisibility());
            assertEquals(View.GONE, stories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_play).getVisibility());

            video.findViewById(R.id.tv_download).performClick();
            TestApp.idle();
            ShadowDownloadManager downloads = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(1, downloads.getRequestCount());
            DownloadManager.Request request = downloads.getRequest(0);
            // The request must fetch the media from the test server's URL and save it under
            // Saver.folder() with the same file name.
            assertEquals(MediaApi.media(TestApp.server(), "story_3101.mp4"), shadowOf(request).getUri().toString());
            assertEquals(new File(Saver.folder(), "story_3101.mp4"), new File(shadowOf(request).getDestination().getPath()));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // The broadcast carries no EXTRA_DOWNLOAD_ID, yet the progress dialog must still close
            // after it.
            ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            TestApp.idle();
            assertFalse(progress.isShowing());

            // another user's stories take the grid's place
            users.findViewHolderForAdapterPosition(2).itemView.performClick();
            TestApp.idleUntil(() -> stories.getAdapter().getItemCount() == 1);
            TestApp.idle();
            stories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download).performClick();
            // Counted without idling, so the click must queue the second request before it
            // returns.
            assertEquals(2, downloads.getRequestCount());
            assertEquals(new File(Saver.folder(), "story_3201.png"), new File(shadowOf(downloads.getRequest(1)).getDestination().getPath()));
        }
    }

    @Test
    public void logOutClearsTheFlagAndRestartsLoggedOut() throws Exception {
        Saver.logIn(ctx, "new.viewer");
        try (ActivityController<StoryMainActivity> c = Robolectric.buildActivity(StoryMainActivity.class).setup()) {
            TestApp.idle();
            StoryMainActivity a = c.get();
            a.findViewById(R.id.rl_logout).performClick();
            // The logout row opens a confirmation, and only its positive button signs out.
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestApp.idle();
            assertFalse(SharedPrefs.getInstance(ctx).getBoolean(SharedPrefs.IS_LOGGED_IN));
            // Confirming clears the flag, finishes the screen and starts it again. The restart
            // intent is then built into a new activity to check the signed-out layout.
            assertTrue(a.isFinishing());
            Intent restart = shadowOf(a).getNextStartedActivity();
            assertEquals(StoryMainActivity.class.getName(), restart.getComponent().getClassName());
            try (ActivityController<StoryMainActivity> again = Robolectric.buildActivity(StoryMainActivity.class, restart).setup()) {
                TestApp.idle();
                assertEquals(View.VISIBLE, again.get().findViewById(R.id.login_container).getVisibility());
                assertEquals(View.GONE, again.get().findViewById(R.id.scrollview_story).getVisibility());
            }
        }
    }

    @Test
    public void theHowToRowOpensTheHowToDialog() {
        try (ActivityController<StoryMainActivity> c = Robolectric.buildActivity(StoryMainActivity.class).setup()) {
            TestApp.idle();
            c.get().findViewById(R.id.llHowtoDownload).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof TutorDialog);
            assertTrue(dialog.isShowing());
            // The first how-to line must show the open_tiktok string, and Got it must dismiss the
            // dialog.
            assertEquals(ctx.getString(R.string.open_tiktok), ((TextView) dialog.findViewById(R.id.tvHowTo1)).getText().toString());
            dialog.findViewById(R.id.tvGotIt).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void offlineShowsTheNoInternetToast() throws Exception {
        // Signed in first, so the missing user list can only come from being offline. The
        // no-internet toast must show and the list must get no adapter.
        Saver.logIn(ctx, "new.viewer");
        TestApp.offline();
        try (ActivityController<StoryMainActivity> c = Robolectric.buildActivity(StoryMainActivity.class).setup()) {
            TestApp.idle();
            assertEquals(ctx.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
            assertNull(((RecyclerView) c.get().findViewById(R.id.RVUserList)).getAdapter());
        }
    }

    /** The user refuses every permission of the request, delivered as Android delivers it; answers the last request. */
    private static ShadowActivity.PermissionsRequest refuse(Activity a, ShadowActivity.PermissionsRequest request) {
        // One PERMISSION_DENIED per requested permission, matching the names array in length and
        // order.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Activity passes a result whose who starts with this prefix to its permission dispatch,
        // which reads the names and grant results from these two extras. Since nothing follows the
        // prefix, the activity's own onRequestPermissionsResult gets the refusal, not a
        // fragment's.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, refused));
        // The same object comes back when the handler did not ask again, which the caller checks
        // with assertSame.
        return shadowOf(a).getLastRequestedPermission();
    }

    /**
     * Reads the real_name text of a row. The row must already be laid out, or the holder is null.
     */
    private static String name(RecyclerView users, int position) {
        return ((TextView) users.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.real_name)).getText().toString();
    }
}
