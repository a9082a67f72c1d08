/*
 * An in-memory content provider that the editor's save writes media through. Each insert appends a
 * row to a list, and the row's 1-based position becomes the id in the returned URI. Each id is
 * backed by a JPEG file in the app's files directory. update, delete and openFile all parse that
 * id back out of the URI, so they only work on URIs that insert returned. Setting full makes every
 * openFile throw, which lets a test fail the file write while inserts and updates still succeed.
 */
package com.talmerex.fastsaveinstaauto.dropshadow;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The system media store as the editor's save uses it (Robolectric has none): rows, and a file per row. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Row i holds the values inserted as id i + 1. delete writes null in place instead of removing
     * the row, so later ids keep pointing at their rows.
     */
    final List<ContentValues> rows = new ArrayList<>();
    /** Storage full: a row's file cannot be written; a deleted row becomes null. */
    boolean full;

    /**
     * Maps a URI's trailing id to its backing file; for example, id 3 gives media-3.jpg under
     * getFilesDir().
     */
    File file(Uri uri) {
        return new File(getContext().getFilesDir(), "media-" + ContentUris.parseId(uri) + ".jpg");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores a copy, so later changes to the caller's ContentValues don't reach the row. The
        // first insert returns id 1 and the second id 2, and since the list never shrinks, ids are
        // never reused.
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Merges the new values into the stored row. An id that was never inserted fails with
        // IndexOutOfBoundsException, and a deleted (null) row fails with NullPointerException.
        rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Checked before any file is touched, so while full is set, no file is created or opened.
        if (full) {
            throw new FileNotFoundException("no space left");
        }
        // parseMode turns a mode string such as "w" or "r" into open flags for the id-derived
        // file.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        rows.set((int) ContentUris.parseId(uri) - 1, null);
        return 1;
    }
}
