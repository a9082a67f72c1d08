/*
 * Robolectric tests of the drop shadow editor, driven as a user would drive it: taps on tools,
 * palette items and menu items, spinner selections, drags along seek bars and presses on dialog
 * buttons. After each step the tests read pixels of the canvas view's result bitmap, the editor
 * state, the "prefs" shared preferences, or what the editor started or wrote. The controller field
 * holds the editor under test; openShared fills it, most helpers read it, and tearDown closes it.
 * Export tests must register MediaStoreProvider and grant storage before opening the picture.
 */
package com.talmerex.fastsaveinstaauto.dropshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.DropShadow.BackgroundFragment;
import com.talmerex.fastsaveinstaauto.DropShadow.CanvasView;
import com.talmerex.fastsaveinstaauto.DropShadow.MainActivity;
import com.talmerex.fastsaveinstaauto.DropShadow.ScaleFragment;
import com.talmerex.fastsaveinstaauto.DropShadow.ShadowFragment;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/**
 * The drop shadow editor as a user works it. The picture is 100x100 red, so the preview is a
 * 100 px square: at the default scale 0.86 the picture covers 7..93 on both axes, and the shadow
 * (offset 12% of 86 px, alpha 140, black, on white) reaches about 10 px past it on the side the
 * offset points to.
 */
