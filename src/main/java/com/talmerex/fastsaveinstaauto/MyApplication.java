/*
 * Application class for the whole app, with multidex installed at attach time. It exposes a static
 * instance, static getters and setters for a few values in the default SharedPreferences, and a
 * Volley request queue created on first use that requests join with a tag. At startup onCreate
 * builds the PrefsManager settings, flips the API-logic flag, starts the app-open ad manager,
 * creates the notification channel, initializes the ad SDKs, sets a StrictMode VM policy and
 * restores the caption languages.
 */
package com.talmerex.fastsaveinstaauto;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.PrefsManager;
import com.talmerex.fastsaveinstaauto.common.database.NetworkUtils;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class MyApplication extends androidx.multidex.MultiDexApplication {

    /**
     * Assigned in the constructor and again in onCreate, so getInstance returns this object once
     * the application has been constructed.
     */
    private static MyApplication instance;
    public PrefsManager settings;

    public MyApplication() {
        instance = this;
    }

    /**
     * Returns 0 when no value has been stored yet.
     */
    public static int getFavId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("Fav_id", 0);
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public static long getSavedTimestamp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(NetworkUtils.SAVED_TIMESTAMP_KEY, 0L);
    }

    public static int getSaveId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("Save_id", 0);
    }

    public static String getSaveKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(NetworkUtils.SAVE_KEY, "");
    }

    public static void setFavId(Context context, int favId) {
        // commit() writes synchronously; its boolean success result is not checked.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Fav_id", favId).commit();
    }

    public static void setSavedTimestamp(Context context, long timestamp) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(NetworkUtils.SAVED_TIMESTAMP_KEY, timestamp).commit();
    }

    public static void setSaveId(Context context, int saveId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Save_id", saveId).commit();
    }
    private RequestQueue requestQueue;
    public <T> void addToRequestQueue(Request<T> request) {
        // Every request added here shares the default tag, so cancelRequests("MyApplication")
        // cancels all of them together.
        request.setTag("MyApplication");
        getRequestQueue().add(request);
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run this early, before any class from a secondary dex file is
        // loaded.
        androidx.multidex.MultiDex.install(this);
    }
    public <T> void addToRequestQueueWithTag(Request<T> request, String tag) {
        // A null or empty tag falls back to the default tag, so cancelling by the default also
        // covers these requests.
        request.setTag(TextUtils.isEmpty(tag) ? "MyApplication" : tag);
        getRequestQueue().add(request);
    }

    public void cancelRequests(Object tag) {
        // Reads the field rather than calling getRequestQueue, so no queue is created just to
        // cancel requests.
        RequestQueue queue = requestQueue;
        if (queue != null) {
            queue.cancelAll(tag);
        }
    }
    private void createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions notifications need no
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            String channelId = "InstantSaver";
            // Notifications posted to this channel must use the id "InstantSaver".
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public PrefsManager getSettings() {
        return settings;
    }
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created on first use with the application context and reused for every later
            // request.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
    public boolean isNativeAdDisabled() {
        try {
            // Reads data.native.show from the stored update response. For
            // {"data":{"native":{"show":false}}} it returns true. A missing key or bad JSON
            // throws, is logged, and the method returns false, so native ads stay enabled.
            JSONObject json = new JSONObject(settings.getUpdateRes());
            if (!json.getJSONObject("data").getJSONObject("native").getBoolean("show")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new PrefsManager(this);
        instance = this;
        // Alternates the stored value on each process start: 0 becomes 1, and any other value
        // becomes 0.
        if (settings.getKeyApiLogic() == 0) {
            settings.setKeyApiLogic(1);
        } else {
            settings.setKeyApiLogic(0);
        }
        // No reference is kept here; the manager is kept alive by the activity-callback and
        // process-lifecycle registrations made in its constructor.
        new AppOpenManager(this);
        createNotificationChannel();
        AudienceNetworkAds.initialize(this);
        try {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
            // Called after init so that the StartApp splash ad is turned off.
            StartAppAd.disableSplash();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Prefs is initialized with the application before restoreLanguages reads from it.
        Prefs.init(instance);
        Prefs.restoreLanguages();
    }
}
