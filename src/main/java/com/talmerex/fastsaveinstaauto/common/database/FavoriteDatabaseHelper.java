/*
 * Stores favourite hashtag categories in the FavoriteData table of Hashtag.db, each row holding a
 * main category name, a category name and the tag list as JSON text. insertFavorite takes ids from
 * a counter kept by MyApplication rather than letting SQLite assign them, and advances it after
 * each insert. getAllFavorites turns rows back into HashtagCategory objects marked as favourites,
 * and deleteById removes a row by that same id.
 */
package com.talmerex.fastsaveinstaauto.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.common.model.HashTag;
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class FavoriteDatabaseHelper extends SQLiteOpenHelper {
    Context context;

    public FavoriteDatabaseHelper(Context c) {
        super(c, "Hashtag.db", null, 1);
        this.context = c;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE FavoriteData(id INTEGER PRIMARY KEY,main_catagoty_name TEXT,catagoty_name TEXT,hash_tag_list TEXT)");

    }

    /**
     * Runs only when the version given to the constructor, now 1, is raised; it drops the table,
     * losing every stored favourite, then recreates it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS FavoriteData");
        onCreate(db);

    }

    /**
     * Returns the number of rows removed, 0 when no row has that id.
     */
    public Integer deleteById(String id) {
        return getWritableDatabase().delete("FavoriteData", "id = ?", new String[]{id});
    }

    public ArrayList<HashtagCategory> getAllFavorites() {
        ArrayList<HashtagCategory> hashTagList = new ArrayList<>();
        Cursor res = getReadableDatabase().rawQuery("select * from FavoriteData", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            String name = res.getString(res.getColumnIndex("catagoty_name"));
            String mainname = res.getString(res.getColumnIndex("main_catagoty_name"));
            String json = res.getString(res.getColumnIndex("hash_tag_list"));
            int id = res.getInt(res.getColumnIndex("id"));
            Type type = new TypeToken<ArrayList<HashTag>>() {
            }.getType();
            // Gson returns null for a null or empty JSON string and such rows are skipped below;
            // malformed JSON throws JsonSyntaxException instead.
            ArrayList<HashTag> hashTags = new Gson().fromJson(json, type);
            if (hashTags != null) {

                HashtagCategory hashtagCategory = new HashtagCategory();
                hashtagCategory.setId(id);
                // The row id doubles as favoriteId, so a card read here can be deleted from this
                // table with either value.
                hashtagCategory.setFavoriteId(id);
                hashtagCategory.setFavorite(true);
                hashtagCategory.setName(name);
                hashtagCategory.setMainCategoryName(mainname);
                hashtagCategory.setHashTags(hashTags);
                hashTagList.add(hashtagCategory);
            }

            res.moveToNext();
        }
        res.close();
        // Reverses the order the query returned rows in, so the last row read comes first; rows
        // read as ids 1, 2, 3 give a list of 3, 2, 1.
        if (hashTagList.size() != 0) {
            Collections.reverse(hashTagList);
        }
        return hashTagList;
    }

    public boolean insertFavorite(String mainCategory, String catagory_name, String hashtag) {
        SQLiteDatabase db = getWritableDatabase();

        // The id comes from a stored counter, not from SQLite; if a row with this id already
        // exists, insert returns -1 instead of throwing.
        int Id = MyApplication.getFavId(context);


        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Id);
        contentValues.put("main_catagoty_name", mainCategory);
        contentValues.put("catagoty_name", catagory_name);
        contentValues.put("hash_tag_list", hashtag);

        db.insert("FavoriteData", null, contentValues);
        // Closing ends this connection; the next getWritableDatabase or getReadableDatabase call
        // opens it again.
        db.close();

        // The counter moves on and true is returned whatever insert returned.
        MyApplication.setFavId(context, Id + 1);
        return true;
    }


}
