/*
 * Shows hashtags as a list. A tap first counts itself and then opens TagsItemActivity for that
 * hashtag. The counter and a done flag are kept in Prefs, so they persist across adapter
 * instances. On the 15th and 30th counted tap an interstitial ad is requested and shown as soon as
 * it loads. After the 30th, the flag stops any further ads.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Hashtag;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagsItemActivity;
import com.talmerex.fastsaveinstaauto.R;

import java.util.List;

/**
 * Hashtag list. Each row shows "#" plus the hashtag's name. A tap opens TagsItemActivity with
 * that name as "name" and the hashtag's id as "tagId".
 */
public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> {


    Context context;
    public List<Hashtag> tags;
    InterstitialAd interstitialAd;

    public TagListAdapter(List<Hashtag> hashtagList, Context context) {
        this.tags = hashtagList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder( TagListAdapter.TagViewHolder holder, final int position) {
        holder.tagName.setText("#"+tags.get(position).getName());
        holder.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the activity starts, so a due ad is requested on the same tap.
                countAndShowAd();
                Intent intent = new Intent(context, TagsItemActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("name", tags.get(position).getName());
                intent.putExtra("tagId", tags.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Example: a stored count of 14 becomes 15, and an ad is requested. A count of 29 becomes 30,
     * an ad is requested, and displayAdCount is set to true. Any other count does nothing, and
     * once the flag is true neither 15 nor 30 triggers again. Each put is committed before the
     * value is read back.
     */
    public void countAndShowAd(){
        Prefs.putInt("fullScreenAd",Prefs.getInt("fullScreenAd",0)+1);
        Prefs.commit();
        if((Prefs.getInt("fullScreenAd",0)==15 || Prefs.getInt("fullScreenAd",0)==30) && !Prefs.getBoolean("displayAdCount",false)){
            loadInterstitialAd();
            if(Prefs.getInt("fullScreenAd",0)==30){
                Prefs.putBoolean("displayAdCount",true);
                Prefs.commit();
            }
        }
    }

    /**
     * Each call creates a new InterstitialAd and replaces the field. The ad is shown from
     * onAdLoaded, so it appears whenever loading finishes rather than at the moment of the tap.
     */
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    public void showInterstitialAd(){
        // Shows only an ad that has finished loading; called from onAdLoaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public  TagListAdapter.TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caption_item_taglist, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagName;

        public TagViewHolder(View view) {
            super(view);
            this.tagName = (TextView) view.findViewById(R.id.idProductName);
        }
    }
}
