/*
 * Collects a feedback or issue message plus up to three screenshots and hands them to a mail app
 * as a multi-attachment send. Each screenshot card first goes through checkPermission, then
 * pickImage starts a picker. onActivityResult turns the picker's result into a FileProvider URI,
 * stores it in the matching slot and previews it with Glide. The submit card refuses a blank
 * message; otherwise sendEmail builds the intent. fillEmailExtras then reads the message box, the
 * isFeedback flag set by the radio listeners, and the three slot URIs as they are at that moment.
 * Slots are only overwritten and never cleared, so picking again for a card replaces its earlier
 * screenshot.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.talmerex.fastsaveinstaauto.CaptionInsta.utils.AppUtils;
import com.talmerex.fastsaveinstaauto.R;

import java.io.File;
import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity {
    private Toolbar toolbar;

    public EditText messageInput;
    /**
     * Request codes tie each picker result back to its screenshot slot. onActivityResult tests
     * only the first two codes and sends any other code, 103 included, to slot 3.
     */
    public int requestCodeScreenshot1 = 101;
    public int requestCodeScreenshot2 = 104;
    public int requestCodeScreenshot3 = 103;
    public RadioButton feedbackRadio;
    public RadioButton suggestionRadio;
    /**
     * Chooses the subject suffix: true gives "Feedback", false gives "Issue". It starts true, and
     * onCreate first tints the feedback button in the checked colour to match.
     */
    public boolean isFeedback = true;
    private CardView cardSubmit;
    private CardView cardImage1;
    private CardView cardImage2;
    private CardView cardImage3;
    private ImageView screenshot1;
    private ImageView screenshot2;
    private ImageView screenshot3;
    /**
     * Content URIs of the chosen screenshots, null until a slot is filled; fillEmailExtras
     * attaches only the non-null ones.
     */
    private Uri screenshotUri1;
    private Uri screenshotUri2;
    private Uri screenshotUri3;

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        feedbackRadio = (RadioButton) findViewById(R.id.rbFeedBack);
        suggestionRadio = (RadioButton) findViewById(R.id.rbSuggestion);
        cardSubmit = findViewById(R.id.cardSubmit);
        cardImage1 = findViewById(R.id.cardImg1);
        cardImage2 = findViewById(R.id.cardImg2);
        cardImage3 = findViewById(R.id.cardImg3);
        screenshot1 = findViewById(R.id.imgSS1);
        screenshot2 = findViewById(R.id.imgSS2);
        screenshot3 = findViewById(R.id.imgSS3);
        messageInput = findViewById(R.id.edtMessage);
    }

    /**
     * Writes the recipient, subject, body and attachments into the given intent, so sendEmail can
     * fill its main intent and each per-app intent the same way. For example, with isFeedback
     * false the subject reads "<app name> (Issue)". The body is the trimmed message followed by
     * three line breaks and then a support block with the device model and OS release.
     */
    private void fillEmailExtras(Intent intent) {
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, (getString(R.string.app_name) + " (" + (isFeedback ? "Feedback" : "Issue") + ")"));
        String message = messageInput.getText().toString().trim() + "\n\n\n";
        message += "--Support info--" + "\n";
        message += "App name: " + getString(R.string.app_name) + "\n";
        message += "Phone Model : " + AppUtils.getDeviceName() + "\n";
        message += "App Version : 2.5.2\n";
        message += "Android OS : " + Build.VERSION.RELEASE + "\n";
        message += "Package ID: com.talmerex.fastsaveinstaauto.CaptionInsta\n\n";
        // Attachments keep slot order and skip empty slots. With slots 1 and 3 filled the list is
        // [uri1, uri3]. With none filled, an empty list is still put as EXTRA_STREAM.
        ArrayList<Uri> uris = new ArrayList<>();
        Uri uri;
        if ((uri = screenshotUri1) != null)
            uris.add(uri);
        if ((uri = screenshotUri2) != null)
            uris.add(uri);
        if ((uri = screenshotUri3) != null)
            uris.add(uri);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and results with no intent are ignored, and so is a result with no data
        // URI.
        if (intent == null || resultCode != RESULT_OK)
            return;
        try {
            Uri data = intent.getData();
            if (data != null) {
                String path = null;
                try {
                    // A failure to resolve a file path is only logged, and path then stays null.
                    path = AppUtils.getPathFromUri(this, data);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Stores this app's FileProvider content URI for the resolved path, which the mail
                // app can read; a file URI may not leave the app.
                if (requestCode == requestCodeScreenshot1) {
                    screenshotUri1 = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
                    com.bumptech.glide.Glide.with(this).load(path).into(screenshot1);
                } else if (requestCode == requestCodeScreenshot2) {
                    screenshotUri2 = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
                    com.bumptech.glide.Glide.with(this).load(path).into(screenshot2);
                } else {
                    screenshotUri3 = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
                    com.bumptech.glide.Glide.with(this).load(path).into(screenshot3);
                }
            }
        } catch (Exception e) {
            // Exceptions from building the URI or loading the preview end here and are only
            // logged. A slot changes only if getUriForFile returned.
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.caption_activity_feedback);
        init();
        // The feedback button starts in the checked colour and the suggestion button in the
        // unchecked one, matching isFeedback's starting value of true.
        tintRadio("#353535", feedbackRadio);
        tintRadio("#979797", suggestionRadio);
        feedbackRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                String color;
                // isFeedback changes only when a button becomes checked. Losing the check just
                // recolours the button, so the button that gains the check decides the flag.
                if (checked) {
                    isFeedback = true;
                    feedbackRadio.setTextColor(Color.parseColor("#353535"));
                    color = "#353535";
                } else {
                    feedbackRadio.setTextColor(Color.parseColor("#979797"));
                    color = "#979797";
                }
                tintRadio(color, feedbackRadio);
            }
        });
        suggestionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                String color;
                if (checked) {
                    isFeedback = false;
                    suggestionRadio.setTextColor(Color.parseColor("#353535"));
                    color = "#353535";
                } else {
                    suggestionRadio.setTextColor(Color.parseColor("#979797"));
                    color = "#979797";
                }
                tintRadio(color, suggestionRadio);
            }
        });
        cardImage1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // pickImage runs only from onGranted, so no picker opens until checkPermission
                // grants.
                checkPermission(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        pickImage(requestCodeScreenshot1);
                    }
                });
            }
        });
        cardImage2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkPermission(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        pickImage(requestCodeScreenshot2);
                    }
                });
            }
        });
        cardImage3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkPermission(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        pickImage(requestCodeScreenshot3);
                    }
                });
            }
        });
        cardSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A message of only whitespace counts as empty, because the same trimmed text
                // later opens the email body.
                if (messageInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "Please add message", Toast.LENGTH_SHORT).show();
                } else {
                    sendEmail();
                }
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts as the back button; any other item goes to the default
        // handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Opens the picker; only where no app can pick does the viewer open instead. Either result
     * fills the slot of requestCode.
     */
    public void pickImage(int requestCode) {
        Intent intent = new Intent();
        // Setting the data to the external images collection makes ACTION_PICK return the content
        // URI of one chosen image.
        intent.setData(Uri.parse("content://media/external/images/media"));
        intent.setAction(Intent.ACTION_PICK);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/internal/images/media")), requestCode);
        }
    }

    public void sendEmail() {
        // First tries a multiple-send of type text/plain aimed at the one package hard-coded
        // below. If that package is not installed, startActivity throws ActivityNotFoundException
        // and a chooser is built instead.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        fillEmailExtras(intent);
        try {
            intent.setPackage("com.google.android.gm");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Gmail is not there: the chooser's base intent goes to whichever app can send it.
            intent.setPackage(null);
            // Lists every activity able to handle the send intent now that it has no package; the
            // loop reads each one's package name.
            ArrayList<ResolveInfo> queryIntentActivities = (ArrayList) getPackageManager().queryIntentActivities(intent, 0);
            ArrayList arrayList = new ArrayList();
            Intent createChooser = Intent.createChooser(intent, "Send mail");
            for (int i = 0; i < queryIntentActivities.size(); i++) {
                ResolveInfo resolveInfo = queryIntentActivities.get(i);
                String str = resolveInfo.activityInfo.packageName;
                // A package name containing "android.email" becomes the base intent's target; with
                // several matches, the last one set wins.
                if (str.contains("android.email")) {
                    intent.setPackage(str);
                } else if (str.contains("android.gm")) {
                    Intent intent2 = new Intent();
                    intent2.setComponent(new ComponentName(str, resolveInfo.activityInfo.name));
                    intent2.setAction(Intent.ACTION_SEND);
                    intent2.setType("message/rfc822");
                    fillEmailExtras(intent2);
                    arrayList.add(new LabeledIntent(intent2, str, resolveInfo.loadLabel(getPackageManager()), resolveInfo.icon));
                }
            }
            // These extra entries are offered alongside the apps the chooser finds for the base
            // intent; an empty list adds none.
            createChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayList);
            startActivity(createChooser);
        }
    }

    /**
     * Does nothing below API 21, where setButtonTintList is unavailable. Both state entries get
     * the same colour, so the button shows color whatever its state.
     */
    public void tintRadio(String color, RadioButton radioButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.textColorSecondary}, new int[]{android.R.attr.colorAccent}}, new int[]{Color.parseColor(color), Color.parseColor(color)}));
        }
    }
}
