/*
 * Feeds a RecyclerView with a mixed list of bio rows and ad slots, where each BioItem's type field
 * picks the row layout. getItemViewType passes that type to onCreateViewHolder, which builds a
 * BiosItemView whose constructor either inflates a bio row or starts loading an ad.
 * onBindViewHolder then fills only the bio rows, through bind. Ad slots of type 5 and 6 try a
 * Facebook native ad first and fall back to an AdMob content or app-install ad on error. Bio rows
 * send taps to one shared gesture detector, and preview and like actions go out through the
 * optional OnBioActionListener.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import com.talmerex.fastsaveinstaauto.InstaBios.BioViewAndEditActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.ShareHelper;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

public class BiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The passed list is stored as is, not copied, so the single-tap handler and bind both read
     * whatever it holds at the moment they run.
     */
    public ArrayList<BioItem> items;
    /**
     * When true, bio rows show a delete icon in the like slot instead of the like icon; it is read
     * only while a row view is built, so changing it later affects only row views created
     * afterwards.
     */
    public boolean deleteMode;
    /**
     * May stay null; the preview and like buttons then do nothing.
     */
    public OnBioActionListener listener;
    /**
     * Callbacks for row actions the adapter does not handle itself; both receive the item and the
     * adapter position captured when the row was last bound.
     */
    public interface OnBioActionListener {
        void onPreview(BioItem bio, int position);
        void onLike(BioItem bio, int position);

    }
    public void setListener(OnBioActionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one gesture detector shared by all bio rows; its single-tap handler takes the row
     * position from the event source that the row's touch listener set in bind, and opens that
     * item in BioViewAndEditActivity without edit mode.
     */
    public BiosAdapter(Context context, ArrayList<BioItem> items, boolean deleteMode) {
        // the context field is still null at this point
        gestureDetector = new GestureDetectorCompat(this.context, new GestureDetector.SimpleOnGestureListener());
        new BioDatabase(this.context);
        this.context = context;
        this.items = items;
        this.deleteMode = deleteMode;

        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(e != null) {
                    // the event source carries the adapter position
                    int pos = e.getSource();
                    // Skips positions past the end, e.g. with 3 items a source of 3 fails 3 <= 2
                    // and nothing opens.
                    if(pos <= items.size() - 1) {
                        Intent intent = new Intent(context, BioViewAndEditActivity.class);
                        intent.putExtra("model", items.get(pos));
                        context.startActivity(intent);
                    }
                }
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

    /**
     * Assigned in the constructor after the detector is built; every row view uses it for
     * inflating, resources and starting activities.
     */
    public Context context;
    /**
     * One detector for the whole adapter; every bio row forwards its touch events to it, so it
     * handles taps for all rows.
     */
    GestureDetectorCompat gestureDetector;

    @Override
    public ItemViewHolder<BiosItemView> onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new view is built per holder with its viewType fixed at construction, so ad loading
        // starts here, once per created holder, and not on each bind.
        return new ItemViewHolder<>(new BiosItemView(context, viewType));
    }


    /**
     * A row view whose content is chosen once in its constructor; RecyclerView reuses an instance
     * only for rows of the same view type, so that choice never has to change.
     */
    private class BiosItemView extends FrameLayout {
        Typeface hindiTypeface, gujaratiTypeface, englishTypeface;
        TextView bioText;
        View previewButton, shareButton, copyButton, editButton;
        View likeLayout;
        ImageView likeIcon;
        View roundedHolder;

        //for Fb

        ViewGroup fbNativeContainer;
        /**
         * Facebook ad views, looked up by both Facebook load methods and read by their onAdLoaded
         * callbacks.
         */
        MediaView adIconView;
        Button callToAction;
        TextView adTitle, sponsoredLabel, socialContext;
        MediaView adMediaView;



        /**
         * The layout depends on viewType: 1 is a bio row, 6 is Facebook then app-install, 5 is Facebook
         * then content, and 2 is a banner. Any other value leaves the view empty.
         */
        public BiosItemView(Context context, int viewType) {
            super(context);
            ContextCompat.getColor(context, R.color.one);
            ContextCompat.getColor(context, R.color.two);
            ContextCompat.getColor(context, R.color.three);
            ContextCompat.getColor(context, R.color.four);

            // Type 1 is the only branch that sets the text and button fields bind uses, which is
            // why onBindViewHolder binds only that type.
            if(viewType == 1) {
                BiosItemView.inflate(context, R.layout.bios_list_item_fav_bios, this);

                hindiTypeface = BioUtils.getHindiTypeface(context);
                gujaratiTypeface = BioUtils.getLohitTypeface(context);
                englishTypeface = BioUtils.getDefaultTypeface();
                roundedHolder = findViewById(R.id.layoutRoundedHolderFav);
                LayerDrawable layerDrawable = (LayerDrawable) roundedHolder.getBackground();
                bioText = (TextView) findViewById(R.id.txtBiosFav);
                previewButton = findViewById(R.id.imgBtnPreviewBioFav);
                shareButton = findViewById(R.id.imgBtnShareBioFav);
                likeLayout = findViewById(R.id.layoutLikeBioFav);
                copyButton = findViewById(R.id.imgBtnCopyBioFav);
                editButton = findViewById(R.id.imgBtnEditBioFav);
                likeIcon = (ImageView) findViewById(R.id.imgLikeBioFav);
                // The delete icon replaces the heart, but a click still goes to onLike, so the
                // listener decides what the action means.
                if(deleteMode)
                    likeIcon.setImageResource(R.drawable.ic_delete_bios);
                else
                    likeIcon.setImageResource(R.drawable.ic_like_active);
            } else if(viewType == 6) {
                loadFacebookAd();

            } else if (viewType == 5) {
                loadFacebookAdThenContent();
            } else if(viewType == 2) {
                // Banner slot: the AdView in the inflated layout starts loading as soon as the row
                // is built.
                AdRequest adRequest = new AdRequest.Builder().build();
                BiosItemView.inflate(context, R.layout.bios_list_item_ads, this);

                AdView adView = (AdView) findViewById(R.id.adView);
                adView.loadAd(adRequest);
            }

        }

        /**
         * Fallback for type 6 when the Facebook ad fails: inflates the AdMob app-install layout
         * into this same FrameLayout, keeps it invisible, and shows and fills it only when an
         * app-install ad arrives.
         */
        private void loadAppInstallAd() {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad));

            BiosItemView.inflate(context, R.layout.bios_list_item_ads_app_install, this);
            final NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) findViewById(R.id.nativeAppInstallAd);
            final View appInstallContainer = findViewById(R.id.layoutAppInstallContainer);
            // Hidden rather than gone, so the row keeps its size while the request is in flight.
            appInstallContainer.setVisibility(View.INVISIBLE);
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    appInstallContainer.setVisibility(View.VISIBLE);
                    populateAppInstallAd(appInstallAd, appInstallAdView);
                }
            });
            NativeAdOptions.Builder videoOptions = new NativeAdOptions.Builder();
            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
            // Video assets in the ad start muted.
            videoOptionsBuilder.setStartMuted(true);
            videoOptions.setVideoOptions(videoOptionsBuilder.build());
            builder.withNativeAdOptions(videoOptions.build());
            // The failure handler is empty, so after a failed load the container stays invisible.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }


        /**
         * Fallback for type 5 when the Facebook ad fails; same flow as loadAppInstallAd, but with
         * a content ad, its own layout and populateContentAd.
         */
        private void loadContentAd() {
            BiosItemView.inflate(context, R.layout.bios_native_ad_contents_listing, this);
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad));

            NativeContentAdView contentAdView = (NativeContentAdView) findViewById(R.id.nativeContentAd);
            final View contentContainer = findViewById(R.id.layoutContentContainer);
            contentContainer.setVisibility(View.INVISIBLE);
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    contentContainer.setVisibility(View.VISIBLE);
                    populateContentAd(contentAd, contentAdView);
                }
            });
            NativeAdOptions.Builder videoOptions = new NativeAdOptions.Builder();
            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
            videoOptionsBuilder.setStartMuted(true);
            videoOptions.setVideoOptions(videoOptionsBuilder.build());
            builder.withNativeAdOptions(videoOptions.build());
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        /**
         * Type 6 path: inflates the Facebook native layout, keeps its container invisible and
         * requests a Facebook native ad. onAdLoaded fills and shows it; onError calls
         * loadAppInstallAd, which inflates a second layout into this view beside the still-hidden
         * Facebook one.
         */
        private void loadFacebookAd() {
            BiosItemView.inflate(context, R.layout.bios_list_item_native_facebook, this);
            fbNativeContainer = (ViewGroup) findViewById(R.id.layoutFbNativeContainer);
            adIconView = (MediaView) findViewById(R.id.native_ad_icon);
            adTitle = (TextView) findViewById(R.id.native_ad_title);
            adMediaView = (MediaView) findViewById(R.id.native_ad_media);
            socialContext = (TextView) findViewById(R.id.native_ad_social_context);
            callToAction = (Button) findViewById(R.id.native_ad_call_to_action);
            sponsoredLabel = (TextView) findViewById(R.id.sponsored_label);
            fbNativeContainer.setVisibility(View.INVISIBLE);


            final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.fb_native_ad));
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    loadAppInstallAd();
                    // Native ad failed to load

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Clears any earlier view registration of this ad before the container is
                    // registered again below.
                    if (nativeAd != null) {
                        nativeAd.unregisterView();
                    }

                    adTitle.setText(nativeAd.getAdvertiserName());
                    socialContext.setText(nativeAd.getAdSocialContext());
                    callToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Adds the ad-choices control for this ad to its container in the Facebook
                    // layout.
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, null);
                    adChoicesContainer.addView(adOptionsView);

                    // Only the title and the call-to-action button are registered as clickable;
                    // the media and icon views are passed to the SDK separately.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adTitle);
                    clickableViews.add(callToAction);
                    nativeAd.registerViewForInteraction(fbNativeContainer, adMediaView, adIconView, clickableViews);
                    // Shown only after the text and the click registration are in place.
                    fbNativeContainer.setVisibility(View.VISIBLE);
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

            // Initiate a request to load an ad.
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        }

        /**
         * Type 5 path: the same as loadFacebookAd, except that onError falls back to loadContentAd
         * instead of the app-install ad.
         */
        private void loadFacebookAdThenContent() {
            BiosItemView.inflate(context, R.layout.bios_list_item_native_facebook, this);
            fbNativeContainer = (ViewGroup) findViewById(R.id.layoutFbNativeContainer);
            adIconView = (MediaView) findViewById(R.id.native_ad_icon);
            adTitle = (TextView) findViewById(R.id.native_ad_title);
            adMediaView = (MediaView) findViewById(R.id.native_ad_media);
            socialContext = (TextView) findViewById(R.id.native_ad_social_context);
            callToAction = (Button) findViewById(R.id.native_ad_call_to_action);
            sponsoredLabel = (TextView) findViewById(R.id.sponsored_label);
            fbNativeContainer.setVisibility(View.INVISIBLE);

            final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.fb_native_ad));
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    loadContentAd();
                    // Native ad failed to load
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (nativeAd != null) {
                        nativeAd.unregisterView();
                    }

                    adTitle.setText(nativeAd.getAdvertiserName());
                    socialContext.setText(nativeAd.getAdSocialContext());
                    callToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, null);
                    adChoicesContainer.addView(adOptionsView);


                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adTitle);
                    clickableViews.add(callToAction);
                    nativeAd.registerViewForInteraction(fbNativeContainer, adMediaView, adIconView, clickableViews);
                    fbNativeContainer.setVisibility(View.VISIBLE);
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

            // Initiate a request to load an ad.
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        }

        /**
         * Fills a type 1 row for position; it must run only on views built with viewType 1, since
         * the other types never set bioText or the buttons. Each call replaces every listener, so
         * a recycled view acts on its new item.
         */
        public void bind(final int position) {
            final BioItem item = items.get(position);

            // Language is trimmed and compared ignoring case, e.g. " Hindi " selects the Hindi
            // typeface; any unknown language falls back to the English one.
            if(item.getLanguage().trim().equalsIgnoreCase("english"))
                bioText.setTypeface(englishTypeface);
            else if(item.getLanguage().trim().equalsIgnoreCase("hindi"))
                bioText.setTypeface(hindiTypeface);
            else if(item.getLanguage().trim().equalsIgnoreCase("gujarati"))
                bioText.setTypeface(gujaratiTypeface);
            else
                bioText.setTypeface(englishTypeface);

            bioText.setText(item.getText());

                // Each action view gets the selectable background resource from BioUtils, and this
                // is reapplied on every bind.
                previewButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(context));
                shareButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(context));
                likeLayout.setBackgroundResource(BioUtils.getSelectableBackgroundRes(context));
                copyButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(context));
                editButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(context));

                // Returns false so the detector only observes the touch and the text view still
                // handles the event itself.
                bioText.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // pass the position to the gesture detector through the event source
                        event.setSource(position);
                        gestureDetector.onTouchEvent(event);
                        return false;
                    }
                });

            // Edit opens the same activity as a single tap, but with edit_mode set to true.
            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BioViewAndEditActivity.class);
                    intent.putExtra("model", item);
                    intent.putExtra("edit_mode", true);
                    context.startActivity(intent);
                }
            });

            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BioUtils.copyBio(context, item.getText());
                }
            });

            // Preview and like hand off to the listener with the position captured at bind time;
            // with no listener set they do nothing.
            previewButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPreview(item, position);
                    }
                }
            });

            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.share(context, context.getString(R.string.app_name),
                            item.getText());
                }
            });

            likeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLike(item, position);
                    }
                }
            });

        }
    }

    /**
     * Binds an AdMob app-install ad into its view: each asset view is first registered on the ad
     * view and then filled, and setNativeAd runs last, after all asset views are assigned.
     */
    public void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView)adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button)adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView)adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        ImageView img = (ImageView) adView.findViewById(R.id.appinstall_image);
        RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.appinstall_stars);
        // Tints layer 2 of the rating bar's progress drawable with the ad rating colour; the cast
        // needs the drawable to be a LayerDrawable with at least three layers.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.rattingBarAds), PorterDuff.Mode.SRC_ATOP);
        adView.setImageView(img);

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown; a null or empty list leaves the image view as the layout
        // set it.
        if (images != null && images.size() > 0) {
            img.setImageDrawable(images.get(0).getDrawable());
        }

        // A missing optional asset is hidden with INVISIBLE, so the layout keeps its space; store
        // and star rating below follow the same rule.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Same pattern as populateAppInstallAd, for a content ad: registers the headline, image, body,
     * call-to-action and logo views, fills them, then attaches the ad.
     */
    public void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));

        ((TextView)adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView)adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo hides the logo view but keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView)adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Passes item types 1, 2, 5 and 6 through unchanged; any other type becomes -1, which builds
     * an empty view that is never bound.
     */
    @Override
    public int getItemViewType(int position) {
        if(items.get(position).type == 2)
            return 2; // Ads
        else if(items.get(position).type == 6)
            return 6; // Ads
        else if(items.get(position).type == 5)
            return 5; // Ads
        else if(items.get(position).type == 1)
            return 1; // Item
        else
            return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BiosItemView itemView = (BiosItemView) holder.itemView;
        // Ad rows fill themselves when created, so only type 1 rows need binding; the cast holds
        // because onCreateViewHolder always wraps a BiosItemView.
        if (holder.getItemViewType() == 1) {
            itemView.bind(position);
        }
    }
}
