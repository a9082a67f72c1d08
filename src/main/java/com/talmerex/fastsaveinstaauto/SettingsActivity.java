/*
 * Shows the settings screen: a toolbar with Up navigation, handlers that open store, policy and
 * terms links in other apps, and an ad slot. onCreate adds an AdMob adaptive banner to
 * adContainerView and loads it; if that load fails, loadNativeBannerAd requests a Facebook native
 * banner and, once it loads, reveals native_banner_ad_container and fills it through
 * NativeBannerAdBinder.
 */
package com.talmerex.fastsaveinstaauto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class SettingsActivity extends AppCompatActivity {

   /**
    * Created in onCreate before loadBannerAd runs, which relies on it being non-null.
    */
   private AdView adView;

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        // The adaptive size API takes a width in dp: e.g. 1080 px at density 2.75 gives 392.7,
        // truncated to 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) widthPixels) / outMetrics.density));
    }

    private void loadBannerAd() {
        // Any exception from building the request or loading is printed and dropped, so onCreate
        // continues without a banner.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                // Fall back to the Facebook native banner when the AdMob banner fails to load.
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    loadNativeBannerAd(SettingsActivity.this);
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The second argument names the link in the message shown when no app handles the URI.
     */
    private void openUrl(String url, String linkName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can open " + linkName, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public with a single View parameter, the shape Android requires for handlers named in a
     * layout's onClick attribute; the same holds for openPlayStore, privacyPolicy and
     * termsOfService.
     */
    public void moreapp(View view) {
        openUrl("https://play.google.com/store/apps/dev?id=1234567890123456789", "More Apps");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so it is
        // non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        // Added to the container before loading, so a loaded banner appears without further view
        // work.
        adContainerView.addView(adView);
        loadBannerAd();

        // Toolbar navigation clicks take the same back path as the home menu item below.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up (home) item is handled here. Every other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Returning true marks the Up item as consumed.
        onBackPressed();
        return true;
    }

    public void openPlayStore(View view) {
        openUrl("market://details?id=com.talmerex.fastsaveinstaauto", "Rate on PlayStore");
    }

    public void privacyPolicy(View view) {
        openUrl("http://www.appsite.example/SampleStudio_PrivacyPolicy.html", "Privacy Policy");
    }

    public void termsOfService(View view) {
        openUrl("http://appsite.example/SampleStudio/InstaSaverTerms.html", "Terms Of Service");
    }

    /**
     * Looks up the container in the given activity, not necessarily this one, so that activity's
     * layout must contain native_banner_ad_container; errors are ignored, leaving the container's
     * visibility as it was.
     */
    public void loadNativeBannerAd(final Activity activity) {
        try {
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));
            final NativeAdLayout adContainer = activity.findViewById(R.id.native_banner_ad_container);
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The identity check ensures the callback belongs to this request's ad before
                    // the container is shown and filled.
                    if (nativeBannerAd != null && nativeBannerAd == ad) {
                        adContainer.setVisibility(View.VISIBLE);
                        NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adContainer, activity);
                    }
                }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
