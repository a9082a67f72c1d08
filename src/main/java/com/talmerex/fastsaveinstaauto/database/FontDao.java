/*
 * Reads font, emoji, decoration and saved-text data from a SQLite database and inserts new saves.
 * Every method uses one static database handle, taken from FontDatabaseHelper.getInstance() when
 * the class first loads, so a helper must already be constructed before any method here is first
 * used. Each list reader runs a query and returns an empty list when there are no rows. Otherwise
 * it walks the cursor from the first row, maps fixed column indexes onto a new model object, and
 * closes the cursor. getTextStyle maps one character to its styled form.
 */
package com.talmerex.fastsaveinstaauto.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmerex.fastsaveinstaauto.model.DecorationItem;
import com.talmerex.fastsaveinstaauto.model.EmojiItem;
import com.talmerex.fastsaveinstaauto.model.FontItem;
import com.talmerex.fastsaveinstaauto.model.SaveItem;
import com.talmerex.fastsaveinstaauto.model.TabItem;

import java.util.ArrayList;

public class FontDao {
    /**
     * This initializer runs once, on first use of FontDao. The same handle then serves every call
     * and is not closed in this class.
     */
    private static SQLiteDatabase db = FontDatabaseHelper.getInstance().getReadableDatabase();

    public static ArrayList<TabItem> getTextEmojiCategories() {
        // Columns are read by position (0 id, 1 order id, 2 name), so the table's column order
        // matters.
        Cursor cursor = db.rawQuery("SELECT * FROM textemoji_category ORDER BY order_id ASC",null);
        ArrayList<TabItem> arrayList = new ArrayList<>();
        if (cursor.getCount() == 0) {
            return arrayList;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TabItem tabItem = new TabItem();
            tabItem.setId(cursor.getInt(0));
            tabItem.setOrderId(cursor.getInt(1));
            tabItem.setName(cursor.getString(2));
            arrayList.add(tabItem);
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

    public static ArrayList<DecorationItem> getDecorations() {
        Cursor cursor = db.rawQuery("SELECT * FROM decoration ORDER BY id ASC",null);
        ArrayList<DecorationItem> arrayList = new ArrayList<>();
        if (cursor.getCount() == 0) {
            return arrayList;
        }
        // On a fresh cursor, moveToNext lands on the first row, just as moveToFirst does.
        cursor.moveToNext();
        while (!cursor.isAfterLast()) {
            DecorationItem decorationItem = new DecorationItem();
            decorationItem.setPosition(cursor.getInt(0));
            decorationItem.setText(cursor.getString(1));
            arrayList.add(decorationItem);
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

    public static ArrayList<FontItem> getTextStyleTypes() {
        Cursor cursor = db.rawQuery("SELECT * FROM styletype ORDER BY styleid ASC",null);
        ArrayList<FontItem> arrayList = new ArrayList<>();
        if (cursor.getCount() == 0) {
            return arrayList;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FontItem fontItem = new FontItem();
            fontItem.setPosition(cursor.getInt(0));
            fontItem.setName(cursor.getString(1));
            fontItem.setText(cursor.getString(2));
            arrayList.add(fontItem);
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

    public static ArrayList<EmojiItem> getTextEmojis(int categoryId) {
        // The category id is passed as a bound argument. Column 1 is skipped, and column 2 holds
        // the emoji text.
        Cursor cursor = db.rawQuery("SELECT * FROM textemoji_characters WHERE cat_id = ? ORDER BY id ASC", new String[]{String.valueOf(categoryId)});
        ArrayList<EmojiItem> arrayList = new ArrayList<>();
        if (cursor.getCount() == 0) {
            return arrayList;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            EmojiItem emojiItem = new EmojiItem();
            emojiItem.setPosition(cursor.getInt(0));
            emojiItem.setText(cursor.getString(2));
            arrayList.add(emojiItem);
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

    public static ArrayList<SaveItem> getSaves() {
        // Descending id order puts the highest id first, so if ids increase with each insert, the
        // newest save leads.
        Cursor cursor = db.rawQuery("SELECT * FROM save ORDER BY id DESC",null);
        ArrayList<SaveItem> arrayList = new ArrayList<>();
        if (cursor.getCount() == 0) {
            cursor.close();
            return arrayList;
        }
        cursor.moveToNext();
        while (!cursor.isAfterLast()) {
            SaveItem saveItem = new SaveItem();
            saveItem.setPosition(cursor.getInt(0));
            saveItem.setText(cursor.getString(1));
            arrayList.add(saveItem);
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

    public static String getTextStyle(int styleId, String character) {
        // The column name is built from styleId, so 3 selects style0 and style3. styleId must name an
        // existing column.
        Cursor cursor = db.rawQuery("SELECT style0,style" + styleId + " FROM textstyle ORDER BY pos ASC",null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return character;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Returns the chosen style of the first row whose style0 equals character. If no row
            // matches, character comes back unchanged.
            if (cursor.getString(0).equals(character)) {
                // Column 1 is the styleN column chosen in the query above.
                String style = cursor.getString(1);
                cursor.close();
                return style;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return character;
    }

    public static void insertSave(String text) {
        ContentValues contentValues = new ContentValues();
        // Only the save column is given a value. Any other columns take whatever the database
        // supplies by default.
        contentValues.put("save", text);
        db.insert("save", null, contentValues);
    }
}
