/*
 * Shows a welcome screen until the "IsFirstTimeWelScreen" flag is set. Once the flag is set, it
 * forwards to Caption_MainActivity and finishes. Otherwise it styles the text, and its Go button
 * opens LanguageActivity and sets the flag.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.R;

public class Caption_StartActivity extends AppCompatActivity {
    TextView txttitle, btngo, txtcategory, txtcopy, txtupdate, txtcatdesc, txtcopydesc, txtupdatedesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag defaults to false, and the Go button is what sets it to true.
        if (Prefs.getBoolean("IsFirstTimeWelScreen", false)) {
            startActivity(new Intent(Caption_StartActivity.this, Caption_MainActivity.class));
            finish();
        }

        setContentView(R.layout.caption_activity_start);
        btngo = findViewById(R.id.btngo);
        txttitle = (TextView) findViewById(R.id.txttitle);
        txtcategory = findViewById(R.id.txtcategory);
        txtcopy = findViewById(R.id.txtcopy);
        txtupdate = findViewById(R.id.txtupdate);
        txtcatdesc = findViewById(R.id.txtcatdesc);
        txtcopydesc = findViewById(R.id.txtcopydesc);
        txtupdatedesc = findViewById(R.id.txtupdatedesc);
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");

        txttitle.setTypeface(boldFont);
        btngo.setTypeface(boldFont);

        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");

        txtcategory.setTypeface(mediumFont);
        txtcopy.setTypeface(mediumFont);
        txtupdate.setTypeface(mediumFont);

        Typeface light = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        txtcatdesc.setTypeface(light);
        txtcopydesc.setTypeface(light);
        txtupdatedesc.setTypeface(light);

        String sb = "Welcome \n" +
                "to " +
                "Captions for \n" +
                "Instagram";
        SpannableString ss = new SpannableString(sb);
        // Colours the "Captions for \nInstagram" part: "Welcome \n" (9 chars) plus "to " (3) puts
        // its start at 12, and 23 characters end it at 35, the end of the text.
        ss.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null)), sb.indexOf("Captions for \nInstagram"), sb.indexOf("Captions for \nInstagram") + "Captions for \nInstagram".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txttitle.setText(ss, TextView.BufferType.SPANNABLE);
        btngo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InterstitialAdManager.tryShowAd(getApplicationContext());
                startActivity(new Intent(Caption_StartActivity.this, LanguageActivity.class));
                finish();
                // The flag is committed so that later launches skip straight to the main screen.
                Prefs.putBoolean("IsFirstTimeWelScreen", true);
                Prefs.commit();
            }
        });

    }
}
