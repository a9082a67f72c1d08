/*
 * Reads and writes app flags and strings in the "app_pref" SharedPreferences file: tooltip-shown
 * flags, the rate-prompt counter and its start date, the selected language and category, and a few
 * stored strings. Every setter commits, so the value is written by the time it returns. The prefs
 * and editor fields are static, so all instances share the file bound by the latest constructor.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
  /**
   * Replaced by each setter, and it holds no pending edits between calls because every setter
   * commits.
   */
  private static SharedPreferences.Editor editor;

  private static SharedPreferences prefs;
  /**
   * Days that must pass after the stored rate date before updateRateCounter writes.
   */
  private int rateIntervalDays = 3;


  public PrefsManager(Context context) {
    prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
  }

  public void setTooltipSaveBioShown() {
    editor = prefs.edit();
    editor.putBoolean("tooltip_save_bio", true);
    editor.commit();
  }

  public void setTooltipSubmitFabShown() {
    editor = prefs.edit();
    editor.putBoolean("tooltip_submit_fab", true);
    editor.commit();
  }

  public void setTooltipTabShown() {
    editor = prefs.edit();
    editor.putBoolean("tooltip_tab", true);
    editor.commit();
  }

  public int getAppRateCounter() {
    return prefs.getInt("app_rate_counter", 0);
  }

  public long getRateDateMillis() {
    return prefs.getLong("date_count_rater", 0);
  }

  public int getKeyApiLogic() {
    return prefs.getInt("key_api_logic", 0);
  }

  public String getLangRes() {
    return prefs.getString("lang_res", "");
  }

  public String getSelectedLangId() {
    return prefs.getString("selected_lang_id", "");
  }

  public String getSelectedCategory() {
    return prefs.getString("selected_category", "");
  }

  public String getUpdateRes() {
    return prefs.getString("update_res", "");
  }

  /**
   * A missing key gives "" here and 0 from getLongValue, so callers cannot tell an unset key from
   * a stored empty or zero value.
   */
  public String getStringValue(String name) {
    return prefs.getString(name, "");
  }

  public long getLongValue(String name) {
    return prefs.getLong(name, 0l);
  }

  public boolean isFeaturedHeader() {
    return prefs.getBoolean("featuredheader", false);
  }

  public boolean isTooltipEditBioShown() {
    return prefs.getBoolean("tooltip_edit_bio", false);
  }

  public boolean isTooltipLanguageShown() {
    return prefs.getBoolean("tooltip_language", false);
  }

  public boolean isTooltipMySavedShown() {
    return prefs.getBoolean("tooltip_my_saved", false);
  }

  public boolean isTooltipSaveBioShown() {
    return prefs.getBoolean("tooltip_save_bio", false);
  }

  public boolean isTooltipTabShown() {
    return prefs.getBoolean("tooltip_tab", false);
  }

  public boolean isTooltipSubmitFabShown() {
    return prefs.getBoolean("tooltip_submit_fab", false);
  }

  /**
   * The first call stores the current time as the start date. The counter is written only once
   * rateIntervalDays have passed since that date; earlier calls change nothing.
   */
  public void updateRateCounter(int rateCounter) {
    Long dateMillis = getRateDateMillis();
    if (dateMillis == 0) {
      dateMillis = System.currentTimeMillis();
      setRateDate(dateMillis);
    }
    // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, computed in int, which stays in range up to 24
    // days.
    if (System.currentTimeMillis() >= (dateMillis + (rateIntervalDays * 24 * 60 * 60 * 1000))) {
      editor = prefs.edit();
      editor.putInt("app_rate_counter", rateCounter);
      editor.commit();
    }
  }

  /**
   * Also the start point updateRateCounter measures from, so setting it to now restarts the wait.
   */
  public void setRateDate(long rateDate) {
    editor = prefs.edit();
    editor.putLong("date_count_rater", rateDate);
    editor.commit();
  }

  public void setFeaturedHeader() {
    editor = prefs.edit();
    editor.putBoolean("featuredheader", true);
    editor.commit();
  }

  public void setKeyApiLogic(int apiLogic) {
    editor = prefs.edit();
    editor.putInt("key_api_logic", apiLogic);
    editor.commit();
  }

  public void setLangRes(String langRes) {
    editor = prefs.edit();
    editor.putString("lang_res", langRes);
    editor.commit();
  }

  public void setSelectedLangId(String langId) {
    editor = prefs.edit();
    editor.putString("selected_lang_id", langId);
    editor.commit();
  }

  public void setSelectedCategory(String category) {
    editor = prefs.edit();
    editor.putString("selected_category", category);
    editor.commit();
  }

  public void setTooltipMySavedShown() {
    editor = prefs.edit();
    editor.putBoolean("tooltip_my_saved", true);
    editor.commit();
  }

  public void setTooltipEditBioShown() {
    editor = prefs.edit();
    editor.putBoolean("tooltip_edit_bio", true);
    editor.commit();
  }


  public void setTooltipLanguageShown() {
    editor = prefs.edit();
    editor.putBoolean("tooltip_language", true);
    editor.commit();
  }

}
