/*
 * Singleton that posts a fixed request to the captions server and parses the reply into Language
 * beans. The reply must have the shape {"data":[{"id":..,"name":..}]}. Each load delivers exactly
 * one callback: either the full list or an error text.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import android.content.Context;

import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;
import com.talmerex.fastsaveinstaauto.CaptionInsta.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Loads the caption languages that the server offers. */
public class LanguageLoader {
    private static LanguageLoader instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LanguageLoader getInstance() {
        if (instance == null) {
            instance = new LanguageLoader();
        }
        return instance;
    }

    public interface LanguageCallback {
        void onLanguagesLoaded(ArrayList<Language> languages);

        void onError(String error);
    }

    public void loadLanguages(Context context, final LanguageCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // The request body carries only this fixed token field.
            params.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is appended directly to captionsUrl, so that base must end with a slash.
        ApiClient.post("", context, AppConstants.captionsUrl + "api/applications/languages", params.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                ArrayList<Language> languages = new ArrayList<>();
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        Language language = new Language();
                        // getString throws for a missing id or name, so one bad entry turns the
                        // whole load into onError, with no partial list.
                        language.setId(data.getJSONObject(i).getString("id"));
                        language.setName(data.getJSONObject(i).getString("name"));
                        languages.add(language);
                    }
                } catch (JSONException e) {
                    callback.onError(e.toString());
                    // Returning here keeps onLanguagesLoaded from also running after an error.
                    return;
                }
                callback.onLanguagesLoaded(languages);
            }

            @Override
            public void onFailure(String error) {
                callback.onError(error);
            }
        });
    }
}
