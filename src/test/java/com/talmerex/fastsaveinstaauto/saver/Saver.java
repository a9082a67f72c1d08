/*
 * Sets up the saver tests' world: the app started with the local server, external storage mounted
 * with the public Download directory under the storage root, and the download folder and dialog
 * statics reset. Test files are fetched from the server's media endpoint into that folder. Intents
 * are passed through a Parcel the way Android delivers them. The sign-in helpers post the server's
 * login form and copy the user id and session cookies into SharedPrefs, together with the
 * signed-in flag.
 */
package com.talmerex.fastsaveinstaauto.saver;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;

import androidx.core.content.FileProvider;

import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.talmerex.fastsaveinstaauto.ads.DownloadUtils;
import com.talmerex.fastsaveinstaauto.common.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.MediaApi;

import org.robolectric.shadows.ShadowEnvironment;

/** What the saver tests share: a fresh app with a device's storage layout, and a signed-in session. */
final class Saver {
    private Saver() {
    }

    /** The app started, the server up, Download/ under the storage root as on a device, no dialog left over. */
    static Context start() {
        Context ctx = TestApp.start();
        TestApp.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Public directories resolve below the storage root itself, so DIRECTORY_DOWNLOADS becomes
        // Download/ there.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The static would otherwise keep the previous test's path.
        DownloadUtils.downloadDirectory = folder();
        // Drops a progress dialog left from an earlier test.
        DownloadUtils.progressDialog = null;
        // FileProvider keeps the roots it resolved (the last test's storage) for the life of the JVM
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing sCache field fails the setup instead of leaving old roots in place.
            throw new IllegalStateException(e);
        }
        return ctx;
    }

    /** Download/Instagram_Saved, where the saver puts and lists its files. */
    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Instagram_Saved");
    }

    /** A file in the folder with what the server serves under that name, modified at the given time. */
    static File saved(String name, long modified) throws IOException {
        File file = new File(folder(), name);
        // Creates the folder on first use. The result is ignored because it is false when the
        // folder already exists.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(MediaApi.media(TestApp.server(), name)).openStream()) {
            // REPLACE_EXISTING lets the same name be saved again.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The time, in ms since the epoch, orders the files in the tab, newest first.
        file.setLastModified(modified);
        return file;
    }

    /** The intent as the started activity gets it: through a Parcel, so its extras are copies. */
    static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        try {
            sent.writeToParcel(parcel, 0);
            // Rewinds so reading starts at the first byte written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel is recycled even if reading fails.
            parcel.recycle();
        }
    }

    /** Signs in on the server's sign-in page and stores what LoginActivity stores. */
    static void logIn(Context ctx, String username) throws IOException {
        List<String> cookies = signIn(username, "secret");
        SharedPrefs prefs = SharedPrefs.getInstance(ctx);
        prefs.setValue(SharedPrefs.USER_ID, cookie(cookies, "ds_user_id"));
        prefs.setValue(SharedPrefs.SESSION_ID, cookie(cookies, "sessionid"));
        prefs.setValue(SharedPrefs.IS_LOGGED_IN, true);
    }

    static String loginUrl() {
        return AppConstants.instagramUrl + "accounts/login/";
    }

    /** Posts the sign-in form as a browser would; answers the Set-Cookie headers. */
    static List<String> signIn(String username, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(loginUrl()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the headers, which are read
        // next.
        c.getResponseCode();
        List<String> cookies = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet()) {
            // Header names are compared without regard to case, and every Set-Cookie value is
            // kept, one cookie each.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                cookies.addAll(header.getValue());
            }
        }
        c.disconnect();
        return cookies;
    }

    static String cookie(List<String> setCookies, String name) {
        for (String header : setCookies) {
            // Keeps only the name=value part before the first ';', dropping attributes such as
            // Path. For example, "sessionid=abc; Path=/" with name sessionid gives "abc". A
            // missing cookie gives null.
            String pair = header.split(";")[0];
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
