/*
 * Builds a plain-text ACTION_SEND intent and starts it through the system chooser.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.utility;

import android.content.Context;
import android.content.Intent;

/** Shares a bio's text through the system's share sheet. */
public class ShareHelper {
    public static void share(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // title serves as both the subject and the chooser's heading.
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the chooser even when a default share app is set.
        context.startActivity(Intent.createChooser(send, title));
    }
}
