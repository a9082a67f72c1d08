/*
 * Manages a prebuilt SQLite file shipped in the app's assets. Constructing the helper stores it as
 * the shared instance and points DB_PATH at the database folder the system reports. createDatabase
 * then copies the asset file there if it is not already present. FontDao reads through
 * getInstance(), so construction must come before FontDao is first used. onCreate and onUpgrade do
 * nothing, because schema and data come only from the copied file, and onOpen turns write-ahead
 * logging off.
 */
package com.talmerex.fastsaveinstaauto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class FontDatabaseHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "fontslite.sqlite";
    /**
     * This is only a default. The constructor replaces it with the path from getDatabasePath.
     */
    private static String DB_PATH = "/data/data/com.talmerex.fastsaveinstaauto/databases/";
    private static FontDatabaseHelper instance;
    private SQLiteDatabase database;
    private final Context context;

    public FontDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        // Each construction replaces the shared instance, so the most recently built helper is the
        // one FontDao gets.
        instance = this;
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void copyDatabaseFromAssets() throws IOException {
        try (InputStream input = this.context.getAssets().open(DB_NAME);
             FileOutputStream fileOutputStream = new FileOutputStream(DB_PATH + DB_NAME)) {
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    input.close();
                    return;
                }
            }
        }
    }

    public static FontDatabaseHelper getInstance() {
        return instance;
    }

    private boolean checkDatabaseExists() {
        return new File(DB_PATH + DB_NAME).exists();
    }

    // copies the bundled database out of the assets when it is not there yet
    public void createDatabase() {
        if (!checkDatabaseExists()) {
            // Opening the database first makes SQLiteOpenHelper create the databases folder and an
            // empty file there. The copy that follows therefore has a directory to write into, and
            // FileOutputStream overwrites that empty file.
            getReadableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("bc", e.getMessage());
            }
        }
    }

    public synchronized void close() {
        // database is set only by openDatabase, so this releases that connection before the helper
        // closes its own.
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }

    public void openDatabase() throws SQLException {
        this.database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        // This connection is opened straight from the file path rather than through the helper and
        // gets write-ahead logging turned on. Connections opened through the helper have it turned
        // off in onOpen.
        this.database.enableWriteAheadLogging();
    }

    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every connection the helper opens, on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.disableWriteAheadLogging();
        }
    }
}
