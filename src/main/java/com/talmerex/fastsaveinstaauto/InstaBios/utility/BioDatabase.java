/*
 * Keeps bios on the device in one SQLite database with four tables: favourites, saved bios, and
 * two offline caches, popular and nto. A single static handle, opened by the first constructor
 * call, serves every instance and every query. The replace methods wipe one cache and refill it
 * with at most 20 bios, and getOfflineBios reads it back. Favourites and saved bios are read
 * newest first, with ad or banner rows mixed in at fixed positions.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;

import java.util.ArrayList;

public class BioDatabase extends SQLiteOpenHelper {

  /**
   * Raising this makes existing databases go through onUpgrade; at 2, a database from a lower
   * version gets saved_bios created there.
   */
  private static final int DATABASE_VERSION = 2;
  private static final String DATABASE_NAME = "bios";
  private static final String TABLE_FAV_BIOS = "fav_bios";
  private static final String TABLE_OFFLINE_BIOS_NTO = "offline_bio_nto";
  private static final String TABLE_OFFLINE_BIOS_POPULAR = "offline_bio_popular";
  private static final String TABLE_SAVED_BIOS = "saved_bios";
  /**
   * Shared by all instances. Only the first constructor opens it, and onCreate or onUpgrade run
   * during that open. Every method below, writes included, uses this handle, since
   * getReadableDatabase returns a writable database when it can.
   */
  private static SQLiteDatabase db;

  public BioDatabase(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    if (db == null) {
      db = getReadableDatabase();
    }
  }

  private void dropNtoTable(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_BIOS_NTO);
  }

  private void dropPopularTable(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_BIOS_POPULAR);
  }

  /**
   * Same columns as the popular table, so getOfflineBios reads either with one loop.
   */
  private void createNtoTable(SQLiteDatabase db) {
    db.execSQL(
        "CREATE TABLE " +
            TABLE_OFFLINE_BIOS_NTO +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT , sms_id INTEGER , message TEXT , bio_type TEXT , language TEXT , bio_likes TEXT )"
    );
  }

  private void createPopularTable(SQLiteDatabase db) {
    db.execSQL(
        "CREATE TABLE " +
            TABLE_OFFLINE_BIOS_POPULAR +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT , sms_id INTEGER , message TEXT , bio_type TEXT , language TEXT , bio_likes TEXT )"
    );
  }

  /**
   * Returns favourites newest first. When nativeAdDisabled is false, adMarker and adMarkerAlt
   * entries are mixed in; when true, BioItem(2) entries are. The sizes tested include the entries
   * already inserted.
   */
  public ArrayList<BioItem> getFavBios(boolean nativeAdDisabled) {
    ArrayList<BioItem> bioItemArrayList = new ArrayList<>();
    String selectQuery = "SELECT  * FROM " + TABLE_FAV_BIOS + " ORDER BY id DESC";
    Cursor c = db.rawQuery(selectQuery, null);
    // Set true after the first row and never cleared. So the first marker comes from the size ==
    // firstAdPosition branch as adMarker, and every later one is adMarkerAlt.
    boolean lastAd1st = false;
    if (c.moveToFirst()) {
      do {
        String sms_id = c.getString(c.getColumnIndex("sms_id"));
        String message = c.getString(c.getColumnIndex("message"));
        String language = c.getString(c.getColumnIndex("language"));
        BioItem bioItem = new BioItem(1);
        bioItem.setSmsId(sms_id);
        bioItem.setText(message);
        bioItem.setLanguage(language);
        bioItemArrayList.add(bioItem);
        if (!nativeAdDisabled) {
          // With firstAdPosition 4, the fourth bio makes size 4 and a marker takes index 4. After
          // that, sizes 9, 14, 19 and so on meet (size - 4) % 5 == 0, so one row in every five is
          // a marker.
          if (bioItemArrayList.size() == BioUtils.firstAdPosition) {
            bioItemArrayList.add(BioUtils.adMarker);
          } else if (bioItemArrayList.size() > 3 && (bioItemArrayList.size() - BioUtils.firstAdPosition) % 5 == 0) {
            if (lastAd1st) {
              bioItemArrayList.add(BioUtils.adMarkerAlt);
            } else {
              bioItemArrayList.add(BioUtils.adMarker);
            }
          }
          lastAd1st = true;
        } else if ((bioItemArrayList.size() + 1) % BioUtils.bioInterval == 0) {
          BioItem item = new BioItem(2);
          bioItemArrayList.add(item);
        }
      }
      while (c.moveToNext());
    }
    c.close();
    return bioItemArrayList;

  }

  /**
   * Returns the sms ids of all favourites in table order, as strings even though the column is
   * INTEGER, in the form parseBios takes for its favourite check.
   */
  public ArrayList<String> getFavSmsIds() {
    ArrayList<String> smsIds = new ArrayList<>();
    String selectQuery = "SELECT  * FROM " + TABLE_FAV_BIOS + "";
    Cursor c = db.rawQuery(selectQuery, null);

    if (c.moveToFirst()) {
      do {
        String sms_id = c.getString(c.getColumnIndex("sms_id"));
        smsIds.add(sms_id);
      }
      while (c.moveToNext());
    }
    c.close();
    return smsIds;
  }

  /**
   * Uses the same marker rules as getFavBios, over saved_bios. It also copies each row id into the
   * item so saveBio can write an edited bio back under the same id, and it reads the language from
   * ic_language, this table's column name.
   */
  public ArrayList<BioItem> getSavedBios(boolean nativeAdDisabled) {
    ArrayList<BioItem> bioItemArrayList = new ArrayList<>();
    String selectQuery = "SELECT  * FROM " + TABLE_SAVED_BIOS + " ORDER BY id DESC";
    Cursor c = db.rawQuery(selectQuery, null);
    boolean lastAd1st = false;
    if (c.moveToFirst()) {
      do {
        int id = c.getInt(c.getColumnIndex("id"));
        String sms_id = c.getString(c.getColumnIndex("sms_id"));
        String message = c.getString(c.getColumnIndex("message"));
        String language = c.getString(c.getColumnIndex("ic_language"));
        BioItem bioItem = new BioItem(1);
        bioItem.id = id;
        bioItem.setSmsId(sms_id);
        bioItem.setText(message);
        bioItem.setLanguage(language);
        bioItemArrayList.add(bioItem);
        if (!nativeAdDisabled) {
          if (bioItemArrayList.size() == BioUtils.firstAdPosition) {
            bioItemArrayList.add(BioUtils.adMarker);
          } else if (bioItemArrayList.size() > 3 && (bioItemArrayList.size() - BioUtils.firstAdPosition) % 5 == 0) {
            if (lastAd1st) {
              bioItemArrayList.add(BioUtils.adMarkerAlt);
            } else {
              bioItemArrayList.add(BioUtils.adMarker);
            }
          }
          lastAd1st = true;
        } else if ((bioItemArrayList.size() + 1) % BioUtils.bioInterval == 0) {
          BioItem item = new BioItem(2);
          bioItemArrayList.add(item);
        }
      }
      while (c.moveToNext());
    }
    c.close();
    return bioItemArrayList;
  }

  /**
   * Reads one cache in ascending id order. "popular" picks the popular table and any other value
   * picks nto, so bioType must not be null. No marker rows are added. If the query or a row read
   * throws, the error is printed and the bios read so far are returned, and the cursor is closed
   * either way.
   */
  public ArrayList<BioItem> getOfflineBios(String bioType) {
    ArrayList<BioItem> bioItemArrayList = new ArrayList<>();
    String selectQuery = "SELECT  * FROM " + (bioType.equals("popular") ? TABLE_OFFLINE_BIOS_POPULAR : TABLE_OFFLINE_BIOS_NTO) + " ORDER BY id ASC";
    Cursor c = null;
    try {
      c = db.rawQuery(selectQuery, null);

      if (c.moveToFirst()) {
        do {
          String sms_id = c.getString(c.getColumnIndex("sms_id"));
          String message = c.getString(c.getColumnIndex("message"));
          String bio_type = c.getString(c.getColumnIndex("bio_type"));
          String bio_likes = c.getString(c.getColumnIndex("bio_likes"));
          String language = c.getString(c.getColumnIndex("language"));

          BioItem bioItem = new BioItem(1);
          bioItem.setSmsId(sms_id);
          bioItem.setText(message);
          bioItem.setBioType(bio_type);
          bioItem.setLikes(bio_likes);
          bioItem.setLanguage(language);
          bioItemArrayList.add(bioItem);
        }
        while (c.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return bioItemArrayList;
  }

  /**
   * Drops and recreates the nto table before inserting, so old rows are gone even when the list
   * holds no bios.
   */
  public void replaceNtoBios(ArrayList<BioItem> bioItems) {
    dropNtoTable(db);
    createNtoTable(db);
    // Trimming works on a copy of the bios alone (the ad and loading rows of the list are left
    // out), so the caller's list is left intact.
    ArrayList<BioItem> bioItemArrayList = new ArrayList<>();
    bioItemArrayList.addAll(BioUtils.bios(bioItems));
    // Example: with 35 bios, rows 20 to 34 are cleared from the copy and 20 are written; with 12
    // bios, all 12 are written.
    if(bioItemArrayList.size() > 20){
      bioItemArrayList.subList(20, bioItemArrayList.size()).clear();
    }
    for (BioItem item : bioItemArrayList) {
      if (item != null) {
        ContentValues values = new ContentValues();
        values.put("sms_id", item.getSmsId());
        values.put("message", item.getText());
        values.put("bio_type", item.getBioType());
        values.put("bio_likes", item.getLikes());
        values.put("language", item.getLanguage());
        db.insert(TABLE_OFFLINE_BIOS_NTO, null, values);
      }
    }
  }

  /**
   * Same steps as replaceNtoBios, on the popular table.
   */
  public void replacePopularBios(ArrayList<BioItem> bioItems) {
    dropPopularTable(db);
    createPopularTable(db);

    ArrayList<BioItem> bioItemArrayList = new ArrayList<>();
    bioItemArrayList.addAll(BioUtils.bios(bioItems));
    if(bioItemArrayList.size() > 20){
      bioItemArrayList.subList(20, bioItemArrayList.size()).clear();
    }
    for (BioItem item : bioItemArrayList) {
      if (item != null) {
        ContentValues values = new ContentValues();
        values.put("sms_id", item.getSmsId());
        values.put("message", item.getText());
        values.put("bio_type", item.getBioType());
        values.put("bio_likes", item.getLikes());
        values.put("language", item.getLanguage());
        db.insert(TABLE_OFFLINE_BIOS_POPULAR, null, values);
      }
    }
  }

  /**
   * Deletes every saved row but keeps the table, so saveBio works right after.
   */
  public void clearSavedBios() {
    String deleteQuery = "delete from " + TABLE_SAVED_BIOS;
    db.execSQL(deleteQuery);
  }

  /**
   * Stores only sms_id, message and language. The table's one key is id, left to AUTOINCREMENT, so
   * CONFLICT_IGNORE never fires and each call adds a row.
   */
  public void addFavBio(BioItem bioItem) {
    ContentValues values = new ContentValues();
    values.put("sms_id", bioItem.getSmsId());
    values.put("message", bioItem.getText());
    values.put("language", bioItem.getLanguage());

    db.insertWithOnConflict(TABLE_FAV_BIOS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
  }

  /**
   * Keeps one row per sms_id by deleting any existing one first. When the item's id is above 0,
   * the row is written under that id, so a bio read from getSavedBios and saved again keeps its
   * place in the id-descending list; CONFLICT_REPLACE overwrites any row holding that id. With an
   * id of 0 or less, AUTOINCREMENT gives a new, higher id and the bio is listed first.
   */
  public void saveBio(BioItem bioItem) {
    if (isSavedBio(bioItem.getSmsId())) {
      removeSavedBio(bioItem.getSmsId());
    }

    ContentValues values = new ContentValues();
    values.put("sms_id", bioItem.getSmsId());
    values.put("message", bioItem.getText());
    values.put("ic_language", bioItem.getLanguage());
    if (bioItem.id > 0) {
      values.put("id", bioItem.id);
    }
    db.insertWithOnConflict(TABLE_SAVED_BIOS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * Deletes every row with this sms_id; String.valueOf turns a null smsId into the text "null".
   */
  public void removeFavBio(String smsId) {
    db.delete(TABLE_FAV_BIOS, "sms_id = ?", new String[]{String.valueOf(smsId)});
  }

  public void removeSavedBio(String smsId) {
    db.delete(TABLE_SAVED_BIOS, "sms_id = ?", new String[]{String.valueOf(smsId)});
  }

  /**
   * True when at least one favourite row has this sms_id.
   */
  public boolean isFavBio(String smsId) {
    String countQuery = "Select * from " + TABLE_FAV_BIOS + " where sms_id = ?";
    Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(smsId)});
    int count = cursor.getCount();
    cursor.close();
    if (count <= 0) {
      return false;
    }
    return true;
  }

  /**
   * Runs only when no database file exists, and creates all four tables at the current version, so
   * onUpgrade is skipped for new installs.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(
        "CREATE TABLE " +
            TABLE_FAV_BIOS +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT , sms_id INTEGER , language TEXT , message TEXT )");
    db.execSQL(
        "CREATE TABLE " +
            TABLE_SAVED_BIOS +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT , sms_id INTEGER , ic_language TEXT , message TEXT )");

    createPopularTable(db);
    createNtoTable(db);
  }

  /**
   * The one step here, below version 2, adds saved_bios and leaves the other tables as they are. A
   * future version bump needs its own step, or existing installs never get the new schema.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 2) {
      db.execSQL(
          "CREATE TABLE " +
              TABLE_SAVED_BIOS +
              "(id INTEGER PRIMARY KEY AUTOINCREMENT , sms_id INTEGER , ic_language TEXT , message TEXT )");
    }
  }

  /**
   * Used by saveBio to decide whether an old row must go first.
   */
  public boolean isSavedBio(String smsId) {
    String countQuery = "Select * from " + TABLE_SAVED_BIOS + " where sms_id = ?";
    Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(smsId)});
    int count = cursor.getCount();
    cursor.close();
    if (count <= 0) {
      return false;
    }
    return true;
  }

}
