/*
 * Adapts a list of ARGB color ints into swatch views for a RecyclerView. It stores the caller's
 * list by reference, so changes to that list appear once the matching notify call is made. A tap
 * reports the swatch's color value, and a long press, when enabled, opens an OK/Cancel dialog
 * whose OK reports the swatch's position for removal. Each holder checks the long-press flag once
 * when created, so setLongPressEnabled must come before setAdapter.
 */
package com.talmerex.fastsaveinstaauto.DropShadow.palette;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    /**
     * Starts at -1 and is set to the tapped position; onBindViewHolder does not read it.
     */
    public int selectedPosition = -1;
    public List<Integer> colors;
    public ColorListener listener;
    public Context context;
    public boolean longPressEnabled = false;
    private LayoutInflater inflater;

    public interface ColorListener {
        void onColorClick(int i);

        void onColorRemove(int i);
    }

    public ColorAdapter(Context context2, List<Integer> baseColors) {
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
        this.colors = baseColors;
    }

    public void setLongPressEnabled(boolean enabled) {
        this.longPressEnabled = enabled;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // The Integer is unboxed and used directly as the swatch's background color.
        holder.colorView.setBackgroundColor(this.colors.get(position).intValue());
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(this.inflater.inflate(R.layout.drop_color_picker_item_list, parent, false));
    }

    public void setListener(ColorListener colorListener) {
        this.listener = colorListener;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.colorView = itemView.findViewById(R.id.color_picker_view);
            // Checked once per holder, so toggling longPressEnabled later does not affect holders
            // that already exist.
            if (ColorAdapter.this.longPressEnabled) {
                // long press asks for confirmation before removing the color
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ColorAdapter.this.context);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ColorListener listener = ColorViewHolder.this.adapter().listener;
                                if (listener != null) {
                                    // The position is read when OK is pressed, not when the long
                                    // press happened; the listener is expected to remove the item
                                    // itself.
                                    listener.onColorRemove(ColorViewHolder.this.getAdapterPosition());
                                }
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The dialog shows a preview swatch in the pressed item's color; the null
                        // root means no layout params are inherited.
                        View view = LayoutInflater.from(ColorAdapter.this.context).inflate(R.layout.drop_remove_color, null);
                        ((View) view.findViewById(R.id.color_picker_view)).setBackgroundColor(ColorViewHolder.this.adapter().colors.get(ColorViewHolder.this.getAdapterPosition()).intValue());
                        builder.setView(view);
                        builder.show();
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColorAdapter adapter = ColorViewHolder.this.adapter();
                    ColorListener listener = adapter.listener;
                    if (listener != null) {
                        // The color value is reported, not the position.
                        listener.onColorClick(adapter.colors.get(ColorViewHolder.this.getAdapterPosition()).intValue());
                    }
                    ColorViewHolder.this.adapter().selectedPosition = ColorViewHolder.this.getAdapterPosition();
                    // Only the newly tapped item is rebound.
                    ColorAdapter.this.notifyItemChanged(ColorAdapter.this.selectedPosition);
                }
            });
        }

        final ColorAdapter adapter() {
            return ColorAdapter.this;
        }
    }
}
