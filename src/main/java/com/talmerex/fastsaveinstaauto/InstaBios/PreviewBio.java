/*
 * Shows one bio full-screen as it would look on a profile: the text and language come from the
 * BioItem in the "bio_mode" extra, and the username, picture and counts come from stored settings.
 * On create it requests a native ad, and the banner ad is requested only from that ad's error
 * callback, so both paths fill the same container. After 600 ms the root gets a translucent
 * background and becomes tappable, and both it and the close button leave through onBackPressed,
 * which plays a slide-down exit. The pause, resume and destroy callbacks act on whichever ad
 * objects were created.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.PrefsManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class PreviewBio extends BaseBioActivity {

    /**
     * The screen's root view. It has no background colour until the delayed task runs, and
     * onBackPressed clears its background again.
     */
    public View rootLayout;
    /**
     * The item read from the intent extra. Its language picks the typeface and its text fills
     * bioText, so it must be present before the language checks run.
     */
    BioItem bioMode;
    private PrefsManager preferences;
    private TextView bioText;
    private TextView followersText;
    private TextView followingText;
    private TextView postsText;
    private TextView headerUsername;
    private TextView usernameText;
    private ImageView profileImage;
    private View closeButton;

    /**
     * The one container that holds either the inflated native ad layout or the banner view.
     */
    public FrameLayout adContainer;
    public AdView bannerAdView;
    /**
     * Kept so onAdLoaded can check that a callback belongs to the current ad, and so onDestroy can
     * release it.
     */
    public NativeAd nativeAd;
    private FrameLayout adLayout;

    private void loadNativeAd() {
        // The ad is stored in the field before loading starts, so the listener's identity check
        // has something to compare against.
        NativeAd nativeAd = new NativeAd(this, getString(R.string.fb_native_ad));
        this.nativeAd = nativeAd;
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed native ad falls back to a banner in the same container.
                PreviewBio.this.loadBannerAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAd loadedAd = PreviewBio.this.nativeAd;
                // Binds only when the ad in the callback is the instance held in the field. A
                // callback for any other ad object is ignored.
                if (loadedAd != null && loadedAd == ad) {
                    PreviewBio.this.bindNativeAd(loadedAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Loading is asynchronous. The result arrives later through the listener built above.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Looks up the container, so it must run after setContentView. Until an ad binds, the
     * container keeps whatever the layout puts in it.
     */
    private void setupAdContainer() {
        this.adContainer = (FrameLayout) findViewById(R.id.layoutAdContainer);
        loadNativeAd();
    }

    private void loadBannerAd() {
        // The banner is created only here, so bannerAdView stays null unless the native ad failed.
        // That is why onPause, onResume and onDestroy check it for null.
        this.bannerAdView = new AdView(this);
        this.bannerAdView.setAdUnitId(getString(R.string.banner_ad_units_id));
        this.bannerAdView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clears anything already in the container, so the banner is its only child.
                PreviewBio.this.adContainer.removeAllViews();
                PreviewBio.this.adContainer.addView(PreviewBio.this.bannerAdView);
            }
        });
        this.bannerAdView.loadAd(adRequest);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Drops the translucent background set by the delayed task, so it is not drawn during the
        // exit animation.
        this.rootLayout.setBackgroundResource(0);
        // The slide-down pair closes the screen in the opposite direction to the slide-in-top that
        // SearchResultActivity uses when opening it.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar as well as the title, so the preview uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bios_activity_preview_bio);
        this.preferences = MyApplication.getInstance().getSettings();
        setupAdContainer();
        this.bioMode = (BioItem) getIntent().getSerializableExtra("bio_mode");
        this.rootLayout = findViewById(R.id.layoutrootPreview);
        this.bioText = (TextView) findViewById(R.id.txtBioPreview);
        this.usernameText = (TextView) findViewById(R.id.txtUsernamePreview);
        this.headerUsername = (TextView) findViewById(R.id.txtUserNameHeaderPreview);
        this.profileImage = (ImageView) findViewById(R.id.imgProfilePreview);
        this.postsText = (TextView) findViewById(R.id.txtPostsPreview);
        this.followersText = (TextView) findViewById(R.id.txtFollowersPreview);
        this.followingText = (TextView) findViewById(R.id.txtFollowingPreview);
        this.closeButton = findViewById(R.id.imgClosePreview);
        // An empty stored username skips the whole profile block, leaving the layout's own text,
        // image and counts in place.
        String usernamePreview = this.preferences.getStringValue("username");
        if (!usernamePreview.equals("")) {
            this.headerUsername.setText(usernamePreview);
            this.usernameText.setText(usernamePreview);
            // Picasso shows the launcher icon while the stored image loads and also if it fails.
            // fit() scales the picture to the ImageView's measured size.
            RequestCreator request = Picasso.get().load(this.preferences.getStringValue("userimage"));
            request.error(R.mipmap.ic_launcher);
            request.placeholder(R.mipmap.ic_launcher);
            request.fit();
            request.into(this.profileImage);
            long posts = this.preferences.getLongValue("user_post");
            long followers = this.preferences.getLongValue("user_followers");
            long followings = this.preferences.getLongValue("user_followings");
            // Posts are shown as the raw number. Followers and following go through
            // BioUtils.formatCount.
            this.postsText.setText(String.valueOf(posts));
            this.followersText.setText(BioUtils.formatCount(followers));
            this.followingText.setText(BioUtils.formatCount(followings));
        }
        // The language is trimmed and compared without case, so " Hindi " selects the Hindi
        // typeface. Any language not listed gets the default typeface, the same as English.
        if (this.bioMode.getLanguage().trim().equalsIgnoreCase("english")) {
            this.bioText.setTypeface(BioUtils.getDefaultTypeface());
        } else if (this.bioMode.getLanguage().trim().equalsIgnoreCase("hindi")) {
            this.bioText.setTypeface(BioUtils.getHindiTypeface(getApplicationContext()));
        } else if (this.bioMode.getLanguage().trim().equalsIgnoreCase("gujarati")) {
            this.bioText.setTypeface(BioUtils.getLohitTypeface(getApplicationContext()));
        } else {
            this.bioText.setTypeface(BioUtils.getDefaultTypeface());
        }
        this.bioText.setText(this.bioMode.getText());
        // For the first 600 ms the root has no dark overlay and no click listener, so a tap
        // outside the card closes the screen only after that.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PreviewBio.this.rootLayout.setBackgroundColor(PreviewBio.this.getColorFromRes(R.color.black_trans));
                PreviewBio.this.rootLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        PreviewBio.this.onBackPressed();
                    }
                });
            }
        }, 600);
        // Gives the close button a selectable background, so touches on it show feedback.
        this.closeButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(getApplicationContext()));
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PreviewBio.this.onBackPressed();
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        // Resets the shared BioUtils.previewOpen flag when this screen is destroyed.
        BioUtils.previewOpen = false;
        // Each ad is destroyed only if it was created. The banner exists only after a native ad
        // error.
        if (this.nativeAd != null) this.nativeAd.destroy();
        if (this.bannerAdView != null) this.bannerAdView.destroy();
    }

    public void onPause() {
        super.onPause();
        AdView adView = this.bannerAdView;
        if (adView != null) {
            adView.pause();
        }
    }

    public void onResume() {
        super.onResume();
        AdView adView = this.bannerAdView;
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Inflates the native ad layout without attaching it and then adds it to the container.
     * unregisterView first drops any earlier view registration of this ad.
     */
    public void bindNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        FrameLayout adLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.bios_layout_ad_native_facebook_preview, this.adContainer, false);
        this.adLayout = adLayout;
        this.adContainer.addView(adLayout);
        // Found through the activity's view tree, which by now includes the layout just added to
        // the container.
        LinearLayout ad_choices_container = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, null);
        // The AdChoices view is inserted at index 0, ahead of any other children of that
        // container.
        ad_choices_container.addView(adOptionsView, 0);
        MediaView nativeAdIcon = (MediaView) this.adLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) this.adLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) this.adLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) this.adLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) this.adLayout.findViewById(R.id.sponsored_label);
        Button nativeAdCallToAction = (Button) this.adLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, so the button keeps its space when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The text is set even when the button is invisible, so it can be empty in that case.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(this.adLayout);
        // Hands the layout, media view and icon view to the SDK, which fills the media views and
        // handles taps on the title, the button and the whole layout.
        nativeAd.registerViewForInteraction(this.adLayout, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
