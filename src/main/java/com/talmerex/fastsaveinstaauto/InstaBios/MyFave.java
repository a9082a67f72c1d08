/*
 * Shows the user's favourite bios in a RecyclerView, reloads them from the local database on every
 * resume, and lets a bio be removed through its like action. A removal updates the database and
 * the shared list, reports the bio through BioApi.sendDislike, sends a broadcast with its sms id,
 * and drops an ad row that directly follows it. A go-to-top button appears once the list has been
 * scrolled far enough. A Google Mobile Ads banner sits at the bottom, and a Facebook native banner
 * is tried when that banner fails to load.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.talmerex.fastsaveinstaauto.InstaBios.adapter.BiosAdapter;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioApi;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.MyLinearLayoutManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

public class MyFave extends BioActivity {

    private AdView adView;

    /**
     * Gives the width for an anchored adaptive banner in dp: the screen width in pixels divided by
     * the density, truncated. For example, 1080 px at density 2.75 gives 392.7, so the width is
     * 392.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.
                getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);    }

    public BiosAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyMessageView;

    public BioDatabase database;

    /**
     * Backing list for the adapter; it is always changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    public ArrayList<BioItem> bios = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bios_activity_my_fave);

        setupToolbar("My Favorites");

        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        // The banner is built on the application context and also kept in bannerAdView, so that
        // onResume, onPause and onDestroy can resume, pause and destroy it.
        adView = new AdView(getApplicationContext());
        bannerAdView = adView;
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(adView);
        loadAdMobBanner();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        initFab();
        
        database = new BioDatabase(this);
        
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewFav);
        emptyMessageView = findViewById(R.id.txtMessageEmpty);
        adapter = new BiosAdapter(this, bios, false);
        recyclerView.setAdapter(adapter);

        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setListener(new BiosAdapter.OnBioActionListener() {
            @Override
            public void onPreview(BioItem bio, int position) {
                // Preview opens PreviewBio with the bio under the bio_mode extra and uses a
                // slide-from-top transition.
                Intent intent = new Intent(MyFave.this, PreviewBio.class);
                intent.putExtra("bio_mode", bio);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }

            @Override
            public void onLike(BioItem bio, int position) {
                // Removal needs a connection; when offline, a snackbar is shown and neither the
                // database nor the list is touched.
                if (!BioUtils.isNetworkAvailable(getApplicationContext())) {
                    BioUtils.showNoInternetSnackbar(MyFave.this);
                    return;
                }
                // The database row goes first, then the list entry at the same index, so position
                // must still match bios at this point.
                database.removeFavBio(bio.getSmsId());
                String smsId = bios.remove(position).getSmsId();

                BioItem nextItem = null;
                // get throws when the removed bio was the last entry; the exception is logged,
                // nextItem stays null and nothing more is removed.
                try {
                    nextItem = bios.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nextItem != null) {
                    // Drop an ad row left directly behind the removed bio
                    if (nextItem.type == 2 || nextItem.type == 6 || nextItem.type == 5) {
                        bios.remove(position);
                    }
                }

                // Lets other receivers learn, through the sms_id extra, which bio left the
                // favourites.
                Intent i = new Intent("com.instabio.fav.item.removed.from.db");
                i.putExtra("sms_id", smsId);
                sendBroadcast(i);

                // Recycled views are discarded before the full redraw, so every row is bound again
                // from scratch.
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();

                logRemovedBio(smsId);
                showToast("Removed from favorites");
                // Shows the empty message once the last item is gone; nothing here refills the
                // list, so only the next load hides the message again.
                if (bios.size() <= 0) emptyMessageView.setVisibility(View.VISIBLE);
            }
        });

        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // The go-to-top button shows once the first visible index is 14 or more, that is,
                // from the 15th row on. NO_POSITION leaves the button as it is.
                if (firstVisiblePosition != RecyclerView.NO_POSITION && firstVisiblePosition >= 14) {
                    showFab();
                } else if (firstVisiblePosition != RecyclerView.NO_POSITION) hideFab();
            }
        });
    }

    /**
     * Reports the removed bio to BioApi by its sms id; this is called after the list has already
     * been updated.
     */
    public void logRemovedBio(String smsId) {
        BioApi.sendDislike(smsId);
    }

    /**
     * Clears and redraws the list at once, then reads the database on a background thread and
     * refills and redraws the list on the main thread. The app's native-ad flag is passed to the
     * query.
     */
    private void loadFavorites() {
        bios.clear();
        adapter.notifyDataSetChanged();
        new AsyncTask<Void, Void, ArrayList<BioItem>>() {
            @Override
            public ArrayList<BioItem> doInBackground(Void... voids) {
                return database.getFavBios(MyApplication.getInstance().isNativeAdDisabled());
            }

            @Override
            public void onPostExecute(ArrayList<BioItem> loaded) {
                super.onPostExecute(loaded);
                // The list is cleared again here because rows may have changed on the main thread
                // while the query ran, so the result replaces them rather than being appended.
                bios.clear();
                bios.addAll(loaded);
                adapter.notifyDataSetChanged();
                emptyMessageView.setVisibility(bios.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation behaves like the back button, and the call still falls through to the
        // superclass.
        if (id == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up database changes made while this screen was not in
        // front, at the cost of a full redraw each time.
        loadFavorites();

        if (bannerAdView != null) bannerAdView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bannerAdView != null) bannerAdView.destroy();
    }

    AdView bannerAdView;


    private void loadAdMobBanner() {
         try {
             AdRequest adRequest = new AdRequest.Builder().build();
             adView.setAdSize(createAdSize());
             adView.loadAd(adRequest);
             // Only a failed load does anything: it falls back to the Facebook native banner, and
             // the other callbacks are empty.
             adView.setAdListener(new AdListener() {

                 @Override
                 public void onAdFailedToLoad(LoadAdError loadAdError) {
                     loadFacebookBanner(MyFave.this);
                 }


                 @Override
                 public void onAdClosed() {}

                 @Override
                 public void onAdLoaded() {}

                 @Override
                 public void onAdOpened() {}

                 @Override
                 public void onAdClicked() {}
             });
         } catch (Exception e) {
             // Exceptions during banner setup are only printed, and no fallback is tried for them.
             e.printStackTrace();
         }
    }


    public void loadFacebookBanner(Activity activity) {
        try {
            // Loads a native banner into native_banner_ad_container. The container is shown only
            // after the load succeeds, and load errors are ignored.
            NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));

            NativeAdLayout container = (NativeAdLayout) activity.findViewById(R.id.native_banner_ad_container);

            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {}

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks for any ad other than the one requested here.
                    if (nativeBannerAd == null || nativeBannerAd != ad) return;
                    container.setVisibility(View.VISIBLE);
                    NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, container, activity);
                }

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            };

            NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build();
            nativeBannerAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner together with the activity; onResume resumes it.
        if (bannerAdView != null) bannerAdView.pause();
    }
}
