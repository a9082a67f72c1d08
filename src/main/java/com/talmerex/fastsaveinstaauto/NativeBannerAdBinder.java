/*
 * Fills a Facebook native banner layout from a loaded NativeBannerAd and registers it for clicks.
 * inflateNativeBanner detaches the ad from any earlier view, inflates the banner into the given
 * container, adds the ad-options control, copies the ad's text fields into the views, then hands
 * the layout, icon view and clickable views back to the ad.
 */
package com.talmerex.fastsaveinstaauto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAdBinder {

    public static void inflateNativeBanner(NativeBannerAd nativeBannerAd, NativeAdLayout adContainer, Activity activity) {
        // Unregistering first lets the same ad be bound again without staying tied to a view from
        // an earlier call.
        nativeBannerAd.unregisterView();
        LinearLayout adView = (LinearLayout) LayoutInflater
                .from(activity)
                .inflate(R.layout.glob_facebook_native_banner, adContainer, false);

        adContainer.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, adContainer);
        // Cleared before adding so the options control appears once even if the layout already
        // held children.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout keeps its
        // spacing with or without a call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and call-to-action button react to clicks; the icon is passed separately
        // as the ad's icon view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }
}
