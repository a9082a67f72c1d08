/*
 * Gives the hashtag tests a common starting point and the steps a user takes to reach a list
 * screen. start resets the static fields the hashtag screens share, so one test's selection or
 * loaded categories never carry into the next. home builds the home activity. openSection taps a
 * section cell in the search page's grid and builds the list activity from the intent that tap
 * started. Every helper that touches views runs the main looper afterwards through frame, because
 * RecyclerView only creates holders for positions that have been laid out.
 */
package com.talmerex.fastsaveinstaauto.hashtag;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.Hashtag.activity.HomeActivity;
import com.talmerex.fastsaveinstaauto.Hashtag.activity.TagListActivity;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;
import com.google.gson.Gson;
import com.talmerex.fastsaveinstaauto.common.ads.AdManager;
import com.talmerex.fastsaveinstaauto.common.database.SaveDatabaseHelper;
import com.talmerex.fastsaveinstaauto.common.model.HashTag;
import com.talmerex.fastsaveinstaauto.common.model.HashtagCategory;
import com.talmerex.fastsaveinstaauto.hashtag.adapter.HashtagAdapter;
import com.talmerex.fastsaveinstaauto.hashtag.generator.HashtagGeneratorFragment;
import com.talmerex.fastsaveinstaauto.hashtag.generator.HashtagSearchFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the hashtag tests share: fresh statics, the screens opened as a user opens them, their chips. */
final class Screens {
    private Screens() {
    }

    /** The app as Android starts it, the local server, and the hashtag screens' statics as at a first start. */
    static Context start() {
        Context ctx = TestApp.start();
        TestApp.server();
        // Clears AdManager's static instance so the previous test's one is not kept.
        TestApp.setStatic(AdManager.class, "instance", null);
        HashtagSearchFragment.categories = new ArrayList<>();
        TagListActivity.selectedTags = new ArrayList<>();
        // Drops the counter view held from an earlier list screen.
        TagListActivity.selectedCountText = null;
        HashtagGeneratorFragment.selectedTagList = new ArrayList<>();
        HashtagGeneratorFragment.refreshNeeded = false;
        return ctx;
    }

    /** Runs the main looper past the next frames, so views are measured and laid out. */
    static void frame() {
        // Advances the paused main looper's clock by 100 ms and runs everything due by then,
        // including posted layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * setup takes the activity through create, start, resume and visible. The frame afterwards
     * lets its fragments and grid lay out.
     */
    static ActivityController<HomeActivity> home() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        frame();
        return c;
    }

    /**
     * Returns the first fragment of the given type held by the home activity's fragment manager,
     * and fails the test if there is none.
     */
    static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the grid cell of the section with this title and opens the screen that the tap starts. */
    static ActivityController<TagListActivity> openSection(HomeActivity home, String title) {
        // If two cells share a title, the last one wins. If none matches, index stays -1, and the
        // holder lookup below gives null and fails with a NullPointerException.
        int index = -1;
        for (int i = 0; i < HashtagSearchFragment.categories.size(); i++) {
            if (HashtagSearchFragment.categories.get(i).getTitle().equals(title)) {
                index = i;
            }
        }
        RecyclerView grid = page(home, HashtagSearchFragment.class).getView().findViewById(R.id.recycler_view);
        // Scrolling first makes a holder exist for a cell below the visible part of the grid.
        grid.scrollToPosition(index);
        frame();
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        // The tap only records the intent it started, so the list activity is built from that
        // intent with the extras the app put in it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        ActivityController<TagListActivity> c = Robolectric.buildActivity(TagListActivity.class, next).setup();
        frame();
        return c;
    }

    /** Opens a built-in section and waits until its cards' hashtags have all been fetched and listed. */
    static ActivityController<TagListActivity> openFetched(HomeActivity home, String title) {
        ActivityController<TagListActivity> c = openSection(home, title);
        // Waits through TestApp.idleUntil until the floating button is visible, which is taken as
        // the sign that fetching has finished.
        TestApp.idleUntil(() -> c.get().findViewById(R.id.lout_fab).getVisibility() == View.VISIBLE);
        frame();
        return c;
    }

    /** Opens the Favorite or Saved section (no network) and waits until its list is shown. */
    static ActivityController<TagListActivity> openStored(HomeActivity home, String title) {
        ActivityController<TagListActivity> c = openSection(home, title);
        // A stored section is ready once its progress view is gone.
        TestApp.idleUntil(() -> c.get().findViewById(R.id.progress).getVisibility() == View.GONE);
        frame();
        return c;
    }

    /** Stores a saved card as the program stores one: its tags as Gson JSON. */
    static void save(Context ctx, String name, String... tags) {
        new SaveDatabaseHelper(ctx).insertSave(name, new Gson().toJson(hashTags(tags)));
    }

    /**
     * Builds one HashTag per name, in argument order, with only its name set. An empty call gives
     * an empty list.
     */
    static List<HashTag> hashTags(String... names) {
        List<HashTag> out = new ArrayList<>();
        for (String n : names) {
            HashTag t = new HashTag();
            t.setName(n);
            out.add(t);
        }
        return out;
    }

    /** The cards a list screen's adapter holds. */
    static List<HashtagCategory> cards(Activity activity) {
        // Casts the list's adapter to HashtagAdapter, so it suits only screens whose recycler_view
        // uses that adapter.
        return ((HashtagAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getCategories();
    }

    /** The card at this position of a list of hashtag cards, laid out. */
    static View card(Activity activity, int position) {
        return card((RecyclerView) activity.findViewById(R.id.recycler_view), position);
    }

    /**
     * The same as the activity version, but looked up in a fragment page's root view.
     */
    static View card(Fragment page, int position) {
        return card((RecyclerView) page.getView().findViewById(R.id.recycler_view), position);
    }

    private static View card(RecyclerView list, int position) {
        // Without the scroll and the frame, findViewHolderForAdapterPosition gives null for a
        // position that has not been laid out.
        list.scrollToPosition(position);
        frame();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a flow of hashtag chips. */
    static List<String> chips(View flowOrCard) {
        // Accepts either a whole card, whose flow_hash_tag is used, or a flow itself, such as the
        // edit dialog's flow_tag.
        ViewGroup flow = flowOrCard.findViewById(R.id.flow_hash_tag) != null
                ? (ViewGroup) flowOrCard.findViewById(R.id.flow_hash_tag) : (ViewGroup) flowOrCard;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Every child is cast to TextView, so a child of another type fails with a
            // ClassCastException.
            out.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return out;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
