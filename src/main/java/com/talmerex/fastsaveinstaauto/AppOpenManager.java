/*
 * Keeps at most one app-open ad and shows it each time the whole app comes back to the foreground.
 * Activity lifecycle callbacks record the activity last started or resumed, and the process-level
 * ON_START event calls showAdIfAvailable, which shows the held ad over that activity. If no fresh
 * ad is held, it starts a load instead. A loaded ad counts as usable for four hours from its
 * arrival. Dismissing it clears the reference and starts the next load.
 */
package com.talmerex.fastsaveinstaauto;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.Date;

public class AppOpenManager implements androidx.lifecycle.LifecycleObserver, Application.ActivityLifecycleCallbacks {
  private static final String LOG_TAG = "AppOpenManager";
  /**
   * Static, so it is shared by every instance. It is set only once the ad is actually on screen
   * and cleared on dismissal, which blocks a second show from stacking on top.
   */
  private static boolean isShowingAd = false;
  private Activity currentActivity;
  private com.google.android.gms.ads.appopen.AppOpenAd appOpenAd = null;
  private com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback loadCallback;
  /**
   * Epoch milliseconds of the last successful load; it stays 0 until the first ad arrives.
   */
  private long loadTime = 0;
  private final MyApplication application;

  public AppOpenManager(MyApplication myApplication) {
    this.application = myApplication;
    myApplication.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  private com.google.android.gms.ads.AdRequest createAdRequest() {
    return new com.google.android.gms.ads.AdRequest.Builder().build();
  }

  /**
   * For hours = 4 the limit is 4 × 3,600,000 = 14,400,000 ms, so an ad that arrived at 10:00 stops
   * counting as available at 14:00.
   */
  private boolean wasLoadTimeLessThanNHoursAgo(long hours) {
    return new Date().getTime() - this.loadTime < hours * DateUtils.HOUR_IN_MILLIS;
  }

  public void loadAd() {
    // A request is skipped while a fresh ad is held; an expired ad stays referenced until a new
    // one replaces it in the callback.
    if (!isAdAvailable()) {
      this.loadCallback = new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAppOpenAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd appOpenAd) {
          AppOpenManager.this.appOpenAd = appOpenAd;
          // The timestamp is taken when the ad arrives, not when it was requested, so the
          // four-hour window counts from arrival.
          AppOpenManager.this.loadTime = new Date().getTime();
        }

        @Override
        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
      };
      com.google.android.gms.ads.appopen.AppOpenAd.load(application, "ca-app-pub-0000000000000000/0000000000", createAdRequest(), com.google.android.gms.ads.appopen.AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
          loadCallback);
    }
  }

  public boolean isAdAvailable() {
    return this.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  public void showAdIfAvailable() {
    // A refused show also starts a load, so a later foreground event can find an ad ready.
    if (isShowingAd || !isAdAvailable()) {
      Log.d(LOG_TAG, "Can not show ad.");
      loadAd();
      return;
    }
    Log.d(LOG_TAG, "Will show ad.");
    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        // Clearing the reference makes isAdAvailable false, so the loadAd call below really
        // requests a new ad.
        appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        loadAd();
      }

      @Override
      public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
      }

      @Override
      public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
      }
    };
    appOpenAd.show(currentActivity, fullScreenContentCallback);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    currentActivity = null;
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  /**
   * ProcessLifecycleOwner sends ON_START once for the app as a whole, not for each activity switch
   * inside it.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    showAdIfAvailable();
    Log.d(LOG_TAG, "onStart");
  }
}
