/*
 * Shows users as rows with a full name and a round profile picture loaded by Glide. A tap on a row
 * hands the bound position and the TrayModel at that position to the UserListInterface given to
 * the constructor. That listener is called without a null check, so it must be set for clicks to
 * work.
 */
package com.talmerex.fastsaveinstaauto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talmerex.fastsaveinstaauto.InstaSaver.model.TrayModel;
import com.talmerex.fastsaveinstaauto.InstaSaver.model.UserListInterface;
import com.talmerex.fastsaveinstaauto.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private Context context;
    public ArrayList<TrayModel> users;
    public UserListInterface userListener;

    public UserListAdapter(Context context, ArrayList<TrayModel> arrayList, UserListInterface userListInterface) {
        this.context = context;
        this.users = arrayList;
        this.userListener = userListInterface;
    }

    @Override
    public void onBindViewHolder(UserViewHolder userViewHolder, final int position) {

        // Only non-null entries get text, an image and a click listener; for a null entry the
        // holder's views are not touched.
        if (this.users.get(position) != null) {
            userViewHolder.nameText.setText(this.users.get(position).getUser().getFull_name());
            // thumbnail(0.2f) first shows the same image at 20% of its size while the full image
            // loads.
            Glide.with(this.context).load(this.users.get(position).getUser().getProfile_pic_url()).thumbnail(0.2f).into(userViewHolder.avatar);
            userViewHolder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Uses the position captured at bind time and reads the list again on click,
                    // so the item passed is whatever sits at that index at that moment.
                    UserListAdapter.this.userListener.userListClick(position, UserListAdapter.this.users.get(position));
                }
            });
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new UserViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.insta_item_user, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (this.users == null) {
            return 0;
        }
        return this.users.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public RelativeLayout container;
        public TextView nameText;

        public UserViewHolder(View itemView) {
            super(itemView);

            this.container = (RelativeLayout) itemView.findViewById(R.id.RLStoryLayout);
            this.nameText = (TextView) itemView.findViewById(R.id.real_name);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.story_icon);
        }
    }
}
