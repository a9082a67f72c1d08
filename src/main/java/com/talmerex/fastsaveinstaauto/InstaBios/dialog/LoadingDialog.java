/*
 * Shows a title-less dialog from a fixed layout, with the message given at construction or the
 * default loading string.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.talmerex.fastsaveinstaauto.R;

/** A small dialog with a spinning progress bar and a message, shown while the app waits. */
public class LoadingDialog extends Dialog {
    private final String message;

    public LoadingDialog(Activity activity) {
        this(activity, activity.getString(R.string.bios_loading));
    }

    public LoadingDialog(Activity activity, String message) {
        super(activity);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be turned off before setContentView; Android throws if a window feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bios_dialog_loading);
        ((TextView) findViewById(R.id.txtLoadingMessage)).setText(message);
    }
}
