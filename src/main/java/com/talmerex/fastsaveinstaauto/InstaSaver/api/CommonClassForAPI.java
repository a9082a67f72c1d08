/*
 * A lazily created singleton hands out cold Observables. Each request method builds one through
 * get, which on subscription opens a connection carrying the cookie, checks the status, parses the
 * JSON body with Gson into the given model and disconnects. subscribeOn moves the blocking work to
 * the I/O pool and observeOn brings the result back to the main thread, so observers can touch
 * views.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.api;

import android.content.Context;

import com.google.gson.Gson;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.InstaSaver.model.FullDetailModel;
import com.talmerex.fastsaveinstaauto.InstaSaver.model.StoryModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The story requests of the signed-in user, sent with the session cookie ("ds_user_id=..; sessionid=..")
 * to the hosts under AppConstants.instagramUrl. Each answer is read on an I/O thread and delivered to the
 * observer on the main thread; an HTTP error status reaches onError.
 */
public class CommonClassForAPI {
    private static CommonClassForAPI instance;
    private final Gson gson = new Gson();

    /**
     * context is not used; the first call creates the instance and later calls return it.
     */
    public static CommonClassForAPI getInstance(Context context) {
        if (instance == null) {
            instance = new CommonClassForAPI();
        }
        return instance;
    }

    /** The tray: the followed users who have stories now. */
    public void getStories(DisposableObserver<StoryModel> observer, String cookie) {
        get("api/v1/feed/reels_tray/", cookie, StoryModel.class).subscribe(observer);
    }

    /** The stories of one user, by the user's pk. */
    public void getFullDetailFeed(DisposableObserver<FullDetailModel> observer, String userId, String cookie) {
        get("api/v1/users/" + userId + "/full_detail_info/", cookie, FullDetailModel.class).subscribe(observer);
    }

    /**
     * Nothing runs until subscribe, and each subscription opens a new connection.
     */
    private <T> Observable<T> get(String path, String cookie, Class<T> type) {
        return Observable.fromCallable(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.instagramUrl + path).openConnection();
            try {
                // The connection uses the default GET; the Cookie header alone carries the
                // session.
                connection.setRequestProperty("Cookie", cookie);
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // Any status but 200 becomes an IOException, which the observer receives in
                    // onError.
                    throw new IOException("HTTP " + status + " for " + path);
                }
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    // Gson fills the model by matching JSON keys to field names, so renaming a
                    // model field stops it from being filled.
                    return gson.fromJson(in, type);
                }
            } finally {
                // Runs after try-with-resources has closed the reader, and also when an exception
                // is thrown.
                connection.disconnect();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
