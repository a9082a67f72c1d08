/*
 * Looks up an Instagram profile from a typed username or a pasted profile link and shows its
 * picture, names and bio in a card. search checks the input and the connection, fetchProfile sends
 * a Volley GET and parses the JSON reply, and showProfile fills the card and records the username
 * in HistoryDatabase. lastUsername is set from each parsed reply, and a tap on the card passes it
 * to DetailsActivity. Every click goes through onClick, keyed by view id. The search and history
 * buttons first call InterstitialAdManager.tryShowAd. A banner ad falls back to a native banner if
 * it fails to load.
 */
package com.talmerex.fastsaveinstaauto.DPViewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.textfield.TextInputEditText;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.security.AccessController;

import org.json.JSONException;
import org.json.JSONObject;

public class DPViewerHomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Fetched again before each connectivity check, together with networkInfo, so each check sees
     * the current active network.
     */
    ConnectivityManager connectivityManager;
    View dpLayout, exampleView;
    CardView championCard, leoMessiCard;
    TextInputEditText usernameInput;
    TextView accountNameText, usernameText, bioText;
    ImageView profileImage, historyButton, closeButton, instaButton, backButton;
    Sprite indeterminateDrawable;
    Button searchButton;
    SpinKitView loadingView;
    HistoryDatabase database;
    /**
     * The username from the last reply that parsed. It stays null until one arrives and is not
     * cleared when the card is closed.
     */
    String lastUsername;
    NetworkInfo networkInfo;
    /** One queue for every search of this screen; each new queue starts its own threads. */
    RequestQueue queue;

    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts the screen width to dp for the adaptive banner. For example, 1440 px at density
        // 3.5 gives 411.4, which is truncated to 411.
        int adWidth = (int) (((float) outMetrics.widthPixels) / outMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(DPViewerHomeActivity.this,adWidth);
    }

    /**
     * If the banner fails to load, the native banner is loaded in its place. Exceptions during
     * setup are printed and ignored.
     */
    private void loadBannerAd() {
        try {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.setAdSize(createAdSize());
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    loadNativeBannerAd(DPViewerHomeActivity.this);
                }
                public void onAdOpened() {
                }
                public void onAdClosed() {
                }
                public void onAdLoaded() {
                }
                public void onAdClicked() {
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Created and added to its container in onCreate before loadBannerAd uses it.
     */
    private AdView adView;

    /**
     * DetailsActivity receives the name under the "username" extra. A null name is passed on as it
     * is.
     */
    private void openDetails(String username) {
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("username", username);
        startActivity(intent);
    }

    /**
     * The spinner is shown first and hidden again on each path that sends no request. Input that
     * is empty after trimming marks the field with an error and stops there.
     */
    private void search() {
        this.loadingView.setVisibility(View.VISIBLE);
        if (this.usernameInput.getText().toString().trim().isEmpty()) {
            this.usernameInput.setError("Enter User Name First!");
            this.loadingView.setVisibility(View.GONE);
        } else if (this.usernameInput.getText().toString().trim().contains("https://instagram.com/")) {
            // For link input, the text after the last slash is taken and anything after '?' is
            // dropped. For example, a path ending "/leomessi?igsh=x" yields "leomessi". Java's
            // split drops trailing empty strings, so a trailing slash still yields the name. This
            // branch sends the request without checking connectivity.
            String[] arr = this.usernameInput.getText().toString().trim().split("/");
            String[] uid = arr[arr.length - 1].split("\\?");
            this.exampleView.setVisibility(View.GONE);
            this.loadingView.setIndeterminateDrawable(this.indeterminateDrawable);
            fetchProfile(uid[0]);
        } else {
            // A null active network means there is no connection, so no request is sent and the
            // error dialog is shown.
            this.connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
            if (this.networkInfo != null) {
                // Typed usernames are sent trimmed but otherwise as entered.
                fetchProfile(this.usernameInput.getText().toString().trim());
                this.exampleView.setVisibility(View.GONE);
                this.loadingView.setIndeterminateDrawable(this.indeterminateDrawable);
                return;
            }
            showErrorDialog();
            this.loadingView.setVisibility(View.GONE);
        }
    }
    public void showErrorDialog() {
        SweetAlertDialog mSweetAlertDialog =  new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        mSweetAlertDialog.setTitleText("Oops...");
        mSweetAlertDialog.setContentText("Something went wrong! Please check your internet connection:)");
        mSweetAlertDialog.show();
    }
    public void showNotFoundDialog() {
        SweetAlertDialog mSweetAlertDialog =  new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        mSweetAlertDialog.setTitleText("Sorry!");
        mSweetAlertDialog.setContentText("This person is does not exist! Please try correct username:)");
        mSweetAlertDialog.show();
    }
    /**
     * A false result from insertData shows a short "Error!" toast; nothing is retried.
     */
    public void saveUsername(String username, String path) {
        if (!this.database.insertData(username)) {
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * When the full name is empty the username is shown in its place. Every
     * successful display inserts the username into history.
     */
    public void showProfile(String name, String fullName, String bio, String profilePic) {
        this.usernameText.setText(name);
        // An empty full name puts the username in both text fields.
        if (!fullName.isEmpty()) {
            this.accountNameText.setText(fullName);
        } else {
            this.accountNameText.setText(name);
        }
        this.bioText.setText(bio);
        // Loads the picture with the application context and no crossfade.
        com.bumptech.glide.Glide.with(getApplicationContext()).load(profilePic).dontAnimate().into(this.profileImage);
        this.dpLayout.setVisibility(View.VISIBLE);
        // Plays the Landing animation once over 300 ms as the card appears.
        YoYo.with(Techniques.Landing).duration(300).repeat(0).playOn(this.dpLayout);
        this.loadingView.setVisibility(View.GONE);
        // Runs on every successful display, so each search that succeeds adds the username to
        // history.
        saveUsername(name,"");
    }
    public void fetchProfile(String username) {
        if (this.queue == null) {
            this.queue = Volley.newRequestQueue(getApplicationContext());
        }
        // The URL is AppConstants.instagramUrl, then the username, then
        // AppConstants.instagramQuery, joined with no separator and no encoding. The response
        // listeners run on the main thread, so they can touch views directly.
        queue.add(new com.android.volley.toolbox.StringRequest(Request.Method.GET, AppConstants.instagramUrl + username + AppConstants.instagramQuery, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    // The reply must hold graphql.user with all four string fields. A missing key
                    // or a non-JSON body throws JSONException, which is reported as a not-found
                    // user. lastUsername is set only after every field has parsed.
                    JSONObject json = new JSONObject(response).getJSONObject("graphql").getJSONObject("user");
                    String dpUrl = json.getString("profile_pic_url_hd");
                    String username = json.getString("username");
                    String bio = json.getString("biography");
                    String fullName = json.getString("full_name");
                    DPViewerHomeActivity.this.lastUsername = username;
                    DPViewerHomeActivity.this.showProfile(username, fullName, bio, dpUrl);
                } catch (JSONException e) {
                    DPViewerHomeActivity.this.showNotFoundDialog();
                    e.printStackTrace();
                    DPViewerHomeActivity.this.loadingView.setVisibility(View.GONE);
                    Log.d("Errorrr", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // Any Volley failure, including no connection or an HTTP error status, shows the
            // not-found dialog rather than the connection error dialog.
            public void onErrorResponse(VolleyError error) {
                DPViewerHomeActivity.this.showNotFoundDialog();
                DPViewerHomeActivity.this.loadingView.setVisibility(View.GONE);
            }
        }));
    }
    public void onClick(View v) {
        switch (v.getId()) {
            // The picture and the card share one action. With an active network it opens details
            // for lastUsername; without one it shows the connection error dialog.
            case R.id.accountImage:
                AccessController.getContext();
                this.connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
                if (this.networkInfo != null) {
                    openDetails(this.lastUsername);
                    return;
                } else {
                    showErrorDialog();
                    return;
                }
            case R.id.back1:
                finish();
                return;
            // The sample cards only fill the input with a username. The user still has to press
            // search.
            case R.id.champ:
                this.usernameInput.setText("championsleague");
                return;
            // Hides the card but leaves lastUsername as it was, so a later tap on the card still
            // refers to it.
            case R.id.close:
                this.dpLayout.setVisibility(View.GONE);
                return;
            case R.id.dp_layout:
                AccessController.getContext();
                this.connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
                if (this.networkInfo != null) {
                    openDetails(this.lastUsername);
                    return;
                } else {
                    showErrorDialog();
                    return;
                }
            // Calls tryShowAd with the application context before opening the history screen.
            case R.id.history:
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(this, DPHistoryActivity.class));
                return;
            case R.id.insta:
                try {
                    // Starts the installed Instagram app through its launch intent. Any exception
                    // from the launch is printed, and the tap does nothing else.
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.instagram.android"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.leomessi:
                this.usernameInput.setText("leomessi");
                return;
            case R.id.search:
                // Calls tryShowAd before every search, including searches that fail input or
                // connection checks.
                InterstitialAdManager.tryShowAd(getApplicationContext());
                search();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_home_activity);

        FrameLayout adContainerView = findViewById(R.id.adContainerView);


        // The banner gets its unit id and is placed in the container before loadBannerAd sizes and
        // loads it.
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(adView);
        loadBannerAd();

        LinearLayout homeFragment = (LinearLayout) findViewById(R.id.homeFragment);
        this.backButton = (ImageView) findViewById(R.id.back1);
        this.instaButton = (ImageView) findViewById(R.id.insta);
        this.historyButton = (ImageView) findViewById(R.id.history);
        this.bioText = (TextView) findViewById(R.id.accountBio);
        this.profileImage = (ImageView) findViewById(R.id.accountImage);
        this.accountNameText = (TextView) findViewById(R.id.account_name);
        this.usernameText = (TextView) findViewById(R.id.userName);
        this.championCard = (CardView) findViewById(R.id.champ);
        this.closeButton = (ImageView) findViewById(R.id.close);
        this.dpLayout = findViewById(R.id.dp_layout);
        this.usernameInput = (TextInputEditText) findViewById(R.id.edt_username);
        this.exampleView = findViewById(R.id.example);
        this.leoMessiCard = (CardView) findViewById(R.id.leomessi);
        this.searchButton = (Button) findViewById(R.id.search);
        this.loadingView = (SpinKitView) findViewById(R.id.spin_kit);
        // This activity is the single click listener, and onClick tells the views apart by id.
        this.instaButton.setOnClickListener(this);
        this.historyButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.dpLayout.setOnClickListener(this);
        this.accountNameText.setOnClickListener(this);
        this.leoMessiCard.setOnClickListener(this);
        this.championCard.setOnClickListener(this);
        // Set on the spinner in search just before a request is sent.
        this.indeterminateDrawable = new com.github.ybq.android.spinkit.style.DoubleBounce();
        // Built with the application context; saveUsername writes through it on each successful
        // display.
        this.database = new HistoryDatabase(getApplicationContext());
    }

    /**
     * The fallback ad used when the banner fails. The container becomes visible only after this ad
     * loads. Errors are ignored, and any exception during setup is printed.
     */
    public void loadNativeBannerAd(Activity activity) {
        try {
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));
            final NativeAdLayout adContainer = activity.findViewById(R.id.native_banner_ad_container);

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only the ad object created by this call is placed; a callback for any other
                    // ad is ignored.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // Inflate Native Ad into Container
                    adContainer.setVisibility(View.VISIBLE);
                    NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adContainer, activity);
                }
            };

            nativeBannerAd.loadAd(
                    nativeBannerAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
