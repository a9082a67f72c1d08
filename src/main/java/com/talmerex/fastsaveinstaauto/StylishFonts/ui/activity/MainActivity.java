/*
 * Hosts a text editor with four tabbed fragments for fonts, emoji, decorations and saved texts,
 * plus a banner ad area. onCreate lays out the screen, starts the banner ad, prepares the font
 * database and then wires the views through setupViews. The shared fontStyle field links the
 * parts: setFontStyle changes it, each new FontFragment receives it, and the text watcher uses it
 * to rewrite newly typed characters through FontDao. The New, Copy and Save buttons act on the
 * edit text, and each then asks InterstitialAdManager to try showing an ad.
 */
package com.talmerex.fastsaveinstaauto.StylishFonts.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.database.FontDao;
import com.talmerex.fastsaveinstaauto.database.FontDatabaseHelper;
import com.talmerex.fastsaveinstaauto.ui.fragment.DecorationFragment;
import com.talmerex.fastsaveinstaauto.ui.fragment.FontFragment;
import com.talmerex.fastsaveinstaauto.ui.fragment.SaveFragment;
import com.talmerex.fastsaveinstaauto.ui.fragment.TextEmojiFragment;

import java.sql.SQLException;

public class MainActivity extends AppCompatActivity {
    /**
     * Style 0 keeps typed text as entered; any other value makes the text watcher restyle input,
     * and each FontFragment gets the value current when it is built.
     */
    public int fontStyle = 0;
    public TextView newButton, copyButton, saveButton;
    public EditText inputText;
    private TabLayout tabLayout;
    private AdView bannerAd;

    /**
     * Created without a looper argument, so it binds to the thread that constructs the activity,
     * the main thread, where the delayed refresh then runs.
     */
    private Handler handler = new Handler();

    /**
     * Adds exactly four icon-only tabs; their order fixes positions 0 to 3, which onTabSelected
     * maps to the font, emoji, decoration and saved fragments, so reordering here needs the same
     * change there.
     */
    private void addTabIcons() {
        TextView textView1 = new TextView(this);
        textView1.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.tab_font, 0, 0);
        tabLayout.addTab(tabLayout.newTab().setCustomView(textView1));

