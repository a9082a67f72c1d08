package com.talmerex.fastsaveinstaauto.DropShadow;

/** Placeholder: stands for this screen until its part joins the build; that part's issue deletes it. */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
}
