/*
 * Shows previously searched usernames in a two-column staggered grid and lets the user wipe them.
 * Each call to getHistory reads the list again from HistoryDatabase. After a clear, the adapter
 * and the empty-state layout are rebuilt from a fresh read. The delete icon asks for confirmation
 * first. Confirming starts loading an interstitial ad, which shows itself once loaded, and clears
 * the history at once without waiting for the ad. An adaptive banner is loaded on create and falls
 * back to a native banner if it fails.
 */
package com.talmerex.fastsaveinstaauto.DPViewer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

public class DPHistoryActivity extends AppCompatActivity {
    /**
     * Static, so the dialog's inner listener and the back and destroy handlers reach the same ad.
     * Each confirm replaces it with a new ad, and only the latest one is destroyed.
     */
    public static InterstitialAd interstitialAd;
    HistoryDatabase historyDatabase;
    LinearLayout noDataLayout;
    ImageView backButton;
    ImageView instaButton;
    RecyclerView recyclerView;
    HistoryAdapter historyAdapter;

    /**
     * Destroys any interstitial created by a delete confirm before the screen closes.
     */
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onBackPressed();
        finish();
    }

    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The adaptive banner size takes a width in dp, so pixels are divided by density. For
        // example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (((float) outMetrics.widthPixels) / outMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(DPHistoryActivity.this,adWidth);
    }

    /**
     * If the banner fails to load, the slot is handed to loadNativeBannerAd. Any exception while
     * building or loading the request is printed and swallowed, so the screen still opens.
     */
    private void loadBannerAd() {
        try {
            com.google.android.gms.ads.AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(createAdSize());
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    loadNativeBannerAd(DPHistoryActivity.this);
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
     * Set in onCreate before loadBannerAd runs; loadBannerAd relies on it being non-null.
     */
    private AdView adView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_history_activity);
        FrameLayout adContainerView = findViewById(R.id.adContainerView);


        // The banner must have its unit id and be inside the container before loadBannerAd sizes
        // and loads it.
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(adView);
        loadBannerAd();

        this.noDataLayout = (LinearLayout) findViewById(R.id.NoDataview);
        this.backButton = (ImageView) findViewById(R.id.back1);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DPHistoryActivity.this.finish();
            }
        });
        this.instaButton = (ImageView) findViewById(R.id.insta);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        TextView userName = (TextView) findViewById(R.id.userName);
        // Built with the application context; getHistory and clearHistory both go through it.
        this.historyDatabase = new HistoryDatabase(getApplicationContext());
        this.recyclerView.setHasFixedSize(true);
        // Two spans, vertical.
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter gets its own list from one query, and the empty check below runs a second
        // query. The no-data layout is visible only when the table has no rows.
        this.historyAdapter = new HistoryAdapter(this, getHistory());
        this.recyclerView.setAdapter(this.historyAdapter);
        this.historyAdapter.notifyDataSetChanged();
        if (getHistory().isEmpty()) {
            this.noDataLayout.setVisibility(View.VISIBLE);
        } else {
            this.noDataLayout.setVisibility(View.GONE);
        }
        this.instaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Queries the database at click time. With no rows, only a toast is shown and no
                // dialog opens.
                if (!DPHistoryActivity.this.getHistory().isEmpty()) {
                    DPHistoryActivity.this.showDeleteDialog();
                } else {
                    DPHistoryActivity.this.showToast("Nothing to Delete");
                }
            }
        });
    }


    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        finish();
    }

    /**
     * Deletes every row and then builds a new adapter from a fresh query instead of refreshing the
     * old one. This keeps the grid and the no-data layout in step with the now-empty table.
     */
    public void clearHistory() {
        this.historyDatabase.deleteAll();
        showToast("Clear History!");
        getHistory().clear();
        this.historyAdapter = new HistoryAdapter(this, getHistory());
        this.recyclerView.setAdapter(this.historyAdapter);
        this.historyAdapter.notifyDataSetChanged();
        if (getHistory().isEmpty()) {
            this.noDataLayout.setVisibility(View.VISIBLE);
        } else {
            this.noDataLayout.setVisibility(View.GONE);
        }
    }

    public void showDeleteDialog() {
        SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        // Touches outside the dialog do not dismiss it, so it closes only through Delete or No.
        mSweetAlertDialog.setCanceledOnTouchOutside(false);
        mSweetAlertDialog.setTitleText("Delete?");
        mSweetAlertDialog.setContentText("Are you sure want to Remove History?");
        mSweetAlertDialog.setConfirmText("Delete");
        mSweetAlertDialog.setCancelText("No");
        mSweetAlertDialog.showCancelButton(true);
        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // A new ad is built on each confirm. The listener shows the ad as soon as it
                // loads, which can be after the history has been cleared and the dialog closed. A
                // load failure is only logged.
                interstitialAd = new InterstitialAd(DPHistoryActivity.this, getString(R.string.fb_interstitial_ad));
                InterstitialAdListener listener= new InterstitialAdListener() {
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
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.d("TAG", "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.d("TAG", "Interstitial ad impression logged!");
                    }
                };
                DPHistoryActivity.interstitialAd.loadAd(DPHistoryActivity.interstitialAd.buildLoadAdConfig().withAdListener(listener).build());

                // Runs right after the ad load is requested, not after the ad is dismissed.
                clearHistory();
                sweetAlertDialog.cancel();

            }
        });
        mSweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        });
        mSweetAlertDialog.show();
    }

    public void showToast(String message) {
        // Uses the dp_custom_tost layout as the toast view, so the text appears in the app's own
        // style for LENGTH_LONG.
        View layout = getLayoutInflater().inflate(R.layout.dp_custom_tost, (ViewGroup) findViewById(R.id.custom_toast_layout_id));
        ((TextView) layout.findViewById(R.id.text)).setText(message + "");
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Each call runs a new query through getAllData and returns a new list holding column 1 of
     * each row, in cursor order. An empty table gives an empty list. The cursor is closed before
     * returning.
     */
    public ArrayList<String> getHistory() {
        Cursor res = this.historyDatabase.getAllData();
        ArrayList<String> arrayList = new ArrayList<>();
        while (res.moveToNext()) {
            arrayList.add(res.getString(1));
        }
        res.close();
        return arrayList;
    }

    /**
     * The fallback ad used when the banner fails. The container is made visible only once this ad
     * loads. Load errors are ignored, and any exception during setup is printed.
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
