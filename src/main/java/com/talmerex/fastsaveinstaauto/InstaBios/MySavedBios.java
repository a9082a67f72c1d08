/*
 * Shows the bios the user has saved, reloaded from the local database on every resume, in a
 * RecyclerView whose like action removes a bio from the saved store and from the list. Unlike the
 * favourites screen, removal makes no network check and offers a snackbar undo that saves the bio
 * again. A menu entry clears all saved bios at once, with no undo. A go-to-top button follows the
 * scroll position, and a Google Mobile Ads banner falls back to a Facebook native banner when it
 * fails to load.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.google.android.material.snackbar.Snackbar;
import com.talmerex.fastsaveinstaauto.InstaBios.adapter.BiosAdapter;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.MyLinearLayoutManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

public class MySavedBios extends BioActivity {

    private AdView adView;

    /**
     * Gives the adaptive banner width in dp as screen pixels divided by density, cut to an int;
     * for example, 720 px at density 2.0 gives 360.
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
     * Shared with the adapter; every change is made in place and followed by notifyDataSetChanged.
     */
    public ArrayList<BioItem> bios = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bios_activity_my_saved_bios);

        setupToolbar("My Saved Bios");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        initFab();


        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        // The banner view is created on the application context and added to adContainerView
        // before it is loaded.
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(adView);
        loadAdMobBanner();

        
        database = new BioDatabase(this);
        
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewFav);
        emptyMessageView = findViewById(R.id.txtMessageEmpty);
        adapter = new BiosAdapter(this, bios, true);
        recyclerView.setAdapter(adapter);

        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Rows report preview and like actions through this listener, and position is the adapter
        // index used to edit bios.
        adapter.setListener(new BiosAdapter.OnBioActionListener() {
            @Override
            public void onPreview(BioItem bio, int position) {
                // Preview opens PreviewBio with the bio under the bio_mode extra and uses a
                // slide-from-top transition.
                Intent intent = new Intent(MySavedBios.this, PreviewBio.class);
                intent.putExtra("bio_mode", bio);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }

            @Override
            public void onLike(BioItem bio, int position) {

                // The database row is removed before the list entry, at the index the adapter
                // passed in.
                database.removeSavedBio(bio.getSmsId());

                // The removed bio is kept so that the snackbar's undo can save it again and
                // reinsert it.
                final BioItem removed = bios.remove(position);
                BioItem nextItem = null;
                // When the removed bio was the last one there is no next row, so get throws, the
                // exception is logged and nextItem stays null.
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

                // Recycled views are discarded before the full redraw, so each row is bound again.
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();

                // The snackbar is anchored on the activity's content view.
                Snackbar snackbar = Snackbar.make(MySavedBios.this.findViewById(android.R.id.content), "Removed from saved", Snackbar.LENGTH_SHORT);
                // Undo saves the bio again and reinserts it at the same index, or at the end if the
                // list is shorter by then. An ad row dropped along with it is not put back.
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        database.saveBio(removed);
                        bios.add(Math.min(position, bios.size()), removed);
                        adapter.notifyDataSetChanged();
                        // The list holds at least the restored bio now, so the empty message is
                        // hidden.
                        emptyMessageView.setVisibility(View.GONE);
                    }
                });
                snackbar.show();

                // Checked after the snackbar is shown; a later undo hides the message again.
                if (bios.size() <= 0) emptyMessageView.setVisibility(View.VISIBLE);
            }
        });

        // The go-to-top button scrolls smoothly back to the first row.
        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


        // The scroll listener drives the go-to-top button from the first fully visible row.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // The go-to-top button shows from first visible index 14, the 15th row. A value of
                // NO_POSITION leaves it unchanged.
                if (firstVisiblePosition != RecyclerView.NO_POSITION && firstVisiblePosition >= 14) {
                    showFab();
                } else if (firstVisiblePosition != RecyclerView.NO_POSITION) hideFab();
            }
        });
    }

    /**
     * Clears and redraws at once, reads the database off the main thread, then fills the list,
     * redraws and shows the empty message only if nothing came back.
     */
    private void loadSavedBios() {
        bios.clear();
        adapter.notifyDataSetChanged();
        new AsyncTask<Void, Void, ArrayList<BioItem>>() {
            @Override
            public ArrayList<BioItem> doInBackground(Void... voids) {
                return database.getSavedBios(MyApplication.getInstance().isNativeAdDisabled());
            }

            @Override
            public void onPostExecute(ArrayList<BioItem> loaded) {
                super.onPostExecute(loaded);
                // The list is cleared again because rows, such as one put back by undo, may have
                // been added while the query ran, so the result replaces them rather than being
                // appended.
                bios.clear();
                bios.addAll(loaded);
                adapter.notifyDataSetChanged();
                emptyMessageView.setVisibility(bios.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.bios_menu_my_saved, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back, and the superclass still receives the call.
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_clear_all_saved) {
            // Clear-all empties both the database and the list and shows the empty message at
            // once; nothing is kept for an undo.
            database.clearSavedBios();
            bios.clear();
            adapter.notifyDataSetChanged();
            emptyMessageView.setVisibility(View.VISIBLE);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so saved-bio changes made while this screen was away appear.
        loadSavedBios();
    }

    private void loadAdMobBanner() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(createAdSize());
            adView.loadAd(adRequest);
            // Only a failed load does anything: it tries the Facebook native banner instead.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    loadFacebookBanner(MySavedBios.this);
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
            // Setup exceptions are printed and swallowed, and no fallback follows them.
            e.printStackTrace();
        }
    }


    /**
     * The native banner container is made visible only once the requested ad has loaded, and
     * errors leave it unchanged.
     */
    public void loadFacebookBanner(Activity activity) {
        try {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));

            NativeAdLayout container = (NativeAdLayout) activity.findViewById(R.id.native_banner_ad_container);

            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {}

                @Override
                public void onAdLoaded(Ad ad) {
                    // Callbacks for any other ad are ignored.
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
}
