/*
 * start gives each test the application with the content providers Android would create and with
 * the app's cached statics cleared. The other helpers point the app at a local server, cut the
 * network, or pump the main looper until work completes.
 */
package com.talmerex.fastsaveinstaauto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app started as Android starts it, the local server, waiting for the main looper. */
public final class TestApp {
    private TestApp() {
    }

    /** The providers Android creates before the app runs (Robolectric does not), and fresh app statics. */
    public static Context start() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Existing Firebase apps are deleted so the Firebase provider set up below starts from
        // none rather than from an earlier test's app.
        for (FirebaseApp app : FirebaseApp.getApps(ctx)) {
            app.delete();
        }
        Robolectric.setupContentProvider(InitializationProvider.class, ctx.getPackageName() + ".androidx-startup");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, ctx.getPackageName() + ".firebaseinitprovider");
        // Clearing these statics stops a preferences object, an ad or a last-show time from one
        // test leaking into the next.
        setStatic(PrefsHelper.class, "prefs", null);
        setStatic(InterstitialAdManager.class, "interstitialAd", null);
        InterstitialAdManager.lastInterstitialTime = 0;
        return ctx;
    }

    /** The local server, with AppConstants pointed at it. */
    public static LocalServer server() {
        try {
            LocalServer server = LocalServer.start();
            server.pointAppAt(AppConstants.class);
            return server;
        } catch (IOException e) {
            // A failure to start the server is rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** No active network, as the app's network checks see it. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtils.isNetworkAvailable return false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work such as HTTP calls may take a while). */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline gives background threads 15 seconds; the condition is checked after each
        // idle and before the deadline test, so a success on the last pass still counts.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt restores the flag and ends the wait without failing the test.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            // A null target means only static fields can be set; reflection errors become
            // unchecked exceptions.
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
