/*
 * Hosts the story screens as tabs of a ViewPager filled by StoriesSectionsPagerAdapter. Selecting
 * the tab at position 1 broadcasts "DATA", which StoryDownloadedFragment's receiver answers by
 * rescanning the download directory. Pressing Back on that tab returns to tab 0 instead of closing
 * the activity. On API 23 and later, onCreate requests the storage permissions still missing.
 * onRequestPermissionsResult asks again after a denial, as long as Android still allows a
 * rationale.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.common.SharedPrefs;
import com.talmerex.fastsaveinstaauto.ads.FacebookAdHelper;

import java.util.ArrayList;

public class StoryMainActivity extends AppCompatActivity {

    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private String CopyKey = "";
    private String CopyValue = "";
    /**
     * Static, so every instance shares it; onNewIntent switches to tab 0 only while it is
     * non-null, and StoryFragment.onResume reads it.
     */
    public static String link;
    private TabLayout tabs;

    /**
     * Collects the storage permissions not yet granted (anything other than PERMISSION_GRANTED)
     * and requests them in one call with code 1000.
     */
    private void checkPermission() {
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            String[] permissionArray = new String[missingPermissions.size()];
            missingPermissions.toArray(permissionArray);
            ActivityCompat.requestPermissions(this, permissionArray, 1000);
        }
    }

    /**
     * Back from tab 1 returns to tab 0; from any other tab it runs the default behaviour and
     * closes the activity.
     */
    public void onBackPressed() {
        if (tabs.getSelectedTabPosition() == 1) {
            tabs.selectTab(tabs.getTabAt(0));
        } else {
            super.onBackPressed();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.insta_story_activity_main);

        FacebookAdHelper.setupInterstitialAd(this);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new StoriesSectionsPagerAdapter(this, getSupportFragmentManager()));
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    // An action-only broadcast; it reaches receivers registered for "DATA", such
                    // as the one StoryDownloadedFragment registers in onCreate.
                    sendBroadcast(new Intent("DATA"));
                }
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The flag is written only on the first open; later opens find it set and skip the write.
        if (!SharedPrefs.getInstance(this).getBoolean(SharedPrefs.STORY_SCREEN_SHOWN)) {
            SharedPrefs.getInstance(this).setValue(SharedPrefs.STORY_SCREEN_SHOWN, true);
        }
        // Runtime permission requests exist only from API 23; below that, the manifest permissions
        // are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }

        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent that arrives while link is set brings the first tab to the front.
        if (link != null && tabs != null) {
            tabs.selectTab(tabs.getTabAt(0));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        // 1000 is the code checkPermission uses, so results for other requests are ignored.
        if (requestCode != 1000) {
            return;
        }
        // Only the first result is checked; when it is denied, or the array is empty because the
        // request was cancelled, the missing permissions are requested again, unless the user chose
        // not to be asked again (then Android shows no rationale and would refuse at once).
        if ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) && ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0])) {
            checkPermission();
        }
    }

    public void onResume() {
        super.onResume();
    }

}
