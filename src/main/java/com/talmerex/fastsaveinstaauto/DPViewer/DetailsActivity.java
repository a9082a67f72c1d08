/*
 * Shows a profile for the username passed in the launching intent. onCreate wires the views and
 * clicks, starts a banner and an interstitial ad, then fetchProfile requests the profile JSON with
 * Volley. When the response parses, imageUrl is set and showProfile fills the views, reveals the
 * profile layout and hides the spinner. onClick later reads imageUrl and bio to view, download or
 * copy them. The interstitial sits in a static field that onDestroy and onBackPressed destroy, and
 * its listener shows it as soon as it loads; if the banner fails, loadNativeBannerAd fills a
 * native banner container instead.
 */
package com.talmerex.fastsaveinstaauto.DPViewer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the ad listener and the lifecycle methods reach it through the class; each
     * onCreate replaces it with a fresh ad, so the most recently created instance of this screen
     * owns it.
     */
    public static InterstitialAd interstitialAd;
    TextView bioText;
    /**
     * Set only by showProfile, so it is null until a profile has loaded; the copy button puts it
     * on the clipboard under the label "Bio".
     */
    String bio;
    ImageView backButton;
    ImageView backButton1;
    private ClipData clipData;
    private ClipboardManager clipboardManager;
    ImageView copyButton;
    LinearLayout profileLayout;
    SpinKitView loadingView;
    TextView nameText;
    ImageView profileImage;
    Sprite spinnerDrawable;
    ImageView downloadButton;
    ImageView instaButton;
    /**
     * Set only after fetchProfile has read every field of a response; the download button checks
     * it for null or empty, while both view paths pass it to ImageViewer as it is.
     */
    String imageUrl;
    String username;
    TextView userNameText;
    ImageView viewButton;
    private AdView adView;

    @Override
    public void onClick(View view) {
        // The profile picture and the view button open ImageViewer with the same "image" extra,
        // and both back buttons only finish this screen.
        switch (view.getId()) {
            case R.id.accountImage:
                Intent intent1 = new Intent(this, ImageViewer.class);
                intent1.putExtra("image", this.imageUrl);
                startActivity(intent1);
                return;
            case R.id.back:
            case R.id.back1:
                finish();
                return;
            case R.id.copy:
                this.clipData = ClipData.newPlainText("Bio", this.bio);
                this.clipboardManager.setPrimaryClip(this.clipData);
                showToast("Bio Copied!");
                return;
            case R.id.download:
                // imageUrl stays null until a response parses, so a tap before the profile loads,
                // or after a failed load, shows the error toast instead of starting a download.
                if (this.imageUrl != null && !this.imageUrl.isEmpty()) {
                    downloadImage(this.imageUrl);
                    return;
                } else {
                    showToast("Something went wrong!");
                    return;
                }
            case R.id.insta:
                // getLaunchIntentForPackage returns null when that package has no launchable
                // activity on the device, and the tap then does nothing.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
                return;
            case R.id.view:
                Intent intent = new Intent(this, ImageViewer.class);
                intent.putExtra("image", this.imageUrl);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dp_activity_details);
        // The banner AdView is built in code and placed in the layout's container before
        // loadBannerAd sizes and loads it.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adContainerView);
        this.adView = new AdView(getApplicationContext());
        this.adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        frameLayout.addView(this.adView);
        loadBannerAd();
        // Requested on every creation of this screen; onAdLoaded below shows it at once, whenever
        // loading finishes.
        DetailsActivity.interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_ad));
        DetailsActivity.interstitialAd.loadAd(DetailsActivity.interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                DetailsActivity.interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        }).build());
        this.bioText = (TextView) findViewById(R.id.accountBio);
        this.profileImage = (ImageView) findViewById(R.id.accountImage);
        this.nameText = (TextView) findViewById(R.id.account_name);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton1 = (ImageView) findViewById(R.id.back1);
        this.copyButton = (ImageView) findViewById(R.id.copy);
        this.downloadButton = (ImageView) findViewById(R.id.download);
        this.instaButton = (ImageView) findViewById(R.id.insta);
        this.profileLayout = (LinearLayout) findViewById(R.id.lauot);
        this.loadingView = (SpinKitView) findViewById(R.id.spin_kit);
        this.userNameText = (TextView) findViewById(R.id.userName);
        this.viewButton = (ImageView) findViewById(R.id.view);
        this.profileImage.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.backButton1.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        this.instaButton.setOnClickListener(this);
        this.viewButton.setOnClickListener(this);
        // Fetched once here; the copy case in onClick relies on it being set.
        this.clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // DoubleBounce spinner animation for the loading view, which showProfile and the JSON
        // error path hide.
        this.spinnerDrawable = new com.github.ybq.android.spinkit.style.DoubleBounce();
        this.loadingView.setIndeterminateDrawable(this.spinnerDrawable);
        // The key matches the extra that HistoryAdapter puts on the intent it starts.
        this.username = getIntent().getStringExtra("username");
        fetchProfile(this.username);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared static interstitial before the activity is torn down.
        if (DetailsActivity.interstitialAd != null) {
            DetailsActivity.interstitialAd.destroy();
        }
        super.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same release as onDestroy, done before the default back handling closes the screen.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Hands the URL to RxDownloader with AppConstants.randomFileName and an image MIME type, and
     * reports start, failure and completion through showToast; values passed to onNext are
     * ignored.
     */
    public void downloadImage(String url) {
        showToast("Start Downloading..");
        com.esafirm.rxdownloader.RxDownloader.getInstance(this).download(url, AppConstants.randomFileName, "image/*").subscribe(new rx.Observer<String>() {
            @Override
            public void onError(Throwable error) {
                DetailsActivity.this.showToast("Downloadig Error!");
            }

            @Override
            public void onNext(String str) {
            }

            @Override
            public void onCompleted() {
                DetailsActivity.this.showToast("Downloading Complete!");
            }
        });
    }

    /**
     * Builds an anchored adaptive size for the current orientation from the screen width; for
     * example, 1080 px at density 2.75 gives 1080 / 2.75 = 392.7, which truncates to 392 dp.
     */
    private AdSize computeAdSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Banner width in dp, taken from the screen width
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
    }

    private void loadBannerAd() {
        try {
            // The size is set before loadAd, because an AdView needs a size in order to load; any
            // exception thrown while building or loading is printed, and the screen carries on
            // without a banner.
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.setAdSize(computeAdSize());
            this.adView.loadAd(adRequest);
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Fall back to the native banner when the banner fails to load
                    DetailsActivity.this.loadNativeBannerAd(DetailsActivity.this);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a native banner through the Facebook ads SDK for the given activity's
     * native_banner_ad_container. The container is made visible and filled by NativeBannerAdBinder
     * only in onAdLoaded. Load errors are ignored, and exceptions are printed.
     */
    public void loadNativeBannerAd(final Activity activity) {
        try {
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));
            final NativeAdLayout nativeAdLayout = (NativeAdLayout) activity.findViewById(R.id.native_banner_ad_container);
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The identity check ties the callback to this particular request before its
                    // view is inflated.
                    if (nativeBannerAd != null && nativeBannerAd == ad) {
                        nativeAdLayout.setVisibility(View.VISIBLE);
                        NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, nativeAdLayout, activity);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the profile request fails at the network level, or its answer is not the
     * expected JSON.
     */
    public void showErrorDialog() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Oops...");
        sweetAlertDialog.setContentText("Something went wrong!");
        sweetAlertDialog.show();
    }

    /**
     * The header name is fullName, or userName when fullName is empty; for example, full_name ""
     * keeps the username as the title. The separate userName field always shows the username.
     */
    public void showProfile(String userName, String fullName, String biography, String picUrl) {
        this.bio = biography;
        this.userNameText.setText(userName);
        this.nameText.setText(userName);
        if (!fullName.isEmpty()) {
            this.nameText.setText(fullName);
        } else {
            this.nameText.setText(userName);
        }
        this.bioText.setText(biography);
        // Glide loads the picture without its transition, while the profile layout fades in upward
        // over 700 ms and the spinner is hidden.
        Glide.with(this).load(picUrl).dontAnimate().into(this.profileImage);
        this.profileLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInUp).duration(700).repeat(0).playOn(this.profileLayout);
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Inflates the custom toast layout and shows it for Toast.LENGTH_SHORT; the "" + concatenation
     * turns a null message into the text "null".
     */
    public void showToast(String message) {
        View inflate = getLayoutInflater().inflate(R.layout.dp_custom_tost, (ViewGroup) findViewById(R.id.custom_toast_layout_id));
        ((TextView) inflate.findViewById(R.id.text)).setText("" + message);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(inflate);
        toast.show();
    }

    /**
     * Requests instagramUrl + username + instagramQuery. On success it reads graphql.user; a
     * JSONException shows the error dialog and hides the spinner, and imageUrl stays null.
     */
    public void fetchProfile(String username) {
        // A new Volley request queue is created on every call, and Volley delivers both callbacks
        // on the main thread, so the views can be touched directly. getString throws on any
        // missing field before imageUrl is assigned, so a partly read profile is never shown.
        Volley.newRequestQueue(this).add(new com.android.volley.toolbox.StringRequest(Request.Method.GET, AppConstants.instagramUrl + username + AppConstants.instagramQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject user = new JSONObject(response).getJSONObject("graphql").getJSONObject("user");
                    String profilePicUrl = user.getString("profile_pic_url_hd");
                    String userName = user.getString("username");
                    String biography = user.getString("biography");
                    String fullName = user.getString("full_name");
                    DetailsActivity.this.imageUrl = profilePicUrl;
                    DetailsActivity.this.showProfile(userName, fullName, biography, profilePicUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                    DetailsActivity.this.showErrorDialog();
                    DetailsActivity.this.loadingView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows the dialog; the spinner and imageUrl are left as
                // they are.
                DetailsActivity.this.showErrorDialog();
            }
        }));
    }
}
