/*
 * Supplies a spinner with one text row per Label, showing its title, in the same
 * caption_listspinner_item layout as the language spinner. Each row passed back for reuse keeps
 * its label view in a holder set as the view tag, so findViewById runs once per inflated row.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Label;
import com.talmerex.fastsaveinstaauto.R;

import java.util.List;

public class SpinnerItemAdapter extends BaseAdapter {

    List<Label> items;
    LayoutInflater inflater;
    Context context;

    public SpinnerItemAdapter(Context context, List<Label> list) {
        items = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All items report id 0, so positions, not ids, identify them.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerItemAdapter.SpinnerViewHolder holder;
        // A new row is inflated only when none is offered for reuse; otherwise its stored holder
        // is fetched from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.caption_listspinner_item, parent, false);
            holder = new SpinnerItemAdapter.SpinnerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }
        // The cast assumes the list holds only Label items.
        holder.label.setText(((Label) getItem(position)).getTitle());

        return convertView;
    }

    private class SpinnerViewHolder {
        TextView label;

        public SpinnerViewHolder(View view) {
            this.label = (TextView) view.findViewById(R.id.spn_txt);
        }
    }
}
