/*
 * Exercises the buttons on one caption row of TagFeaturedCaptionActivity, opened for tag id "1"
 * named "love". setUp waits for itemList to fill and records the position of CAPTION. row()
 * fetches that row's view freshly each time it is called. Each test then clicks a control and
 * checks the clipboard, the started intent, the copy counter preference, or the like count both on
 * screen and on the server through serverLikes.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CaptionDatabase;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagFeaturedCaptionActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagsItemActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a caption row does: copy, copy tags, Instagram, share, like and unlike, open a tag or category. */
@RunWith(RobolectricTestRunner.class)
public class CaptionActionsTest {
    private static final String CAPTION = "Every love story is beautiful, but ours is my favourite.";
    private TagFeaturedCaptionActivity screen;
    private RecyclerView list;
    /**
     * The index of CAPTION in itemList. The loop keeps the last match, and -1 stays only if the
     * caption is absent, which the assertion in setUp rejects.
     */
    private int position;

    @Before
    public void setUp() {
        CaptionTests.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagFeaturedCaptionActivity.class)
                .putExtra("tagId", "1").putExtra("tagName", "love");
        screen = Robolectric.buildActivity(TagFeaturedCaptionActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.tagRecyclerView);
        TestApp.idleUntil(() -> !screen.itemList.isEmpty());
        position = -1;
        for (int i = 0; i < screen.itemList.size(); i++) {
            // The null check skips null entries in itemList.
            if (screen.itemList.get(i) != null && CAPTION.equals(screen.itemList.get(i).getCaptionText())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
    }

    /**
     * Looked up on every call rather than cached, so a test that clicks twice reads the row as it
     * is bound at that moment.
     */
    private View row() {
        return CaptionTests.row(list, position).itemView;
    }

    /**
     * Returns the text of the first item of the primary clip, which is where the copy buttons put
     * their text.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The like count of the caption as the server has it. */
    private static int serverLikes(String id) throws IOException {
        // Fetches tag "1"'s captions with an empty request body and returns the like count of the
        // one with the given id. An id that is not found fails the test with an AssertionError.
        for (JsonElement e : CaptionTests.api("tags/1", new JsonObject()).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("likes").getAsInt();
            }
        }
        throw new AssertionError("caption " + id + " not found");
    }

    @Test
    public void copyCopiesTheCaptionAndCountsTheCopy() {
        // The "copycount" preference goes up by exactly one for each copy.
        int before = Prefs.getInt("copycount", 0);
        row().findViewById(R.id.imgcopy).performClick();
        assertEquals(CAPTION, clipboard());
        assertEquals(before + 1, Prefs.getInt("copycount", 0));
    }

    @Test
    public void copyTagsCopiesEveryTagOfTheCaption() {
        row().findViewById(R.id.imgTagCopy).performClick();
        // Each tag is written with a leading "#" and followed by two spaces, the last tag
        // included.
        assertEquals("#love  #romance  ", clipboard());
    }

    @Test
    public void instagramButtonCopiesTheCaptionAndOpensInstagram() {
        // Registers a launcher activity for this package so the button can resolve and start it.
        // Without the registration, nothing would be started.
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        row().findViewById(R.id.imgInsta).performClick();
        assertEquals(CAPTION, clipboard());
        assertEquals("com.instagram.android", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void shareSendsTheCaptionWithTheLink() {
        row().findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The share text is also used as the assertion message, so a failure shows what was
        // actually sent.
        assertTrue(text, text.startsWith(CAPTION) && text.contains("http://share.example/caption"));
    }

    @Test
    public void likeAndUnlikeChangeTheCountHereAndOnTheServer() throws IOException {
        Post post = screen.itemList.get(position);
        // The like count is held as a string on Post, so it is parsed before comparing.
        int likes = Integer.parseInt(post.getLikes());
        assertEquals(likes, serverLikes(post.getId()));
        CaptionDatabase store = new CaptionDatabase(screen);

        row().findViewById(R.id.imglike).performClick();
        assertTrue(store.isLiked(post.getId()));
        // The screen and the Post both update only after the server answers, so the test waits on
        // the Post's count.
        TestApp.idleUntil(() -> String.valueOf(likes + 1).equals(post.getLikes()));
        assertEquals(String.valueOf(likes + 1), ((TextView) row().findViewById(R.id.txtLikeCount)).getText().toString());
        assertEquals(likes + 1, serverLikes(post.getId()));

        // A second click on the same button unlikes, clearing the local record and bringing the
        // count back to its start.
        row().findViewById(R.id.imglike).performClick();
        assertFalse(store.isLiked(post.getId()));
        TestApp.idleUntil(() -> String.valueOf(likes).equals(post.getLikes()));
        assertEquals(likes, serverLikes(post.getId()));
    }

    @Test
    public void tagChipAndCategoryLabelOpenTheirCaptions() {
        RecyclerView tags = row().findViewById(R.id.idRecyclerViewHorizontalList);
        // The second chip in the row's tag list is "#romance", with id "2".
        View chip = CaptionTests.row(tags, 1).itemView.findViewById(R.id.idProductName);
        assertEquals("#romance", ((TextView) chip).getText().toString());
        chip.performClick();
        // The tag screen is started from the application context, so its intent is read from the
        // application's shadow, not the activity's.
        Intent tagIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TagsItemActivity.class.getName(), tagIntent.getComponent().getClassName());
        assertEquals("2", tagIntent.getStringExtra("tagId"));
        assertEquals("romance", tagIntent.getStringExtra("name"));
        TagsItemActivity tagScreen = Robolectric.buildActivity(TagsItemActivity.class, tagIntent).setup().get();
        RecyclerView tagList = tagScreen.findViewById(R.id.recyclerView);
        TestApp.idleUntil(() -> tagList.getAdapter().getItemCount() > 0);
        // The first row of the romance tag's list shows that tag.
        assertTrue(CaptionTests.findText(CaptionTests.row(tagList, 0).itemView, "#romance") != null);

        TextView category = row().findViewById(R.id.tvcategory);
        assertEquals("Couple", category.getText().toString());
        category.performClick();
        Intent categoryIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(TagsItemActivity.class.getName(), categoryIntent.getComponent().getClassName());
        // The category label opens the same activity as the tag chip, but with a "subCatId" extra
        // of "12" instead of a "tagId".
        assertEquals("12", categoryIntent.getStringExtra("subCatId"));
        assertEquals("Couple", categoryIntent.getStringExtra("name"));
    }
}
