package com.talmerex.fastsaveinstaauto.Hashtag.activity;

/** Placeholder: stands for this screen until its part joins the build; that part's issue deletes it. */
public class HomeActivity extends androidx.appcompat.app.AppCompatActivity {
}
