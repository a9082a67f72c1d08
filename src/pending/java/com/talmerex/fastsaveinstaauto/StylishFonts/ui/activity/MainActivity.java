package com.talmerex.fastsaveinstaauto.StylishFonts.ui.activity;

/** Placeholder: stands for this screen until its part joins the build; that part's issue deletes it. */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
}
