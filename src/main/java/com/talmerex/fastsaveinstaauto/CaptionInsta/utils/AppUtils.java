/*
 * Holds small static helpers for the caption screens: hiding the keyboard on a tab switch, the
 * screen width in pixels, a readable device name, and the file path behind an image URI.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class AppUtils {
    /** A tab of the caption main screen was switched to: the keyboard of the last one goes away. */
    public static void onPageSwitched(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }

    /**
     * Width in pixels for the current orientation, read from the resources' display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The maker and model, e.g. "Google Pixel 7" (the model alone when it already names the maker). */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Case-insensitive prefix test: maker "acme" with model "ACME X1" gives "ACME X1", and
        // maker "acme" with model "X1" gives "Acme X1". An empty maker matches every model here,
        // so the model comes back alone.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer.isEmpty() ? model : Character.toUpperCase(manufacturer.charAt(0)) + manufacturer.substring(1) + " " + model;
    }

    /**
     * The file path behind a picked image: the path of a file URI, or the media store's DATA column
     * of a content URI. Throws when the URI names no file.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file URI already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every path, and it also accepts a null cursor
        // from the resolver.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // DATA column.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) {
                    return path;
                }
            }
        }
        // Reached when the query gave no cursor, no row or a null path.
        throw new IllegalArgumentException("No file for " + uri);
    }
}
