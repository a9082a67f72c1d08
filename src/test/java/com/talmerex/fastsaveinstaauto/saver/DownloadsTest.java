/*
 * Exercises the saver's downloads tab and full-screen viewer under Robolectric. Saver.saved puts
 * files into the download folder and gives them fixed modification times, which decide the order.
 * The first test checks when the tab reads the folder again: on pull-to-refresh, when the tab is
 * selected again, and one second after a download-complete broadcast. The other tests open the
 * viewer from a tile's intent, passed through a Parcel, and check sharing, reposting, playing,
 * deleting and the page label. Deletions are checked against the files on disk and against the
 * tab's list.
 */
package com.talmerex.fastsaveinstaauto.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.InstaSaver.ui.FullViewActivity;
import com.talmerex.fastsaveinstaauto.InstaSaver.ui.StoryMainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The downloads tab of the saver and the full view of its files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Context of the freshly started app, renewed before every test.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = Saver.start();
    }

    /**
     * The folder starts empty, so the placeholder shows. Files added afterwards are listed only
     * after a pull, with the newer .mp4 first and its play icon shown. The full view receives the
     * same newest-first list.
     */
    @Test
    public void theTabListsTheFolderNewestFirstAndReloads() throws Exception {
        try (ActivityController<StoryMainActivity> c = Robolectric.buildActivity(StoryMainActivity.class).setup()) {
            StoryMainActivity a = c.get();
            TabLayout tabs = a.findViewById(R.id.tabs);
            tabs.getTabAt(1).select();
            TestApp.idle();
            RecyclerView files = a.findViewById(R.id.rv_downloaded);
            assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());

            // Modification times of 1,000,000 and 2,000,000 ms put story_2.mp4 ahead of
            // story_1.png.
            File older = Saver.saved("story_1.png", 1_000_000L);
            File newer = Saver.saved("story_2.mp4", 2_000_000L);
            pullDown(a.findViewById(R.id.pullToRefresh));
            assertEquals(2, files.getAdapter().getItemCount());
            assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());
            // Runs pending work so the first tile's holder is bound before it is checked.
            TestApp.idle();
            assertEquals(View.VISIBLE, files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play).getVisibility());
            files.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent full = shadowOf(a).getNextStartedActivity();
            assertEquals(FullViewActivity.class.getName(), full.getComponent().getClassName());
            // The extra carries the list of File objects, in the tab's order.
            ArrayList<?> shown = (ArrayList<?>) full.getSerializableExtra("ImageDataFile");
            assertEquals(newer, shown.get(0));
            assertEquals(older, shown.get(1));

            // back on the downloads tab, the folder is read again
            Saver.saved("story_3.png", 3_000_000L);
            // Switching to the other tab and back is what makes the tab list story_3.
            tabs.getTabAt(0).select();
            tabs.getTabAt(1).select();
            TestApp.idle();
            assertEquals(3, files.getAdapter().getItemCount());

            // a finished download shows up a second later
            Saver.saved("story_4.png", 4_000_000L);
            // The toast appears at once, but the list changes only after one more second on the
            // looper's clock.
            ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            TestApp.idle();
            assertEquals(ctx.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(4, files.getAdapter().getItemCount());
        }
    }

    @Test
    public void theFullViewSwipesSharesRepostsDeletesAndCloses() throws Exception {
        File image = Saver.saved("story_10.png", 1_000_000L);
        File video = Saver.saved("story_11.mp4", 2_000_000L);
        try (ActivityController<StoryMainActivity> c = Robolectric.buildActivity(StoryMainActivity.class).setup()) {
            StoryMainActivity a = c.get();
            Intent open = openFirstTile(a);
            RecyclerView files = a.findViewById(R.id.rv_downloaded);
            try (ActivityController<FullViewActivity> f = Robolectric.buildActivity(FullViewActivity.class, open).setup()) {
                FullViewActivity v = f.get();
                TextView index = v.findViewById(R.id.tv_index);
                assertEquals("1/2", index.getText().toString());

                // Clears intents recorded earlier so that chosen reads the share chooser.
                shadowOf(v).clearNextStartedActivities();
                v.findViewById(R.id.imShare).performClick();
                Intent shared = chosen(v);
                assertEquals("video/mp4", shared.getType());
                assertNull(shared.getPackage());
                Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
                // The stream is a FileProvider content URI under the app's authority.
                assertEquals("com.talmerex.fastsaveinstaauto.provider", stream.getAuthority());
                v.findViewById(R.id.imRepost).performClick();
                Intent reposted = chosen(v);
                assertEquals("com.instagram.android", reposted.getPackage());
                assertEquals(stream, reposted.getParcelableExtra(Intent.EXTRA_STREAM));

                // the video page's play button opens a video player on the file
                ComponentName player = new ComponentName("org.example.player", "org.example.player.PlayerActivity");
                shadowOf(v.getPackageManager()).addActivityIfNotPresent(player);
                IntentFilter plays = new IntentFilter(Intent.ACTION_VIEW);
                plays.addCategory(Intent.CATEGORY_DEFAULT);
                plays.addDataScheme("content");
                plays.addDataType("video/*");
                shadowOf(v.getPackageManager()).addIntentFilterForActivity(player, plays);
                shadowOf(v.getApplication()).checkActivities(true);
                ViewPager pager = v.findViewById(R.id.vp_view);
                // The pager holds both pages as children, so each is checked, and only the video
                // page's play button is visible.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View play = pager.getChildAt(i).findViewById(R.id.im_vpPlay);
                    if (play.getVisibility() == View.VISIBLE) {
                        play.performClick();
                    }
                }
                Intent played = shadowOf(v).getNextStartedActivity();
                assertEquals(stream, played.getData());
                // The player is granted read access to the content URI.
                assertTrue((played.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

                pager.setCurrentItem(1);
                TestApp.idle();
                assertEquals("2/2", index.getText().toString());
                // Deleting page 1, the older image, removes its file and its tile but leaves the
                // viewer open.
                deletePage(v, 1);
                assertFalse(image.exists());
                assertTrue(video.exists());
                assertEquals(1, files.getAdapter().getItemCount());
                assertFalse(v.isFinishing());

                v.findViewById(R.id.im_close).performClick();
                assertTrue(v.isFinishing());
            }
        }
    }

    /**
     * Three images are ordered c, b, a from newest. Deleting page 2 (a) leaves c and b, and the
     * label reads 2/2. Deleting page 0 (c) leaves b alone, and the label reads 1/1. After each
     * deletion, the tab's list is read by tapping its first tile again and taking the files that
     * tap hands on.
     */
    @Test
    public void deletingTheLastPageRemovesThatFilesTileAndTheLabelCountsWhatIsLeft() throws Exception {
        File a = Saver.saved("story_20.png", 1_000_000L);
        File b = Saver.saved("story_21.png", 2_000_000L);
        File c = Saver.saved("story_22.png", 3_000_000L);
        try (ActivityController<StoryMainActivity> m = Robolectric.buildActivity(StoryMainActivity.class).setup()) {
            StoryMainActivity main = m.get();
            try (ActivityController<FullViewActivity> f = Robolectric.buildActivity(FullViewActivity.class, openFirstTile(main)).setup()) {
                FullViewActivity v = f.get();
                TextView index = v.findViewById(R.id.tv_index);
                deletePage(v, 2);
                assertFalse(a.exists());
                assertEquals(Arrays.asList(c, b), shownAfterTap(main));
                assertEquals("2/2", index.getText().toString());

                deletePage(v, 0);
                assertFalse(c.exists());
                assertEquals(Arrays.asList(b), shownAfterTap(main));
                assertEquals("1/1", index.getText().toString());
            }
        }
    }

    /** Opens the Downloads tab and taps its first tile: the full view's intent as Android delivers it. */
    private static Intent openFirstTile(StoryMainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the tab loads the folder, and idling lets the tiles lay out before the tap.
        TestApp.idle();
        ((RecyclerView) main.findViewById(R.id.rv_downloaded)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Parcelling gives the viewer its own copy of the file list, so the viewer and the tab
        // never share one list object.
        return Saver.delivered(shadowOf(main).getNextStartedActivity());
    }

    /** Swipes the full view to a page and deletes it, confirming the dialog. */
    private static void deletePage(FullViewActivity v, int page) {
        ((ViewPager) v.findViewById(R.id.vp_view)).setCurrentItem(page);
        // Lets the pager settle on the page before delete acts on the current page.
        TestApp.idle();
        v.findViewById(R.id.imDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the deletion and the updates it posts.
        TestApp.idle();
    }

    /** The files that a tap on the Downloads tab's first tile hands to the full view. */
    private static ArrayList<?> shownAfterTap(StoryMainActivity main) {
        // Runs pending updates so the tab shows the state after the last deletion.
        TestApp.idle();
        ((RecyclerView) main.findViewById(R.id.rv_downloaded)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return (ArrayList<?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("ImageDataFile");
    }

    /** The intent offered in the chooser that the last click opened. */
    private static Intent chosen(FullViewActivity v) {
        // Fails unless the click started a chooser. The offered intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * A finger dragged down the list and lifted, then the refresh listener that the layout calls when its
     * spinner animation ends (Robolectric runs no view animation).
     */
    private static void pullDown(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // All events share down time t. Each move's event time is t plus its y, so the drag covers
        // 20 px every 20 ms, from y=10 to y=400.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
        // The 390 px drag must leave the layout refreshing.
        assertTrue(layout.isRefreshing());
        // The private field is reached by name and fails with NoSuchFieldException if it is
        // absent.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The refresh stops only because the app's listener ends it.
        assertFalse(layout.isRefreshing());
    }
}
