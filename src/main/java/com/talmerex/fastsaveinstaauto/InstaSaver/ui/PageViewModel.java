/*
 * Stores the tab index its fragment sets; as a ViewModel it outlives configuration changes of its
 * owner.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import androidx.lifecycle.ViewModel;

/** The page (tab) number of a saver fragment. */
public class PageViewModel extends ViewModel {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
