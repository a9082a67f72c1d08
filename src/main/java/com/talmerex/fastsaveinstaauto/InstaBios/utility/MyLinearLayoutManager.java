/*
 * Adds nothing to LinearLayoutManager, so lists keep its default vertical, top-to-bottom layout.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.utility;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The vertical layout manager of the bio lists. */
public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
