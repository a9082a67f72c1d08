package com.talmerex.fastsaveinstaauto.hashtag.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.common.model.HashtagSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of home categories. Each cell shows a category icon and title, and taps are reported
 * through the adapter's listener.
 */
public class HomeHashtagAdapter extends RecyclerView.Adapter<HomeHashtagAdapter.HomeHashtagViewHolder> {

    Context context;
    List<HashtagSection> items = new ArrayList<>();
    /**
     * Each adapter keeps its own listener, so a closed screen is not held after it is gone. It
     * must be set before the first tap.
     */
    public OnItemClickListener listener;


    public HomeHashtagAdapter(Context context, List<HashtagSection> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public HomeHashtagAdapter.HomeHashtagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeHashtagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtag_item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeHashtagAdapter.HomeHashtagViewHolder holder, int position) {
        // Two items per row: half of the screen width minus the margins
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen._22sdp)) / 2;
        // Applied on every bind, so recycled cells also get it. Example: a 1080 px wide screen
        // with a 60 px margin dimension gives (1080 - 60) / 2 = 510 px per cell. The division is
        // on ints, so a remainder of 1 is dropped.
        holder.layout.getLayoutParams().width = width;

        holder.image.setImageDrawable(items.get(position).getIcon());
        holder.title.setText(items.get(position).getTitle());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public  class HomeHashtagViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        ImageView image;
        TextView title;


        public HomeHashtagViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            layout = itemView.findViewById(R.id.lout_main);
            image = itemView.findViewById(R.id.iv_image);
            title = itemView.findViewById(R.id.text_title);

        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or is not yet laid out, so listeners should check it before indexing.
            listener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setListener(OnItemClickListener l) {
        listener = l;
    }


    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }


}
