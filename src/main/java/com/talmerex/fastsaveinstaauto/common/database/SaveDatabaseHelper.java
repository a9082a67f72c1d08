/*
 * Keeps user-saved hashtag groups in the SaveData table of HashtagSave.db, one row per group with
 * a name and its tags as JSON text. Ids come from a counter stored by MyApplication, which
 * insertSave reads and then advances. getAllSaves rebuilds HashtagCategory objects marked as not
 * favourite, while updateName, updateHashTags and deleteById change or remove a row by that id.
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

public class SaveDatabaseHelper extends SQLiteOpenHelper {
    Context context;

    public SaveDatabaseHelper(Context c) {
        super(c, "HashtagSave.db", null, 1);
        this.context = c;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SaveData(id INTEGER PRIMARY KEY,name TEXT,hash_tag_list TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS SaveData");
        onCreate(db);

    }

    /**
     * Returns the number of rows removed, 0 when no row has that id.
     */
    public Integer deleteById(String id) {
        return getWritableDatabase().delete("SaveData", "id = ?", new String[]{id});
    }


    /**
     * Replaces only the JSON tag list of the row and returns the number of rows changed, 0 when
     * the id is absent.
     */
    public int updateHashTags(int Id, String hashList) {
        SQLiteDatabase db = this.getWritableDatabase();



        ContentValues contentValues = new ContentValues();
        contentValues.put("hash_tag_list", hashList);
        // The id is written into the clause as quoted text, so Id 7 gives id = '7'; SQLite
        // converts the quoted value to match the integer column.
        return db.update("SaveData" , contentValues, "id = '" + Id + "'" , null);

    }

    public ArrayList<HashtagCategory> getAllSaves() {
        ArrayList<HashtagCategory> hashTagList = new ArrayList<>();
        Cursor res = getReadableDatabase().rawQuery("select * from SaveData", null);
        // On an empty table the cursor starts after the last row, so an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            String name = res.getString(res.getColumnIndex("name"));

            String json = res.getString(res.getColumnIndex("hash_tag_list"));
            int id = res.getInt(res.getColumnIndex("id"));
            Type type = new TypeToken<ArrayList<HashTag>>() {
            }.getType();
            // A null or empty JSON string gives null and the row is skipped; malformed JSON throws
            // JsonSyntaxException.
            ArrayList<HashTag> hashTags = new Gson().fromJson(json, type);
            if (hashTags != null) {


                HashtagCategory hashtagCategory = new HashtagCategory();
                hashtagCategory.setId(id);
                // Unlike favourites, favoriteId and mainCategoryName keep their defaults, 0 and
                // null.
                hashtagCategory.setFavorite(false);
                hashtagCategory.setName(name);
                hashtagCategory.setHashTags(hashTags);
                hashTagList.add(hashtagCategory);
            }

            res.moveToNext();
        }
        res.close();
        // Puts the last row read first; rows read as ids 4, 5 come back as 5, 4.
        if (hashTagList.size() != 0) {
            Collections.reverse(hashTagList);
        }
        return hashTagList;
    }






    public boolean insertSave(String catagory_name, String hashtag) {

        SQLiteDatabase db = getWritableDatabase();

        // The id comes from a stored counter; if that id is already taken, insert returns -1
        // rather than throwing.
        int Id = MyApplication.getSaveId(context);

        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Id);
        contentValues.put("name", catagory_name);
        contentValues.put("hash_tag_list", hashtag);

        db.insert("SaveData", null, contentValues);
        db.close();
        // The counter advances and true is returned whatever insert returned.
        MyApplication.setSaveId(context, Id + 1);

        return true;

    }


    /**
     * Changes only the name column, with the same quoted id clause and row-count result as
     * updateHashTags.
     */
    public int updateName(int Id, String name) {


        SQLiteDatabase db = this.getWritableDatabase();

        // updating row


        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        return db.update("SaveData" , contentValues, "id = '" + Id + "'" , null);


    }


}
