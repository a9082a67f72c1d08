/*
 * Shows a first-run list of languages to choose from, then moves on to Caption_MainActivity. Both
 * the skip and done buttons write the FIRST_SHOW_LANGUAGE preference, which sends later launches
 * straight on. Languages arrive through LanguageLoader's callback, which fills both
 * LanguageSelector's singleton and the list already handed to the adapter. A copy of
 * LanguageSelector's selected ids, taken in onCreate, lets skip undo any changes made here, while
 * done keeps them and saves them through Prefs. A banner ad is loaded into the ad container, and
 * if it fails, a native banner is loaded instead.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Language;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageLoader;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.SplashLanguageAdapter;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

public class LanguageActivity extends AppCompatActivity {

    /**
     * Passed to the adapter in onCreate and filled later by loadLanguages, which then calls
     * notifyDataSetChanged.
     */
    public ArrayList<Language> languages;
    public SplashLanguageAdapter languageAdapter;
    /**
     * Selected language ids as they were on entry. Skip restores LanguageSelector from this copy,
     * and done replaces it with the new selection.
     */
    public ArrayList<String> savedLanguages;
    public ConstraintLayout doneLayout;
    public ProgressBar progressBar;
    private AdView bannerAdView;
    private RecyclerView languageList;
    private TextView skipText;

    public LanguageActivity() {
        languages = new ArrayList<>();
    }

    /**
     * The width in dp is the pixel width divided by density, truncated. For example, 1080 px at
     * density 2.625 gives 411, and the adaptive banner uses that width for the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
    }

    private void loadLanguages() {
        // On success the callback fills LanguageSelector before the local list, then hides the
        // progress bar. onError does nothing, so on error the spinner stays and the list stays
        // empty.
        LanguageLoader.getInstance().loadLanguages(this, new LanguageLoader.LanguageCallback() {
            public void onLanguagesLoaded(ArrayList<Language> languages) {
                progressBar.setVisibility(View.GONE);
                LanguageSelector.getInstance().setLanguages(languages);
                LanguageActivity.this.languages.addAll(languages);
                languageAdapter.notifyDataSetChanged();
            }

            public void onError(String error) {
            }
        });
    }

    private void loadBannerAd() {
        // An exception during setup or loading is only logged and no ad is shown. Only a load
        // failure reported to the listener starts the native fallback.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.setAdSize(getAdSize());
            bannerAdView.loadAd(adRequest);
            bannerAdView.setAdListener(new AdListener() {
                // Falls back to a native banner when the banner fails to load
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    loadNativeBannerAd(LanguageActivity.this);
                }
                public void onAdClosed() {
                }

                public void onAdLoaded() {
                }

                public void onAdOpened() {
                }

                public void onAdLeftApplication() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Users who already passed this screen are sent straight to the main screen.
        if (Prefs.getBoolean("FIRST_SHOW_LANGUAGE", false)) {
            startActivity(new Intent(this, Caption_MainActivity.class));
            finish();
        }
        setContentView(R.layout.caption_activity_language);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adContainerView);
        // The ad view is created in code with the application context and added to the
        // adContainerView frame.
        bannerAdView = new AdView(getApplicationContext());
        bannerAdView.setAdUnitId(getString(R.string.banner_ad_units_id));
        frameLayout.addView(bannerAdView);
        loadBannerAd();

        doneLayout = (ConstraintLayout) findViewById(R.id.clDone);
        languageList = (RecyclerView) findViewById(R.id.recyclerSplashLang);
        skipText = (TextView) findViewById(R.id.txtSkip);
        progressBar = (ProgressBar) findViewById(R.id.progressLanguage);
        // Done stays disabled until the adapter reports a selection through onLanguageChanged,
        // which enables it in the accent colour or disables it in gray.
        doneLayout.setEnabled(false);
        savedLanguages = new ArrayList<>(LanguageSelector.getInstance().selectedIds);
        languageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        languageList.setItemAnimator(new DefaultItemAnimator());
        languageAdapter = new SplashLanguageAdapter(this, languages, new SplashLanguageAdapter.SplashLanguageListener() {
            public void onLanguageChanged(boolean hasSelection) {
                if (hasSelection) {
                    doneLayout.setBackgroundColor(ContextCompat.getColor(LanguageActivity.this, R.color.colorAccent));
                    doneLayout.setEnabled(true);
                    return;
                }
                doneLayout.setBackgroundColor(ContextCompat.getColor(LanguageActivity.this, R.color.gray));
                doneLayout.setEnabled(false);
            }
        });
        languageList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        languageList.setAdapter(languageAdapter);
        loadLanguages();
        // Skip still marks the screen as shown, then puts back the selection saved on entry.
        // Choices made here are dropped, and saveLanguages is not called.
        skipText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(LanguageActivity.this, Caption_MainActivity.class));
                LanguageActivity.this.finish();
                Prefs.putBoolean("FIRST_SHOW_LANGUAGE", true);
                Prefs.commit();
                LanguageSelector.getInstance().selectedIds.clear();
                LanguageSelector.getInstance().selectedIds.addAll(LanguageActivity.this.savedLanguages);
            }
        });
        // Done marks the screen as shown, keeps the current selection as the new snapshot and
        // persists it through Prefs.saveLanguages.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(LanguageActivity.this, Caption_MainActivity.class));
                LanguageActivity.this.finish();
                Prefs.putBoolean("FIRST_SHOW_LANGUAGE", true);
                Prefs.commit();
                LanguageActivity.this.savedLanguages.clear();
                LanguageActivity.this.savedLanguages.addAll(LanguageSelector.getInstance().selectedIds);
                Prefs.saveLanguages();
            }
        });
    }

    /**
     * Loads a Facebook native banner for the given activity's native_banner_ad_container. Load
     * errors are ignored, so the container is made visible only when an ad loads.
     */
    public void loadNativeBannerAd(final Activity activity) {
        try {
            // The placement id comes from the fb_native_banner_ad string resource; any exception
            // while creating or loading the ad is only logged.
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));
            final NativeAdLayout adContainer = activity.findViewById(R.id.native_banner_ad_container);
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                public void onAdClicked(Ad ad) {
                }

                public void onAdLoaded(Ad ad) {
                    // Only the ad this call created is shown. The container is made visible before
                    // the ad is bound into it.
                    if (nativeBannerAd != null && nativeBannerAd == ad) {
                        adContainer.setVisibility(View.VISIBLE);
                        NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adContainer, activity);
                    }
                }

                public void onError(Ad ad, AdError adError) {
                }

                public void onLoggingImpression(Ad ad) {
                }

                public void onMediaDownloaded(Ad ad) {
                }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
