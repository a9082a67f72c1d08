package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

/** Placeholder: stands for this screen until its part joins the build; that part's issue deletes it. */
public class StoryMainActivity extends androidx.appcompat.app.AppCompatActivity {
}
