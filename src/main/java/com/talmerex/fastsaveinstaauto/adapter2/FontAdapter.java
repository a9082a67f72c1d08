/*
 * Shows a selectable list of font styles headed by a "Default Font" row, highlights one row and
 * reports the chosen style id to a listener. There is one more row than the font list has entries:
 * row 0 is the default, and row n shows fonts entry n-1. A tap stores the row in selectedPosition,
 * calls the listener, then rebinds every row so only the new row carries the selected background.
 */
package com.talmerex.fastsaveinstaauto.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.model.FontItem;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private Context context;
    public ArrayList<FontItem> fonts;
    public FontSelectListener listener;
    /**
     * Holds an adapter row index, not a font index. 0 means the default font, and the constructor
     * value sets the first highlight.
     */
    public int selectedPosition;

    public interface FontSelectListener {
        void onFontSelected(int styleId, int row);
    }

    public FontAdapter(Context context, ArrayList<FontItem> fonts, int selectedPosition, FontSelectListener listener) {
        this.context = context;
        this.fonts = fonts;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(FontViewHolder vh, int position) {
        // position 0 is the default font, the styles follow shifted by one
        if (position == 0) {
            vh.textView.setText("Default Font");
        } else {
            vh.textView.setText(fonts.get(position - 1).getText());
        }
        // Both branches set a background because holders are recycled. Without the transparent
        // reset, a reused row could keep the highlight.
        if (selectedPosition==position){
            vh.textView.setBackgroundResource(R.drawable.bg_font_selected);
        }else {
            vh.textView.setBackgroundColor(Color.TRANSPARENT);
        }
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition=position;
                if(position!=0){
                    // Row 3 reports fonts.get(2).getPosition() as styleId, which FontDao fills
                    // from the styletype table's first column, together with the row number 3.
                    listener.onFontSelected(fonts.get(position-1).getPosition(),position);
                }
                else {
                    // The default row reports style id 0.
                    listener.onFontSelected(0,position);
                }
                // A full rebind is what clears the old highlight, because the previously selected
                // row is not kept.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.font_item_fontstyle, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // The extra row is the default entry at position 0.
        return fonts.size()+1;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public FontViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.tvSample);
        }
    }
}
