/*
 * Manages a SQLite table of username lookups. onCreate makes the table, insertData adds one row
 * per lookup, and the read methods return cursors that the caller must close.
 */
package com.talmerex.fastsaveinstaauto.DPViewer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The looked-up usernames in DPHistory.db, one row a lookup. Column 0 is the row id and column 1
 * the username, which is how the history screen and its adapter read them.
 */
public class HistoryDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "history";

    public HistoryDatabase(Context context) {
        // Version 1; raising it runs onUpgrade, which discards all rows.
        super(context, "DPHistory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps IDs rising and never reuses them, so ordering by ID follows
        // insertion order.
        db.execSQL("CREATE TABLE " + TABLE + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, USERNAME TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped and recreated, so every upgrade empties the history.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** False when the row could not be inserted. */
    public boolean insertData(String username) {
        ContentValues values = new ContentValues();
        values.put("USERNAME", username);
        // SQLiteDatabase.insert returns -1 on error instead of throwing.
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    /** All rows, oldest first. */
    public Cursor getAllData() {
        return getReadableDatabase().rawQuery("SELECT ID, USERNAME FROM " + TABLE + " ORDER BY ID", null);
    }

    public int deleteAll() {
        // A null where clause deletes every row; the result is the number of rows removed.
        return getWritableDatabase().delete(TABLE, null, null);
    }

    /** The rows holding this username, oldest first. */
    public Cursor queryUsername(String username) {
        // The username is bound as an argument, so quotes in it need no escaping.
        return getReadableDatabase().rawQuery("SELECT ID, USERNAME FROM " + TABLE + " WHERE USERNAME = ? ORDER BY ID",
                new String[]{username});
    }

    /**
     * Deletes only a row whose ID and username both match; returns 0 when none does.
     */
    public int deleteUsername(int id, String username) {
        return getWritableDatabase().delete(TABLE, "ID = ? AND USERNAME = ?",
                new String[]{String.valueOf(id), username});
    }
}