@RunWith(RobolectricTestRunner.class)
public class DropShadowTest {
    /**
     * Opaque ARGB. Every pixel of the test picture has this value, so a pixel inside the scaled
     * picture must match it exactly.
     */
    private static final int RED = 0xFFE53935;
    private Context ctx;
    /**
     * Set by each test or by openShared and closed in tearDown; a test that reopens the editor
     * closes the old one first.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        ctx = TestApp.start();
        // a spinner selection as on a device (Robolectric's own reports it twice)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so the flag is cleared to keep it from
        // reaching other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Null when a test fails before the editor is built.
        if (controller != null) {
            controller.close();
        }
    }

    @Test
    public void cardOpensEditorThatAsksPermissionThenPicksPicture() {
        // The home screen is closed once its card has yielded the start intent; the editor is then
        // built from that very intent.
        try (ActivityController<com.talmerex.fastsaveinstaauto.MainActivity> home =
                     Robolectric.buildActivity(com.talmerex.fastsaveinstaauto.MainActivity.class).setup()) {
            home.get().findViewById(R.id.cardTopApp).performClick();
            Intent started = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        }
        MainActivity activity = controller.get();
        activity.findViewById(R.id.mainLayout).performClick();
        // Tapping the empty editor asks for storage before it opens any picker.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Granted before the result is delivered, so the permission is already held when the
        // handler runs.
        grantStorage();
        // 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(18, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // The picker is wrapped in a chooser; the GET_CONTENT intent sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // Decoding happens after the result arrives, so the test waits for the canvas bitmap.
        TestApp.idleUntil(() -> canvas().getResult() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.homeLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editingTools).getVisibility());
        // (50, 50) lies inside the picture's 7..93 span, so it is pure red.
        assertEquals(RED, pixel(50, 50));
    }

    @Test
    public void refusedPermissionKeepsEditorAndShowsSettingsDialog() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.mainLayout).performClick();
        // from here an undeclared activity fails to start, as on a device
        shadowOf((Application) ctx.getApplicationContext()).checkActivities(true);
        // -1 is PERMISSION_DENIED; the editor answers it by starting the app settings dialog
        // holder.
        activity.onRequestPermissionsResult(18, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Building the holder from the captured intent shows the dialog, whose message is then
        // read; the block closes the holder afterwards.
        try (ActivityController<AppSettingsDialogHolderActivity> holder =
                     Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup()) {
            assertEquals(ctx.getString(R.string.rationale_ask_again), ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        }
        // A refusal leaves the editor open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sharedPictureOpensInEditorWithDefaultShadow() {
        openShared();
        assertEquals(RED, pixel(50, 50));
        // The default offset points left and down. (3, 96) is left of and below the picture's
        // 7..93 square, so it is shadow, while (96, 3) and (96, 96) on the right are plain white.
        assertShadow(pixel(3, 96));
        assertEquals(Color.WHITE, pixel(96, 3));
        assertEquals(Color.WHITE, pixel(96, 96));
    }

    @Test
    public void backgroundPageSetsPaletteDominantAndHexColours() {
        openShared();
        tool(R.id.toolBackgroundLayout);
        View page = page(BackgroundFragment.class);
        // Palette item 0 is the blue picker colour. (96, 3) lies outside both the picture and the
        // shadow, so it shows the background.
        clickItem(page.findViewById(R.id.rvBackgroundPalette), 0);
        assertEquals(ctx.getColor(R.color.blue_color_picker), pixel(96, 3));

        RecyclerView dominant = page.findViewById(R.id.rvBackgroundDominant);
        clickItem(dominant, 0);
        // Dominant item 0 equals the first horizontal step of the editor state; a red channel
        // above 200 shows it came from the red picture.
        assertEquals(controller.get().editorState.getHorizontalSteps().get(0).intValue(), pixel(96, 3));
        assertTrue(Color.red(pixel(96, 3)) > 200);

        // Six digits without a hash are accepted: the palette grows from 12 to 13 items, and the
        // stored list ends with the colour as a signed int, here ",-15584170]".
        addHex("123456");
        RecyclerView palette = page.findViewById(R.id.rvBackgroundPalette);
        assertEquals(13, palette.getAdapter().getItemCount());
        assertTrue(ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("palette", "").endsWith("," + 0xFF123456 + "]"));
        // Position 12 is the colour just added at the end.
        clickItem(palette, 12);
        assertEquals(0xFF123456, pixel(96, 3));
    }

    @Test
    public void addedColourStaysInPaletteForNextPictureAndBadHexIsRejected() {
        openShared();
        tool(R.id.toolBackgroundLayout);
        // Two digits are rejected with a toast and nothing is added; "#ff00ff" with a hash is then
        // accepted as 0xFFFF00FF.
        addHex("12");
        assertEquals("Invalid hex color", ShadowToast.getTextOfLatestToast());
        addHex("#ff00ff");
        // Closing and reopening shows that the palette is kept: the new editor's state holds 13
        // vertical steps, with the magenta last at index 12.
        controller.close();

        openShared();
        assertEquals(13, controller.get().editorState.getVerticalSteps().size());
        assertEquals(0xFFFF00FF, controller.get().editorState.getVerticalSteps().get(12).intValue());
    }

    /**
     * Opens the add-colour dialog, types the text and presses OK. The idles let the dialog appear
     * before it is looked up, and let the colour apply before returning.
     */
    private void addHex(String text) {
        page(BackgroundFragment.class).findViewById(R.id.addBackgroundColor).performClick();
        TestApp.idle();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.hexColorInput)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    @Test
    public void shadowPageMovesRecoloursFadesShadowAndRemovesPaletteColour() {
        openShared();
        tool(R.id.toolShadowLayout);
        View page = page(ShadowFragment.class);
        ((Spinner) page.findViewById(R.id.shadowDirection)).setSelection(5);
        TestApp.idle();
        assertShadow(pixel(96, 96));
        assertEquals(Color.WHITE, pixel(3, 96));
        assertEquals("12%", ((TextView) page.findViewById(R.id.txtShadowXValue)).getText().toString());

        RecyclerView palette = page.findViewById(R.id.rvColorPalette);
        clickItem(palette, 4);
        int shadow = pixel(96, 96);
        // Palette item 4 gives a reddish shadow, its red channel more than 50 above its green.
        assertTrue(Integer.toHexString(shadow), Color.red(shadow) > Color.green(shadow) + 50);

        drag(page.findViewById(R.id.shadowRadius), 0);
        assertEquals("0%", ((TextView) page.findViewById(R.id.txtShadowRadiusValue)).getText().toString());
        // With radius 0 the shadow is sharp; with opacity 0 it disappears and (96, 96) is white
        // again.
        drag(page.findViewById(R.id.shadowOpacity), 0);
        assertEquals(Color.WHITE, pixel(96, 96));

        // Long-pressing item 0, the blue, asks to remove it. Confirming drops both the shadow and
        // the background palettes from 12 to 11 items, and the stored list loses the blue's int
        // value.
        palette.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        TestApp.idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(11, palette.getAdapter().getItemCount());
        assertEquals(11, page(BackgroundFragment.class).<RecyclerView>findViewById(R.id.rvBackgroundPalette).getAdapter().getItemCount());
        assertFalse(ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("palette", "")
                .contains(String.valueOf(ctx.getColor(R.color.blue_color_picker))));
    }

