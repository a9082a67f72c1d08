/*
 * Covers the favourites screen end to end. A fresh screen shows the empty label. Two captions are
 * then liked on the tag screen for tag id 9, and a new FavouriteListActivity lists both, newest
 * first. This shows that likes persist beyond the activity that made them. Unliking on the
 * favourites screen removes the row straight away, with no idle needed, and the empty label
 * returns when the count reaches zero.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.FavouriteListActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagFeaturedCaptionActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My Favourites lists the liked captions; unliking one there takes it off. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Before
    public void setUp() {
        CaptionTests.start();
    }

    @Test
    public void likedCaptionsAreListedAndUnlikingRemovesThem() {
        FavouriteListActivity empty = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmpty).getVisibility());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagFeaturedCaptionActivity.class).putExtra("tagId", "9");
        TagFeaturedCaptionActivity food = Robolectric.buildActivity(TagFeaturedCaptionActivity.class, intent).setup().get();
        RecyclerView foodList = food.findViewById(R.id.tagRecyclerView);
        // At least 3 captions are awaited so rows 0 and 1 are real captions that can be liked.
        TestApp.idleUntil(() -> food.itemList.size() >= 3);
        String first = food.itemList.get(0).getCaptionText();
        String second = food.itemList.get(1).getCaptionText();
        CaptionTests.row(foodList, 0).itemView.findViewById(R.id.imglike).performClick();
        CaptionTests.row(foodList, 1).itemView.findViewById(R.id.imglike).performClick();
        // Idling lets any work posted by the two like clicks finish before the favourites screen
        // reads the stored likes.
        TestApp.idle();

        FavouriteListActivity favourites = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.tvEmpty).getVisibility());
        View latest = CaptionTests.row(list, 0).itemView;
        // The second caption was liked last, so it is expected at row 0.
        assertNotNull("the latest like comes first", CaptionTests.findText(latest, second));
        assertNotNull(CaptionTests.findText(CaptionTests.row(list, 1).itemView, first));

        latest.findViewById(R.id.imglike).performClick();
        // The count is read straight after the click with no idle, so the adapter must drop the
        // row synchronously.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(CaptionTests.findText(CaptionTests.row(list, 0).itemView, first));
        CaptionTests.row(list, 0).itemView.findViewById(R.id.imglike).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tvEmpty).getVisibility());
        // Drains work still queued from the last unlike, so it does not run after the test ends.
        TestApp.idle();
    }
}
