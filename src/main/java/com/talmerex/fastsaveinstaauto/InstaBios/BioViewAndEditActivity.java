/*
 * Shows one bio passed in the intent under "model" and lets the user edit, like, copy, share,
 * preview and save it, with ads filling the slots around it. onCreate reads the bio and the
 * "edit_mode" flag, wires the views, then starts the adaptive banner, the native ad slot and an
 * API request for the bio's tags. Every keystroke is copied into bio, and savedBioText holds the
 * last text written to the database, so onBackPressed can offer to save when the two differ. The
 * like button drives toggleFavorite, which updates the favourites database, the shown like count,
 * a broadcast and BioUtils' shared state, while onResume re-reads the favourite flag from the
 * database. Ad loads fall back: a failed AdMob banner triggers a Facebook native banner, and a
 * failed Facebook native banner triggers an AdMob app-install ad.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.material.snackbar.Snackbar;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.model.TagModel;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioApi;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.utils.EditTextBackEvent;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.PrefsManager;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.ShareHelper;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BioViewAndEditActivity extends BioActivity {

    /**
     * Holds the native ad view that loaded last; each successful load clears it before adding the
     * new view.
     */
    public FrameLayout adsContainer;

    /**
     * Created and attached in onCreate before loadBannerAd runs, since loadBannerAd sizes and
     * loads this instance directly.
     */
    private AdView adView;

    /**
     * Read from the "edit_mode" intent extra, so a missing extra means view mode.
     */
    private boolean editMode = false; //on start, determines whether to bring up editing mode
    /**
     * The bio on screen; the text watcher writes the editor's content into it on every change, so
     * bio.getText() is the current editor text.
     */
    public BioItem bio;

    /**
     * Text last written to the database, or the opening text before any save; onBackPressed
     * compares it with bio.getText() to detect unsaved edits.
     */
    private String savedBioText = "";
    /**
     * Set only in onCreate, so it keeps the opening text, and toggleFavorite stores this text
     * rather than later edits.
     */
    private String bioText = "";
    public EditTextBackEvent editText;
    public BioDatabase database;
    public NestedScrollView scrollView;
    private TextView likesCounter;
    LikeButton likeButton;
    private LinearLayout tagsContainer;
    /**
     * Filled by loadTags from the API response; showTags renders every entry in this list each
     * time it runs.
     */
    public ArrayList<TagModel> tags = new ArrayList<>();
    private View copyButton, previewButton, shareButton, editButton;
    private PrefsManager preferences;
    /**
     * Hidden while the editor has focus and shown again 200 ms after the editor loses focus.
     */
    public HorizontalScrollView tagScrollView;

    /**
     * Converts the screen width from pixels to dp, as the adaptive banner API expects; e.g. 1080
     * px at density 2.75 gives 392.7, cast down to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Asks the bio API for "contents/<smsId>" with with=tags, and only when the JSON "status"
     * equals "true" appends each tag's id and name to tags and renders them. Network failures are
     * ignored and a malformed body is caught and logged, so in either case the tag row stays
     * empty.
     */
    private void loadTags() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("with", "tags");
        BioApi.sendRequest("contents/" + bio.getSmsId(), requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("tags");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tagJson = array.getJSONObject(i);
                            tags.add(new TagModel(tagJson.getString("id"), tagJson.getString("name")));
                        }
                        // Called once per successful response, after all tags from this response
                        // are in the list.
                        showTags();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sizes and loads the AdMob banner; if the load fails, the listener swaps in a Facebook native
     * banner via showBannerAd. Any exception while setting up is only logged.
     */
    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final Activity activity = this;
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Fallback path: the Facebook native banner goes into its own container, not
                    // into adView.
                    showBannerAd(activity);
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
     * Second fallback for the native slot, reached only when the Facebook native banner fails. On
     * success it inflates the app-install layout, fills it, and replaces whatever adsContainer
     * held; on failure the container is left unchanged.
     */
    private void loadNativeInstallAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd unifiedNativeAd) {
                // Show the app install ad.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.bios_ad_app_install_details, null);
                populateInstallAdView(unifiedNativeAd, adView);
                adsContainer.removeAllViews();
                adsContainer.addView(adView);
            }
        });
        NativeAdOptions.Builder videoOptions = new NativeAdOptions.Builder();
        VideoOptions.Builder videoOptionsFactory = new VideoOptions.Builder();
        // Any video in the ad starts muted.
        videoOptionsFactory.setStartMuted(true);
        videoOptions.setVideoOptions(videoOptionsFactory.build());
        builder.withNativeAdOptions(videoOptions.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                //do nothing
            }
        });

        AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder().build();


        adLoader.loadAd(adRequest);
    }

    /**
     * First choice for the native ad slot; an error falls through to loadNativeInstallAd. On load
     * it inflates the Facebook banner layout, fills it and replaces adsContainer's content.
     */
    private void loadNativeBannerAd() {
        NativeBannerAd bannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner_ad));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadNativeInstallAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Clears any earlier view registration for this ad before populateFacebookAdView
                // registers the freshly inflated layout.
                if (bannerAd != null) {
                    bannerAd.unregisterView();
                }

                // Inflate Native Banner Ad into Container
                FrameLayout adView = (FrameLayout) LayoutInflater.from(BioViewAndEditActivity.this).inflate(R.layout.bios_ad_native_facebook_details, null);
                populateFacebookAdView(bannerAd, adView);
                adsContainer.removeAllViews();
                adsContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // load the ad
        bannerAd.loadAd(
                bannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Hides the soft keyboard for the given field's window, then clears focus from this activity's
     * editor and hands focus to the edt_thief view so the editor does not take it back. Clearing
     * focus fires the editor's focus listener, which offers the save tooltip and brings the tag
     * row back. Exceptions are logged and ignored.
     */
    public void hideKeyboard(EditText editText) {
        try {
            InputMethodManager imManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
            if (imManager != null)
                imManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            this.editText.clearFocus();
            findViewById(R.id.edt_thief).requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one "#name" chip per tag into tagsContainer and appends it without clearing the
     * container first. Each chip carries its TagModel as the view tag, so the click handler can
     * send it to TagSearch under the "model" extra and then count toward an ad.
     */
    public void showTags() {
        for (TagModel tag : tags) {
            View tagView = LayoutInflater.from(BioViewAndEditActivity.this).inflate(R.layout.bios_list_item_tags, tagsContainer, false);
            TextView txtTag = tagView.findViewById(R.id.txtTags);
            txtTag.setText(String.format("#%s", tag.name));
            tagView.setTag(tag);
            tagView.setBackgroundResource(BioUtils.getSelectableBackgroundRes(BioViewAndEditActivity.this));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read back from the clicked view rather than from the loop
                    // variable.
                    TagModel model = (TagModel) v.getTag();
                    Intent intent = new Intent(BioViewAndEditActivity.this, TagSearch.class);
                    intent.putExtra("model", model);
                    startActivity(intent);
                    BioUtils.countAndShowAd(BioViewAndEditActivity.this);
                }
            });
            tagsContainer.addView(tagView);
        }
    }

    /**
     * Returns with no change, the like button set back, for a bio without an id, and when the
     * network is unavailable. The direction of the toggle comes from bio.isFavourite(), not from
     * which like callback fired.
     */
    public void toggleFavorite() {
        // Hiding the keyboard first also clears editor focus, so the tag row returns after a like.
        hideKeyboard(editText);
        if (bio.getSmsId() == null) {
            likeButton.setLiked(bio.isFavourite());
            return;
        }
        // Counted before the network check, so a tap made while offline still counts toward an ad.
        BioUtils.countAndShowAd(getApplicationContext());
        if (!BioUtils.isNetworkAvailable(getApplicationContext())) {
            BioUtils.showNoInternetSnackbar(this);
            likeButton.setLiked(bio.isFavourite());
            return;
        }
        if (bio.isFavourite()) {
            //remove liked
            bio.setFavourite(false);
            database.removeFavBio(bio.getSmsId());
            // The like count is kept as a string; an unparsable value is treated as 0, and the
            // result is clamped at zero, e.g. "0" becomes 0 rather than -1.
            long likes;
            try {
                likes = Long.parseLong(bio.getLikes());
            } catch (Exception e) {
                likes = 0;
                e.printStackTrace();
            }
            likes -= 1;
            if (likes < 0) likes = 0;
            bio.setLikes("" + likes);
            likesCounter.setText("" + likes);

            Toast.makeText(getApplicationContext(), "Removed from favorites", Toast.LENGTH_SHORT).show();
            // Tells listening screens that this smsId left favourites so they can update their
            // lists.
            Intent intent = new Intent("com.instabio.fav.item.removed.from.db");
            intent.putExtra("sms_id", bio.getSmsId());
            sendBroadcast(intent);
        } else {

            bio.setFavourite(true);
            // A new favourite row is added only if none exists for this smsId, so liking again
            // does not create a duplicate.
            if (database.isFavBio(bio.getSmsId())) {
                //do nothing
            } else {
                BioItem model = new BioItem(1);
                model.setSmsId(bio.getSmsId());
                model.setBioType(bio.getBioType());
                // Stores the opening text held in bioText, not edits made since the screen opened.
                model.setText(bioText);
                database.addFavBio(model);
            }
            long likes;
            try {
                likes = Long.parseLong(bio.getLikes());
            } catch (Exception e) {
                likes = 0;
                e.printStackTrace();
            }
            likes += 1;
            // Only reachable if the increment wraps past Long.MAX_VALUE, in which case the count
            // shows 0.
            if (likes < 0) likes = 0;
            bio.setLikes("" + likes);
            likesCounter.setText("" + likes);
            Toast.makeText(getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("com.instabio.fav.item.added.from.db");
            intent.putExtra("sms_id", bio.getSmsId());
            sendBroadcast(intent);
        }
        // Removes any entry equal to bio and then appends bio, so the list ends with its current
        // favourite flag and like count.
        if (BioUtils.placeholderBios.contains(bio)) BioUtils.placeholderBios.remove(bio);
        BioUtils.placeholderBios.add(bio);
        BioUtils.updateFavourite(bio.getSmsId(), bio.isFavourite());
    }

    /**
     * Focus is requested at once, while the keyboard request is posted 200 ms later on the field's
     * handler.
     */
    public void showKeyboard(final EditText editText) {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText, 0);
            }
        }, 200);

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bio = (BioItem) getIntent().getSerializableExtra("model");
        editMode = getIntent().getBooleanExtra("edit_mode", false);
        if (bio == null) {
            finish();
            return;
        }
        savedBioText = bio.getText();
        bioText = bio.getText();
        setContentView(R.layout.bios_activity_bio_view_and_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        // The banner is built in code and added to adContainerView, and it must exist before
        // loadBannerAd sizes and loads it.
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(adView);
        loadBannerAd();

        database = new BioDatabase(this);
        preferences = MyApplication.getInstance().getSettings();

        // Marks the edit tooltip as shown each time this screen opens.
        preferences.setTooltipEditBioShown();

        editText = (EditTextBackEvent) findViewById(R.id.edtBioDetails);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollViewEdtBioHolder);
        likesCounter = (TextView) findViewById(R.id.txtLikesCounterDetails);
        likeButton = (LikeButton) findViewById(R.id.imgLikeBioDetails);
        copyButton = findViewById(R.id.imgBtnCopyBioDetails);
        previewButton = findViewById(R.id.imgBtnPreviewBioDetails);
        shareButton = findViewById(R.id.imgBtnShareBioDetails);
        editButton = findViewById(R.id.imgBtnEditBioDetails);
        tagsContainer = (LinearLayout) findViewById(R.id.layoutTagsContainer);
        tagScrollView = (HorizontalScrollView) findViewById(R.id.scrollViewTagHolder);
        adsContainer = (FrameLayout) findViewById(R.id.layoutAdsContainerNative);
        scrollView.setNestedScrollingEnabled(true);

        loadNativeBannerAd();

        editText.setText(bio.getText());
        // After the first layout pass, replaces the scroll view's height rule with its measured
        // pixel height, fixing its size from then on.
        editText.post(new Runnable() {
            @Override
            public void run() {
                scrollView.getLayoutParams().height = scrollView.getHeight();
            }
        });
        // Pressing back while the keyboard is up goes through hideKeyboard, which also clears
        // focus.
        editText.setOnEditTextImeBackListener(new EditTextBackEvent.OnEditTextImeBackListener() {
            @Override
            public void onBack(EditTextBackEvent ctrl, String text) {
                hideKeyboard(editText);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The tag row is hidden while editing; when focus leaves, the one-time save
                // tooltip is offered and the row reappears after 200 ms.
                if (hasFocus) {
                    tagScrollView.setVisibility(View.GONE);
                } else {
                    showSaveTapTarget();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tagScrollView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps bio in step with the editor; save, share, copy, preview and the unsaved
                // check all read bio.getText().
                bio.setText(editText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        copyButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(this));
        previewButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(this));
        shareButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(this));
        editButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(this));

        // Shows the stored like string as is; toggleFavorite rewrites it after each like or
        // unlike.
        likesCounter.setText(bio.getLikes());

        // Tags arrive asynchronously, so the chips appear only when the response is handled.
        loadTags();

        if (editMode) {
            // Posted so it runs after the editor is attached; the cursor is then put at the end of
            // the text.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(editText);
                    editText.setSelection(editText.getText().length());
                }
            });
        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(editText);
                editText.setSelection(editText.getText().length());
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BioUtils.countAndShowAd(BioViewAndEditActivity.this);
                hideKeyboard(editText);
                Intent intent = new Intent(BioViewAndEditActivity.this, PreviewBio.class);
                // Passes bio under "bio_mode", carrying the current edited text.
                intent.putExtra("bio_mode", bio);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editText);
                ShareHelper.share(BioViewAndEditActivity.this, getString(R.string.app_name), bio.getText());
                BioUtils.countAndShowAd(BioViewAndEditActivity.this);
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editText);
                BioUtils.copyBio(BioViewAndEditActivity.this, bio.getText());

                BioUtils.countAndShowAd(BioViewAndEditActivity.this);
            }
        });
        // Both callbacks call toggleFavorite, which picks the direction from bio's favourite flag.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                toggleFavorite();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                toggleFavorite();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bios_menu_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home first ends editing if the editor is focused; otherwise it goes through
        // onBackPressed so the unsaved-changes dialog can appear.
        if (item.getItemId() == android.R.id.home) {
            if (editText.isFocused()) {
                hideKeyboard(editText);
            } else {
                onBackPressed();
            }
        } else if (item.getItemId() == R.id.menu_done_editing) {
            // The done item hides the keyboard before saving, so focus leaves the editor.
            hideKeyboard(editText);
            saveBio();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the favourite flag from the database each time the screen returns and syncs the
        // button to it.
        bio.setFavourite(database.isFavBio(bio.getSmsId()));
        likeButton.setLiked(bio.isFavourite());
    }


    /**
     * Binds each asset view to the NativeAppInstallAdView, fills headline, button text and icon,
     * and sets price, store and rating to INVISIBLE when the ad lacks them, which keeps their
     * layout space. setNativeAd is called last, after every asset view is filled.
     */
    public void populateInstallAdView(NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Fills the Facebook banner layout with advertiser name, social context, button text and
     * sponsored label, and adds the ad options view. The title, the button and the whole frame are
     * registered as clickable, and nativeAdIcon is passed as the icon view.
     */
    public void populateFacebookAdView(NativeBannerAd nativeBannerAd, FrameLayout adView) {
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // Setting the Text
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView( this, nativeBannerAd, null);
        adChoicesContainer.addView(adOptionsView);

        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(adView);

        nativeBannerAd.registerViewForInteraction( adView, nativeAdIcon, clickableViews);
    }

    /**
     * Writes the current bio to the database and moves savedBioText to its text, so onBackPressed
     * no longer sees unsaved changes. It also marks the save tooltip as shown. The snackbar's
     * "check" action opens MySavedBios with CLEAR_TOP, so an instance already in the back stack is
     * brought forward and the screens above it are closed.
     */
    public void saveBio() {
        preferences.setTooltipSaveBioShown();

        database.saveBio(bio);
        savedBioText = bio.getText();
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Bio Saved", Snackbar.LENGTH_SHORT);
        snackbar.setAction("check", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BioViewAndEditActivity.this, MySavedBios.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        snackbar.show();
    }

    /**
     * Fallback for a failed AdMob banner: loads a Facebook native banner into the given activity's
     * native_banner_ad_container and makes that container visible only once an ad loads. Errors
     * leave the container unchanged, and exceptions during setup are logged.
     */
    public void showBannerAd(final Activity activity) {
        try {
            final NativeBannerAd bannerAd = new NativeBannerAd( activity, getString(R.string.fb_native_banner_ad));

            final NativeAdLayout adLayout = activity.findViewById(R.id.native_banner_ad_container);

            NativeAdListener listener = new NativeAdListener() {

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
                    // Native ad is loaded and ready to be displayed
                    if (bannerAd == null || bannerAd != ad) {
                        return;
                    }
                    adLayout.setVisibility( View.VISIBLE);
                    // Inflate Native Banner Ad into Container
                    NativeBannerAdBinder.inflateNativeBanner( bannerAd, adLayout, activity);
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

            // load the ad
            bannerAd.loadAd(
                    bannerAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-time tooltip on the save menu item. The flag is set before the view lookup, so
     * if the item is not found the tooltip is skipped and not tried again. Tapping the target
     * saves the bio.
     */
    public void showSaveTapTarget() {
        if (!preferences.isTooltipSaveBioShown()) {
            preferences.setTooltipSaveBioShown();
            View view = findViewById(R.id.menu_done_editing);
            // findViewById returns null when the menu item is not in the view hierarchy.
            if (view == null) return;

            // One-time tooltip pointing at the save menu item
            TapTarget tapTarget = TapTarget.forView(view, "Save Bio", "Save edited bio");
            tapTarget.outerCircleColor(R.color.colorPrimary);
            tapTarget.outerCircleAlpha(0.96f);
            tapTarget.targetCircleColor(android.R.color.white);
            tapTarget.titleTextSize(22);
            tapTarget.titleTextColor(android.R.color.white);
            tapTarget.descriptionTextSize(16);
            tapTarget.descriptionTextColor(android.R.color.white);
            tapTarget.textColor(android.R.color.white);
            tapTarget.textTypeface(Typeface.SANS_SERIF);
            tapTarget.dimColor(R.color.black);
            tapTarget.drawShadow(true);
            tapTarget.cancelable(true);
            tapTarget.tintTarget(false);
            tapTarget.transparentTarget(true);
            tapTarget.targetRadius(40);

            // Tapping the highlighted target both dismisses the tooltip and saves the bio.
            TapTargetView.showFor(this, tapTarget, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView tapTargetView) {
                    super.onTargetClick(tapTargetView);
                    saveBio();
                }
            });
        }
    }

    /**
     * Leaves at once when the bio text matches savedBioText; otherwise asks whether to save. SAVE
     * writes the bio and sets bioSaved before finishing, while NO finishes and leaves the database
     * unchanged. An exception anywhere here falls back to default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            // equals is called on bio.getText(), so a null text throws and takes the catch path to
            // default back handling.
            if (bio == null || bio.getText().equals(savedBioText)) {
                super.onBackPressed();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Unsaved");
            builder.setMessage("Your edited bio is not saved. Would you like to save?");
            builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Guards the write so the dialog still finishes the activity when the database
                    // or bio is missing.
                    if (database != null && bio != null) {
                        database.saveBio(bio);
                        bioSaved = true;
                    }
                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            super.onBackPressed();
            e.printStackTrace();
        }
    }
}
