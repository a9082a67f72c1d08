/*
 * Supplies a spinner with one text row per Language, showing its name. getView reuses a passed-in
 * row when there is one and keeps the label lookup in a holder stored as the view's tag.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Language;
import com.talmerex.fastsaveinstaauto.R;

import java.util.List;

public class LanguageSpinnerAdapter extends BaseAdapter {

    private List<Language> items;
    private LayoutInflater inflater;
    private Context context;

    public LanguageSpinnerAdapter(Context context, List<Language> list) {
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
        // Every item reports id 0, so ids cannot tell items apart; items are told apart by
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerItemHolder holder;
        // A new row is inflated only when there is none to reuse. Its holder is then stored in the
        // tag, so later reuse skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.caption_listspinner_item, parent, false);
            holder = new SpinnerItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerItemHolder) convertView.getTag();
        }
        // getItem returns Object, hence the cast; the list must hold only Language items.
        holder.label.setText(((Language) getItem(position)).getName());

        return convertView;
    }

    private class SpinnerItemHolder {
        TextView label;

        public SpinnerItemHolder(View view) {
            this.label = (TextView) view.findViewById(R.id.spn_txt);
        }
    }
}
