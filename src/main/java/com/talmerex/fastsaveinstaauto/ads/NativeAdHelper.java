/*
 * Loads Google Mobile Ads unified native ads and shows or hides the slot that holds them.
 * loadNativeAd builds an AdLoader only when the running package name equals the one it checks.
 * When an ad arrives, it inflates a small or full layout into the static adView, fills it with
 * populateAdView and swaps it into adView_container, and the ad listener makes that container's
 * parent visible. hideAdContainer and hideAdContainerIn collapse the same slot and its parent, and
 * FacebookAdHelper calls them when its own ad loads.
 */
package com.talmerex.fastsaveinstaauto.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.talmerex.fastsaveinstaauto.R;

public class NativeAdHelper {

    /**
     * Holds the most recently inflated ad view; each loaded ad replaces it.
     */
    public static UnifiedNativeAdView adView;

    public static void hideAdContainer(Activity activity) {

        ViewGroup viewGroup = activity.findViewById(R.id.adView_container);
        // The slot and its parent are both set GONE so no empty space remains; an activity without
        // adView_container is left alone.
        if (viewGroup != null) {
            ((View) viewGroup.getParent()).setVisibility(View.GONE);
            viewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Same as hideAdContainer, but searches only the given view's hierarchy, which suits slots
     * inside inflated layouts.
     */
    public static void hideAdContainerIn(View adContainer){
        ViewGroup viewGroup = adContainer.findViewById(R.id.adView_container);

        if (viewGroup != null) {
            ((View) viewGroup.getParent()).setVisibility(View.GONE);
            viewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Registers each asset view by id, fills the headline, body, call to action and icon, and
     * fills price, store and advertiser only when their views exist. setNativeAd is called last,
     * so the ad is attached to views that are already filled.
     */
    public static void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView)adView.findViewById(R.id.ad_media));


        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when missing.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, and so does the call to action
            // below, while a missing icon uses GONE and frees its space.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // These three views are null-checked, so a layout may omit them; the headline, body, call
        // to action and icon views are used without a check.
        if (adView.getPriceView() != null) {
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        adView.setNativeAd(nativeAd);

        VideoController videoController = nativeAd.getVideoController();

        // For video ads the registered callback only defers to the default onVideoEnd.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }


    public static void loadNativeAd(Activity activity, View viewContainer, boolean small){
        String packageName = activity.getPackageName();
        // Any other package name skips the whole request, so no ad loads and the slot keeps its
        // current visibility.
        if(packageName.equals("com.talmerex.fastsaveinstaauto")){
            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(activity , activity.getString(R.string.native_ad));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    FrameLayout frameLayout;
                    // A null viewContainer means the slot is looked up in the activity's own
                    // layout.
                    if(viewContainer == null){
                        frameLayout = activity.findViewById(R.id.adView_container);
                    } else {
                        frameLayout = viewContainer.findViewById(R.id.adView_container);
                    }
                    // small selects the 120 layout. Either layout is inflated without a parent, so
                    // its root layout attributes are not applied.
                    if(small){
                        adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.insta_ad_app_unified_120, null);
                    } else {
                        adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.insta_ad_app_unified, null);
                    }
                    // If populating throws, the exception is printed and the frame keeps its
                    // earlier children, because removal only runs after populateAdView succeeds.
                    try {
                        populateAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                // A failed load leaves the slot's visibility unchanged.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // Only the parent is made visible here; the slot's own visibility is not
                    // changed.
                    if(viewContainer == null){
                        ((View) activity.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) viewContainer.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                    }

                }
            };
            builder.withAdListener(adListener);

            com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();

            VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
            // Video ads start muted.
            videoBuilder.setStartMuted(true);
            adOptions.setVideoOptions(videoBuilder.build());


            builder.withNativeAdOptions(adOptions.build());

            com.google.android.gms.ads.AdLoader adLoader = builder.build();

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
            adLoader.loadAd(requestBuilder.build());
        }
    }

}
