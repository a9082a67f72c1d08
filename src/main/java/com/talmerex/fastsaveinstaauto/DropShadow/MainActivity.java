/*
 * Runs a single-screen editor that places a chosen image on a square canvas over a background
 * colour and casts an adjustable blurred shadow behind it. The image arrives from the gallery
 * picker or a share intent. A worker thread decodes it, and openImage then moves the UI from the
 * home screen to the editor. The editable values live in one ImageLayer, editorState. Tool
 * fragments in a ViewPager and the CanvasView report changes through listener callbacks, which
 * update editorState, push it back with setPreset, and store pre-edit copies on the canvas's undo
 * lists. Export renders a new square bitmap off the UI thread and either writes it to shared
 * pictures or shares it through a FileProvider URI. navState, isHome and pendingPermissionAction
 * hold the navigation and permission state that the back button, the menu and the permission
 * callbacks read.
 */
package com.talmerex.fastsaveinstaauto.DropShadow;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.talmerex.fastsaveinstaauto.DropShadow.model.ImageLayer;
import com.talmerex.fastsaveinstaauto.DropShadow.model.Offset;
import com.talmerex.fastsaveinstaauto.DropShadow.model.Scale;
import com.talmerex.fastsaveinstaauto.DropShadow.model.Shadow;
import com.talmerex.fastsaveinstaauto.DropShadow.provider.PaletteHost;
import com.talmerex.fastsaveinstaauto.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the listener interfaces so that the canvas, the three tool fragments and
 * EasyPermissions all report back to this activity, which owns editorState.
 */
