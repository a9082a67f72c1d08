/*
 * Shows liked captions in a vertical RecyclerView. The adapter wraps this activity's own posts
 * list, so every change to that list must be followed by a notify call. onResume refills the list
 * from CaptionDatabase each time the screen returns, while onItemUnliked only trims the in-memory
 * list and leaves the next resume to show what is stored. The empty-state text is toggled after
 * every change.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CaptionDatabase;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.adapter.CaptionAdapter;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ItemActionListener;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

/** "My Favourites": the liked captions from CaptionDatabase; unliking one takes it off the list. */
public class FavouriteListActivity extends AppCompatActivity implements ItemActionListener {
    private final List<Post> posts = new ArrayList<>();
    private CaptionAdapter adapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caption_activity_favourite);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar is present for these calls.
        getSupportActionBar().setTitle(R.string.caption_favourites);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        emptyText = findViewById(R.id.tvEmpty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The same posts list is handed to the adapter; the code below mutates it in place and
        // then notifies.
        adapter = new CaptionAdapter(this, posts, this, true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up likes and unlikes made on other screens.
        posts.clear();
        posts.addAll(new CaptionDatabase(this).getLikedPosts());
        adapter.notifyDataSetChanged();
        showEmpty();
    }

    private void showEmpty() {
        emptyText.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemUnliked(View view, int position) {
        // Guards against a stale position from a row that was already removed.
        if (position >= 0 && position < posts.size()) {
            posts.remove(position);
            adapter.notifyDataSetChanged();
            showEmpty();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
