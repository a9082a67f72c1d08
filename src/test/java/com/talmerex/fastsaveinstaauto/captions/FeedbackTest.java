package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.talmerex.fastsaveinstaauto.CaptionInsta.FeedbackActivity;
import com.talmerex.fastsaveinstaauto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback: type, message, a screenshot, send opens the mail; an empty message is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private FeedbackActivity screen;

    @Before
    public void setUp() {
        CaptionTests.start();
        screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void emptyMessageIsRefused() {
        ((EditText) screen.findViewById(R.id.edtMessage)).setText("   ");
        screen.findViewById(R.id.cardSubmit).performClick();
        assertEquals("Please add message", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sendMailsTheMessageWithTheTypeAndScreenshot() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.cardImg1).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        while (!Intent.ACTION_PICK.equals(picker.getAction())) {
            picker = shadowOf(screen).getNextStartedActivity();
        }
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[] {1, 2, 3});
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));

        screen.findViewById(R.id.rbSuggestion).performClick();
        ((EditText) screen.findViewById(R.id.edtMessage)).setText("More travel captions please");
        screen.findViewById(R.id.cardSubmit).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        while (mail != null && !Intent.ACTION_SEND_MULTIPLE.equals(mail.getAction())) {
            mail = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(subject, subject.startsWith(screen.getString(R.string.app_name)) && !subject.contains("Feedback"));
        assertEquals(0, mail.getStringExtra(Intent.EXTRA_TEXT).indexOf("More travel captions please"));
        ArrayList<Uri> screenshots = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, screenshots.size());
        assertEquals(shot.getPath(), screenshots.get(0).getPath());
    }
}
