/*
 * SQLite store with two independent tables. Likes keep each caption as JSON text, built by toJson
 * and rebuilt by fromJson, ordered by the time of the like. Categories are a flat cache written by
 * saveCategory and queried by searchCategories. Every method opens the helper's database on
 * demand, so no call order is needed beyond a Context at construction.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local store of the caption screens: the liked captions (whole, for the favourites list) and a
 * cache of the categories and subcategories last loaded, which the category search reads.
 */
public class CaptionDatabase extends SQLiteOpenHelper {
    private static final String NAME = "captions.db";

    public CaptionDatabase(Context context) {
        // Schema version 1; onCreate builds both tables on first open.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE likes (id TEXT PRIMARY KEY, post TEXT NOT NULL, liked_at INTEGER NOT NULL)");
        // The key includes is_category, so a category and a subcategory sharing an id are both
        // kept.
        db.execSQL("CREATE TABLE categories (id TEXT NOT NULL, name TEXT NOT NULL, is_category INTEGER NOT NULL, PRIMARY KEY (id, is_category))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database, creating it on first use. */
    public void prepare() {
        getWritableDatabase();
    }

    /** Caches the category and its subcategories for searchCategories. */
    public void saveCategory(Category category) {
        SQLiteDatabase db = getWritableDatabase();
        // The category and all its subcategories are committed together; an exception before
        // setTransactionSuccessful rolls every row back.
        db.beginTransaction();
        try {
            putCategory(db, category.getId(), category.getTitle(), 1);
            for (CaptionItem sub : category.getSubcategories()) {
                putCategory(db, sub.getId(), sub.getName(), 0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void putCategory(SQLiteDatabase db, String id, String name, int isCategory) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("is_category", isCategory);
        // Replace on conflict, so saving a category again updates its names instead of failing on
        // the key.
        db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Cached categories and subcategories whose name contains the text, categories first. */
    public List<Category> searchCategories(String text) {
        List<Category> result = new ArrayList<>();
        // Substring match: "love" finds "Lovely", since SQLite LIKE ignores ASCII case. An empty
        // text matches every row, and % or _ in the text act as wildcards.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, name, is_category FROM categories WHERE name LIKE ? ORDER BY is_category DESC, name",
                new String[]{"%" + text + "%"})) {
            while (c.moveToNext()) {
                // Rows come back as view type 0 with only id, title and flag set; subcategories
                // and images stay empty.
                Category category = new Category(0);
                category.setId(c.getString(0));
                category.setTitle(c.getString(1));
                category.setCategoryFlag(c.getInt(2));
                result.add(category);
            }
        }
        return result;
    }

    public void clearCache() {
        // Drops only the category cache; likes stay.
        getWritableDatabase().delete("categories", null, null);
    }

    public boolean isLiked(String id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM likes WHERE id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst();
        }
    }

    public void addLike(Post post) {
        ContentValues values = new ContentValues();
        values.put("id", post.getId());
        values.put("post", toJson(post).toString());
        values.put("liked_at", System.currentTimeMillis());
        // Replace keeps one row per caption id. Liking again refreshes liked_at and the stored
        // JSON, which moves the caption to the top of getLikedPosts.
        getWritableDatabase().insertWithOnConflict("likes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeLike(Post post) {
        getWritableDatabase().delete("likes", "id = ?", new String[]{post.getId()});
    }

    /** The liked captions, the latest like first. */
    public List<Post> getLikedPosts() {
        List<Post> posts = new ArrayList<>();
        // rowid breaks ties between likes in the same millisecond; a replaced row gets a new
        // rowid, so it sorts as newest.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT post FROM likes ORDER BY liked_at DESC, rowid DESC", null)) {
            while (c.moveToNext()) {
                posts.add(fromJson(c.getString(0)));
            }
        }
        return posts;
    }

    /**
     * org.json drops a key whose value is null, so null fields come back from fromJson as empty
     * strings, and a null likes value comes back as "0".
     */
    private static JSONObject toJson(Post post) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", post.getId());
            o.put("captionText", post.getCaptionText());
            o.put("likes", post.getLikes());
            o.put("image", post.getImage());
            o.put("folderPath", post.getFolderPath());
            o.put("subcategoryId", post.getSubcategoryId());
            o.put("subcategoryName", post.getSubcategoryName());
            o.put("subcategoryImage", post.getSubcategoryImage());
            o.put("subcategoryFolderPath", post.getSubcategoryFolderPath());
            JSONArray tags = new JSONArray();
            for (Hashtag tag : post.getHashtags()) {
                // The tag id is written under "name" and the tag name under "url"; fromJson reads
                // them back the same way, so both survive a round trip.
                tags.put(new JSONObject().put("name", tag.getId()).put("url", tag.getName()));
            }
            o.put("hashtags", tags);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static Post fromJson(String json) {
        Post post = new Post(1);
        try {
            JSONObject o = new JSONObject(json);
            post.setId(o.optString("id"));
            post.setCaptionText(o.optString("captionText"));
            post.setLikes(o.optString("likes", "0"));
            post.setImage(o.optString("image"));
            post.setFolderPath(o.optString("folderPath"));
            post.setSubcategoryId(o.optString("subcategoryId"));
            post.setSubcategoryName(o.optString("subcategoryName"));
            post.setSubcategoryImage(o.optString("subcategoryImage"));
            post.setSubcategoryFolderPath(o.optString("subcategoryFolderPath"));
            // Every row written by toJson has this array; a row without it makes getLikedPosts
            // throw as a whole.
            JSONArray tags = o.getJSONArray("hashtags");
            for (int i = 0; i < tags.length(); i++) {
                Hashtag tag = new Hashtag();
                tag.setId(tags.getJSONObject(i).optString("name"));
                tag.setName(tags.getJSONObject(i).optString("url"));
                post.getHashtags().add(tag);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return post;
    }
}
