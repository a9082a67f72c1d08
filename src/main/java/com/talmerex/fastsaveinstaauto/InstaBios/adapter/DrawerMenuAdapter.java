/*
 * Backs the drawer menu list. Each row shows a DrawerMenuItem's icon and title, and a tap reports
 * the row's position to an optional OnItemClickListener set on the adapter rather than through the
 * list's own item clicks.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerex.fastsaveinstaauto.InstaBios.model.DrawerMenuItem;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {

    Context context;
    ArrayList<DrawerMenuItem> items;
    public OnItemClickListener itemClickListener;

    public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuItem> items){
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers must work with positions.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused; new rows are inflated through the context cast to Activity, so
        // the adapter must be built with an activity context.
        if (view == null)
            view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.bios_list_item_drawer_menu, viewGroup, false);

        TextView textView = (TextView) view.findViewById(R.id.textViewName);
        DrawerMenuItem item = items.get(i);
        ((ImageView)view.findViewById(R.id.imageViewIcon)).setImageResource(item.iconRes);
        textView.setText(item.title);
        // The tag is rewritten on each getView, so a recycled row reports its new position; the
        // listener field is read at click time, so it may be set after rows exist.
        view.setTag(i);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int)view.getTag(); //get int from view
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });


        return view;

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
