/*
 * Shows the files passed in the intent in a swipeable pager, starting at the given position, with
 * an "n/total" counter and buttons to delete, share, repost or close. Position tracks the page on
 * screen, and each button acts on fileArrayList.get(Position). Deleting asks for confirmation,
 * deletes the file, drops it from the list, broadcasts "DELETE" with its index so
 * DownloadedFragment can drop the same entry, and asks the media scanner to rescan the path.
 * Leaving by back or by the home button first tries to show an interstitial ad.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.adapter.FullViewPagerAdapter;
import com.talmerex.fastsaveinstaauto.ads.DownloadUtils;
import com.talmerex.fastsaveinstaauto.ads.FacebookAdHelper;
import com.talmerex.fastsaveinstaauto.ads.NativeAdHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class FullViewActivity extends AppCompatActivity {
    /**
     * Points to this activity; it is the Context used for dialogs, toasts and sharing.
     */
    public FullViewActivity activity;
    public TextView tvIndex;
    public ViewPager vpView;
    public FloatingActionButton imDelete, imRepost, imShare;
    public ImageView imClose;
    FullViewPagerAdapter showImagesAdapter;
    /**
     * Filled only from the "ImageDataFile" extra in onCreate and passed to the pager adapter; each
     * button indexes it with Position.
     */
    public ArrayList<File> fileArrayList;
    public String path;
    /**
     * Zero-based index of the page on screen; it is set from the "Position" extra and then by
     * onPageSelected.
     */
    public int Position = 0;

    /**
     * Removes that entry from the list only; the file on disk is handled by the caller. Closes the
     * screen once the last entry is gone.
     */
    public void deleteFile(int position) {
        this.fileArrayList.remove(position);
        this.showImagesAdapter.notifyDataSetChanged();
        this.tvIndex.setText((this.Position + 1) + "/" + this.fileArrayList.size());
        DownloadUtils.showToast(this.activity, getResources().getString(R.string.delete_ok));
        // When the last file is gone, the screen closes instead of showing an empty pager.
        if (this.fileArrayList.size() == 0) {
            finish();
        }
    }

    public void initViews() {
        // Needs fileArrayList and Position from onCreate; setCurrentItem opens the pager on the
        // tapped file.
        this.showImagesAdapter = new FullViewPagerAdapter(this, this.fileArrayList, this);
        this.vpView.setAdapter(this.showImagesAdapter);
        this.vpView.setCurrentItem(this.Position);
        this.vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept in step with the pager so the buttons below act on the file that is
                // visible.
                FullViewActivity.this.Position = position;
                StringBuilder sb = new StringBuilder();
                sb.append("Current position==");
                sb.append(FullViewActivity.this.Position);
                System.out.println(sb.toString());
                // The counter is one-based: page index 2 of 5 files shows "3/5".
                FullViewActivity.this.tvIndex.setText((FullViewActivity.this.Position + 1) + "/" + FullViewActivity.this.showImagesAdapter.getCount());
            }
        });
        this.imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FullViewActivity.this.activity);
                builder.setPositiveButton(FullViewActivity.this.getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The entry leaves the list only when File.delete returns true; if it
                        // fails, nothing changes and no message shows.
                        if (FullViewActivity.this.fileArrayList.get(FullViewActivity.this.Position).delete()) {
                            int deleted = FullViewActivity.this.Position;
                            // Read before deleteFile(int) removes it from the list.
                            File deletedFile = FullViewActivity.this.fileArrayList.get(deleted);
                            FullViewActivity.this.deleteFile(deleted);
                            Intent intent = new Intent("DELETE");
                            // The deleted index is sent for the fragment's list, which must be in
                            // the same order (the removal may move Position to the previous page).
                            intent.putExtra("pos", deleted);
                            FullViewActivity.this.sendBroadcast(intent);
                            // Rescans the deleted file's path, so the media index drops it.
                            FullViewActivity.deleteFile(FullViewActivity.this, deletedFile.getPath());
                        }
                    }
                });
                builder.setNegativeButton(FullViewActivity.this.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                // The message is set on the built dialog; the positive button does the deletion,
                // and the negative one only cancels.
                AlertDialog dialog = builder.create();
                dialog.setMessage(FullViewActivity.this.getResources().getString(R.string.str_delete_confirm));
                dialog.show();
            }
        });
        this.imShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same substring test as the grid: names containing ".mp4" go to shareVideo and
                // all others to shareImage. Share passes false as the last argument, and repost
                // passes true.
                if (FullViewActivity.this.fileArrayList.get(FullViewActivity.this.Position).getName().contains(".mp4")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onClick: ");
                    sb.append(FullViewActivity.this.fileArrayList.get(FullViewActivity.this.Position));
                    sb.append("");
                    DownloadUtils.shareVideo(FullViewActivity.this.activity, FullViewActivity.this.fileArrayList.get(FullViewActivity.this.Position).getPath(), false);
                    return;
                }
                DownloadUtils.shareImage(FullViewActivity.this.activity, FullViewActivity.this.fileArrayList.get(FullViewActivity.this.Position).getPath(), false);
            }
        });
        this.imRepost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (FullViewActivity.this.fileArrayList.get(FullViewActivity.this.Position).getName().contains(".mp4")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onClick: ");
                    sb.append(FullViewActivity.this.fileArrayList.get(FullViewActivity.this.Position));
                    sb.append("");
                    DownloadUtils.shareVideo(FullViewActivity.this.activity, FullViewActivity.this.fileArrayList.get(FullViewActivity.this.Position).getPath(), true);
                    return;
                }
                DownloadUtils.shareImage(FullViewActivity.this.activity, FullViewActivity.this.fileArrayList.get(FullViewActivity.this.Position).getPath(), true);
            }
        });
        // Closes directly, without the ad attempt made in onBackPressed.
        this.imClose.setOnClickListener(view -> finish());
    }

    @Override
    public void onBackPressed() {
        // The ad attempt comes before super, which finishes this screen.
        InterstitialAdManager.tryShowAd(this.getApplicationContext());
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Views are looked up before the extras are read, so the counter can be set straight away.
        setContentView(R.layout.insta_activity_full_view);
        this.tvIndex = (TextView) findViewById(R.id.tv_index);
        this.vpView = (ViewPager) findViewById(R.id.vp_view);
        this.imDelete = (FloatingActionButton) findViewById(R.id.imDelete);
        this.imRepost = (FloatingActionButton) findViewById(R.id.imRepost);
        this.imShare = (FloatingActionButton) findViewById(R.id.imShare);
        this.imClose = (ImageView) findViewById(R.id.im_close);
        this.activity = this;
        // Built from the external storage root; nothing reads it.
        this.path = Environment.getExternalStorageDirectory().toString() + "/Download/Instagram_Saved/";
        if (getIntent().getExtras() != null) {
            // The fragment puts an ArrayList<File> under this key; the raw cast assumes that type.
            this.fileArrayList = (ArrayList) getIntent().getSerializableExtra("ImageDataFile");
            this.Position = getIntent().getIntExtra("Position", 0);
                        StringBuilder sb = new StringBuilder();
            sb.append(this.Position + 1);
            sb.append("/");
            sb.append(this.fileArrayList.size());
            // For example, "Position" 0 with 5 files shows "1/5".
            this.tvIndex.setText(sb.toString());
        }
        initViews();
        // Null roots are passed here, unlike the fragment, which passes its inflated view.
        NativeAdHelper.loadNativeAd(this.activity, null, true);
        FacebookAdHelper.loadNativeBannerAd(this.activity, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Routes the toolbar home button through onBackPressed, so the ad attempt happens
            // there too.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.activity = this;
    }

    /**
     * Replaces the locale in this activity's resource configuration; strings loaded after the call
     * use it, while text already set on views stays as it was.
     */
    public void setLocale(String language) {
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Tries three removals in turn and stops once the file is gone: the path as given, then its
     * canonical path, then a file of the same name in the app's private files directory through
     * Context.deleteFile. The scan broadcast is sent whenever the code reaches it; an IOException
     * from getCanonicalFile is printed and skips the broadcast.
     */
    public static void deleteFile(Context context, String path) {
        try {
            File file = new File(path);
            file.delete();
            if (file.exists()) {
                file.getCanonicalFile().delete();
                if (file.exists()) {
                    context.deleteFile(file.getName());
                }
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
