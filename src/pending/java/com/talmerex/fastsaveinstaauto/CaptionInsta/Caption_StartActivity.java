package com.talmerex.fastsaveinstaauto.CaptionInsta;

/** Placeholder: stands for this screen until its part joins the build; that part's issue deletes it. */
public class Caption_StartActivity extends androidx.appcompat.app.AppCompatActivity {
}