    @Test
    public void blurZeroPreviewShowsWhatRenderImageSaves() {
        openShared();
        // a transparent background: Robolectric's legacy canvas draws no background colour
        tool(R.id.toolBackgroundLayout);
        // Eight digits give a fully transparent colour, which is added at position 12 and then
        // chosen.
        addHex("00000000");
        clickItem(page(BackgroundFragment.class).findViewById(R.id.rvBackgroundPalette), 12);
        tool(R.id.toolShadowLayout);
        drag(page(ShadowFragment.class).findViewById(R.id.shadowRadius), 0);
        // With blur 0, the preview pixel at (3, 96), inside the shadow, must equal the same pixel
        // of the image renderImage returns.
        assertEquals(controller.get().renderImage().getPixel(3, 96), pixel(3, 96));
    }

    @Test
    public void scalePageResizesPicture() {
        openShared();
        tool(R.id.toolScaleLayout);
        // At scale 0.86 the top-right corner is still background.
        assertEquals(Color.WHITE, pixel(96, 3));
        SeekBar bar = page(ScaleFragment.class).findViewById(R.id.scaleSeekBar);
        // Progress 86 is the default scale 0.86.
        assertEquals(86, bar.getProgress());
        // A drag to the far end sets 100, so the picture fills the whole 100 px square and both
        // (96, 3) and (0, 99) are red.
        drag(bar, 1);
        assertEquals("100", ((TextView) page(ScaleFragment.class).findViewById(R.id.txtScaleValue)).getText().toString());
        assertEquals(RED, pixel(96, 3));
        assertEquals(RED, pixel(0, 99));
    }

    @Test
    public void undoAndRedoEachChange() {
        openShared();
        tool(R.id.toolShadowLayout);
        ((Spinner) page(ShadowFragment.class).findViewById(R.id.shadowDirection)).setSelection(5);
        TestApp.idle();
        tool(R.id.toolScaleLayout);
        // Two changes are stacked: the shadow direction first, then the scale.
        drag(page(ScaleFragment.class).findViewById(R.id.scaleSeekBar), 1);
        assertEquals(RED, pixel(96, 3));

        // The first undo reverts the scale only: the bar is back at 86 while the shadow stays at
        // the bottom right. The second undo reverts the direction to the default -12%.
        menu(R.id.action_undo);
        assertShadow(pixel(96, 96));
        assertEquals(86, page(ScaleFragment.class).<SeekBar>findViewById(R.id.scaleSeekBar).getProgress());
        menu(R.id.action_undo);
        assertShadow(pixel(3, 96));
        assertEquals(Color.WHITE, pixel(96, 96));
        assertEquals("-12%", page(ShadowFragment.class).<TextView>findViewById(R.id.txtShadowXValue).getText().toString());

        // Redo reapplies them in the same order: the direction first, then scale 100.
        menu(R.id.action_redo);
        assertShadow(pixel(96, 96));
        menu(R.id.action_redo);
        assertEquals(RED, pixel(96, 3));
        assertEquals(100, page(ScaleFragment.class).<SeekBar>findViewById(R.id.scaleSeekBar).getProgress());
    }

