/*
 * Shared parent for the bio screens. It sets up a toolbar whose title goes into a custom TextView,
 * and it manages a go-to-top floating button that subclasses show and hide. On resume it turns a
 * pending static bioSaved flag into a one-time "Bio Saved" snackbar whose action opens
 * MySavedBios. initFab must run before showFab or hideFab, which do nothing while the button is
 * null.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.talmerex.fastsaveinstaauto.R;

public class BioActivity extends BaseBioActivity {

    Toolbar toolbar;
    /**
     * Static, so every instance shares one flag; the first screen to resume after it is set clears
     * it, so the snackbar shows once per save.
     */
    public static boolean bioSaved = false;
    public FloatingActionButton fabGoToTop;
    /**
     * Tracks the button's state so showFab and hideFab only call through on a change; false
     * matches the hidden state initFab leaves.
     */
    private boolean fabShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bioSaved){
            bioSaved = false;
            // On the saved-bios screen the flag is still cleared, but no snackbar is shown.
            if(!(this instanceof MySavedBios)) {
                Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), "Bio Saved", Snackbar.LENGTH_SHORT);
                snackBar.setAction("check", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent goToSavedBios = new Intent(BioActivity.this, MySavedBios.class);
                        // CLEAR_TOP returns to an existing MySavedBios in the task and finishes
                        // the screens above it, rather than stacking a second copy.
                        goToSavedBios.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(goToSavedBios);
                    }
                });
                snackBar.show();
            }
        }

    }

    public void setupToolbar(String title){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setContentInsetStartWithNavigation(0);
        // The built-in title is blanked so only the custom TextView shows a title; the layout must
        // contain both the toolbar and titleToolbar ids.
        getSupportActionBar().setTitle("");
        TextView tvTitle = toolbar.findViewById(R.id.titleToolbar);
        tvTitle.setText(title);

    }

    public void initFab(){
        fabGoToTop = (FloatingActionButton) findViewById(R.id.fabGoToTop);
        fabGoToTop.hide();

    }

    public void hideFab(){
        if(fabGoToTop != null) {
            if(fabShown){
                fabGoToTop.hide();
                fabShown = false;
            }
        }
    }

    public void showFab(){
        if(fabGoToTop != null) {
            if(!fabShown){
                fabGoToTop.show();
                fabShown = true;
            }

        }
    }

}
