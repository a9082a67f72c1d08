package com.talmerex.fastsaveinstaauto.InstaBios;

/** Placeholder: stands for this screen until its part joins the build; that part's issue deletes it. */
public class StartActivity extends androidx.appcompat.app.AppCompatActivity {
}
