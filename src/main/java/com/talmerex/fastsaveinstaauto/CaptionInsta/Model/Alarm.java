/*
 * Broadcast receiver that posts one auto-cancelling notification; tapping it opens the caption
 * start screen.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_StartActivity;
import com.talmerex.fastsaveinstaauto.R;

/**
 * The reminder that the caption main screen schedules three days after its first start: a
 * notification that opens the captions.
 */
public class Alarm extends BroadcastReceiver {
    /**
     * Used both as the notification id and as the PendingIntent request code, so a repeat alarm
     * replaces the earlier notification instead of stacking.
     */
    public static final int NOTIFICATION_ID = 100102;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, Caption_StartActivity.class);
        // A receiver has no activity task, so starting an activity from its context needs a new
        // task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 12 and later require an explicit mutability flag on every PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "InstantSaver")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.caption_reminder_title))
                .setContentText(context.getString(R.string.caption_reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null; in that case nothing is posted.
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
