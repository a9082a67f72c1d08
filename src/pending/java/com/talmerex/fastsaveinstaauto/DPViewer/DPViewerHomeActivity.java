package com.talmerex.fastsaveinstaauto.DPViewer;

/** Placeholder: stands for this screen until its part joins the build; that part's issue deletes it. */
public class DPViewerHomeActivity extends androidx.appcompat.app.AppCompatActivity {
}
