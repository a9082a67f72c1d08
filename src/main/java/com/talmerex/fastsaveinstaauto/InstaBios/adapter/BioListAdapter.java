/*
 * Backs a RecyclerView with a list of BioItem entries mixed with loading and ad rows.
 * getItemViewType turns each entry's type code into a view type, with null entries becoming 4 and
 * unknown codes -1. onCreateViewHolder builds a BioItemView, which inflates the matching layout
 * and, for ad codes, starts loading its ad at once; onBindViewHolder fills only bio rows (code 1).
 * Taps on a bio's text go through one shared GestureDetectorCompat, with the row position carried
 * in the MotionEvent's source, to open BioViewAndEditActivity. Facebook native ad rows fall back
 * to an AdMob ad on error.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.talmerex.fastsaveinstaauto.InstaBios.BioViewAndEditActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.ShareHelper;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

public class BioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The caller's list is kept by reference; bind and the tap handler both read it by position,
     * so it must match what the adapter was last notified of.
     */
    public ArrayList<BioItem> bios;
    GestureDetectorCompat gestureDetector;
    public OnBioActionListener actionListener;
    /**
     * Set once by the constructor; when true, every bio row shows its featured layout, because
     * bind reads this flag and not anything on the item.
     */
    public boolean showFeatured = false;

    public BioListAdapter(Context context, ArrayList<BioItem> bios, boolean isFeaturedAdapter){
        this.context = context;
        this.bios = bios;
        this.showFeatured = isFeaturedAdapter;
        // The base SimpleOnGestureListener handles nothing itself; the double-tap listener below
        // supplies onSingleTapConfirmed, which fires only after the double-tap timeout passes with
        // no second tap, so a quick double tap opens nothing.
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // the event source carries the tapped position, set in bind()
                if(e!=null){
                    // The source holds the row index from bind time; if the list has since shrunk
                    // to, say, 3 entries, a source of 3 exceeds the last index 2 and the tap is
                    // ignored.
                    if(e.getSource() > (BioListAdapter.this.bios.size() -1))
                        return false;

                    Intent i = new Intent(BioListAdapter.this.context, BioViewAndEditActivity.class);
                    // Passing BioItem as an extra requires it to be Parcelable or Serializable;
                    // the edit button sends the same "model" key.
                    i.putExtra("model", BioListAdapter.this.bios.get(e.getSource()));
                    BioListAdapter.this.context.startActivity(i);
                }

                // These return values do not affect touch handling, because the text's touch
                // listener ignores the detector's result and always returns false.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

    }

    @Override
    public ItemViewHolder<BioItemView> onCreateViewHolder(ViewGroup viewGroup, final int typeCode) {
        // The view type code goes straight into BioItemView, whose constructor picks the layout;
        // codes with no branch there, or an empty one (4, 7 and -1), give an empty frame.
        return new ItemViewHolder<>(new BioItemView(this, context, typeCode));
    }

    public void setActionListener(OnBioActionListener actionListener){
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including ad, loading and null placeholders, because each one takes
        // its own row.
        return this.bios.size();
    }



    @Override
    public int getItemViewType(int position) {
        // Null entries are checked first so the type lookups never dereference them; known codes
        // map to themselves, e.g. type 5 gives 5 (Facebook ad with content fallback), while any
        // other code on a non-null item, such as 4 or 8, gives -1.
        if(bios.get(position) == null){
            return 4;
        }
        else if(bios.get(position).type == 3){
            return 3;
        }
        else if(bios.get(position).type == 2){
            return 2;
        }
        else if(bios.get(position).type == 6){
            return 6;
        }
        else if(bios.get(position).type == 5){
            return 5;
        }
        else if(bios.get(position).type == 1){
            return 1;
        }
        else if(bios.get(position).type == 7){
            return 7;
        }else{
            return -1;
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder builds every holder around a BioItemView.
        final BioItemView itemView = (BioItemView)viewHolder.itemView;

        // Only bio rows take per-position data. Ad and loading rows are completed in their
        // constructor, so a recycled ad row keeps the ad it loaded when it was first created, and
        // the 5 and 6 branches do nothing.
        if (viewHolder.getItemViewType() == 1) {
            itemView.bind(position);
        }else if(viewHolder.getItemViewType() == 5){

        }else if(viewHolder.getItemViewType() == 6) {

        }

    }





    /**
     * One row view class for every view type: the constructor inflates the layout for its code
     * into this frame, and the bio fields are set only for code 1, so bind may only run on those
     * rows.
     */
    public class BioItemView extends FrameLayout{
        TextView bioText;
        TextView likesCounter;
        public View previewButton;
        public View shareButton;
        public View likeLayout;
        LikeButton likeButton;
        public View copyButton;
        public View editButton;
        public View bioTextHolder;
        public View roundedHolder;
        Typeface englishTypeface;
        Typeface hindiTypeface;
        Typeface gujaratiTypeface;
        public View featuredLayout;
        TextView userNameText;
        public View openProfileButton;
        /**
         * The owning adapter, read for its context, list, featured flag, gesture detector and
         * listener.
         */
        final BioListAdapter parentAdapter;

        //Native ad item
        MediaView fbAdIcon;
        TextView fbAdTitle;
        MediaView fbAdMedia;
        TextView fbAdSocialContext;
        Button fbAdCallToAction;
        ViewGroup fbAdContainer;
        TextView fbSponsoredLabel;

        public BioItemView(BioListAdapter parentAdapter, Context context, int viewTypeCode) {
            super(context);
            this.parentAdapter = parentAdapter;

            if(viewTypeCode == 3){
                //loading
                inflate(context, R.layout.bios_item_loading, this);
            }else if(viewTypeCode == 1){
                inflate(context, R.layout.bios_list_item_bios, this);

                // Typefaces are resolved once per row here; bind only picks among them.
                hindiTypeface = BioUtils.getHindiTypeface(context);
                gujaratiTypeface = BioUtils.getLohitTypeface(context);
                englishTypeface = BioUtils.getDefaultTypeface();

                //bios
                roundedHolder = findViewById(R.id.layoutRoundedHolder);
                bioText = (TextView) findViewById(R.id.txtBios);
                likesCounter = (TextView) findViewById(R.id.txtLikesCounter);
                previewButton = findViewById(R.id.imgBtnPreviewBio);
                shareButton = findViewById(R.id.imgBtnShareBio);
                likeLayout = findViewById(R.id.layoutLikeBio);
                likeButton = (LikeButton) findViewById(R.id.imgLikeBio);
                copyButton = findViewById(R.id.imgBtnCopyBio);
                editButton = findViewById(R.id.imgBtnEditBio);
                bioTextHolder = findViewById(R.id.layoutBioTextHolder);
                featuredLayout = findViewById(R.id.layoutFeatured);
                openProfileButton = findViewById(R.id.imgBtnOpenInstaProfile);
                userNameText = (TextView) findViewById(R.id.txtUserNameAdapterBio);

            }else if(viewTypeCode  == 7){



            } else if(viewTypeCode == 2){
                //Banner ad
                AdRequest adRequest = new AdRequest.Builder().build();
                inflate(context, R.layout.bios_list_item_ads, this);
                AdView bannerAdView = (AdView) findViewById(R.id.adView);
                // The banner is requested as soon as the row is created, and binding never reloads
                // it.
                bannerAdView.loadAd(adRequest);

            }else if(viewTypeCode == 6){
                //Facebook native ad, app install ad as fallback
                loadFacebookAdWithAppInstallFallback();

            }
            else if(viewTypeCode == 5){
                //Facebook native ad, content ad as fallback
                loadFacebookAdWithContentFallback();

            }
        }

        /**
         * Reached from the Facebook listener's onError after the Facebook layout was already
         * inflated, so this adds the AdMob layout as a further child of the same frame while the
         * Facebook container stays invisible.
         */
        private void loadAppInstallAd(){
            inflate(parentAdapter.context, R.layout.bios_list_item_ads_app_install, this); //important
            final NativeAppInstallAdView adView = (NativeAppInstallAdView) findViewById(R.id.nativeAppInstallAd); //important
            final View container = findViewById(R.id.layoutAppInstallContainer);
            // INVISIBLE keeps the space reserved until the ad arrives; onAdFailedToLoad is empty,
            // so a failed load leaves a blank row of that size.
            container.setVisibility(View.INVISIBLE);

            // The native_ad string is passed as the AdMob ad unit id; only app-install ads are
            // requested, and the loaded ad is handed to populateAppInstallAd together with the
            // view found above.
            AdLoader adLoader = new AdLoader.Builder(parentAdapter.context, parentAdapter.context.getString(R.string.native_ad)).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd unifiedNativeAd) {
                    container.setVisibility(View.VISIBLE);
                    parentAdapter.populateAppInstallAd(unifiedNativeAd, adView);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build()).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

        private void loadContentAd(){

            // Same pattern as loadAppInstallAd but for content ads, reached from the
            // content-fallback Facebook loader's onError.
            inflate(parentAdapter.context, R.layout.bios_native_ad_contents_listing, this); //important

            final NativeContentAdView adView = findViewById(R.id.nativeContentAd);
            final View container = findViewById(R.id.layoutContentContainer);
            // Hidden until onContentAdLoaded reveals it; a failed load leaves it hidden.
            container.setVisibility(View.INVISIBLE);

            AdLoader adLoader = new AdLoader.Builder(parentAdapter.context, parentAdapter.context.getString(R.string.native_ad)).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd unifiedNativeAd) {
                    container.setVisibility(View.VISIBLE);
                    parentAdapter.populateContentAd(unifiedNativeAd, adView);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build()).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

        /**
         * Inflates the Facebook layout, hides its container and requests a Facebook native ad with
         * the fb_native_ad placement id. Success fills and reveals the container; onError instead
         * inflates an AdMob app-install ad into this same row.
         */
        private void loadFacebookAdWithAppInstallFallback(){
            inflate(parentAdapter.context, R.layout.bios_list_item_native_facebook, this);
            fbAdContainer = findViewById(R.id.layoutFbNativeContainer);
            fbAdIcon = findViewById(R.id.native_ad_icon);
            fbAdTitle = findViewById(R.id.native_ad_title);
            fbAdMedia = findViewById(R.id.native_ad_media);
            fbAdSocialContext = findViewById(R.id.native_ad_social_context);
            fbAdCallToAction = findViewById(R.id.native_ad_call_to_action);
            fbSponsoredLabel = findViewById(R.id.sponsored_label);
            // Stays hidden unless onAdLoaded runs.
            fbAdContainer.setVisibility(View.INVISIBLE);

            final NativeAd nativeAd = new NativeAd(parentAdapter.context, parentAdapter.context.getString(R.string.fb_native_ad));
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    loadAppInstallAd(); //fallback
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Unregister last ad

                    if (nativeAd != null) {
                        // Clears any views registered for this ad earlier, before they are
                        // registered again below.
                        nativeAd.unregisterView();
                    }

                    // Set the Text.

                    fbAdTitle.setText(nativeAd.getAdvertiserName());
                    fbAdSocialContext.setText(nativeAd.getAdSocialContext());
                    fbAdCallToAction.setText(nativeAd.getAdCallToAction());
                    fbSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Add adChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(parentAdapter.context, nativeAd, null);
                    // A new AdOptionsView is added to the AdChoices container each time onAdLoaded
                    // runs.
                    adChoicesContainer.addView(adOptionsView);

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(fbAdTitle);
                    clickableViews.add(fbAdCallToAction);
                    // Only the title and the call-to-action button respond to clicks; the media
                    // and icon views are where the SDK renders the ad's media and icon.
                    nativeAd.registerViewForInteraction(fbAdContainer, fbAdMedia, fbAdIcon, clickableViews);

                    //Show the Ad
                    fbAdContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // Request an ad
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }

        /**
         * Same as loadFacebookAdWithAppInstallFallback, except that a failed Facebook load falls
         * back to an AdMob content ad.
         */
        private void loadFacebookAdWithContentFallback(){
            inflate(parentAdapter.context, R.layout.bios_list_item_native_facebook, this);
            fbAdContainer = findViewById(R.id.layoutFbNativeContainer);
            fbAdIcon = findViewById(R.id.native_ad_icon);
            fbAdTitle = findViewById(R.id.native_ad_title);
            fbAdMedia = findViewById(R.id.native_ad_media);
            fbAdSocialContext = findViewById(R.id.native_ad_social_context);
            fbAdCallToAction = findViewById(R.id.native_ad_call_to_action);
            fbSponsoredLabel = findViewById(R.id.sponsored_label);
            fbAdContainer.setVisibility(View.INVISIBLE);

            final NativeAd nativeAd = new NativeAd(parentAdapter.context, parentAdapter.context.getString(R.string.fb_native_ad));
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    loadContentAd(); //fallback
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Unregister last ad

                    if (nativeAd != null) {
                        nativeAd.unregisterView();
                    }

                    // Set the Text.

                    fbAdTitle.setText(nativeAd.getAdvertiserName());
                    fbAdSocialContext.setText(nativeAd.getAdSocialContext());
                    fbAdCallToAction.setText(nativeAd.getAdCallToAction());
                    fbSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Add adChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(parentAdapter.context, nativeAd, null);
                    adChoicesContainer.addView(adOptionsView);

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(fbAdTitle);
                    clickableViews.add(fbAdCallToAction);
                    nativeAd.registerViewForInteraction(fbAdContainer, fbAdMedia, fbAdIcon, clickableViews);

                    //Show the Ad
                    fbAdContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // Request an ad
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }

        /**
         * Fills a code-1 row from parentAdapter.bios at this position and replaces every listener,
         * so a recycled row acts only for its new item; the listeners capture the position as it
         * was at bind time.
         */
        public void bind(int position){
            final BioItem item = parentAdapter.bios.get(position);
            if(parentAdapter.showFeatured){
                featuredLayout.setVisibility(View.VISIBLE);
            }else{
                featuredLayout.setVisibility(View.GONE);
            }

            // The language is trimmed and compared without case, so " Hindi " picks the Hindi
            // typeface; null or any other value, for example "tamil", falls back to the English
            // one.
            if(item.getLanguage() == null){
                bioText.setTypeface(englishTypeface);
            }else if(item.getLanguage().trim().equalsIgnoreCase("english")){
                bioText.setTypeface(englishTypeface);

            } else if(item.getLanguage().trim().equalsIgnoreCase("hindi")){
                bioText.setTypeface(hindiTypeface);

            } else if(item.getLanguage().trim().equalsIgnoreCase("gujarati")){
                bioText.setTypeface(gujaratiTypeface);
            }else{
                bioText.setTypeface(englishTypeface);
            }

            bioText.setText(item.getText());
            likesCounter.setText(item.getLikes());
            // The selectable background is resolved again for each button on every bind.
            previewButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(parentAdapter.context));
            shareButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(parentAdapter.context));
            likeLayout.setBackgroundResource(BioUtils.getSelectableBackgroundRes(parentAdapter.context));
            copyButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(parentAdapter.context));
            editButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(parentAdapter.context));

            //End init;
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(parentAdapter.context, BioViewAndEditActivity.class);
                    // Same extra key as the text tap, plus edit_mode set to true, so the editor
                    // screen gets the item in edit mode.
                    i.putExtra("model", item);
                    i.putExtra("edit_mode", true);
                    parentAdapter.context.startActivity(i);
                }
            });

            bioText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false leaves the touch to the TextView's own handling, and the
                    // detector's result is ignored.
                    motionEvent.setSource(position); //passes the position to the single tap handler
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });
            previewButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional, but the ad counter below runs on every preview tap
                    // either way.
                    if(parentAdapter.actionListener != null){
                        parentAdapter.actionListener.onPreview(item, position);
                    }
                    // Preview, copy and share taps each go through countAndShowAd.
                    BioUtils.countAndShowAd(parentAdapter.context);
                }
            });

            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BioUtils.copyBio(parentAdapter.context, item.getText());
                    BioUtils.countAndShowAd(parentAdapter.context);
                }
            });

            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareHelper.share(parentAdapter.context,parentAdapter.context.getString(R.string.app_name),item.getText());
                    BioUtils.countAndShowAd(parentAdapter.context);
                }
            });

            // The heart is set from the item's favourite state before the new listener is
            // attached.
            likeButton.setLiked(item.isFavourite());
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if(parentAdapter.actionListener != null){
                        // Like and unlike send the same onLike call, so the listener must read the
                        // item to tell which one happened; this adapter always passes null as the
                        // icon argument.
                        parentAdapter.actionListener.onLike(null, likesCounter,item, position);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if(parentAdapter.actionListener != null){
                        parentAdapter.actionListener.onLike(null, likesCounter,item, position);
                    }
                   }
            });

            // Setting a click listener makes the featured layout clickable, so taps on it are
            // consumed and do nothing.
            featuredLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            //Dynamic Instagram profile
            userNameText.setText(item.getUserName());
            openProfileButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(parentAdapter.context));
            openProfileButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the Instagram profile named by the item's user name.
                    BioUtils.openInstagram(parentAdapter.context, item.getUserName());
                }
            });

        }

        /**
         * Every row takes the list's full width, whatever params the list gives it. The caller's
         * params object is modified in place.
         */
        public void setLayoutParams(ViewGroup.LayoutParams params){
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            super.setLayoutParams(params);
        }

    }

    public void setShowAds(boolean showAds){
    }

    /**
     * Registers each asset view with the AdMob view, fills them from the ad, and calls setNativeAd
     * last, once every asset is in place; the layout must contain all the appinstall ids used
     * here.
     */
    public void populateAppInstallAd(NativeAppInstallAd unifiedNativeAd, NativeAppInstallAdView adView) {
        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());

        LayerDrawable rBarDraw = null;
        Drawable filledStar = null;
        // Tints the layer at index 2 of the stars' progress drawable with the rattingBarAds color;
        // the layout's rating bar must use a LayerDrawable with at least three layers, or the cast
        // or the layer lookup fails.
        rBarDraw = (LayerDrawable) ((RatingBar) adView.findViewById(R.id.appinstall_stars)).getProgressDrawable();
        filledStar = rBarDraw.getDrawable(2);
        filledStar.setColorFilter(ContextCompat.getColor(context, R.color.rattingBarAds), PorterDuff.Mode.SRC_ATOP);

        ImageView adMedia = (ImageView) adView.findViewById(R.id.appinstall_image);
        adView.setImageView(adMedia);

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
        // Only the first image is shown; with no images, the image view keeps whatever the layout
        // gives it.
        if(images != null){
            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
        }





        // A missing price, store or rating is made INVISIBLE rather than GONE, so the layout keeps
        // its shape.
        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(unifiedNativeAd);

    }

    /**
     * Content ads follow the same order: register the assets, fill them, then setNativeAd; only
     * the first image is used, and a missing logo is hidden.
     */
    public void populateContentAd(NativeContentAd unifiedNativeAd, NativeContentAdView adView){
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }


        com.google.android.gms.ads.formats.NativeAd.Image logoImage = unifiedNativeAd.getLogo();


        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Callbacks for row actions: onPreview gets the item and its index, and onLike also gets the
     * row's likes counter so the listener can update it.
     */
    public interface OnBioActionListener{
        void onPreview(BioItem item, int index);
        void onLike(ImageView likeIcon, TextView likeCounter, BioItem item, int index);
    }

}