public class MainActivity extends AppCompatActivity
        implements CanvasView.CanvasListener,
        PaletteHost,
        BackgroundFragment.ColorSelectListener,
        ShadowFragment.ShadowListener,
        ScaleFragment.ScaleListener,
        EasyPermissions.PermissionCallbacks {


    private ImageView homeLayoutIcon;
    private LinearLayout homeLayout;
    /**
     * Set by showHome and openImage and read by onCreateOptionsMenu to hide or show undo and redo.
     */
    private boolean isHome = true;
    private LinearLayout editingToolsLayout;

    private LinearLayout toolBackgroundLayout;
    private LinearLayout toolShadowLayout;
    private LinearLayout toolScaleLayout;
    private LinearLayout toolExportLayout;

    /**
     * Attached to mainLayout only while the home screen is shown. openImage removes it so that
     * taps on the editor do not reopen the picker.
     */
    private View.OnClickListener pickImageListener;
    /**
     * Holds the dialog from the most recent showProgress call. dismissProgress closes only that
     * one.
     */
    private AlertDialog progressDialog;
    private RelativeLayout mainLayout;
    private CanvasView canvasView;

    private ViewPager editToolsPager;

    /**
     * Set just before a storage permission request so that onPermissionsGranted knows what to
     * start once access is given.
     */
    public int pendingPermissionAction = 0; //0 = none, 1 = take photo, 2 = pick photo, 3 = save photo, 4 = share photo

    /**
     * Replaced with a new ad object on each save from the export dialog.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Overwritten in onCreate from the "theme" preference, which defaults to "dark".
     * onCreateOptionsMenu then reads it to label the toggle item.
     */
    String theme = "light"; //dark or light

    /**
     * index 0: Main navigation. Options: [empty] (home), edit
     * index 1: Edit navigation. Options: [empty] (no tool open), edit_tool
     */
    private String[] navState = new String[]{"", ""};

    /**
     * The live editing state that the callbacks change and canvasView draws. onUndo,
     * onColorSelected(ImageLayer) and openImage replace the object instead of mutating it, so a
     * reference taken earlier can point at an older state.
     */
    public ImageLayer editorState = new ImageLayer();
    /**
     * Reused by every renderImage call as the target rectangle of the scaled image.
     */
    private RectF imageRect = new RectF();
    private Paint paint = new Paint();

    /**
     * Set to true by the edit callbacks, and cleared on a successful save, on returning home and
     * when an image is opened. The back button and the theme toggle check it before discarding
     * work.
     */
    public boolean hasUnsavedChanges = false;

    /**
     * Resets the fields of the current editorState object to the defaults. It does not create a
     * new layer. Twelve built-in palette colours are then replaced by the palette saved in
     * preferences when one exists, and the per-image colour list starts empty.
     */
    private void initEditorState() {
        // These defaults are read by renderImage. The shadow radius is the blur as a fraction of
        // the shorter rect side, and its opacity the alpha as a fraction of 255. Offset is a
        // fraction of the longer rect side. The Scale factor multiplies the fit-to-canvas scale.
        editorState.setBackgroundColor(0xffffffff);
        Shadow shadow = new Shadow();
        shadow.setRadius(0.06f);
        shadow.setColor(0xff000000);
        shadow.setOpacity(0.55f);
        Offset offset = new Offset();
        offset.setDx(-0.12f);
        offset.setDy(0.12f);
        shadow.setOffset(offset);
        editorState.setSettings(shadow);
        Scale scale = new Scale();
        scale.setFactor(0.86f);
        editorState.setScale(scale);
        ArrayList<Integer> verticalSteps = new ArrayList<>();
        verticalSteps.add(ContextCompat.getColor(this, R.color.blue_color_picker));
        verticalSteps.add(ContextCompat.getColor(this, R.color.brown_color_picker));
        verticalSteps.add(ContextCompat.getColor(this, R.color.green_color_picker));
        verticalSteps.add(ContextCompat.getColor(this, R.color.orange_color_picker));
        verticalSteps.add(ContextCompat.getColor(this, R.color.red_color_picker));
        verticalSteps.add(ContextCompat.getColor(this, R.color.black));
        verticalSteps.add(ContextCompat.getColor(this, R.color.white));
        verticalSteps.add(ContextCompat.getColor(this, R.color.red_orange_color_picker));
        verticalSteps.add(ContextCompat.getColor(this, R.color.sky_blue_color_picker));
        verticalSteps.add(ContextCompat.getColor(this, R.color.violet_color_picker));
        verticalSteps.add(ContextCompat.getColor(this, R.color.yellow_color_picker));
        verticalSteps.add(ContextCompat.getColor(this, R.color.yellow_green_color_picker));

        // The "palette" preference is the JSON int array that notifyPaletteAdded and
        // notifyPaletteRemoved write.
        SharedPreferences mPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
        String mPalette = mPrefs.getString("palette", null);

        // The defaults are cleared only after the stored text has parsed as a JSON array. If the
        // parse fails, the JSONException is swallowed and the built-in colours stay. A stored
        // empty array leaves the palette empty.
        if (mPalette != null) {
            try {
                JSONArray jArray = new JSONArray(mPalette);
                verticalSteps.clear();
                // The bound i <= length-1 is the same as i < length, so each stored entry is
                // appended once, in order.
                for (int i = 0; i <= jArray.length()-1; i++) {
                    verticalSteps.add(jArray.getInt(i));
                }
            } catch (JSONException e) {
            }
        }

        editorState.setVerticalSteps(verticalSteps);
        ArrayList<Integer> horizontalSteps = new ArrayList<>(); //Holds the colors extracted from the opened image
        // Starts empty. extractPalette fills it later with the swatch colours taken from the
        // opened image.
        editorState.setHorizontalSteps(horizontalSteps);
    }


    /**
     * Offers two actions: index 0 saves to the album and index 1 shares. Both need
     * WRITE_EXTERNAL_STORAGE first. Without it, the action number is stored in
     * pendingPermissionAction and a request is made with code 18.
     */
    private void showExportDialog() {
        final String[] arrays = {getString(R.string.save_picture_to_album), getString(R.string.share)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.export));
        builder.setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        boolean perms = EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // With the permission held, an interstitial ad load starts, and the save
                        // runs at the same time. The ad is shown from onAdLoaded whenever loading
                        // finishes, without blocking the save.
                        if (perms) {
                            //Save photo

                            interstitialAd = new InterstitialAd(MainActivity.this, getString(R.string.fb_interstitial_ad));

                            // Apart from onAdLoaded, which calls show, the callbacks only write to
                            // the log.
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // Interstitial ad displayed callback
                                    Log.e("TAG", "Interstitial ad displayed.");
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Interstitial dismissed callback
                                    Log.e("TAG", "Interstitial ad dismissed.");
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Ad error callback
                                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Interstitial ad is loaded and ready to be displayed
                                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                                    // Show the ad
                                    interstitialAd.show();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                    Log.d("TAG", "Interstitial ad clicked!");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                    Log.d("TAG", "Interstitial ad impression logged!");
                                }
                            };

                            // loadAd returns at once, and the listener above receives the outcome
                            // later.
                            interstitialAd.loadAd(
                                    interstitialAd.buildLoadAdConfig()
                                            .withAdListener(interstitialAdListener)
                                            .build());

                            // The dialog cannot be cancelled. It is closed by the posted UI
                            // runnable on success or by showFailure on an IOException.
                            showProgress(getString(R.string.saving), false);

                            // Rendering and JPEG compression run on a plain thread to keep the UI
                            // thread free. Toasts and dialog changes are sent back to the main
                            // looper.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        final String fileName = getString(R.string.save_dir_name);
                                        long now = System.currentTimeMillis();
                                        // The millisecond timestamp keeps successive saves from
                                        // sharing a file name.
                                        final String saveFileName = fileName + "_" + now + ".jpg";

                                        // The directory argument is used only below Android Q. On
                                        // Q and above, saveBitmapToFile writes through MediaStore
                                        // and derives the folder itself.
                                        final File saveFile = saveBitmapToFile(renderImage(), new File(Environment.getExternalStorageDirectory(),
                                                getString(R.string.save_dir_name)), saveFileName);
                                        final String message = getString(R.string.photo_saved_at, saveFile.getAbsolutePath());
                                        // A Handler bound to the main looper runs the toast, the
                                        // flag reset and the dialog dismissal on the UI thread.
                                        Handler mHandler = new Handler(getMainLooper());
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() { //this will be done in the Main UI Thread
                                                if (message != null) {
                                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                                }
                                                // After a successful save, the back button and the
                                                // theme toggle stop asking for confirmation until
                                                // the next edit.
                                                hasUnsavedChanges = false;

                                                dismissProgress();
                                            }
                                        });
                                    } catch (IOException e) {
                                        // MediaStore failures reach this handler too, because
                                        // saveBitmapToFile wraps them in IOException.
                                        showFailure(getString(R.string.err_failed_save_photo));
                                    }
                                }
                            }).start();
                        } else {
                            // Stores action 3 and asks for the permission. onPermissionsGranted
                            // decides what to run once it is granted.
                            pendingPermissionAction = 3; //save photo to album
                            String rationale = getString(R.string.RW_EXTERNAL_STORAGE_REASON);
                            int permsRequestCode = 18;//RW_EXTERNAL_STORAGE
                            EasyPermissions.requestPermissions(MainActivity.this, rationale, permsRequestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        }
                        break;
                    case 1:
                        // The share path checks the same storage permission before rendering, even
                        // though the file goes to the app cache.
                        boolean mPerms = EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (mPerms) {
                            showProgress(getString(R.string.processing), false);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // saveBitmapToCache deletes the previous cached images and
                                        // returns a content URI from the FileProvider.
                                        final Uri uri = saveBitmapToCache(renderImage());
                                        Handler mHandler = new Handler(getMainLooper());
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() { //this will be done in the Main UI Thread
                                                if (uri != null) {
                                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                                    intent.setType("image/jpeg");
                                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                    // The read grant lets the app the user picks open
                                                    // the content URI.
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                    // The progress dialog is closed before the chooser
                                                    // opens so that it is not left over the chooser.
                                                    dismissProgress();
                                                    MainActivity.this.startActivity(Intent.createChooser(intent, getString(R.string.share)));
                                                }
                                            }
                                        });
                                    } catch (IOException ex) {
                                        showFailure(getString(R.string.err_failed_share_photo));
                                    }
                                }
                            }).start();

                        } else {
                            pendingPermissionAction = 4; //share photo
                            String rationale = getString(R.string.RW_EXTERNAL_STORAGE_REASON);
                            int permsRequestCode = 18;//RW_EXTERNAL_STORAGE
                            EasyPermissions.requestPermissions(MainActivity.this, rationale, permsRequestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        }
                        break;
                }


            }
        });
        builder.show();
    }


    /**
     * Pushes a replaced editorState into the tool fragments attached right now, so that their
     * controls show the new values. Fragments not yet created pick up the state themselves,
     * through getConfig.
     */
    private void refreshFragments() {

        // The null check covers a fragment manager that returns no list. Each attached fragment is
        // matched by type and told to refresh.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BackgroundFragment) {
                    BackgroundFragment cpf = (BackgroundFragment) fragment;
                    cpf.setupAdapters();
                }
                if (fragment instanceof ShadowFragment) {
                    ShadowFragment cpf = (ShadowFragment) fragment;
                    cpf.refreshViews();
                }
                if (fragment instanceof ScaleFragment) {
                    ScaleFragment cpf = (ScaleFragment) fragment;
                    cpf.refreshScale();
                }
            }
        }
    }

    /**
     * Asks the media scanner to index a file written straight to storage, so that gallery apps
     * list it. Only the pre-Q save path uses this.
     */
    private static void scanMediaFile(Context mContext, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }


    /**
     * Palette generation runs asynchronously and delivers its result later, so the swatches arrive
     * after openImage has returned.
     */
    private void extractPalette(Bitmap bitmap) {
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> swatches = palette.getSwatches();
                if (swatches != null) {
                    for (Palette.Swatch swatch : swatches) {
                        if (editorState.getHorizontalSteps() != null) {
                            // Each swatch is inserted at index 0, so the list ends in the reverse
                            // of the order that getSwatches returns. editorState is read when the
                            // callback runs, so the colours go into whatever state is current
                            // then.
                            editorState.getHorizontalSteps().add(0, swatch.getRgb());
                        }
                    }
                }
            }
        });
    }


    /**
     * Deletes the plain files directly inside cache/<cacheDirName>. Deleting a non-empty subfolder
     * this way does not succeed. A missing folder is left alone.
     */
    private void clearCacheDir(String cacheDirName) {
        File dir = new File(getCacheDir(), cacheDirName);

        if (dir.exists() && dir.isDirectory())
        {
            String[] children = dir.list();
            for (String child : children)
            {
                new File(dir, child).delete();
            }
        }
    }


    /**
     * Applies the saved theme, wires the views and listeners, starts a fresh editor state on the
     * home screen, and then checks whether the launch intent carries a shared image.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences mPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // A missing preference counts as "dark". setTheme must run before setContentView so that
        // the inflated views use the chosen style.
        theme = mPrefs.getString("theme", "dark");
        if (theme.equals("dark")){
            setTheme(R.style.AppThemeDark);
        }

        // The layout inflated here supplies every view that findViewById looks up below.
        setContentView(R.layout.drop_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mainLayout = findViewById(R.id.mainLayout);
        homeLayout = findViewById(R.id.homeLayout);
        canvasView = findViewById(R.id.canvasView);
        editingToolsLayout = findViewById(R.id.editingTools);
        toolBackgroundLayout = findViewById(R.id.toolBackgroundLayout);
        toolShadowLayout = findViewById(R.id.toolShadowLayout);
        toolScaleLayout = findViewById(R.id.toolScaleLayout);
        toolExportLayout = findViewById(R.id.toolExportLayout);

        editToolsPager = findViewById(R.id.editToolsPager);

        // The pages are indexed 0 for background, 1 for shadow and 2 for scale. The same numbers
        // are used by onPageSelected and showBottomSheet.
        ShadowPagerAdapter adapter = new ShadowPagerAdapter(getSupportFragmentManager());

        editToolsPager.setAdapter(adapter);

        editToolsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String title = null;
                switch (position) {
                    case 0:
                        //Background
                        title = getString(R.string.background);
                        break;
                    case 1:
                        //Shadow
                        title = getString(R.string.shadow);
                        break;
                    case 2:
                        //Scale
                        title = getString(R.string.scale);
                        break;
                }

                if (title != null) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(title);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // One listener serves all four tool buttons. showBottomSheet tells them apart by view id.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet(view);
            }
        };
        toolBackgroundLayout.setOnClickListener(l);
        toolShadowLayout.setOnClickListener(l);
        toolScaleLayout.setOnClickListener(l);
        toolExportLayout.setOnClickListener(l);

        // The canvas reports undo steps and tracked edits back through the CanvasListener methods
        // below.
        canvasView.setCanvasViewListener(this);

        homeLayoutIcon = findViewById(R.id.homeLayoutIcon);
        TextView tx = findViewById(R.id.homeLayoutText);
        // Tints the home icon with the home text colour, so the icon follows the active theme
        // without a separate drawable.
        ImageViewCompat.setImageTintList(homeLayoutIcon, ColorStateList.valueOf(tx.getCurrentTextColor()));


        // Tapping the home screen either asks for storage access, with pendingPermissionAction 2,
        // or opens a chooser for any image type. The chosen image comes back to onActivityResult
        // under request code 53.
        pickImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Ask for the storage permission before picking a photo
                boolean perms = EasyPermissions.hasPermissions(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!perms) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    pendingPermissionAction = 2; //pick photo
                    // The cast assumes the clicked view belongs to this activity, which holds for
                    // mainLayout.
                    EasyPermissions.requestPermissions((MainActivity) view.getContext(), getString(R.string.RW_EXTERNAL_STORAGE_REASON), 18/*RW_EXTERNAL_STORAGE*/, permissions);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 53/*PICK_FROM_GALLERY*/);
                }

            }
        };

        mainLayout.setOnClickListener(pickImageListener);

        //Start new editor state
        initEditorState();
        // The canvas receives the default state before any bitmap exists. openImage supplies the
        // bitmap later.
        canvasView.setPreset(editorState);

        showHome();

        // Removes images left in the cache by earlier shares.
        clearCacheDir("images");

        //Image shared from another app:
        Intent intent = getIntent();
        // A launch through ACTION_SEND with an image MIME type skips the picker and loads the
        // shared URI straight into the editor. Other intents just show the home screen.
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    showProgress(getString(R.string.loading), false);
                    final Uri mUri = uri;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // openFileDescriptor can throw FileNotFoundException, which is an
                                // IOException, or SecurityException when the URI cannot be read.
                                // Both are caught below and shown through showFailure.
                                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(mUri, "r");
                                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                // decodeFileDescriptor returns null when the data is not an image
                                // it can decode. That case is reported on the UI thread instead of
                                // being thrown.
                                final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                                try {
                                    // The bitmap is already fully decoded, so a failure while
                                    // closing the descriptor is ignored.
                                    parcelFileDescriptor.close();
                                } catch (IOException e) {
                                }

                                // openImage changes views, so it is posted to the main looper and
                                // not run on this worker thread.
                                Handler mHandler = new Handler(getMainLooper());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() { //this will be done in the Main UI Thread
                                        if (bitmap == null)
                                        {
                                            // Some error occured.
                                            Toast.makeText(getApplicationContext(),getString(R.string.err_failed_import_photo) + " " + null, Toast.LENGTH_LONG).show();
                                        }
                                        else {
                                            // A freshly loaded image counts as unchanged, so
                                            // backing out of it needs no confirmation.
                                            hasUnsavedChanges = false;
                                            openImage(bitmap);
                                        }

                                        dismissProgress();
                                    }
                                });
                            } catch (IOException | SecurityException e) {
                                showFailure(getString(R.string.err_failed_import_photo));
                            }

                        }
                    }).start();

                }
            }
        }


    }

    /**
     * Rebuilt each time invalidateOptionsMenu is called, which showHome and openImage do, so item
     * visibility follows isHome.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drop_main_menu, menu);
        MenuItem item2 = menu.findItem(R.id.toggleDayNightTheme);
        // The toggle is labelled with the theme it switches to. The light theme also swaps the
        // undo and redo icons for black variants so that they show on a light toolbar.
        if ("dark".equals(theme)) {
            //Dark theme
            item2.setTitle("Light Theme");
        }
        else {
            //Light theme
            item2.setTitle("Dark Theme");
            // Assumes the menu resource contains both undo and redo items.
            menu.findItem(R.id.action_undo).setIcon(ContextCompat.getDrawable(this,R.drawable.baseline_undo_black_24));
            menu.findItem(R.id.action_redo).setIcon(ContextCompat.getDrawable(this,R.drawable.baseline_redo_black_24));
        }

        // Undo and redo appear only in the editor. The home screen has no history to move through.
        if (isHome) {
            menu.findItem(R.id.action_undo).setVisible(false);
            menu.findItem(R.id.action_redo).setVisible(false);
        } else {
            menu.findItem(R.id.action_undo).setVisible(true);
            menu.findItem(R.id.action_redo).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is handled as a back press, so the toolbar arrow follows the same
        // navState rules as the hardware back button.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home://Android's ID for the toolbar's "Home" back button
                onBackPressed();//Simulate pressing the Android back button
                return true;
            case R.id.toggleDayNightTheme:
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = getTheme();
                // The current theme is read from the themeName attribute of the applied style, not
                // from the theme field. The preference is then set to the opposite value.
                theme.resolveAttribute(R.attr.themeName, typedValue, true);
                if ("dark".equals(typedValue.string.toString())) {
                    //Currently Dark so switch to Light
                    SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                    editor.putString("theme", "light");
                    // commit writes synchronously, so the preference is on disk before recreate
                    // reruns onCreate, which reads it.
                    editor.commit();

                } else {
                    //Currently Light so switch to Dark
                    SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                    editor.putString("theme", "dark");
                    editor.commit();
                }
                //Dialog with warning that the image will be lost
                if (hasUnsavedChanges) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.warning));
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setMessage(getString(R.string.change_theme_warning));
                    builder.setPositiveButton(getString(R.string.reload), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // recreate runs onCreate again, and onCreate starts on the home screen
                            // with a fresh editor state. The open image is not carried across,
                            // which is why the warning is shown.
                            MainActivity.this.recreate();
                        }
                    });
                    builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    MainActivity.this.recreate();
                }
                return true;
            case R.id.action_redo:
                // canvasView keeps both history lists, so redo and undo are handed straight to it.
                canvasView.redo();
                return true;
            case R.id.action_undo:
                canvasView.undo();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Pushes a copy of the state from before a tracked change onto the undo list and empties the
     * redo list. Shadow, Offset and Scale are rebuilt as new objects, so later in-place edits to
     * editorState leave the snapshot untouched. The bitmap and both palette lists are passed as
     * they are.
     */
    @Override
    public void onTrackingStarted() {
        canvasView.getUndonePresets().clear();
        ImageLayer layer = new ImageLayer(editorState.getBitmap(), editorState.getBackgroundColor(),
                new Shadow(editorState.getSettings().getColor(),
                        new Offset(editorState.getSettings().getOffset().getDx(), editorState.getSettings().getOffset().getDy()), editorState.getSettings().getRadius(), editorState.getSettings().getOpacity()),
                new Scale(editorState.getScale().getFactor()), editorState.getVerticalSteps(), editorState.getHorizontalSteps());
        canvasView.getPresets().add(layer);

        // Starting a tracked change counts as an edit, so back and the theme toggle ask for
        // confirmation from here on.
        hasUnsavedChanges = true;
    }

    /**
     * Sends the settled editorState to the canvas once tracking ends.
     */
    @Override
    public void onTrackingStopped() {
        canvasView.setPreset(editorState);

        hasUnsavedChanges = true;
    }

    /**
     * Has no effect. The second tracking callback is accepted and ignored.
     */
    @Override
    public void onTrackingStarted2() {

    }

    /**
     * Takes the same undo snapshot as onTrackingStarted and clears redo, but does not mark the
     * document as changed.
     */
    @Override
    public void onDirectionChangeStarted() {
        canvasView.getUndonePresets().clear();
        ImageLayer layer = new ImageLayer(editorState.getBitmap(), editorState.getBackgroundColor(),
                new Shadow(editorState.getSettings().getColor(),
                        new Offset(editorState.getSettings().getOffset().getDx(), editorState.getSettings().getOffset().getDy()), editorState.getSettings().getRadius(), editorState.getSettings().getOpacity()),
                new Scale(editorState.getScale().getFactor()), editorState.getVerticalSteps(), editorState.getHorizontalSteps());
        canvasView.getPresets().add(layer);
    }

    /**
     * Gives fragments the live editorState object, so values they set on it take effect directly.
     */
    @Override
    public ImageLayer getConfig() {
        return editorState;
    }

    /**
     * Slider percent 0..100 is stored as 0..1 in the shadow opacity, an alpha fraction. For example,
     * 55 becomes 0.55, which renders as alpha 140.
     */
    @Override
    public void onOpacityChanged(int opacity, TextView currentText) {
        currentText.setText(String.valueOf(opacity) + "%");
        editorState.getSettings().setOpacity(opacity / 100f);
        canvasView.setPreset(editorState);
    }



    /**
     * Rebuilds editorState from the restored preset with fresh Shadow, Offset and Scale objects,
     * so that later edits do not change the preset held in history. The current palette lists are
     * kept instead of the preset's, so undo does not roll back palette changes.
     */
    @Override
    public void onUndo(ImageLayer preset) {

        // The fragments are refreshed next so that their controls show the restored values.
        editorState = new ImageLayer(preset.getBitmap(), preset.getBackgroundColor(),
                new Shadow(preset.getSettings().getColor(),
                        new Offset(preset.getSettings().getOffset().getDx(), preset.getSettings().getOffset().getDy()), preset.getSettings().getRadius(), preset.getSettings().getOpacity()),
                new Scale(preset.getScale().getFactor()), editorState.getVerticalSteps(), editorState.getHorizontalSteps());

        refreshFragments();
    }

    /**
     * Converts the slider percent to the blur fraction of the shorter rect side. For example, 10
     * becomes 0.1, which is a 68.8 px blur on a rect whose shorter side is 688.
     */
    @Override
    public void onRadiusChanged(int radius, TextView currentText) {
        currentText.setText(String.valueOf(radius) + "%");
        editorState.getSettings().setRadius(radius / 100f);
        canvasView.setPreset(editorState);
    }

    /**
     * Replaces editorState with a copy of the given preset in the same way as onUndo, keeping the
     * current palette lists, and then refreshes the fragments.
     */
    @Override
    public void onColorSelected(ImageLayer preset) {

        editorState = new ImageLayer(preset.getBitmap(), preset.getBackgroundColor(),
                new Shadow(preset.getSettings().getColor(),
                        new Offset(preset.getSettings().getOffset().getDx(), preset.getSettings().getOffset().getDy()), preset.getSettings().getRadius(), preset.getSettings().getOpacity()),
                new Scale(preset.getScale().getFactor()), editorState.getVerticalSteps(), editorState.getHorizontalSteps());

        refreshFragments();
    }

    /**
     * The order matters: the snapshot must be taken before setBackgroundColor, or undo would restore
     * the new colour. The redo history is cleared because a fresh edit invalidates it. backgroundColor
     * is the background fill in renderImage.
     */
    @Override
    public void onColorSelected(int color) {

        ImageLayer layer = new ImageLayer(editorState.getBitmap(), editorState.getBackgroundColor(),
                new Shadow(editorState.getSettings().getColor(),
                        new Offset(editorState.getSettings().getOffset().getDx(), editorState.getSettings().getOffset().getDy()), editorState.getSettings().getRadius(), editorState.getSettings().getOpacity()),
                new Scale(editorState.getScale().getFactor()), editorState.getVerticalSteps(), editorState.getHorizontalSteps());
        canvasView.getPresets().add(layer);
        editorState.setBackgroundColor(color);
        canvasView.setPreset(editorState);
        canvasView.getUndonePresets().clear();
        hasUnsavedChanges = true;
    }

    /**
     * The selected shadow colour is kept in the Shadow's color field. renderImage reads it from
     * there as the shadow-layer colour.
     */
    @Override
    public void onShadowColorSelected(int color) {
        // The snapshot is taken before setColor, so undo restores the previous shadow colour. The
        // redo list is cleared afterwards for the same reason as in onColorSelected.
        ImageLayer layer = new ImageLayer(editorState.getBitmap(), editorState.getBackgroundColor(),
                new Shadow(editorState.getSettings().getColor(),
                        new Offset(editorState.getSettings().getOffset().getDx(), editorState.getSettings().getOffset().getDy()), editorState.getSettings().getRadius(), editorState.getSettings().getOpacity()),
                new Scale(editorState.getScale().getFactor()), editorState.getVerticalSteps(), editorState.getHorizontalSteps());
        canvasView.getPresets().add(layer);
        editorState.getSettings().setColor(color);
        canvasView.setPreset(editorState);
        canvasView.getUndonePresets().clear();
        hasUnsavedChanges = true;
    }

    /**
     * The slider value is shown without a percent sign and stored as a factor. For example, 86
     * becomes 0.86. A value of 0 gives factor 0, and renderImage then skips the multiplication and
     * draws the image at the full fit size.
     */
    @Override
    public void onScaleChanged(int radius, TextView currentText) {
        currentText.setText(String.valueOf(radius));
        editorState.getScale().setFactor(radius / 100f);
        canvasView.setPreset(editorState);
    }

    /**
     * Stores the vertical offset as a fraction of the longer rect side. For example, 20 becomes
     * 0.2, which is 172 px on an 860 px side. Positive values move the shadow down, because canvas
     * y grows downwards.
     */
    @Override
    public void onShadowYChanged(int yPos, TextView currentText) {
        currentText.setText(String.valueOf(yPos) + "%");
        editorState.getSettings().getOffset().setDy(yPos / 100f);
        canvasView.setPreset(editorState);
    }

    /**
     * Stores the horizontal offset the same way. For example, -12 becomes -0.12, which is -103.2
     * px on an 860 px side, so negative values shift the shadow left.
     */
    @Override
    public void onShadowXChanged(int xPos, TextView currentText) {
        currentText.setText(String.valueOf(xPos) + "%");
        editorState.getSettings().getOffset().setDx(xPos / 100f);
        canvasView.setPreset(editorState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only the gallery request 53 is handled here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 53/*PICK_FROM_GALLERY*/) { // pick photo
                // The picker returns the chosen content URI as the intent data.
                Uri uri = imageReturnedIntent.getData();

                showProgress(getString(R.string.loading), false);
                final Uri mUri = uri;
                // Decodes the picked image on a worker thread exactly as the share-intent path in
                // onCreate does. A null bitmap, an IOException and a SecurityException each end in
                // a toast, and the progress dialog is closed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(mUri, "r");
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            try {
                                parcelFileDescriptor.close();
                            } catch (IOException ignored) {
                            }

                            Handler mHandler = new Handler(getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() { //this will be done in the Main UI Thread
                                    if (bitmap == null)
                                    {
                                        // Some error occured.
                                        Toast.makeText(getApplicationContext(),getString(R.string.err_failed_import_photo) + " " + null, Toast.LENGTH_LONG).show();
                                    }
                                    else {
                                        hasUnsavedChanges = false;
                                        openImage(bitmap);
                                    }

                                    dismissProgress();
                                }
                            });
                        } catch (IOException | SecurityException e) {
                            showFailure(getString(R.string.err_failed_import_photo));
                        }

                    }
                }).start();

            }
        }

    }

    /**
     * Shows the home screen
     */
    public void showHome() {
        navState[0] = "";
        isHome = true;
        homeLayout.setVisibility(View.VISIBLE);
        // Reattaches the picker listener that openImage removed, so a tap on the home screen opens
        // the chooser again. The previous bitmap stays in editorState until the next openImage
        // resets it.
        mainLayout.setClickable(true);
        mainLayout.setOnClickListener(pickImageListener);
        canvasView.setVisibility(View.GONE);
        editingToolsLayout.setVisibility(View.GONE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        invalidateOptionsMenu(); //call onPrepareOptionsMenu()

        // Leaving the editor discards the pending state, so nothing is counted as unsaved.
        hasUnsavedChanges = false;
    }

    /**
     * Clearing navState[1] means that the next back press reaches the editor-exit branch of
     * onBackPressed.
     */
    private void closeEditTool() {
        //current state
        navState[1] = "";

        //Move the canvas view back into position
        RelativeLayout.LayoutParams l = ((RelativeLayout.LayoutParams) canvasView.getLayoutParams());
        // An anchor of 0 drops the BELOW rule that showBottomSheet added, and the next line
        // centres the canvas again.
        l.addRule(RelativeLayout.BELOW, 0);
        // CENTER_IN_PARENT recentres the canvas once the tool pager is hidden.
        l.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        canvasView.setLayoutParams(l);
        editToolsPager.setVisibility(View.GONE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
    }


    /**
     * Builds the exported image as a square whose side is the longer side of the source bitmap.
     * For a 1000x800 bitmap the canvas is 1000x1000, the fit scale is min(1000/1000, 1000/800) =
     * 1, and the default scale 0.86 makes it 0.86. The image rect is then 860x688 at (70, 156).
     * Precondition: editorState must hold a bitmap, so this is only reached after openImage.
     */
    public Bitmap renderImage() {

        // The dark grey fill is the rectangle drawn under the bitmap. Its shadow layer is the
        // visible drop shadow, and transparent parts of the image show the grey through.
        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        // The output is a new ARGB_8888 square whose side is max(width, height), so the image fits
        // inside whichever way it is oriented.
        Bitmap editorBitmapForSave2 = Bitmap.createBitmap(Math.max(editorState.getBitmap().getWidth(), editorState.getBitmap().getHeight()), Math.max(editorState.getBitmap().getWidth(), editorState.getBitmap().getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(editorBitmapForSave2);
        Bitmap bitmap = editorState.getBitmap();

        // With no background colour, the new bitmap keeps its initial transparent pixels.
        if (editorState.getBackgroundColor() != null) {
            canvas.drawColor(editorState.getBackgroundColor());
        }

        // The canvas side equals the longer bitmap side, so this fit scale works out to exactly 1.
        // The size is set by the Scale factor alone.
        float scale = Math.min((float) canvas.getWidth() / (float) bitmap.getWidth(), (float) canvas.getHeight() / (float) bitmap.getHeight());

        // A factor of 0 is treated as unset and leaves the fit scale unchanged, so the image fills
        // the square.
        if (editorState.getScale().getFactor() != 0) {
            scale *= editorState.getScale().getFactor();
        }
        // Both halvings are integer divisions made before the multiplication. A width of 1001, for
        // example, contributes 500 * scale.
        float dx = (float) (canvas.getWidth() / 2) - editorState.getBitmap().getWidth() / 2 * scale;
        float dy = (float) (canvas.getHeight() / 2) - editorState.getBitmap().getHeight() / 2 * scale;
        imageRect.set(dx, dy, dx + (float) bitmap.getWidth() * scale, dy + (float) bitmap.getHeight() * scale);

        // The blur is measured against the shorter side and the offset against the longer one, so
        // both stay in proportion when the scale changes.
        float minSize = Math.min(imageRect.width(), imageRect.height());
        float maxSize = Math.max(imageRect.width(), imageRect.height());

        if (editorState.getSettings() != null) {
            // The shadow values are fractions of the drawn rect. With the 860x688 rect and the
            // defaults, the blur is 0.06 * 688 = 41.28 px and the offset is (-0.12 * 860, 0.12 *
            // 860) = (-103.2, 103.2). The colour comes from getColor. The alpha argument comes
            // from getOpacity: 255 * 0.55 = 140.25, which truncates to 140.
            paint.setShadowLayer(editorState.getSettings().getRadius() * minSize, editorState.getSettings().getOffset().getDx() * maxSize, editorState.getSettings().getOffset().getDy() * maxSize,
                    ColorUtils.setAlphaComponent(editorState.getSettings().getColor(), (int) (((float) 255) * editorState.getSettings().getOpacity())));
        }

        // The rect carries the shadow layer. The bitmap is then drawn over the same rect with no
        // paint, so the image itself casts no second shadow.
        canvas.drawRect(imageRect, paint);
        canvas.drawBitmap(bitmap, null, imageRect, null);
        return editorBitmapForSave2;
    }

    /**
     * Opens the selected edit tool, or the export dialog
     */
    public void showBottomSheet(View view) {

        // Export opens only the dialog. navState is not changed, so back behaves as before.
        if (view.getId() == R.id.toolExportLayout) {
            showExportDialog();
            return;
        }

        // Marking a tool as open makes the next back press close the tool instead of leaving the
        // editor.
        navState[1] = "edit_tool";
        RelativeLayout.LayoutParams l = ((RelativeLayout.LayoutParams) canvasView.getLayoutParams());
        // The canvas is moved below the toolbar to make room for the tool pager. closeEditTool
        // removes this rule again.
        l.addRule(RelativeLayout.BELOW, R.id.toolbar);
        canvasView.setLayoutParams(l);
        String title = null;
        if (view.getId() == R.id.toolBackgroundLayout) {
            //background
            title = getString(R.string.background);
            // The pager indices match the page order used in onPageSelected.
            editToolsPager.setCurrentItem(0);
        } else if (view.getId() == R.id.toolScaleLayout) {
            //scale
            title = getString(R.string.scale);
            editToolsPager.setCurrentItem(2);
        } else if (view.getId() == R.id.toolShadowLayout) {
            //shadow
            title = getString(R.string.shadow);
            editToolsPager.setCurrentItem(1);
        }
        if (title != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
        editToolsPager.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a user-typed colour to the end of the shared palette and announces the new index. An
     * empty string is rejected with a toast.
     */
    public void addHexColor(String colorHex) {
        if (colorHex.isEmpty()) {
            Toast.makeText(this, "Invalid hex color", Toast.LENGTH_SHORT).show();
        } else {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for text it cannot parse.
            int color = Color.parseColor(colorHex);
            editorState.getVerticalSteps().add(color);
            // The new colour is the last entry. With 12 colours already present it lands at index
            // 12, and that index is passed to notifyPaletteAdded.
            int position = editorState.getVerticalSteps().size() - 1;
            notifyPaletteAdded(position);
        }
    }

    /**
     * Switches the UI to the editor, resets the settings to their defaults, attaches the bitmap
     * and starts palette extraction. It then empties both history lists, so undo cannot return to
     * a previous image.
     */
    public void openImage(Bitmap bitmap) {

        navState[0] = "edit";
        isHome = false;
        mainLayout.setClickable(false);
        mainLayout.setOnClickListener(null);
        homeLayout.setVisibility(View.GONE);
        canvasView.setVisibility(View.VISIBLE);
        editingToolsLayout.setVisibility(View.VISIBLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        invalidateOptionsMenu(); //call onPrepareOptionsMenu()

        // initEditorState resets the current object, so each opened image starts from the default
        // background, shadow and scale, with the palette reloaded from preferences.
        initEditorState();

        editorState.setBitmap(bitmap);

        // Extraction finishes asynchronously, so the image colours appear in the horizontal list
        // after this method returns.
        extractPalette(bitmap);

        canvasView.getPresets().clear();
        canvasView.getUndonePresets().clear();
        // Builds a copy from the reset state, giving the new editorState its own Shadow, Offset
        // and Scale objects before it reaches the canvas.
        ImageLayer layer = new ImageLayer(editorState.getBitmap(), editorState.getBackgroundColor(),
                new Shadow(editorState.getSettings().getColor(),
                        new Offset(editorState.getSettings().getOffset().getDx(), editorState.getSettings().getOffset().getDy()), editorState.getSettings().getRadius(), editorState.getSettings().getOpacity()),
                new Scale(editorState.getScale().getFactor()), editorState.getVerticalSteps(), editorState.getHorizontalSteps());
        editorState = layer;
        canvasView.setPreset(editorState);
        refreshFragments();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and returns a File describing where it went. On Q
     * and above the File holds only the relative Pictures path and the file name, while the bytes
     * live behind the MediaStore URI.
     */
    public File saveBitmapToFile(Bitmap bitmap, File dir, String fileName) throws FileNotFoundException, IOException {

        // From Android Q onwards the image is written through MediaStore into the shared Pictures
        // collection, and the dir argument is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            String subFolder1 = Environment.DIRECTORY_PICTURES;

            String saveFilenameFullPath = subFolder1 + File.separator + getString(R.string.save_dir_name);

            String saveMimeType = "image/jpeg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, saveMimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, saveFilenameFullPath);
            // DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds, which is why only the
            // first is divided by 1000.
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            // IS_PENDING 1 keeps other apps from seeing the entry until the bytes are written. It
            // is cleared below once compression succeeds.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            ContentResolver resolver = getContentResolver();
            Uri fileUri = null;

            try {
                // Targets the image collection on the primary external volume.
                Uri collection = MediaStore.Images.Media.getContentUri("external_primary");
                fileUri = resolver.insert(collection, values);

                if (fileUri == null) {
                    throw new IOException("Failed to create new MediaStore record.");
                }
                OutputStream out = resolver.openOutputStream(fileUri);
                if (out == null)
                    throw new IOException("Failed to get output stream.");

                // A false return from compress is turned into an exception, so the catch block
                // removes the half-created record.
                boolean bmCompressResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                if(bmCompressResult == false)
                    throw new IOException("Failed to save bitmap.");

                File checkfile = new File(saveFilenameFullPath, fileName);
                out.close();

                // Clear the pending flag so the image becomes visible
                values.clear();
                // Setting IS_PENDING to 0 publishes the finished image to other apps.
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(fileUri, values, null, null);
                return checkfile;

            } catch (Throwable e) {
                // A record that was not written is removed, and the caller reports the failure.
                if (fileUri != null) {
                    resolver.delete(fileUri, null, null);
                }
                throw new IOException(e);
            }

        }

        // Below Q the file is written directly into dir, which is created first if it is missing.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File new_file = new File(dir, fileName);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(new_file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        // Files written by path are not indexed automatically, so the scan request makes the image
        // appear in galleries.
        scanMediaFile(this, new_file);//make the new file visible to the media scanner

        return new_file;
	}

    /**
     * Writes a JPEG into cache/images and returns a content URI for it, ready to hand to other
     * apps.
     */
    public Uri saveBitmapToCache(Bitmap bitmap) throws FileNotFoundException, IOException {
        File cachePath = getCacheDir();
        File cacheImagesPath = new File(cachePath, "images");
        // Emptying the folder first keeps at most one exported image in the cache at a time.
        clearCacheDir("images");

        if(!cacheImagesPath.exists())
            cacheImagesPath.mkdir();
        String fileName = String.valueOf(System.currentTimeMillis());
        File file = new File(cacheImagesPath, fileName + ".jpg");
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();

        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers the cache images
        // path.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    /**
     * Shows HexColorDialog under the tag "dialog", removing any dialog already shown under that
     * tag first.
     */
    public void showFragmentDialog() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets back dismiss the dialog by popping the
        // transaction.
        ft.addToBackStack(null);

        // Create and show the dialog.
        HexColorDialog newFragment = HexColorDialog.newInstance();
        newFragment.show(ft, "dialog");
    }

    /**
     * Shows a dialog built from the loading layout with the given message. Every caller in this
     * class passes false, so the dialog stays up until dismissProgress is called.
     */
    public void showProgress(String content, boolean allowCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.drop_loading_alert_dialog, null);
        TextView text = alertView.findViewById(R.id.alertDialogText);
        text.setText(content);
        builder.setView(alertView);
        builder.setCancelable(allowCancel);
        // show returns the created dialog, which is kept for dismissProgress.
        progressDialog = builder.show();
    }

    /**
     * The null check covers a call made before any progress dialog has been shown.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** Shows what failed and closes the progress dialog; called from the worker threads. */
    private void showFailure(final String message) {
        // Worker threads cannot touch views or dialogs, so the toast and the dismissal are posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                dismissProgress();
            }
        });
    }

    /**
     * Runs after a colour has been added to the vertical palette. It tells the attached background
     * and shadow fragments the new index and saves the whole list to the "palette" preference,
     * which initEditorState reads back.
     */
    public void notifyPaletteAdded(int index) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BackgroundFragment) {
                    BackgroundFragment cpf = (BackgroundFragment) fragment;
                    cpf.onItemInserted(index);
                }
                if (fragment instanceof ShadowFragment) {
                    ShadowFragment cpf = (ShadowFragment) fragment;
                    cpf.insertColorAt(index);
                }
            }
        }

        //Save the palette to shared preferences
        SharedPreferences mPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // The Integer list is serialised as a JSON array of numbers. For example, two colours give
        // a two-element array that initEditorState can read with getInt.
        String mPalette = new JSONArray(editorState.getVerticalSteps()).toString();

        mPrefs.edit().putString("palette", mPalette).apply();
    }

    /**
     * Mirrors notifyPaletteAdded for a removed colour. It passes the old index to the attached
     * fragments and saves the list as it stands when this runs.
     */
    public void notifyPaletteRemoved(int index) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BackgroundFragment) {
                    BackgroundFragment cpf = (BackgroundFragment) fragment;
                    cpf.onItemRemoved(index);
                }
                if (fragment instanceof ShadowFragment) {
                    ShadowFragment cpf = (ShadowFragment) fragment;
                    cpf.removeColorAt(index);
                }
            }
        }

        //Save the palette to shared preferences
        SharedPreferences mPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
        String mPalette = new JSONArray(editorState.getVerticalSteps()).toString();

        mPrefs.edit().putString("palette", mPalette).apply();
    }

    /**
     * The request code is not checked. The action is chosen from pendingPermissionAction alone: 1
     * opens the camera and 2 reopens the gallery picker.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        //Run the action that was waiting for the permission
        if (pendingPermissionAction == 1) {
            //Open camera
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera result comes back to onActivityResult under request code 52.
            startActivityForResult(takePhotoIntent, 52);
        } else if (pendingPermissionAction == 2) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.select_picture)), 53/*PICK_FROM_GALLERY*/);
        }
    }

    /**
     * Opens the app settings dialog only when a permission is permanently denied. After an
     * ordinary denial nothing happens, and the user can try the action again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * navState decides what back does, checked in order. In the editor with no tool open it leaves
     * for home, asking first if there are unsaved changes. With a tool open it closes the tool. On
     * the home screen it exits. For example, opening an image and then the shadow tool gives
     * {"edit","edit_tool"}: the first back closes the tool, the second returns home and the third
     * exits.
     */
    @Override
    public void onBackPressed() {
        // The editor-exit branch requires navState[1] to be empty, so an open tool is always
        // closed first.
        if (navState[0].equals("edit") && navState[1].isEmpty()) {
            if (hasUnsavedChanges) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.confirmation));
                builder.setMessage(getString(R.string.edit_exit_confirmation));
                builder.setCancelable(true);
                builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        showHome();
                    }
                });
                builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                showHome();
            }
        } else if (navState[1].equals("edit_tool")) {
            // Closes only the tool pager and leaves the editor state and history untouched.
            closeEditTool();
        } else if (navState[0].isEmpty() && navState[1].isEmpty()) {
            // Reached only when neither the editor nor a tool is open. Any other combination of
            // navState does nothing on back.
            super.onBackPressed(); //exit the activity
        }
    }

}
