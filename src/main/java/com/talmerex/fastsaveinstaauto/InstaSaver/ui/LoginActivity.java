/*
 * Loads the sign-in page and, after every finished page, reads the WebView's cookies for that URL.
 * Only when both session cookies hold values are they saved to SharedPrefs and the full cookie
 * string returned to the caller. cookieValue does the parsing and is package-visible so others in
 * the package can reuse it.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.common.SharedPrefs;

/**
 * Instagram sign-in in a WebView. Once a page finishes with the cookies ds_user_id and sessionid set,
 * they are stored with the logged-in flag and the screen returns RESULT_OK with the cookie under "key".
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.insta_activity_login);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cookies are read for the URL that just finished, so each page is checked against
                // its own host's cookies.
                String cookies = CookieManager.getInstance().getCookie(url);
                String userId = cookieValue(cookies, "ds_user_id");
                String sessionId = cookieValue(cookies, "sessionid");
                // Pages that finish while either cookie is missing do nothing, and the screen
                // stays open.
                if (userId != null && sessionId != null) {
                    SharedPrefs prefs = SharedPrefs.getInstance(LoginActivity.this);
                    prefs.setValue(SharedPrefs.USER_ID, userId);
                    prefs.setValue(SharedPrefs.SESSION_ID, sessionId);
                    prefs.setValue(SharedPrefs.IS_LOGGED_IN, true);
                    // The whole cookie string is returned, not just the two values.
                    setResult(RESULT_OK, new Intent().putExtra("key", cookies));
                    finish();
                }
            }
        });
        webView.loadUrl(AppConstants.instagramUrl + "accounts/login/");
    }

    /** The value of one cookie in a "a=1; b=2" header, or null when it is missing or empty. */
    static String cookieValue(String cookies, String name) {
        // No cookie header at all gives null.
        if (cookies == null) {
            return null;
        }
        for (String pair : cookies.split(";")) {
            // Only the first = splits, so a value containing = stays whole: in "a=1;
            // sessionid=x=y", sessionid gives "x=y".
            String[] parts = pair.trim().split("=", 2);
            // An empty value counts as missing, so a cleared cookie such as "sessionid=" does not
            // count as signed in; the first matching name wins.
            if (parts.length == 2 && parts[0].equals(name) && !parts[1].isEmpty()) {
                return parts[1];
            }
        }
        return null;
    }
}
