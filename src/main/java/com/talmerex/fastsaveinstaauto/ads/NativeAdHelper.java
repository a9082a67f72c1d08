package com.talmerex.fastsaveinstaauto.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.f;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.k_2;
import com.google.android.gms.ads.t;
import com.google.android.gms.ads.u;
import com.talmerex.fastsaveinstaauto.R;

public class NativeAdHelper {

    public static UnifiedNativeAdView adView;

    /**
     * Hides both adView_container and its parent. The parent must be a View. A layout without the
     * container is left as is.
     */
    public static void hideAdContainer(Activity activity) {

        ViewGroup viewGroup = activity.findViewById(R.id.adView_container);
        if (viewGroup != null) {
            ((View) viewGroup.getParent()).setVisibility(View.GONE);
            viewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Same as hideAdContainer, but searches inside the given view instead of the activity.
     */
    public static void hideAdContainerIn(View adContainer){
        ViewGroup viewGroup = (ViewGroup) adContainer.findViewById(R.id.adView_container);

        if (viewGroup != null) {
            ((View) viewGroup.getParent()).setVisibility(View.GONE);
            viewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Every asset view is registered and filled before setNativeAd, so the ad is bound to a
     * complete view.
     */
    public static void populateAdView(k_2 nativeAd, UnifiedNativeAdView adView) {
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

        ((TextView)adView.getHeadlineView()).setText(nativeAd.d());

        // Optional assets are hidden when missing.
        if (nativeAd.b() == null) {
            // INVISIBLE keeps the body's space in the layout, while a missing icon below uses GONE
            // and collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.b());
        }

        if (nativeAd.c() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView)adView.getCallToActionView()).setText(nativeAd.c());
        }

        if (nativeAd.e() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(
                    nativeAd.e().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price, store and advertiser views are checked for null, so a layout may omit them.
        if (adView.getPriceView() != null) {
            if (nativeAd.g() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView)adView.getPriceView()).setText(nativeAd.g());
            }
        }

        if (adView.getStoreView() != null) {
            if (nativeAd.i() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView)adView.getStoreView()).setText(nativeAd.i());
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.a() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView)adView.getAdvertiserView()).setText(nativeAd.a());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        adView.setNativeAd(nativeAd);

        t vc = nativeAd.j();

        if (vc.a()) {
            vc.b(new t.a() {
                @Override
                public void a() {
                    super.a();
                }
            });
        }
    }


    /**
     * viewContainer may be null, and then adView_container is looked up in the activity. small
     * picks the 120 layout.
     */
    public static void loadNativeAd(Activity activity, View viewContainer, boolean small){
        String packageName = activity.getPackageName();
        // Ads load only under this exact package name. Under any other package id the call does
        // nothing.
        if(packageName.equals("com.talmerex.fastsaveinstaauto")){
            com.google.android.gms.ads.e.a builder = new com.google.android.gms.ads.e.a(activity , activity.getString(R.string.native_ad));
            builder.e(new k_2.a() {
                @Override
                public void i(k_2 nativeAd) {
                    FrameLayout frameLayout;
                    if(viewContainer == null){
                        frameLayout = activity.findViewById(R.id.adView_container);
                    } else {
                        frameLayout = viewContainer.findViewById(R.id.adView_container);
                    }
                    if(small){
                        // The static adView is replaced on each load and holds the most recently
                        // inflated ad.
                        adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.insta_ad_app_unified_120, null);
                    } else {
                        adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.insta_ad_app_unified, null);
                    }
                    // populateAdView runs before removeAllViews. If it throws, the previous ad
                    // stays in the container.
                    try {
                        populateAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            com.google.android.gms.ads.c adListener = new com.google.android.gms.ads.c() {
                @Override
                public void F(int errorCode) {
                }

                @Override
                public void U() {
                    super.U();

                    // This callback makes the container's parent visible, undoing hideAdContainer
                    // for that parent.
                    if(viewContainer == null){
                        ((View) activity.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) viewContainer.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                    }

                }
            };
            builder.f(adListener);

            com.google.android.gms.ads.formats.d.a videoOptions = new com.google.android.gms.ads.formats.d.a();

            u.a videoBuilder = new u.a();
            videoBuilder.b(true);
            videoOptions.h(videoBuilder.a());


            builder.g(videoOptions.a());

            com.google.android.gms.ads.e adLoader = builder.a();

            f.a avd = new f.a();
            avd.c("YOUR_TEST_DEVICE_ID");
            adLoader.a(avd.d());
        }
    }

}