    @Test
    public void themeToggleWarnsAboutUnsavedChangesThenReloadsLight() {
        openShared();
        tool(R.id.toolBackgroundLayout);
        // An unsaved change is made so that the toggle has to warn.
        clickItem(page(BackgroundFragment.class).findViewById(R.id.rvBackgroundPalette), 0);
        // The item is titled with the theme it switches to; after switching to light it reads Dark
        // Theme.
        assertEquals("Light Theme", toolbarMenu().findItem(R.id.toggleDayNightTheme).getTitle().toString());

        MainActivity dark = controller.get();
        menu(R.id.toggleDayNightTheme);
        AlertDialog warning = latestDialog();
        assertEquals(ctx.getString(R.string.change_theme_warning), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The choice is stored as "light" and the activity is recreated, so controller.get() now
        // returns a new instance that uses the light theme.
        assertEquals("light", ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("theme", null));
        TypedValue name = new TypedValue();
        controller.get().getTheme().resolveAttribute(R.attr.themeName, name, true);
        assertEquals("light", name.string.toString());
        assertNotSame(dark, controller.get());
        assertEquals("Dark Theme", toolbarMenu().findItem(R.id.toggleDayNightTheme).getTitle().toString());
    }

    @Test
    public void saveWritesJpegThroughMediaStoreAndToastsPlace() throws Exception {
        grantStorage();
        // The provider is registered under the "media" authority before the editor opens, so the
        // save writes its row and file there.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        openShared();
        tool(R.id.toolExportLayout);
        // Item 0 of the export list is save; item 1, used in later tests, is share.
        latestDialog().getListView().performItemClick(null, 0, 0);
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        ContentValues row = media.rows.get(0);
        assertEquals("Pictures/DropShadow", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // IS_PENDING 0 shows the entry was finished after writing.
        assertEquals(0, row.getAsInteger(MediaStore.MediaColumns.IS_PENDING).intValue());
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        assertTrue(name, name.matches("DropShadow_\\d+\\.jpg"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Photo saved at ") && toast.endsWith("/Pictures/DropShadow/" + name));
        // Row id 1 is the first one inserted; the saved JPEG keeps the picture's 100x100 size.
        Bitmap saved = BitmapFactory.decodeFile(media.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)).getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertFalse(controller.get().hasUnsavedChanges);
    }

    @Test
    public void failedSaveOrShareSaysSoAndClosesTheProgressDialog() throws Exception {
        grantStorage();
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The provider is put in its full state, under which the save must fail.
        media.full = true;
        openShared();
        tool(R.id.toolExportLayout);
        latestDialog().getListView().performItemClick(null, 0, 0);
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The picture could not be saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());
        // The failed save removes its pending row again.
        assertNull("the pending record is removed", media.rows.get(0));

        File images = new File(ctx.getCacheDir(), "images");
        // delete removes an empty directory of that name, so createNewFile can put a plain file in
        // its place.
        images.delete();
        assertTrue(images.createNewFile()); // the cached copy cannot be written
        tool(R.id.toolExportLayout);
        latestDialog().getListView().performItemClick(null, 1, 1);
        // The count is 2 because the save failure gave the first toast.
        TestApp.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("The picture could not be shared.", ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void aPictureThatCannotBeOpenedSaysSoAndClosesTheLoadingDialog() {
        File missing = new File(ctx.getFilesDir(), "gone.png");
        // The shared URI names a file that was never written, so the import fails right after
        // start.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class).setAction(Intent.ACTION_SEND)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(missing))).setup();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ctx.getString(R.string.err_failed_import_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());

        MainActivity activity = controller.get();
        grantStorage();
        // The picker path fails the same way, and the editor stays on its home layout.
        activity.findViewById(R.id.mainLayout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        TestApp.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(ctx.getString(R.string.err_failed_import_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeLayout).getVisibility());
    }

    @Test
    public void shareSendsFileProviderUriInChooser() {
        grantStorage();
        openShared();
        tool(R.id.toolExportLayout);
        latestDialog().getListView().performItemClick(null, 1, 1);
        Application app = (Application) ctx.getApplicationContext();
        // The share is prepared in the background and its chooser is recorded on the application,
        // so the application's shadow is polled.
        TestApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.talmerex.fastsaveinstaauto.fileprovider", uri.getAuthority());
        File[] cached = new File(ctx.getCacheDir(), "images").listFiles();
        // There is exactly one cached image: its file name ends the shared URI's path, and the
        // file is not empty.
        assertEquals(1, cached.length);
        assertTrue(uri.getPath().endsWith("/" + cached[0].getName()));
        assertTrue(cached[0].length() > 0);
    }

    @Test
    public void backClosesToolThenConfirmsDiscardThenGoesHome() {
        openShared();
        MainActivity activity = controller.get();
        tool(R.id.toolBackgroundLayout);
        clickItem(page(BackgroundFragment.class).findViewById(R.id.rvBackgroundPalette), 0);
        // Back first closes the open tool pager, then, because of the palette change, asks to
        // discard. Confirming returns to the home layout with the canvas hidden, and a third back
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.editToolsPager).getVisibility());

        activity.onBackPressed();
        AlertDialog confirm = latestDialog();
        assertEquals(ctx.getString(R.string.edit_exit_confirmation), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.canvasView).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the editor from a share intent that carries the red picture. It waits for both the
     * canvas bitmap and the editor's horizontal steps, since tests read either one.
     */
    private void openShared() {
        Intent share = new Intent(ctx, MainActivity.class).setAction(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture()));
        controller = Robolectric.buildActivity(MainActivity.class, share).setup();
        TestApp.idleUntil(() -> canvas().getResult() != null && !controller.get().editorState.getHorizontalSteps().isEmpty());
    }

    /**
     * Writes a 100x100 PNG filled with RED to the same path on every call; an IOException is
     * rethrown unchecked.
     */
    private File picture() {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                image.setRGB(x, y, RED);
            }
        }
        File file = new File(ctx.getFilesDir(), "picture.png");
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private void grantStorage() {
        shadowOf((Application) ctx.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private CanvasView canvas() {
        return controller.get().findViewById(R.id.canvasView);
    }

    /**
     * Reads from the preview bitmap; call it only after openShared or a wait has made the result
     * non-null.
     */
    private int pixel(int x, int y) {
        return canvas().getResult().getPixel(x, y);
    }

    /** The default shadow over white: grey, about 255 * (1 - 140/255). */
    private static void assertShadow(int pixel) {
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
        // Equal channels mean grey; 130 leaves some margin above the 115 that a full-strength
        // shadow gives.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) < 130);
    }

    private Menu toolbarMenu() {
        return controller.get().<Toolbar>findViewById(R.id.toolbar).getMenu();
    }

    /** A tap on a toolbar item (an icon, or an entry of its overflow menu). */
    private void menu(int id) {
        // Checking visibility first makes a hidden item fail the test instead of being triggered
        // directly.
        assertTrue(toolbarMenu().findItem(id).isVisible());
        toolbarMenu().performIdentifierAction(id, 0);
        TestApp.idle();
    }

    private void tool(int id) {
        controller.get().findViewById(id).performClick();
        TestApp.idle();
    }

    /**
     * Returns the view of the first attached fragment of the given type; if none is attached, the
     * test fails with the type's name.
     */
    private <T extends Fragment> View page(Class<T> type) {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void clickItem(RecyclerView grid, int position) {
        // Only laid-out positions have a view holder, so the position must already be on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.idle();
    }

    /** A finger drag along the bar to the given fraction of its length. */
    private static void drag(SeekBar bar, float fraction) {
        // The target x runs along the track inside the paddings, and the press starts at the
        // opposite end so the bar sees a move. For width 200 and padding 16 on each side, fraction
        // 1 gives x = 16 + 168 = 184 starting from 0, and fraction 0 gives x = 16 starting from
        // 200.
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float from = fraction > 0.5f ? 0 : bar.getWidth();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    private static AlertDialog latestDialog() {
        // Throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
