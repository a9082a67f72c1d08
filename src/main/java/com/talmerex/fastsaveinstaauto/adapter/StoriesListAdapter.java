/*
 * Lists story items as rows with a thumbnail, a play marker for videos and a download button.
 * Binding loads the first image candidate's URL into the thumbnail. A tap on download sends the
 * video or image URL to DownloadUtils.downloadFile, with a file name built from the item id, and
 * then calls the optional DownloadListener. The listener is set after construction through
 * setDownloadListener and may stay null.
 */
package com.talmerex.fastsaveinstaauto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talmerex.fastsaveinstaauto.InstaSaver.model.ItemModel;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.ads.DownloadUtils;

import java.util.ArrayList;

public class StoriesListAdapter extends RecyclerView.Adapter<StoriesListAdapter.StoryViewHolder> {

    public Context context;
    private ArrayList<ItemModel> stories;
    public DownloadListener downloadListener;

    public StoriesListAdapter(Context context, ArrayList<ItemModel> arrayList) {
        new StringBuilder().append("StoriesListAdapter ").append(arrayList.size());

        this.context = context;
        this.stories = arrayList;
    }


    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.insta_items_story_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(StoryViewHolder storyViewHolder, int position) {
        final ItemModel item = this.stories.get(position);

        // Any exception from the getters, such as an empty candidate list, is printed and leaves
        // the thumbnail unloaded; the download listener below is still attached.
        try {
            // Media type 2 is the case this adapter treats as video: it shows the play icon here
            // and downloads from video_versions as .mp4 below, while any other value is handled as
            // an image.
            if (item.getMedia_type() == 2) {
                storyViewHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                storyViewHolder.playIcon.setVisibility(View.GONE);
            }
            Glide.with(this.context).load(item.getImage_versions2().getCandidates().get(0).getUrl()).into(storyViewHolder.thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        storyViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (item.getMedia_type() == 2) {
                    // For item id 123 the file is story_123.mp4, or story_123.png in the image
                    // branch; each branch uses the first entry of its list.
                    DownloadUtils.downloadFile(item.getVideo_versions().get(0).getUrl(), DownloadUtils.folderName, StoriesListAdapter.this.context, "story_" + item.getId() + ".mp4");
                } else {
                    DownloadUtils.downloadFile(item.getImage_versions2().getCandidates().get(0).getUrl(), DownloadUtils.folderName, StoriesListAdapter.this.context, "story_" + item.getId() + ".png");
                }
                // Runs right after the download is enqueued, not when it completes.
                DownloadListener downloadListener = StoriesListAdapter.this.downloadListener;
                if (downloadListener != null) {
                    downloadListener.onDownload();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (this.stories == null) {
            return 0;
        }
        return this.stories.size();
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        public TextView downloadButton;
        public ImageView playIcon;
        public ImageView thumbnail;

        public StoryViewHolder(View view) {
            super(view);
            this.playIcon = (ImageView) view.findViewById(R.id.iv_play);
            this.thumbnail = (ImageView) view.findViewById(R.id.pcw);
            this.downloadButton = (TextView) view.findViewById(R.id.tv_download);
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface DownloadListener {
        void onDownload();
    }
}
