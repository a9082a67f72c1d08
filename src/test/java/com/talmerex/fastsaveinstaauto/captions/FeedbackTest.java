/*
 * Exercises FeedbackActivity, which is built fresh in setUp after FileProvider's static cache is
 * cleared. A blank message shows a toast and starts nothing. A message with a type and a picked
 * screenshot starts an ACTION_SEND_MULTIPLE intent aimed at the package the test expects for the
 * default mail app. When checkActivities shows that package can't resolve, the send intent is
 * instead wrapped in an ACTION_CHOOSER targeting the mail app that is registered. Started intents
 * are read back in order from the shadow activity.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.talmerex.fastsaveinstaauto.CaptionInsta.FeedbackActivity;
import com.talmerex.fastsaveinstaauto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Feedback: type, message, a screenshot, send opens the mail (or a chooser without Gmail); an empty message is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private FeedbackActivity screen;

    @Before
    public void setUp() throws ReflectiveOperationException {
        CaptionTests.start();
        // FileProvider keeps the roots it resolved (the last test's storage) for the life of the JVM
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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
        // Read permission is granted first, so the image card opens the picker directly; the next
        // assertion checks that nothing else was started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.cardImg1).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertNull("only the picker opens", shadowOf(screen).getNextStartedActivity());
        // A 3-byte file in external storage is returned to the activity as if picked, through
        // receiveResult with a file URI.
        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/shot.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[] {1, 2, 3});
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));

        screen.findViewById(R.id.rbSuggestion).performClick();
        ((EditText) screen.findViewById(R.id.edtMessage)).setText("More travel captions please");
        screen.findViewById(R.id.cardSubmit).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        // Any other intents started along the way are skipped until the send intent. If none is
        // found, mail is null and the test fails on the next line.
        while (mail != null && !Intent.ACTION_SEND_MULTIPLE.equals(mail.getAction())) {
            mail = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject must begin with the app name and must not contain "Feedback".
        assertTrue(subject, subject.startsWith(screen.getString(R.string.app_name)) && !subject.contains("Feedback"));
        // An index of 0 means the body text starts with the typed message.
        assertEquals(0, mail.getStringExtra(Intent.EXTRA_TEXT).indexOf("More travel captions please"));
        ArrayList<Uri> screenshots = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, screenshots.size());
        // a content URI the mail app can open (a file URI would fail to leave the app)
        assertEquals(ContentResolver.SCHEME_CONTENT, screenshots.get(0).getScheme());
        // Reading the three bytes back through the content resolver shows the URI resolves to the
        // picked file.
        try (InputStream in = screen.getContentResolver().openInputStream(screenshots.get(0))) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    /**
     * Only the package and activity name are filled in, which is what the shadow package manager
     * needs to resolve an intent to this entry.
     */
    private static ResolveInfo app(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        return info;
    }

    @Test
    public void withoutGmailTheChooserOffersTheMailAppThatIsThere() {
        // With checkActivities on, startActivity fails for intents that nothing resolves. Only the
        // email app, registered for plain-text multi-send, and the system chooser can open; the
        // expected mail package can't.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager apps = shadowOf(screen.getPackageManager());
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain"), app("com.android.email", "com.android.email.Compose"));
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), app("android", "com.android.internal.app.ChooserActivity"));

        ((EditText) screen.findViewById(R.id.edtMessage)).setText("The search finds nothing");
        screen.findViewById(R.id.cardSubmit).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped send intent must be pinned to the mail app that is actually registered.
        assertEquals("com.android.email", mail.getPackage());
        assertEquals(0, mail.getStringExtra(Intent.EXTRA_TEXT).indexOf("The search finds nothing"));
    }
}
