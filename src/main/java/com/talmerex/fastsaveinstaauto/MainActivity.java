/*
 * Home screen that links to the app's feature screens and manages its own ads and update prompts.
 * onCreate sets up preferences, shows a one-time what's-new dialog, counts the launch for the
 * rating prompt, and starts an adaptive AdMob banner that falls back to an Audience Network native
 * banner. It also preloads an Audience Network interstitial that is shown on back press. Eight
 * cards each start a screen after asking InterstitialAdManager for an ad; the hash card first goes
 * through the storage permission and a background task. Finally the installed version is compared
 * with AppConstants.appVersion, and a dialog that cannot be dismissed sends users to the store
 * when the installed version is older.
 */
package com.talmerex.fastsaveinstaauto;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_StartActivity;
import com.talmerex.fastsaveinstaauto.DPViewer.DPViewerHomeActivity;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.HomeActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.StartActivity;
import com.talmerex.fastsaveinstaauto.InstaSaver.ui.StoryMainActivity;

import java.lang.ref.WeakReference;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements AdEventListener {
    /**
     * Static and replaced on every loadInterstitialAd call. onBackPressed shows it, and its
     * dismissal closes the activity.
     */
    public static InterstitialAd interstitialAd;
    private ImageView settingsButton;
    private Toolbar toolbar;
    private CardView cardHash, cardStory, cardChat, cardProfile, cardTopApp, cardCaption, cardCaptionStatus, cardFonts;
    private AdView adView;
    private String versionName;
    private InAppUpdateManager inAppUpdateManager;
    private OpenInstaSaverTask openInstaSaverTask;

    /**
     * Dismissing the dialog stores 2 under WHATS_NEW_VERSION, which checkWhatsNewVersion then
     * treats as already seen.
     */
    private void showWhatsNewDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_whats_new);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_whats_new, null);
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.dialog_action_dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                //save the new version code to prefs
                PrefsHelper.setIntPref("WHATS_NEW_VERSION", 2);
                dialogInterface.cancel();
            }
        });
        Dialog dialog = builder.create();
        // Showing a dialog on an activity that is finishing would attach a window to an activity
        // on its way out, so the dialog is simply skipped.
        if (!this.isFinishing())
            dialog.show();
    }
    private void checkWhatsNewVersion() {
        final int currentVersion = PrefsHelper.getIntPref("WHATS_NEW_VERSION", 0);
        // A fresh install reads the default 0 and sees the dialog. After dismissal 2 is stored and
        // the dialog is skipped, so this threshold must match the value written on dismissal.
        if (currentVersion < 2) {
            showWhatsNewDialog();
        }
    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size. For example, 1080 px at density 2.75 gives
        // 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get the ad size for that width and return it for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void loadBannerAd() {
        try {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            // The size must be set before loadAd; the unit id was already set in onCreate.
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                     @Override
                                     public void onAdLoaded() {
                                     }
                                     @Override
                                     public void onAdFailedToLoad(LoadAdError loadAdError) {
                                         // On a failed banner load, the native banner from
                                         // Audience Network is put into the
                                         // native_banner_ad_container view instead.
                                         loadNativeBannerAd(MainActivity.this);
                                     }
                                     @Override
                                     public void onAdOpened() {
                                     }
                                     @Override
                                     public void onAdClicked() {
                                     }
                                     @Override
                                     public void onAdClosed() {
                                     }
                                 }
            );
        } catch (Exception e) {
            // Any exception is only logged, which leaves the banner container empty.
            e.printStackTrace();
        }
    }
    private void setupAppRater() {
        final AppRater.Config config = new AppRater.Config(this);
        // Passes zero days and four launches to AppRater; trackLaunch then records the current
        // launch against this config.
        config.setDaysUntilPrompt(0);
        config.setLaunchesUntilPrompt(4);
        AppRater.trackLaunch(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode alone, ignoring requestCode, so every non-OK result is reported
        // to inAppUpdateManager as a failed update. onAdClosed is empty here.
        switch (resultCode) {
            case RESULT_OK:
                System.out.println("InAppUpdateManager MainActivity.onActivityResult RESULT_OK " + resultCode);
                break;
            case RESULT_CANCELED:
                inAppUpdateManager.onUpdateFailed();
                onAdClosed();
                System.out.println("InAppUpdateManager MainActivity.onActivityResult RESULT_CANCELED " + resultCode);
                break;
            default:
                inAppUpdateManager.onUpdateFailed();
                onAdClosed();
                System.out.println("InAppUpdateManager MainActivity.onActivityResult RESULT_CANCELED " + resultCode);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Show the ad if it's ready, otherwise close the activity.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // Finishing is deferred: the interstitial listener's onInterstitialDismissed calls
            // finish() once the ad closes.
            interstitialAd.show();
            return;
        }
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseMessaging.getInstance().subscribeToTopic("PGInstaSave");
        toolbar = findViewById(R.id.txtHeader);
        setSupportActionBar(toolbar);
        // PrefsHelper must be initialized before checkWhatsNewVersion reads from it on the next
        // line.
        PrefsHelper.init(getApplicationContext());
        checkWhatsNewVersion();
        setupAppRater();
        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        // The AdView is built in code and gets its unit id before loadBannerAd sets its size and
        // requests an ad.
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(adView);
        loadBannerAd();
        // Loads the interstitial early so it is ready when back is pressed.
        loadInterstitialAd();
        settingsButton = findViewById(R.id.settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen opens whether or not an ad is shown; the same pattern
                // repeats for each card below.
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        cardHash = findViewById(R.id.cardHash);
        cardHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 storage access is a runtime permission. A missing grant triggers a
                // request with code 8, and onRequestPermissionsResult starts the task once it is
                // granted. Below 23 the permission is granted at install, so the task runs
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] PERMISSIONS_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                        androidx.core.app.ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, 8);
                        return;
                    }
                    openInstaSaverTask = new OpenInstaSaverTask(MainActivity.this);
                    openInstaSaverTask.execute();
                }else {
                    openInstaSaverTask = new OpenInstaSaverTask(MainActivity.this);
                    openInstaSaverTask.execute();
                }
            }
        });
        cardStory = findViewById(R.id.cardStory);
        cardStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(MainActivity.this, StoryMainActivity.class));
            }
        });
        cardChat = findViewById(R.id.cardChat);
        cardChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(MainActivity.this, DPViewerHomeActivity.class));
            }
        });
        cardProfile = findViewById(R.id.cardProfile);
        cardProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(MainActivity.this, StartActivity.class));
            }
        });
        cardTopApp = findViewById(R.id.cardTopApp);
        cardTopApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(MainActivity.this, com.talmerex.fastsaveinstaauto.DropShadow.MainActivity.class));
            }
        });
        cardCaption = findViewById(R.id.cardCaption);
        cardCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(MainActivity.this, Caption_StartActivity.class));
            }
        });
        cardCaptionStatus = findViewById(R.id.cardCaptionStatus);
        cardCaptionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(MainActivity.this, HomeActivity.class));
            }
        });
        cardFonts = findViewById(R.id.cardFonts);
        cardFonts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(MainActivity.this, com.talmerex.fastsaveinstaauto.StylishFonts.ui.activity.MainActivity.class));
            }
        });

        //region In-app update
        inAppUpdateManager = new InAppUpdateManager(this);
        // This activity is the listener, and both of its AdEventListener callbacks are empty.
        inAppUpdateManager.setListener(this);
        try {
            // Looks up this app's own package to read the installed versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName stays null if the lookup fails. The comparison then throws, and the catch
            // below skips the prompt.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Versions compare part by part as whole numbers: "1.5" is older than "1.6", and "1.10"
            // is newer than "1.9".
            String[] installedParts = versionName.split("\\.");
            String[] latestParts = AppConstants.appVersion.split("\\.");
            int diff = 0;
            // Parts are compared until one differs or both arrays are used up, with missing parts
            // read as "0". For installed "2" against latest "2.0.1": i=0 gives 2−2=0, i=1 gives
            // 0−0=0, and i=2 gives 0−1=−1, so a prompt follows. A part that is not numeric throws
            // NumberFormatException, which the catch below logs without a prompt.
            for (int i = 0; diff == 0 && i < Math.max(installedParts.length, latestParts.length); i++) {
                diff = Integer.parseInt(i < installedParts.length ? installedParts[i] : "0") - Integer.parseInt(i < latestParts.length ? latestParts[i] : "0");
            }
            // A negative diff means the installed version is older; an equal or newer version
            // shows nothing.
            if (diff < 0) {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                // With cancel on touch and back both disabled, and no cancel button, the only way
                // out of the dialog is Update Now.
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);
                pDialog.setTitleText("Update App!");
                pDialog.setContentText("New Update Available Please update App!!");
                pDialog.setConfirmText("Update Now");
                pDialog.showCancelButton(false);
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog stDialog) {
                        // The store link is AppConstants.playStorePrefix followed by this package
                        // name. The activity is then finished so the app does not keep running on
                        // the old version.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.playStorePrefix + getPackageName()));
                        startActivity(intent);
                        stDialog.cancel();
                        finish();
                    }
                });
                pDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //endregion
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdReady() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background work, and AsyncTask then calls onCancelled
        // instead of onPostExecute, so no screen is opened after the activity is gone.
        if(openInstaSaverTask != null && !openInstaSaverTask.isCancelled()) {
            // force the task to stop
            openInstaSaverTask.cancel(true);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Ignores requestCode and checks only the first result; a denial does nothing, so the user
        // must tap the card again.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openInstaSaverTask = new OpenInstaSaverTask(MainActivity.this);
            openInstaSaverTask.execute();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(inAppUpdateManager!=null) {
            inAppUpdateManager.resume();
        }
    }
    public void loadInterstitialAd() {
        try {
            // Each call makes a new ad object and overwrites the static field. The load is
            // asynchronous, so isAdLoaded stays false until onAdLoaded arrives.
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_ad));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("TAG", "Interstitial ad dismissed.");
                    // This ad is only shown from onBackPressed, so closing it completes the back
                    // navigation.
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load only logs; onBackPressed then sees isAdLoaded false and
                    // finishes right away.
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            };
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads a native banner into the given activity's native_banner_ad_container. The container
     * becomes visible only once this exact ad has loaded; load errors are ignored.
     */
    public void loadNativeBannerAd(final Activity activity) {
        try {
            NativeAdListener nativeBannerAdListener;
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));
            final NativeAdLayout adLayout = activity.findViewById(R.id.native_banner_ad_container);
            nativeBannerAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignore any ad other than the one requested here
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // Inflate Native Banner Ad into Container
                    adLayout.setVisibility(View.VISIBLE);
                    // NativeBannerAdBinder fills the layout from the loaded ad's data.
                    NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adLayout, activity);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            nativeBannerAd.loadAd(
                    nativeBannerAd.buildLoadAdConfig()
                            .withAdListener(nativeBannerAdListener)
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground does no work, so the task only defers opening the story screen to a later
     * main-thread callback.
     */
    class OpenInstaSaverTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<MainActivity> activityReference;

        // only retain a weak reference to the activity
        OpenInstaSaverTask(MainActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        public final String doInBackground(Void... params) {
            return null;
        }

        // onPostExecute runs on main thread
        @Override
        public void onPostExecute(String result) {
            // get a reference to the activity if it is still there
            MainActivity activity = activityReference.get();
            // The weak reference lets the activity be collected; if it has been, no ad attempt or
            // navigation happens.
            if (activity == null) return;

            InterstitialAdManager.tryShowAd(getApplicationContext());
            // Opens the same story screen that the cardStory card opens.
            Intent intent = new Intent(MainActivity.this, com.talmerex.fastsaveinstaauto.InstaSaver.ui.StoryMainActivity.class);
            startActivity(intent);

        }
    }
}
