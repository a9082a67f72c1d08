/*
 * Collects a bio text, an optional Instagram id, an optional email or phone and a type picked from
 * three cards, and posts them to the "contents/create" endpoint through BioApi. onCreate wires the
 * views, attaches an adaptive AdMob banner that falls back to a Facebook native banner if it fails
 * to load, and preloads one Facebook and one AdMob interstitial. The selectedType field is the
 * shared state: card clicks set it, updateTypeSelection repaints all three cards from it, and the
 * submit handler checks it and turns it into request flags. After a successful submit the form is
 * cleared, and a thank-you dialog can show an interstitial through showInterstitialAd.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.InstaBios.dialog.LoadingDialog;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioApi;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitBio extends BioActivity {
    private AdView bannerAd;
    public EditText bioInput;
    public EditText instaIdInput;
    public EditText contactInput;
    /**
     * Empty while no card is chosen; the boy, girl and both cards set "1", "2" and "3". The submit
     * handler rejects the empty value, and a successful submit resets it to empty.
     */
    public String selectedType = "";
    private FrameLayout boyCard;
    private FrameLayout girlCard;
    private FrameLayout bothCard;
    /**
     * Preloaded in onCreate and replaced by a fresh instance each time loadAndShowFbInterstitial
     * runs; showInterstitialAd shows it directly only when isAdLoaded reports true.
     */
    public InterstitialAd fbInterstitial;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Overlay that is visible only while an interstitial is being fetched on demand, and hidden
     * again on load or on error.
     */
    public View loadingView;

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner API takes its width in dp, so the pixel width is divided by density,
        // and the cast drops the fraction. For example, 1080 px at density 2.75 gives 392.7, which
        // becomes 392 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.setAdSize(getAdSize());
            bannerAd.loadAd(adRequest);
            // Only the failure callback does any work: it swaps in the Facebook native banner. The
            // listener is attached after loadAd has been called on the same view.
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    loadNativeBannerAd(SubmitBio.this);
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

    private void loadFbInterstitial() {
        // No listener is attached, so the load runs silently. Its result is read later through
        // isAdLoaded in showInterstitialAd.
        fbInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial_ad));
        fbInterstitial.loadAd();
    }

    private void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.admob_interstitial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Shows the loading overlay, builds a new Facebook interstitial in place of the preloaded one,
     * and shows it as soon as it loads.
     */
    private void loadAndShowFbInterstitial() {
        loadingView.setVisibility(View.VISIBLE);
        fbInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial_ad));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a Facebook error the overlay is hidden and a toast is shown. A listener is
                // then placed on the existing AdMob interstitial, so a later load event from it
                // shows that ad and a later load failure toasts again; this method sends no new
                // AdMob request.
                loadingView.setVisibility(View.GONE);
                showToast("No ad available");
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        loadingView.setVisibility(View.GONE);
                        showToast("No ad available");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        loadingView.setVisibility(View.GONE);
                        admobInterstitial.show();
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadingView.setVisibility(View.GONE);
                fbInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());
    }

    public boolean isValidEmail(String target) {
        // matches() needs the whole string to fit the pattern, so text around an address fails.
        // The submit handler calls this only for non-empty trimmed input.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Both buttons close the dialog. Only "yes" goes on to the interstitial flow, and "no" simply
     * dismisses.
     */
    public void showThankYouDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Thank you");
        alertDialogBuilder.setMessage("Would you like to watch an quick ad?");

        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        showInterstitialAd();
                    }
                });

        alertDialogBuilder.setNegativeButton("no",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = alertDialogBuilder.create();
        // The button styling runs in onShow because AlertDialog creates its buttons only when the
        // dialog is shown, so getButton before show() would have nothing to style.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                positiveButton.setTextColor(Color.parseColor("#263238"));
                negativeButton.setTextColor(Color.parseColor("#90A4AE"));
            }
        });
        dialog.show();
    }

    public boolean isValidPhone(String target) {
        // Together with isValidEmail, this accepts contact text that fits either
        // Patterns.EMAIL_ADDRESS or Patterns.PHONE as a whole.
        return Patterns.PHONE.matcher(target).matches();
    }


    public void showInterstitialAd() {
        // Decision table: with no Facebook instance, a loaded AdMob ad is shown, an unloaded one
        // triggers the on-demand Facebook path, and a missing one does nothing. With a Facebook
        // instance, it is shown if loaded, otherwise the on-demand path runs.
        if (fbInterstitial == null) {
            if (admobInterstitial == null) return;
            else {
                if (admobInterstitial.isLoaded()) admobInterstitial.show();
                else loadAndShowFbInterstitial();
            }
        } else {
            if (fbInterstitial.isAdLoaded()) fbInterstitial.show();
            else loadAndShowFbInterstitial();
        }
    }

    public void loadNativeBannerAd(Activity activity) {
        try {
            // Called only as the fallback when the AdMob banner fails to load. The activity
            // argument supplies both the container lookup and the binder's context.
            NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));
            final NativeAdLayout adLayout = activity.findViewById(R.id.native_banner_ad_container);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only show the ad this listener was created for
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    adLayout.setVisibility(View.VISIBLE);
                    NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adLayout, activity);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            };
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig()
                    .withAdListener(nativeAdListener)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints by first resetting all three cards and then highlighting the one that matches
     * selectedType, so the previous choice is cleared. With an empty selectedType all three stay
     * unselected. The casts require each card background to be a LayerDrawable whose layerBG layer
     * is a GradientDrawable; otherwise they throw ClassCastException.
     */
    public void updateTypeSelection() {

        LinearLayout boyLayout = (LinearLayout) this.findViewById(R.id.layoutBoySelected);
        LinearLayout girlLayout = (LinearLayout) this.findViewById(R.id.layoutGirlSelected);
        LinearLayout bothLayout = (LinearLayout) this.findViewById(R.id.layoutBothSelected);

        LayerDrawable ld1 = (LayerDrawable) boyCard.getBackground();
        Drawable bd1 = ld1.findDrawableByLayerId(R.id.layerBG);
        GradientDrawable gd1 = (GradientDrawable) bd1;

        LayerDrawable ld2 = (LayerDrawable) girlCard.getBackground();
        Drawable bd2 = ld2.findDrawableByLayerId(R.id.layerBG);
        GradientDrawable gd2 = (GradientDrawable) bd2;

        LayerDrawable ld3 = (LayerDrawable) bothCard.getBackground();
        Drawable bd3 = ld3.findDrawableByLayerId(R.id.layerBG);
        GradientDrawable gd3 = (GradientDrawable) bd3;

        // Reset step: each card gets a white fill, and every ImageView and TextView directly
        // inside its selection layout gets the unselected color. Nested children are not visited.
        gd1.setColor(getColorFromRes(android.R.color.white));
        gd2.setColor(getColorFromRes(android.R.color.white));
        gd3.setColor(getColorFromRes(android.R.color.white));

        for (int i = 0; i < boyLayout.getChildCount(); i++) {
            View child = boyLayout.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(getColorFromRes(R.color.text_unselected_submit));
            }
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getColorFromRes(R.color.text_unselected_submit));
            }
        }

        for (int i = 0; i < girlLayout.getChildCount(); i++) {
            View child = girlLayout.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(getColorFromRes(R.color.text_unselected_submit));
            }
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getColorFromRes(R.color.text_unselected_submit));
            }
        }

        for (int i = 0; i < bothLayout.getChildCount(); i++) {
            View child = bothLayout.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(getColorFromRes(R.color.text_unselected_submit));
            }
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getColorFromRes(R.color.text_unselected_submit));
            }
        }


        // Highlight step: at most one branch runs, and it gives the matching card the
        // primary-color fill and tints its direct icon and text children.
        if (selectedType.equals("1")) {
            gd1.setColor(getColorFromRes(R.color.colorPrimary));
            for (int i = 0; i < boyLayout.getChildCount(); i++) {
                View child = boyLayout.getChildAt(i);
                if (child instanceof ImageView) {
                    ((ImageView) child).setColorFilter(getColorFromRes(R.color.colorPrimary));
                }
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(getColorFromRes(R.color.colorPrimary));
                }
            }
        } else if (selectedType.equals("2")) {
            gd2.setColor(getColorFromRes(R.color.colorPrimary));
            for (int i = 0; i < girlLayout.getChildCount(); i++) {
                View child = girlLayout.getChildAt(i);
                if (child instanceof ImageView) {
                    ((ImageView) child).setColorFilter(getColorFromRes(R.color.colorPrimary));
                }
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(getColorFromRes(R.color.colorPrimary));
                }
            }
        } else if (selectedType.equals("3")) {
            gd3.setColor(getColorFromRes(R.color.colorPrimary));
            for (int i = 0; i < bothLayout.getChildCount(); i++) {
                View child = bothLayout.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(getColorFromRes(R.color.colorPrimary));
                }
                if (child instanceof ImageView) {
                    ((ImageView) child).setColorFilter(getColorFromRes(R.color.colorPrimary));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bios_activity_submit_bio);
        setupToolbar("Submit Bio");

        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        // The banner view is built in code and added to its container before loadBannerAd, which
        // sets its adaptive size and requests the ad.
        bannerAd = new AdView(getApplicationContext());
        bannerAd.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(bannerAd);
        loadBannerAd();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        boyCard = (FrameLayout) this.findViewById(R.id.cardBoySubmit);
        girlCard = (FrameLayout) this.findViewById(R.id.cartGirlSubmit);
        bothCard = (FrameLayout) this.findViewById(R.id.cardBothSubmit);
        bioInput = (EditText) this.findViewById(R.id.edtBioSubmit);
        instaIdInput = (EditText) this.findViewById(R.id.edtInstaIdSubmit);
        contactInput = (EditText) this.findViewById(R.id.edtEmailMobileSubmit);
        loadingView = this.findViewById(R.id.layoutAdLoading);

        // First paint uses the initial empty selectedType, so all cards start unselected.
        updateTypeSelection();

        boyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = "1";
                updateTypeSelection();
            }
        });
        girlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = "2";
                updateTypeSelection();
            }
        });
        bothCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = "3";
                updateTypeSelection();
            }
        });

        // Both interstitials are preloaded here, so showInterstitialAd can usually show one
        // without waiting.
        loadFbInterstitial();
        loadAdmobInterstitial();

        findViewById(R.id.layoutBtnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the keyboard if a view has focus
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                String bio = bioInput.getText().toString().trim();
                String instaId = instaIdInput.getText().toString().trim();
                String emailPhone = contactInput.getText().toString().trim();

                // Checks run in order and stop at the first failure: bio text is required, then a
                // type, then the contact field. The contact field may be left empty, but if filled
                // it must match an email or a phone pattern. For example, "abc" sets an error,
                // while "" is accepted.
                if (bio.equals("")) {
                    bioInput.setError("Required");
                    bioInput.requestFocus();
                } else if (selectedType.equals("")) {
                    showToast("Please select type of Bio");
                } else if (!emailPhone.equals("") && !isValidEmail(emailPhone) && !isValidPhone(emailPhone)) {
                    contactInput.setError("Please enter valid email or mobile");
                } else {
                    // The dialog cannot be cancelled, which blocks a second submit while the
                    // request is pending. onFinish dismisses it after either success or failure.
                    final LoadingDialog loadingDialog = new LoadingDialog(SubmitBio.this, "Submitting Bio");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();

                    RequestParams params = new RequestParams();
                    params.put("bio_text", bio);
                    params.put("insta_id", instaId);
                    params.put("email_mobile", emailPhone);
                    // "1" sends boy=1 and "2" sends girl=1. Any other value sends both flags;
                    // given the earlier empty-value check, that other value is "3".
                    if (selectedType.equals("1")) {
                        params.put("boy", "1");
                    } else if (selectedType.equals("2")) {
                        params.put("girl", "1");
                    } else {
                        params.put("boy", "1");
                        params.put("girl", "1");
                    }

                    BioApi.sendRequest("contents/create", params, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            showToast("Failed to submit bio please try again");
                            t.printStackTrace();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (loadingDialog.isShowing()) loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String res) {
                            try {
                                // The response must be a JSON object with a boolean "status". If
                                // it is true, the thank-you dialog opens and the form resets; if
                                // it is false, a toast shows. Malformed JSON, or JSON without
                                // "status", is only printed, and the user sees no message.
                                JSONObject object = new JSONObject(res.trim());
                                if (object.getBoolean("status")) {
                                    showThankYouDialog();
                                    bioInput.setText("");
                                    contactInput.setText("");
                                    instaIdInput.setText("");
                                    // Clearing selectedType and then repainting brings all three
                                    // cards back to the unselected state for the next entry.
                                    selectedType = "";
                                    updateTypeSelection();
                                } else {
                                    showToast("Failed to submit bio please try again");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts the same as the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
