/*
 * Shows one image full screen from the URL in the "image" extra, with a back control and a
 * download button. onCreate also requests an interstitial that is shown as soon as it loads; it is
 * kept in a static field that onBackPressed and onDestroy destroy. Downloads go through
 * RxDownloader and report start, failure and completion in the same custom toast layout that
 * DetailsActivity uses.
 */
package com.talmerex.fastsaveinstaauto.DPViewer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.R;

public class ImageViewer extends AppCompatActivity {
    /**
     * Separate from DetailsActivity.interstitialAd; each onCreate replaces it with a new ad.
     */
    public static InterstitialAd interstitialAd;
    ImageView backButton;
    FloatingActionButton downloadButton;
    ImageView fullImage;
    String imageUrl;

    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_image_viewer);
        // Requested on every creation of this screen; onAdLoaded below calls show() at once.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_ad));

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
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
        }).build());
        this.backButton = (ImageView) findViewById(R.id.back);
        this.downloadButton = (FloatingActionButton) findViewById(R.id.downloadButton);
        this.fullImage = (ImageView) findViewById(R.id.imageView);
        // Clearing the translucent flag and drawing the system bar backgrounds lets
        // setStatusBarColor take effect, which gives a black status bar above the image.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        // repeat(2) plays the shake three times in all: the first run plus two repeats.
        YoYo.with(Techniques.Shake).duration(400).repeat(2).playOn(this.downloadButton);
        Intent intent = getIntent();
        // Null if the extra is missing; the download click then shows the error toast.
        this.imageUrl = intent.getStringExtra("image");
        // dontAnimate loads the image without Glide's transition.
        Glide.with(this).load(this.imageUrl).dontAnimate().into(this.fullImage);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewer.this.finish();
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty extra is treated the same as a missing one.
                if (ImageViewer.this.imageUrl != null && !ImageViewer.this.imageUrl.isEmpty()) {
                    ImageViewer.this.downloadImage(ImageViewer.this.imageUrl);
                } else {
                    ImageViewer.this.showToast("Somethinng Went Wrong!");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        finish();
    }

    /**
     * Same download flow as in DetailsActivity: a toast at the start, another on error or
     * completion, and values passed to onNext are ignored.
     */
    public void downloadImage(String url) {
        showToast("Start Downloading..");
        com.esafirm.rxdownloader.RxDownloader.getInstance(this).download(url, AppConstants.randomFileName, "image/*").subscribe(new rx.Observer<String>() {
            @Override
            public void onError(Throwable e) {
                ImageViewer.this.showToast("Downloadig Error!");
            }

            @Override
            public void onNext(String s) {
            }

            @Override
            public void onCompleted() {
                ImageViewer.this.showToast("Downloading Complete!");
            }
        });
    }

    /**
     * The "" + concatenation shows a null message as "null"; the toast lasts Toast.LENGTH_SHORT.
     */
    public void showToast(String msg) {
        View toastRoot = getLayoutInflater().inflate(R.layout.dp_custom_tost, (ViewGroup) findViewById(R.id.custom_toast_layout_id));
        ((TextView) toastRoot.findViewById(R.id.text)).setText("" + msg);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }
}