        TextView textView2 = new TextView(this);
        textView2.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.tab_emoji, 0, 0);
        tabLayout.addTab(tabLayout.newTab().setCustomView(textView2));

        TextView textView3 = new TextView(this);
        textView3.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.tab_decoration, 0, 0);
        tabLayout.addTab(tabLayout.newTab().setCustomView(textView3));

        TextView textView4 = new TextView(this);
        textView4.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.tab_saved, 0, 0);
        tabLayout.addTab(tabLayout.newTab().setCustomView(textView4));
    }

    /**
     * Shared by the three buttons and told apart by reference; a click from any other view does
     * nothing.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == newButton) {
                // The watcher is detached while clearing so emptying the field skips the restyling
                // callback, then reattached for further typing.
                inputText.removeTextChangedListener(textWatcher);
                inputText.setText("");
                inputText.addTextChangedListener(textWatcher);
                InterstitialAdManager.tryShowAd(getApplicationContext());

            } else if (view == copyButton) {
                copyToClipboard(inputText.getText().toString());
                InterstitialAdManager.tryShowAd(getApplicationContext());

            } else if (view == saveButton) {
                saveText();
                InterstitialAdManager.tryShowAd(getApplicationContext());
            }
        }
    };

    /**
     * Must run after setContentView, since every view here is looked up in that layout.
     */
    private void setupViews() {

        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        newButton = findViewById(R.id.tvNew);
        copyButton = findViewById(R.id.tvCopy);
        saveButton = findViewById(R.id.tvSave);

        inputText = findViewById(R.id.editText);
        inputText.addTextChangedListener(textWatcher);

        tabLayout = findViewById(R.id.tabLayout);
        addTabIcons();

        // Attached only after the tabs exist, so TabLayout auto-selecting the first added tab
        // fires no callback; the font fragment is shown directly below instead.
        tabLayout.addOnTabSelectedListener(tabListener);

        newButton.setOnClickListener(buttonListener);
        copyButton.setOnClickListener(buttonListener);
        saveButton.setOnClickListener(buttonListener);

        showFragment(new FontFragment(this.fontStyle));
    }

    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // A position without a case shows no new fragment, but the keyboard is still hidden.
            switch (tab.getPosition()) {
                case 0:
                    showFragment(new FontFragment(fontStyle));

                    break;
                case 1:
                    showFragment(new TextEmojiFragment());
                    break;
                case 2:
                    showFragment(new DecorationFragment());
                    break;
                case 3:
                    showFragment(new SaveFragment());
                    break;
            }
            hideKeyboard(MainActivity.this);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            hideKeyboard(MainActivity.this);

            scheduleFragmentRefresh();
        }
    };


    /**
     * Builds a fresh FontFragment on each run so it picks up whatever fontStyle holds when the
     * delay ends.
     */
    private Runnable defaultFragmentTask = new Runnable() {
        @Override
        public void run() {
            showFragment(new FontFragment(fontStyle));
        }
    };

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * for example 1080 px at density 2.625 gives 411.43, truncated to 411.
     */
    private AdSize getBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize = getBannerSize();
            // The size is set before loadAd, since the ad view needs a size before it can load.
            bannerAd.setAdSize(adSize);

            bannerAd.loadAd(adRequest);

            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Fall back to a native banner when the banner fails to load
                    loadNativeBanner(MainActivity.this);
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }
            });

        } catch (Exception e) {
            // Any exception while setting up the banner is only printed, leaving its container
            // empty while onCreate carries on.
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever fragment holds R.id.container without adding to the back stack, so Back
     * leaves the activity rather than returning to an earlier tab; commit is queued, not run at
     * once.
     */
    public void showFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);

        fragmentTransaction.commit();
    }

    public void saveText() {
        // Empty text only shows a prompt and stores nothing; the same non-empty text is passed to
        // FontDao again on every press of Save.
        if (!inputText.getText().toString().equals("")) {
            FontDao.insertSave(inputText.getText().toString());
            Toast.makeText(MainActivity.this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
            Fragment frag;
            // The saved list is reloaded only when the saved-items fragment is the one shown, so
            // it reflects the new entry without switching tabs.
            frag = getSupportFragmentManager().findFragmentById(R.id.container);
            if (frag instanceof SaveFragment)
                ((SaveFragment) frag).reloadItems();
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.enter_text), Toast.LENGTH_SHORT).show();
        }
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * Loads a native banner into native_banner_ad_container of the given activity; load errors are
     * ignored, and only a successful load makes that container visible.
     */
    public void loadNativeBanner(final Activity activity) {
        try {
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, getString(R.string.fb_native_banner_ad));

            final NativeAdLayout adLayout = activity.findViewById(R.id.native_banner_ad_container);

            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks for any ad other than the one requested here.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }

                    adLayout.setVisibility(View.VISIBLE);

                    NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adLayout, activity);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // The load is asynchronous; any exception while building the request is printed and
            // swallowed.
            nativeBannerAd.loadAd(
                    nativeBannerAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_activity_main);

        // Keeps the soft keyboard hidden when the window first shows, even though the edit text is
        // on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // On API 28 and later the VM policy is replaced with one built with no checks enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // The ad view is created and added to its container before loadBannerAd, which works on
        // the bannerAd field.
        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        // Create an AdView and set the ad unit ID on it.
        bannerAd = new AdView(getApplicationContext());
        bannerAd.setAdUnitId(getString(R.string.banner_ad_units_id));

        adContainerView.addView(bannerAd);

        loadBannerAd();

        // The database is created and opened before setupViews shows the first fragment; an
        // SQLException on open is only printed, so the screen is still built.
        FontDatabaseHelper databaseHelper = new FontDatabaseHelper(this);
        databaseHelper.createDatabase();

        try {
            databaseHelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        setupViews();

    }

    /**
     * Appends as-is: with the watcher detached, the added text is not restyled by the current
     * fontStyle.
     */
    public void appendText(String text) {
        inputText.removeTextChangedListener(textWatcher);
        inputText.append(text);
        inputText.addTextChangedListener(textWatcher);
    }

    /**
     * Replaces the primary clip with the given text as plain text and confirms with a toast.
     */
    public void copyToClipboard(String copy) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("", copy);

        clipboard.setPrimaryClip(clip);

        Toast.makeText(MainActivity.this, "copped", Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to a new View when nothing has focus, so getWindowToken is called on an object
     * rather than on null.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();

        if (view == null) {
            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Reloads the font list shortly after its tab is reselected
    public void scheduleFragmentRefresh() {

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // When the font tab is showing, a fresh FontFragment replaces it 200 ms later; when
        // another fragment is showing, any pending refresh is cancelled instead.
        if (currentFragment instanceof FontFragment) {

            handler.postDelayed(defaultFragmentTask, 200);
        } else {
            handler.removeCallbacks(defaultFragmentTask);
        }
    }

    // Restyles the typed character with the selected font style
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Detaching first stops the setText calls below from re-entering this callback and
            // restyling the replacement again.
            inputText.removeTextChangedListener(textWatcher);

            String text = inputText.getText().toString();
            // count characters were put in at start; a deletion (count = 0) is left as it is.
            if (count != 0) {

                // Style 0 leaves input untouched. Any other style rewrites only the last
                // character put in, so a multi-character paste restyles just its final character.
                if (fontStyle != 0) {
                    // Index of the last inserted character: typing "c" after "ab" gives start 2
                    // and count 1, so at is 2, and a three-character paste at start 0 also gives
                    // 2.
                    int at = start + count - 1;
                    String lastChar = String.valueOf(text.charAt(at));
                    String replacement = FontDao.getTextStyle(fontStyle, lastChar);

                    // Keeps everything before and after that character; if the replacement is two
                    // chars long, typing after "ab" yields a four-char text and the cursor below
                    // lands at 4.
                    String newText = text.substring(0, at) + replacement + text.substring(at + 1);
                    inputText.setText("");
                    inputText.setText(newText);
                    // setText moves the cursor back to the start, so it is put back after the
                    // restyled character to keep typing in order.
                    inputText.setSelection(at + replacement.length());
                }
            }
            inputText.addTextChangedListener(textWatcher);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
