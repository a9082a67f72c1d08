/*
 * Drives the first pager tab of Caption_MainActivity against the local server's category data.
 * Each test builds the activity, takes fragment 0 from the pager adapter and waits until the
 * categories have arrived. A click is checked through the intent captured by
 * shadowOf(main).getNextStartedActivity(), and where the target screen matters it is built from
 * that same intent. The ids and names asserted ("2", "51", "1", Travel, Coffee) are the values the
 * server's data gives those entries.
 */
package com.talmerex.fastsaveinstaauto.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Caption_MainActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CaptionItem;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Category;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagFeaturedCaptionActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagsItemActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.CaptionAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.fragment.CategoriesFragment;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Category tab: categories and featured tags from the API, local search, and what they open. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private Caption_MainActivity main;
    private CategoriesFragment categories;

    @Before
    public void setUp() {
        CaptionTests.start();
    }

    private void openCategoryTab() {
        main = Robolectric.buildActivity(Caption_MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(0);
        categories = (CategoriesFragment) main.pagerAdapter.getFragments().get(0);
        // The first entry must be the featured-tags row (viewType 4) and more than 7 entries must
        // be present. This makes sure the full list has loaded, not a partial one, before indexOf
        // or row positions are used.
        TestApp.idleUntil(() -> categories.categories.size() > 0 && categories.categories.get(0).viewType == 4
                && categories.categories.size() > 7);
    }

    /**
     * Linear search by exact title. A missing title fails the test with its name instead of
     * returning -1, which would otherwise be passed to row().
     */
    private int indexOf(String title) {
        for (int i = 0; i < categories.categories.size(); i++) {
            if (title.equals(categories.categories.get(i).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void categoryOpensItsCaptionsWithSubcategoryChips() {
        openCategoryTab();
        RecyclerView grid = categories.getView().findViewById(R.id.recyclerview);
        int travel = indexOf("Travel");
        // row() scrolls first, so the Travel cell is bound even when it sits below the 1920-pixel
        // screen.
        RecyclerView.ViewHolder row = CaptionTests.row(grid, travel);
        assertEquals("Travel", ((TextView) row.itemView.findViewById(R.id.tvcategory)).getText().toString());
        row.itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TagsItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("catId"));

        TagsItemActivity screen = Robolectric.buildActivity(TagsItemActivity.class, intent).setup().get();
        assertEquals("Travel", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<Post> posts = ((CaptionAdapter) list.getAdapter()).items;
        // The lambda reads the list captured from the adapter's items field, so the wait only sees
        // captions added into that same list object.
        TestApp.idleUntil(() -> posts.size() > 0);
        List<String> travelSubcategories = List.of("Beach", "Mountains");
        for (Post post : posts) {
            assertTrue(post.getSubcategoryName(), travelSubcategories.contains(post.getSubcategoryName()));
        }
        RecyclerView chips = screen.findViewById(R.id.recyclerSubcat);
        assertEquals(2, chips.getAdapter().getItemCount());
        // Chip position 1 is expected to be Mountains, the second of Travel's two subcategories.
        CaptionTests.row(chips, 1).itemView.findViewById(R.id.tvSubCat).performClick();
        // Waiting until the first post is a Mountains one, then checking every post, proves the
        // chip replaced the Beach results rather than adding to them.
        TestApp.idleUntil(() -> posts.size() > 0 && "Mountains".equals(posts.get(0).getSubcategoryName()));
        for (Post post : posts) {
            assertEquals("Mountains", post.getSubcategoryName());
        }
    }

    @Test
    public void featuredTagOpensItsCaptions() {
        openCategoryTab();
        RecyclerView grid = categories.getView().findViewById(R.id.recyclerview);
        // Grid row 0 holds a nested RecyclerView of featured tags. The server provides 5 of them,
        // with #love first.
        RecyclerView tags = CaptionTests.row(grid, 0).itemView.findViewById(R.id.recyclerTagList);
        assertEquals(5, tags.getAdapter().getItemCount());
        View love = CaptionTests.row(tags, 0).itemView;
        assertEquals("#love", ((TextView) love.findViewById(R.id.txtTag)).getText().toString());
        love.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TagFeaturedCaptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("tagId"));
        assertEquals("love", intent.getStringExtra("tagName"));
    }

    @Test
    public void localSearchFindsCategoriesAndSubcategories() {
        openCategoryTab();
        EditText search = categories.getView().findViewById(R.id.edtTextSearch);
        RecyclerView results = categories.getView().findViewById(R.id.recyclerCatSearch);
        // No idle follows setText, so the filter must run synchronously for the visibility and
        // count read right after it.
        search.setText("fo");
        assertEquals(View.VISIBLE, results.getVisibility());
        List<String> found = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            found.add(((TextView) CaptionTests.row(results, i).itemView.findViewById(R.id.tvCatSubcat)).getText().toString());
        }
        assertEquals(List.of("Food"), found);
        // "coff" matches only the subcategory Coffee at result row 0. Clicking it opens
        // TagsItemActivity by subcategory id and name, and the result list is hidden again.
        search.setText("coff");
        CaptionTests.row(results, 0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TagsItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("51", intent.getStringExtra("subCatId"));
        assertEquals("Coffee", intent.getStringExtra("name"));
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void retryLoadsTheCategoriesAfterAnError() {
        // Offline is set before the activity is built, so the first load fails at once and leaves
        // the list empty behind the no-internet layout.
        TestApp.offline();
        main = Robolectric.buildActivity(Caption_MainActivity.class).setup().get();
        categories = (CategoriesFragment) main.pagerAdapter.getFragments().get(0);
        View noInternet = categories.getView().findViewById(R.id.lloutinternet);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertTrue(categories.categories.isEmpty());

        // Going online does not reload by itself; the retry button is what starts the new request.
        CaptionTests.online();
        categories.getView().findViewById(R.id.btnretry).performClick();
        TestApp.idleUntil(() -> categories.categories.size() > 0);
        assertTrue(noInternet.getVisibility() != View.VISIBLE);
        Category first = categories.categories.get(0);
        assertNotNull(first.getTitle());
        List<CaptionItem> subcategories = first.getSubcategories();
        assertEquals("Romantic", subcategories.get(0).getName());
    }
}
