/*
 * Entry screen for the bios section. If a category is already stored in settings, it opens
 * MainActivity and finishes. Otherwise it shows the welcome layout with a gradient background and
 * puts WelcomeFragment into the container.
 */
package com.talmerex.fastsaveinstaauto.InstaBios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.talmerex.fastsaveinstaauto.InstaBios.fragments.WelcomeFragment;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;

public class StartActivity extends BaseBioActivity {

    private View backgroundView;

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Returning right after finish() keeps the layout and fragment from being created for an
        // activity that is closing.
        if (!MyApplication.getInstance().getSettings().getSelectedCategory().equals("")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.bios_activity_wel_come);
        this.backgroundView = findViewById(R.id.mainBgWelcome);
        this.backgroundView.setBackground(BioUtils.createGradientBackground(getApplicationContext()));
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment the container already holds for the new welcome
        // fragment.
        transaction.replace(R.id.containerWelCome, welcomeFragment);
        transaction.commit();
    }
}
