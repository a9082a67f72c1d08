/*
 * Builds one ViewPager page per emoji category, each a vertical RecyclerView of that category's
 * emojis loaded from the database. instantiateItem inflates the page, queries FontDao by category
 * id, attaches an EmojiAdapter and adds the page to the container. destroyItem removes the page
 * again. Emoji taps on every page go through one shared inner listener to the single
 * TextClickListener.
 */
package com.talmerex.fastsaveinstaauto.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.database.FontDao;
import com.talmerex.fastsaveinstaauto.model.TabItem;

import java.util.ArrayList;

public class FontPagerAdapter extends PagerAdapter {
    private ArrayList<TabItem> categories;
    private LayoutInflater inflater;

    public TextClickListener listener;

    /**
     * One forwarding listener serves all pages and reads the public listener field at tap time.
     * Replacing that field therefore also redirects taps from pages already built.
     */
    private EmojiAdapter.EmojiClickListener itemListener = new EmojiAdapter.EmojiClickListener() {
        @Override
        public void onEmojiClick(String text) {
            listener.onTextClick(text);
        }
    };

    public interface TextClickListener {
        void onTextClick(String text);
    }

    private Context context;

    public FontPagerAdapter(Context context, ArrayList<TabItem> categories, TextClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The inflater is fetched and stored again each time a page is created. The field is used
        // only here.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = this.inflater.inflate(R.layout.font_item_viewpager, viewGroup, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A database query runs every time a page is instantiated, including when a page is
        // rebuilt after being destroyed.
        EmojiAdapter emojiAdapter = new EmojiAdapter(this.context, FontDao.getTextEmojis(this.categories.get(position).getId()), itemListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(emojiAdapter);
        viewGroup.addView(view);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem can cast it back to a View.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
