/*
 * Counts app launches in the "pref_grambox" preferences and shows a rating dialog once enough days
 * and launches have passed. trackLaunch reads the install date, launch count and rated flag,
 * updates the count, and calls showRatePrompt when the thresholds in a Config are met. The
 * dialog's positive button stores the rated flag and opens the store page, and that flag stops any
 * further prompts.
 */
package com.talmerex.fastsaveinstaauto;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class AppRater {
    /**
     * Multiplied by Config.daysUntilPrompt in trackLaunch; being static and non-final, any change
     * applies to every later check.
     */
    private static long promptIntervalMs = 60 * 60 * 24 * 1000; //1 day

    public static void trackLaunch(Config config) {
        SharedPreferences settings = config.context.getSharedPreferences("pref_grambox", Context.MODE_PRIVATE);
        long install_date = settings.getLong("pref_install_date", 0);
        int launchCount = settings.getInt("pref_number_days_open", 0);
        int isLike = settings.getInt("pref_is_liked", 0);
        boolean isRated = settings.getBoolean("pref_is_rated", false);
        boolean sent_feedback = settings.getBoolean("pref_sent_feedback", false);
        SharedPreferences.Editor editor = settings.edit();
        // A missing install date or count both read as 0, so the first launch stores the current
        // time and a count of 1 and returns without prompting; a count of 0 with a date already
        // set also resets the date.
        if (install_date == 0 || launchCount == 0) {
            editor.putLong("pref_install_date", System.currentTimeMillis());
            launchCount++;
            editor.putInt("pref_number_days_open", launchCount);
            editor.apply();
            return;
        }
        // Pre-increment, so the stored count and the count tested below are the same new value.
        editor.putInt("pref_number_days_open", ++launchCount);
        editor.apply();

        // With the defaults (1 day, 2 launches), the prompt shows on launches 2, 4, 6 and so on
        // once a day has passed since install; launch 3 fails since 3 % 2 is 1. A
        // launchesUntilPrompt of 0 throws ArithmeticException from the modulo once the time check
        // passes.
        if (System.currentTimeMillis() >= install_date + (config.daysUntilPrompt * promptIntervalMs) &&
                launchCount >= config.launchesUntilPrompt &&
                launchCount % config.launchesUntilPrompt == 0 &&
                !isRated) {

            showRatePrompt(config.context);
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URL, and nothing here
     * catches it.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The layout must contain positive_button and close_button; the positive button runs the
     * caller's listener before dismissing, while the close button only dismisses.
     */
    private static void showRatingDialog(final Context context, int layoutRes, int title, int laterTitle, final int thanksTitle, int titleRes, final View.OnClickListener positiveListener,
                                         final View.OnClickListener negativeListener) {
        final Dialog dialog = new Dialog(context);
        View innerView = LayoutInflater.from(context).inflate(layoutRes, null);
        dialog.setContentView(innerView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView positiveButton = innerView.findViewById(R.id.positive_button);
        ImageView closeButton = innerView.findViewById(R.id.close_button);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                positiveListener.onClick(view);
                dialog.dismiss();

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    public static void showRatePrompt(final Context context) {

        int laterTitle = R.string.later;
        int thanksTitle = R.string.thank_you;
        int titleRes = R.string.rating_description;
        int title = R.string.rate_us;
        int layoutRes = R.layout.dialog_like;

        showRatingDialog(context, layoutRes, title, laterTitle, thanksTitle, titleRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = context.getSharedPreferences("pref_grambox", Context.MODE_PRIVATE).edit();
                editor.putBoolean("pref_is_rated", true).apply();
                openUrl(context, "market://details?id=com.talmerex.fastsaveinstaauto");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = context.getSharedPreferences("pref_grambox", Context.MODE_PRIVATE).edit();
                editor.putBoolean("pref_is_rated", false).apply();

            }
        });
    }

    /**
     * Defaults prompt after 1 day and on every 2nd launch; each setter returns this so calls can
     * be chained.
     */
    public static class Config {
        public final Context context;
        public int daysUntilPrompt = 1;
        public int launchesUntilPrompt = 2;

        public Config(Context context) {
            this.context = context;
        }

        public Config setDaysUntilPrompt(int days) {
            this.daysUntilPrompt = days;
            return this;
        }

        public Config setLaunchesUntilPrompt(int launches) {
            this.launchesUntilPrompt = launches;
            return this;
        }
    }
}
