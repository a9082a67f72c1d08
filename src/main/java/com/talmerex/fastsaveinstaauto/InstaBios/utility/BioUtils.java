/*
 * Static helpers for the bio features: count formatting, clipboard copy, styling resources,
 * network checks, store and share intents, and interstitial ads. parseBios turns a JSON page into
 * BioItems, flags favourites from a list of sms ids, and inserts marker rows at the positions
 * BioDatabase also uses. bios and bioCount strip those rows again for caching and paging. The ad
 * counters are static and process-wide, so countAndShowAd limits interstitials across every
 * caller.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BioUtils {

  /**
   * Used when native ads are off: after each bio, a BioItem(2) row goes in whenever size + 1 is a
   * multiple of this.
   */
  public static int bioInterval = 5;

  public static final ArrayList<BioItem> placeholderBios = new ArrayList<>();
  /**
   * Shared single instances, so one list can hold the same marker object many times. bios() drops
   * them because their types are 6 and 5, not 1.
   */
  public static final BioItem adMarker = new BioItem(6);
  public static final BioItem adMarkerAlt = new BioItem(5);
  /**
   * Counts countAndShowAd calls; counts 6 and 14 start an interstitial load.
   */
  public static int adCounter;
  public static boolean previewOpen;
  /**
   * Kept so copyBio can cancel the previous toast, and quick repeated copies do not queue toasts.
   */
  private static Toast toast;

  /**
   * Values below 1000 come back unchanged. Otherwise floorEntry picks the largest unit not above
   * the count, and a decimal is kept only under 10 units and only when it is not zero. 1234 gives
   * truncated 12 and "1.2k". 1000 gives 10, so "1k". 15000 gives 150, so "15k". 2500000 gives 25,
   * so "2.5m".
   */
  public static String formatCount(long count) {
    if (count < 1000) return "" + count;
    NavigableMap<Long, String> suffixes = createSuffixMap();
    if (count == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
    if (count < 0) return "-" + formatCount(-count);
    if (count < 1000) return Long.toString(count); //deal with easy case

    Map.Entry<Long, String> e = suffixes.floorEntry(count);
    Long divideBy = e.getKey();
    String suffix = e.getValue();

    long truncated = count / (divideBy / 10); //the number part of the output times 10
    boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
    return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
  }

  public static void copyBio(Context context, String text) {
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
    toast = Toast.makeText(context, "Bio copied", Toast.LENGTH_SHORT);
    toast.show();

    ClipboardManager clipboard = (ClipboardManager) context
        .getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData
        .newPlainText("InstaBio", text);
    clipboard.setPrimaryClip(clip);
  }

  /**
   * Returns the borderless ripple background from API 21 and the plain selectable background
   * before that, or 0 when the theme lacks the attribute. The TypedArray is recycled after the id
   * is read.
   */
  public static int getSelectableBackgroundRes(Context context) {
    TypedArray selectableBackground;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      selectableBackground = context.obtainStyledAttributes(
          new int[]{R.attr.selectableItemBackgroundBorderless});
    } else {
      selectableBackground = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
    }
    int backgroundResourceId = selectableBackground.getResourceId(0, 0);
    selectableBackground.recycle();
    return backgroundResourceId;
  }

  /**
   * The shader factory gets the drawable's size when its bounds change, so the two-colour gradient
   * always runs from the top-left to the bottom-right corner of the current bounds.
   */
  public static Drawable createGradientBackground(Context context) {
    final int[] colors = new int[]{
        ContextCompat.getColor(context, R.color.bg_one_change),
        ContextCompat.getColor(context, R.color.bg_two_change)
    };
    ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
      @Override
      public Shader resize(int width, int height) {
        return new LinearGradient(0, 0, width, height, colors,
            new float[]{0, 1}, Shader.TileMode.REPEAT);
      }
    };
    PaintDrawable p = new PaintDrawable();
    p.setShape(new RectShape());
    p.setShaderFactory(sf);
    return p;
  }

  public static Typeface getDefaultTypeface() {
    return Typeface.DEFAULT;
  }

  public static Typeface getLohitTypeface(Context context) {
    return ResourcesCompat.getFont(context, R.font.lohit_gujarati);
  }

  public static Typeface getHindiTypeface(Context context) {
    return ResourcesCompat.getFont(context, R.font.hindi_regular);
  }

  private static NavigableMap<Long, String> createSuffixMap() {
    NavigableMap<Long, String> suffixes = new TreeMap<>();
    suffixes.put(1_000L, "k");
    suffixes.put(1_000_000L, "m");
    suffixes.put(1_000_000_000L, "b");
    suffixes.put(1_000_000_000_000L, "t");
    suffixes.put(1_000_000_000_000_000L, "p");
    suffixes.put(1_000_000_000_000_000_000L, "e");
    return suffixes;
  }

  /**
   * False for a null context or when the lookup throws; otherwise true only if an active network
   * exists and reports itself connected.
   */
  public static boolean isNetworkAvailable(Context context) {
    if (context == null) {
      return false;
    }
    try {
      ConnectivityManager cm = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    } catch (Exception e) {
      return false;
    }
  }

  public static void openInstagram(Context context, String insta_username) {
    PackageInfo info;
    Intent intent = new Intent(Intent.ACTION_VIEW);
    try {
      info = context.getPackageManager().getPackageInfo("com.instagram.android", 0);
      if (info != null) {
        if (insta_username.endsWith("/")) insta_username = insta_username.substring(0, insta_username
            .length() - 1);
        insta_username = insta_username.substring(insta_username.lastIndexOf("/") + 1);
        intent.setData(Uri.parse("http://instagram.com/_u/" + insta_username));
        intent.setPackage("com.instagram.android");
        context.startActivity(intent);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }


  /**
   * Appends to the given list, so on later pages the marker positions continue from the rows
   * already there. Each object needs language_id, id, bio_text and likes, or a JSONException stops
   * the parse and keeps the items already added; languages is optional. Favourites are matched by
   * exact string equality with favSmsIds.
   */
  public static void parseBios(ArrayList<BioItem> bioItemArrayList, JSONArray result, ArrayList<String> favSmsIds, boolean nativeAdDisabled) throws JSONException {
    // Local to each call, so each call starts over: its first marker is adMarker, then
    // adMarkerAlt, adMarker and so on.
    boolean lastAd1st = false;
    for (int i = 0; i < result.length(); i++) {
      JSONObject bio = result.getJSONObject(i);
      String language_id = bio.getString("language_id");
      String smsid = bio.getString("id");
      String bio_text = bio.getString("bio_text");
      String likes = bio.getString("likes");
      BioItem item = new BioItem(1);
      item.setLanguageId(language_id);
      item.setSmsId(smsid);
      item.setText(bio_text);
      item.setLikes(likes);
      if (bio.has("languages")) {
        JSONObject languages = bio.getJSONObject("languages");
        String language = languages.getString("name");
        item.setLanguage(language);
      }
      if (favSmsIds.contains(smsid)) {
        item.setFavourite(true);
      }
      bioItemArrayList.add(item);
      if (!nativeAdDisabled) {
        // Uses the positions BioDatabase uses: with firstAdPosition 4, markers go at indexes 4, 9,
        // 14, counted over the whole list including earlier pages.
        if (bioItemArrayList.size() == BioUtils.firstAdPosition) {
          bioItemArrayList.add(BioUtils.adMarker);
        } else if (bioItemArrayList.size() > 3 && (bioItemArrayList.size() - BioUtils.firstAdPosition) % 5 == 0) {
          if (lastAd1st) {
            bioItemArrayList.add(BioUtils.adMarkerAlt);
          } else {
            bioItemArrayList.add(BioUtils.adMarker);
          }
        }
        // A marker was added after this bio: the next one is of the other kind.
        if (bioItemArrayList.get(bioItemArrayList.size() - 1) != item) lastAd1st = !lastAd1st;
      } else if ((bioItemArrayList.size() + 1) % BioUtils.bioInterval == 0) {
        BioItem bannerRow = new BioItem(2);
        bioItemArrayList.add(bannerRow);
      }
    }
  }

  /**
   * The bios in a list, without its ad and loading rows.
   */
  public static ArrayList<BioItem> bios(ArrayList<BioItem> items) {
    ArrayList<BioItem> bios = new ArrayList<>();
    for (BioItem item : items) {
      // Type 1 is the bio type every parser here creates. Markers (6, 5), banner rows (2) and
      // nulls are skipped.
      if (item != null && item.type == 1) {
        bios.add(item);
      }
    }
    return bios;
  }

  /**
   * What the server's "count" is compared with when paging.
   */
  public static int bioCount(ArrayList<BioItem> items) {
    return bios(items).size();
  }

  /**
   * Tries a market: link first and falls back to the web store page for the same package when no
   * app handles it. From API 21 the flags open it as a new document without history; before that,
   * in a new, cleared task.
   */
  public static void rateApp(Context context) {
    final String appPackageName = context.getPackageName();
    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
        .setData(Uri.parse("market://details?id=" + appPackageName));

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
          Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
          Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    } else {
      goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
          Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
          Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
    try {
      context.startActivity(goToMarket);
    } catch (ActivityNotFoundException e) {
      context.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

    }
  }

  /**
   * Maps the new favourite state to a BioApi call: like for true, dislike for false.
   */
  public static void updateFavourite(String sms_id, boolean isFavourite) {
    if (isFavourite) {
      BioApi.sendLike(sms_id);
    } else {
      BioApi.sendDislike(sms_id);
    }
  }

  /**
   * Any exception while building or starting the chooser is swallowed, and nothing is shown.
   */
  public static void shareApp(Context context) {
    try {
      final String appPackageName = context.getPackageName();
      Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
      sharingIntent.setType("text/plain");
      String shareBody = "\nHey, Check this cool app to get latest bio's for instagram. :" +
          "\n\nhttps://play.google.com/store/apps/details?id=" + appPackageName + " \n\n";
      sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Insta Bio");
      sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
      context.startActivity(Intent.createChooser(sharingIntent, "choose one"));
    } catch (Exception e) {
    }
  }

  public static void showNoInternetSnackbar(Activity context) {
    Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), "No Internet connection...", Snackbar.LENGTH_LONG);
    snackbar.show();
  }

  public static int adDisplayCount; //counter for the number of ads being displayed, max 2
  /**
   * Read by parseBios and BioDatabase as the index of the first marker. Changing it shifts every
   * later marker too, since each later position is counted from it.
   */
  public static int firstAdPosition = 4; // the position of the first ad, default:4


  public static void logAdDisplay(final Context context) {
    loadInterstitialAd(context);
  }


  /**
   * Each call builds a new interstitial for the ad unit id in resources and shows it in onAdLoaded
   * as soon as it arrives. adDisplayCount rises only there, so a load that ends in onError does
   * not count toward the limit.
   */
  public static void loadInterstitialAd(Context context) {
    final InterstitialAd interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial_ad));

    // Create the interstitial listener

    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback

      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback

      }

      @Override
      public void onError(Ad ad, AdError adError) {
        // Ad error callback

      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed

        interstitialAd.show();
        // Counted when the ad loads and is shown, not when it is requested; countAndShowAd checks
        // this against 2.
        adDisplayCount++;
      }

      @Override
      public void onAdClicked(Ad ad) {
        // Ad clicked callback

      }

      @Override
      public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
      }
    };

    interstitialAd.loadAd(
        interstitialAd.buildLoadAdConfig()
            .withAdListener(interstitialAdListener)
            .build());
  }


  /**
   * Each call counts one event. Counts 6 and 14 start a load, but only while fewer than two
   * interstitials have loaded.
   */
  public static void countAndShowAd(Context context) {
    BioUtils.adCounter++;
    if ((BioUtils.adCounter == 6 || BioUtils.adCounter == 14) && BioUtils.adDisplayCount < 2) {
      BioUtils.logAdDisplay(context);
    }
  }
}
