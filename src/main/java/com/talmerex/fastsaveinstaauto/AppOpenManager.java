package com.talmerex.fastsaveinstaauto;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.g_2;
import androidx.lifecycle.t;
import androidx.lifecycle.u;

import com.google.android.gms.ads.l_2;
import com.google.android.gms.ads.n_2;

import java.util.Date;

/**
 * Shows an app-open ad on each lifecycle start and tracks the latest started or resumed activity
 * to show it on.
 */
public class AppOpenManager implements androidx.lifecycle.j_2, Application.ActivityLifecycleCallbacks {
  private static final String LOG_TAG = "AppOpenManager";
  /**
   * Static, so it is shared by every instance of this class.
   */
  private static boolean isShowingAd = false;
  private Activity currentActivity;
  private com.google.android.gms.ads.w.a appOpenAd = null;
  private com.google.android.gms.ads.w.a.a_2 loadCallback;
  private long loadTime = 0;
  private final MyApplication application;

  public AppOpenManager(MyApplication myApplication) {
    this.application = myApplication;
    myApplication.registerActivityLifecycleCallbacks(this);
    u.h().getLifecycle().a(this);
  }

  private com.google.android.gms.ads.f createAdRequest() {
    return new com.google.android.gms.ads.f.a().d();
  }

  private boolean wasLoadTimeLessThanNHoursAgo(long hours) {
    // An ad counts as fresh for a number of hours after loadTime, e.g. 4 hours is 14,400,000 ms.
    return new Date().getTime() - this.loadTime < hours * 3600000;
  }

  public void loadAd() {
    // No new request while a fresh ad is held. A failed load leaves appOpenAd null, so the next
    // call retries.
    if (!isAdAvailable()) {
      this.loadCallback = new com.google.android.gms.ads.w.a.a_2() {
        @Override
        public void e(com.google.android.gms.ads.w.a appOpenAd) {
          AppOpenManager.this.appOpenAd = appOpenAd;
          AppOpenManager.this.loadTime = new Date().getTime();
        }

        @Override
        public void d(n_2 loadAdError) {
        }
      };
      com.google.android.gms.ads.w.a.a(application, "ca-app-pub-0000000000000000/0000000000", createAdRequest(), 1,
          loadCallback);
    }
  }

  public boolean isAdAvailable() {
    return this.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  public void showAdIfAvailable() {
    if (isShowingAd || !isAdAvailable()) {
      Log.d(LOG_TAG, "Can not show ad.");
      // When nothing can be shown, a load is started so a later start has an ad.
      loadAd();
      return;
    }
    Log.d(LOG_TAG, "Will show ad.");
    l_2 fullScreenContentCallback = new l_2() {
      @Override
      public void a() {
        // A shown ad is used up. Clearing it and loading again keeps one ready for the next start.
        appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        loadAd();
      }

      @Override
      public void b(com.google.android.gms.ads.a adError) {
      }

      @Override
      public void d() {
        AppOpenManager.isShowingAd = true;
      }
    };
    // currentActivity is set on start or resume and cleared when any activity is destroyed, so it
    // may be null here.
    appOpenAd.b(currentActivity, fullScreenContentCallback);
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
   * Runs on each ON_START of the observed lifecycle. The log line follows the show attempt.
   */
  @t(g_2.b.ON_START)
  public void onStart() {
    showAdIfAvailable();
    Log.d(LOG_TAG, "onStart");
  }
}
