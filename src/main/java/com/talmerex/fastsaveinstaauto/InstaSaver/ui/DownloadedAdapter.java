/*
 * Shows a grid of downloaded files, loading each thumbnail with Glide through a FileProvider
 * content URI and putting a play icon on files whose names contain ".mp4". The adapter keeps a
 * reference to the caller's list, not a copy, so the owner changes that list and then calls a
 * notify method to refresh it. Taps go to the listener set through setOnItemClick, with the row's
 * position and file.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talmerex.fastsaveinstaauto.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadedAdapter extends RecyclerView.Adapter<DownloadedAdapter.MyViewHolder> {
    public OnItemClick mOnItemClick;
    private final Activity context;
    private ArrayList<File> data;

    public DownloadedAdapter(Activity context, ArrayList<File> files) {
        this.data = files;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        final File file = this.data.get(position);
        // The authority string must match a FileProvider declared by the app, and the file must
        // sit under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Glide.with(this.context).load(FileProvider.getUriForFile(this.context, "com.talmerex.fastsaveinstaauto.provider", file)).into(myViewHolder.ivThumb);
        // This is a substring test: "clip.mp4" and "a.mp4.jpg" both get the play icon, but
        // "clip.MP4" does not.
        if (file.getName().contains(".mp4")) {
            myViewHolder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.ivPlay.setVisibility(View.GONE);
        }
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener set, the tap is ignored.
                if (DownloadedAdapter.this.mOnItemClick != null) {
                    DownloadedAdapter.this.mOnItemClick.onItemClick(position, file);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.insta_item_video, viewGroup, false));
    }

    public interface OnItemClick {
        void onItemClick(int position, File file);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPlay;
        public ImageView ivThumb;

        public MyViewHolder(View view) {
            super(view);
            this.ivPlay = (ImageView) view.findViewById(R.id.iv_play);
            this.ivThumb = (ImageView) view.findViewById(R.id.iv_thumb);
        }
    }
}
