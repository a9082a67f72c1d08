/*
 * Shows a list of media files as swipeable full-screen pages. instantiateItem inflates a page,
 * loads the file into its image view with Glide, and shows a play button only for names ending in
 * ".mp4". Tapping that button calls playVideo, which opens the file in an external viewer through
 * a FileProvider content URI. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged rebuilds every page, and no pager state is saved.
 */
package com.talmerex.fastsaveinstaauto.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.talmerex.fastsaveinstaauto.InstaSaver.ui.FullViewActivity;
import com.talmerex.fastsaveinstaauto.R;

import java.io.File;
import java.util.ArrayList;

public class FullViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<File> mediaFiles;
    private LayoutInflater inflater;

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to it appear after
     * notifyDataSetChanged.
     */
    public FullViewPagerAdapter(Context context, ArrayList<File> mediaFiles, FullViewActivity fullViewActivity) {
        this.context = context;
        this.mediaFiles = mediaFiles;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * object is the page view that instantiateItem returned, so it can be removed directly.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getCount() {
        return this.mediaFiles.size();
    }

    /**
     * The authority must name a FileProvider declared for the app (shareVideo uses the same one),
     * and the read grant lets the receiving player open the content URI.
     */
    public void playVideo(int position, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this.context, "com.talmerex.fastsaveinstaauto.provider", this.mediaFiles.get(position)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.context.startActivity(intent);
    }

    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        View page = this.inflater.inflate(R.layout.insta_viewpager_layout, viewGroup, false);
        ImageView imageView = page.findViewById(R.id.im_vpPlay);
        Glide.with(this.context).load(this.mediaFiles.get(position).getPath()).into((ImageView) page.findViewById(R.id.im_fullViewImage));
        viewGroup.addView(page, 0);

        // Takes the text from the last dot onward, so "clip.final.mp4" gives ".mp4"; the
        // comparison is case-sensitive, and a name with no dot makes substring(-1) throw.
        String extension = this.mediaFiles.get(position).getName().substring(this.mediaFiles.get(position).getName().lastIndexOf("."));

        if (extension.equals(".mp4")) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        imageView.setOnClickListener(view -> {
            playVideo(position, view);
        });

        return page;
    }

    /**
     * Matches because instantiateItem returns the page view itself as the key object.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    // Always report the item as changed so pages are recreated on data updates.
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Together with saveState returning null, nothing about the pager is persisted, so pages are
     * rebuilt from mediaFiles.
     */
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        return null;
    }
}
