/*
 * Lets the user submit a caption to a remote caption service, optionally tagged with a category
 * and a language picked from two spinners. onCreate sets up a banner ad and then starts two
 * network requests. On a successful parse, each request fills its list with a "-1" placeholder row
 * followed by the server's entries. The spinner listeners copy the chosen row's id, and the
 * category title, into shared fields that submitCaption reads when it builds its JSON request. A
 * successful submission clears the form and, two seconds later, loads and shows an interstitial
 * ad; if the banner fails to load, a native banner ad is loaded instead.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Language;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Label;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.NetworkUtil;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.LanguageSpinnerAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.SpinnerItemAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ResponseCallback;
import com.talmerex.fastsaveinstaauto.CaptionInsta.network.ApiClient;
import com.talmerex.fastsaveinstaauto.CaptionInsta.utils.KeyboardUtils;
import com.talmerex.fastsaveinstaauto.AppConstants;
import com.talmerex.fastsaveinstaauto.NativeBannerAdBinder;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCaptionActivity extends AppCompatActivity {

    /**
     * Created in onCreate before loadBannerAd runs, because loadBannerAd sizes this view and loads
     * into it.
     */
    private AdView adView;
    /**
     * Made visible whenever a network call is skipped for being offline, and hidden again when a
     * submission starts.
     */
    TextView messageText;
    Spinner categorySpinner,languageSpinner;
    TextView submitText;
    EditText captionInput;
    RelativeLayout captionLayout;
    /**
     * Stays null until the first successful submission, and a new instance replaces it after each
     * later one.
     */
    InterstitialAd interstitialAd;
    /**
     * Given to categoryAdapter at creation; the load callback appends rows here and then notifies
     * that adapter, so list indexes match spinner positions.
     */
    List<Label> categories;
    List<Language> languages;
    SpinnerItemAdapter categoryAdapter;
    LanguageSpinnerAdapter languageAdapter;
    /**
     * These hold the placeholder "-1" ("nothing chosen") until a spinner reports a selection.
     */
    String selectedLanguageId = "-1";
    String selectedCategoryId = "-1";
    /**
     * Appended in parentheses to the submitted caption only when selectedCategoryId is not the
     * placeholder.
     */
    String selectedCategoryName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caption_activity_addcaption);

        // The banner view is built in code and attached to this container before loading, so
        // getAdSize can size it to the current screen width.
        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_ad_units_id));
        adContainerView.addView(adView);
        loadBannerAd();


        messageText = findViewById(R.id.tvdialog);
        categorySpinner = findViewById(R.id.spn1);
        languageSpinner = findViewById(R.id.spn2);
        submitText = findViewById(R.id.tvsubmit);
        captionInput = findViewById(R.id.etcaption);
        captionLayout = findViewById(R.id.clAddCaption);
        categories = new ArrayList<>();
        categoryAdapter = new SpinnerItemAdapter(this , categories);
        categorySpinner.setAdapter(categoryAdapter);
        languages = new ArrayList<>();
        languageAdapter = new LanguageSpinnerAdapter(this , languages);
        languageSpinner.setAdapter(languageAdapter);
        // Both lists load through separate asynchronous calls; until they return, the spinners are
        // empty and the selected ids remain "-1".
        loadCategories();
        loadLanguages();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // Returning false after hiding the keyboard lets the spinner still handle the touch and
        // open its dropdown.
        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtils.hideKeyboard(AddCaptionActivity.this);
                return false;
            }
        });

        languageSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtils.hideKeyboard(AddCaptionActivity.this);
                return false;
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position indexes the same list the adapter displays, so choosing the placeholder
                // at position 0 puts the id back to "-1" and the name to the placeholder title.
                selectedCategoryId = categories.get(position).getValue();
                selectedCategoryName = categories.get(position).getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // As with categories, position 0 is the placeholder row, whose id is "-1".
                selectedLanguageId = languages.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentFocus returns null when no view has focus; the resulting exception is
                // swallowed so the submission still goes ahead.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                submitCaption();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes the screen; other items fall through to the default
        // handling.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the ad only once it has finished loading; it is called from the interstitial's
     * onAdLoaded callback.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void submitCaption()
    {
        final String caption = captionInput.getText().toString().trim();
        // A blank or whitespace-only caption puts an inline error on the field and sends nothing.
        if (caption.trim().equals(""))
        {
            captionInput.setError("please enter caption");
            captionInput.requestFocus();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
            // With caption "Good vibes" and category "Travel" selected, the sent text is "Good
            // vibes (Travel)"; with the placeholder selected, it is just "Good vibes".
            String new_caption = selectedCategoryId.equals("-1")?caption:caption+" ("+selectedCategoryName+")";
            params.put("caption_text", new_caption);
            // The language_id key is left out entirely rather than sent as "-1" when no language
            // is chosen.
            if(!selectedLanguageId.equals("-1")){
                params.put("language_id", selectedLanguageId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Connectivity is checked only after the parameters are built; when offline, the message
        // is shown and no dialog or request follows.
        if (NetworkUtil.isOnline()) {
            messageText.setVisibility(View.INVISIBLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(AddCaptionActivity.this);
            builder.setMessage("Submitting...");
            // Kept final so both callbacks can dismiss it; the dialog stays up until the server
            // answers.
            final AlertDialog _dialog = builder.create();
            _dialog.show();
            ApiClient.post("",getApplicationContext(),AppConstants.captionsUrl + "api/applications/contents/create",params.toString(),new ResponseCallback()
            {
                @Override
                public void onSuccess(String response){
                    _dialog.dismiss();
                    try {
                        // Throws if the response is not valid JSON
                        new JSONObject(response);
                        messageText.setVisibility(View.INVISIBLE);
                        AlertDialog.Builder _builder = new AlertDialog.Builder(AddCaptionActivity.this);
                        _builder.setMessage("Thank you for Adding Caption");
                        final AlertDialog dialog = _builder.create();
                        dialog.show();
                        // Clearing the input and moving both spinners back to their placeholder
                        // rows readies the form for another caption.
                        captionInput.setText("");
                        categorySpinner.setSelection(0);
                        languageSpinner.setSelection(0);
                        // Waits 2000 ms so the thank-you dialog stays visible briefly before it is
                        // dismissed and the ad request begins.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // A new interstitial is requested after each successful submission
                                // and is displayed from onAdLoaded as soon as it arrives.
                                interstitialAd = new InterstitialAd(AddCaptionActivity.this);
                                interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad));
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        showInterstitialAd();
                                    }
                                });
                            }
                        }, 2000);

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onFailure(String response){
                    _dialog.dismiss();
                    // Every failure response shows this same message, whatever the server actually
                    // returned.
                    Snackbar.make(captionLayout, "The Caption Text has already been added", Snackbar.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            messageText.setVisibility(View.VISIBLE);
        }
    }

    private void loadCategories() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
            // The limit is sent as the string "500", not as a number.
            params.put("limit","500");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (NetworkUtil.isOnline()) {
            ApiClient.post("",getApplicationContext(),AppConstants.captionsUrl + "api/applications/newcategories",params.toString(),new ResponseCallback()
            {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The count value is discarded, but getInt throws if it is missing or not
                        // numeric, which skips the whole list, placeholder included.
                        jsonObject.getInt("count");
                        JSONArray array = jsonObject.getJSONArray("data");
                        // The placeholder row goes first, so it sits at position 0 with the same
                        // "-1" value that selectedCategoryId starts with.
                        Label label = new Label();
                        label.setValue("-1");
                        label.setTitle("Select Categories");
                        categories.add(label);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String id = obj.getString("id");
                            String name = obj.getString("name");
                            Label category = new Label();
                            category.setValue(id);
                            category.setTitle(name);
                            categories.add(category);
                            // The adapter is notified after each row; if an entry lacks id or
                            // name, the exception ends the loop and keeps the rows already added.
                            categoryAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // On failure nothing is added, so the spinner stays empty and the selected ids
                // stay "-1".
                @Override
                public void onFailure(String response) {

                }
            });
        }
        else
        {
            messageText.setVisibility(View.VISIBLE);
        }
    }


    private void loadLanguages() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", "YWs0WWJZMjl0TGJoNWRtTmhjSFJwYjI0dVJtOXlMbWx1YzNSaFozSmhiUzV3YUc5MGIzTT1pQTdrPT0=");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (NetworkUtil.isOnline()) {
            ApiClient.post("",getApplicationContext(),AppConstants.captionsUrl + "api/applications/languages",params.toString(),new ResponseCallback()
            {
                @Override
                public void onSuccess(String response) {
                    Log.d("response",response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // As with categories, the count value is unused, but a missing count
                        // throws and leaves the language list empty.
                        jsonObject.getString("count");
                        JSONArray array = jsonObject.getJSONArray("data");
                        Language obj = new Language();
                        obj.setId("-1");
                        // The placeholder row takes position 0 with id "-1", matching the starting
                        // value of selectedLanguageId.
                        obj.setName("Select Languages");
                        languages.add(obj);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jObj = array.getJSONObject(i);
                            String id = jObj.getString("id");
                            String name = jObj.getString("name");
                            Language language = new Language();
                            language.setId(id);
                            language.setName(name);
                            languages.add(language);
                            languageAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                @Override
                public void onFailure(String response) {
                }
            });
        }
        else
        {
            messageText.setVisibility(View.VISIBLE);
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to density-independent units; for example, 1080 pixels at
        // density 2.625 gives an ad width of 411.
        int adWidth = (int) (widthPixels / density);

        // The SDK picks a banner height that suits this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // When the banner fails to load, a native banner ad is tried in its place.
                    loadNativeBannerAd(AddCaptionActivity.this);
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads a native banner ad and, once it arrives, binds it into the activity's
     * native_banner_ad_container; errors from the ad or from the setup are ignored.
     */
    public void loadNativeBannerAd(Activity context) {
        try {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(context, getString(R.string.fb_native_banner_ad));
            // The container is looked up on the activity that was passed in, so that activity's
            // layout must contain this view as a NativeAdLayout.
            final NativeAdLayout adContainer = (NativeAdLayout) context.findViewById(R.id.native_banner_ad_container);
            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignore callbacks that are not for this ad
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // The container is shown only when this particular ad loads; onError leaves it
                    // as it was.
                    adContainer.setVisibility(View.VISIBLE);
                    // Inflate Native Banner Ad into Container
                    NativeBannerAdBinder.inflateNativeBanner(nativeBannerAd, adContainer, context);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            nativeBannerAd.loadAd(
                    nativeBannerAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
