/*
 * Robolectric tests of the home screen: app start-up state, the what's-new dialog, the rate prompt
 * counted over launches, the forced-update dialog, card navigation, the storage permission path
 * and the banner fallback. Each test starts from TestApp.start and launches MainActivity through
 * setup plus a looper idle, so dialogs and posted work exist before the assertions run. Most tests
 * first mark the what's-new dialog as seen; otherwise it would be the latest dialog and hide the
 * one under test.
 */
package com.talmerex.fastsaveinstaauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Class name of the screen that the cardHash card opens once storage access is granted.
     */
    private static final String SAVER_SCREEN = "com.talmerex.fastsaveinstaauto.InstaSaver.ui.StoryMainActivity";
    private Application app;

    @Before
    public void setUp() {
        app = (Application) TestApp.start();
    }

    @After
    public void tearDown() {
        // appVersion is a static shared by all tests, so a test that raises it must not leak the
        // change to the next one.
        AppConstants.appVersion = "1.2";
    }

    private MainActivity launch() {
        // setup drives create, start, post-create, resume and visible; the idle then runs whatever
        // the activity posted to the main looper.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle();
        return c.get();
    }

    private void whatsNewSeen() {
        // Version 2 under WHATS_NEW_VERSION is the value the activity writes on dismissal; commit
        // writes synchronously, so the next launch already sees it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("WHATS_NEW_VERSION", 2).commit();
    }

    private Intent nextStarted() {
        // Pops the next recorded started activity, so each call consumes one intent and returns
        // null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appStartsAndHomeShowsItsCards() {
        MyApplication my = (MyApplication) app;
        assertNotNull(MyApplication.getInstance().getSettings());
        assertEquals(1, my.getSettings().getKeyApiLogic());
        my.onCreate(); // the next process start flips the api logic back
        assertEquals(0, my.getSettings().getKeyApiLogic());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("InstantSaver"));
        assertNotNull(LanguageSelector.getInstance().selectedIds);

        whatsNewSeen();
        MainActivity home = launch();
        for (int id : new int[] {R.id.cardHash, R.id.cardStory, R.id.cardChat, R.id.cardProfile, R.id.cardTopApp,
                R.id.cardCaption, R.id.cardCaptionStatus, R.id.cardFonts, R.id.settings}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // The first child of the cardCaptionStatus card is its label, which reads Hashtags.
        assertEquals("Hashtags", ((TextView) ((android.view.ViewGroup) home.findViewById(R.id.cardCaptionStatus)).getChildAt(0)).getText().toString());
    }

    @Test
    public void whatsNewShowsUntilDismissed() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("WHATS_NEW_VERSION", 0));

        // A second launch creates no new dialog, so the latest one is still the dismissed
        // what's-new dialog.
        launch();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratePromptOnFourthLaunchOpensStoreAndIsRemembered() {
        whatsNewSeen();
        // Launches one to three show no dialog at all; the fourth is the first to show the rate
        // prompt.
        for (int i = 0; i < 3; i++) {
            launch();
            assertNull(ShadowDialog.getLatestDialog());
        }
        launch();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.positive_button).performClick();
        assertFalse(rate.isShowing());
        SharedPreferences prefs = app.getSharedPreferences("pref_grambox", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("pref_is_rated", false));
        assertEquals("market://details?id=com.talmerex.fastsaveinstaauto", nextStarted().getDataString());

        // Once rated, four more launches bring no new prompt, so the latest dialog stays the
        // dismissed one.
        for (int i = 0; i < 4; i++) {
            launch();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratePromptCloseOnlyDismisses() {
        whatsNewSeen();
        for (int i = 0; i < 4; i++) {
            launch();
        }
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.close_button).performClick();
        assertFalse(rate.isShowing());
        assertFalse(app.getSharedPreferences("pref_grambox", Context.MODE_PRIVATE).getBoolean("pref_is_rated", false));
        // Closing starts no activity, unlike the positive button.
        assertNull(nextStarted());
    }

    @Test
    public void forceUpdateOnlyWhenLatestVersionIsHigher() {
        whatsNewSeen();
        // With the default appVersion of 1.2 no update dialog appears; 1.3 counts as newer and
        // brings one up.
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        AppConstants.appVersion = "1.3";
        MainActivity home = launch();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestApp.idle();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.talmerex.fastsaveinstaauto", store.getDataString());
        // Confirming the update both opens the store listing and finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aTwoDigitMinorVersionIsNewerThanASingleDigitOne() {
        whatsNewSeen();
        // Installed 1.10 against latest 1.9: a text comparison would rank 1.9 higher, so the
        // absent dialog shows the version parts are compared as numbers.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10";
        AppConstants.appVersion = "1.9";
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachCardOpensItsScreen() {
        whatsNewSeen();
        MainActivity home = launch();
        String p = "com.talmerex.fastsaveinstaauto.";
        String[][] cards = {
                {"cardStory", p + "InstaSaver.ui.StoryMainActivity"},
                {"cardChat", p + "DPViewer.DPViewerHomeActivity"},
                {"cardProfile", p + "InstaBios.StartActivity"},
                {"cardTopApp", p + "DropShadow.MainActivity"},
                {"cardCaption", p + "CaptionInsta.Caption_StartActivity"},
                {"cardCaptionStatus", p + "Hashtag.activity.HomeActivity"},
                {"cardFonts", p + "StylishFonts.ui.activity.MainActivity"},
                {"settings", p + "SettingsActivity"},
        };
        PackageManager pm = app.getPackageManager();
        for (String[] card : cards) {
            // Card ids are looked up by name at run time, so the table can hold plain strings.
            home.findViewById(app.getResources().getIdentifier(card[0], "id", app.getPackageName())).performClick();
            Intent started = nextStarted();
            assertEquals(card[0], card[1], started.getComponent().getClassName());
            // resolveActivity proves the target is declared in the manifest, not only named in the
            // intent.
            assertNotNull(card[1] + " is declared", pm.resolveActivity(started, 0));
        }
    }

    @Test
    public void saverCardAsksForStorageThenOpens() {
        whatsNewSeen();
        MainActivity home = launch();
        home.findViewById(R.id.cardHash).performClick();
        // Without the permission the click asks for it with request code 8, which Robolectric
        // records as a started permission-request intent.
        assertEquals(8, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        TestApp.idle();
        // Nothing else is started while the request is pending.
        assertNull(nextStarted());

        home.onRequestPermissionsResult(8, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // After the grant the saver screen opens asynchronously, so the looper is run until an
        // intent is queued.
        TestApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SAVER_SCREEN, nextStarted().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission already held, the click opens the screen without asking.
        home.findViewById(R.id.cardHash).performClick();
        TestApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SAVER_SCREEN, nextStarted().getComponent().getClassName());
    }

    @Test
    public void bannerFailsQuietlyAndBackLeaves() {
        whatsNewSeen();
        MainActivity home = launch();
        FrameLayout container = home.findViewById(R.id.adContainerView);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // the banner's failure falls back to the native banner, which fails too: its container stays hidden
        assertEquals(View.GONE, home.findViewById(R.id.native_banner_ad_container).getVisibility());
        assertFalse(home.isFinishing());
        // A single back press is enough to finish the home screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
