/*
 * Binds a list of saved usernames to rows, each with a delete and a view control. Delete looks up
 * the username's row id in HistoryDatabase, removes that record if one is found, then drops the
 * row from the list. View checks for an active network and opens DetailsActivity with the
 * username, or shows an error dialog. The adapter keeps the caller's ArrayList rather than a copy,
 * so removals change that list too. dbHelper is created in onCreateViewHolder, which runs before
 * any row can be bound or clicked.
 */
package com.talmerex.fastsaveinstaauto.DPViewer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    public Context context;
    ConnectivityManager connectivityManager;
    HistoryDatabase dbHelper;
    NetworkInfo networkInfo;
    public ArrayList<String> usernames;

    public HistoryAdapter(Context context, ArrayList<String> usernames) {
        this.usernames = usernames;
        this.context = context;
    }

    public void showNetworkError() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this.context, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Oops...");
        sweetAlertDialog.setContentText("Something went wrong! Please check your internet connection:)");
        sweetAlertDialog.show();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        View viewButton;
        ImageView deleteButton;
        TextView usernameText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            this.viewButton = itemView.findViewById(R.id.view);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            this.usernameText = (TextView) itemView.findViewById(R.id.username);
        }
    }

    @Override
    public int getItemCount() {
        return this.usernames.size();
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder vHolder, final int position) {
        vHolder.usernameText.setText(this.usernames.get(position));
        vHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row already on its way out (no adapter position) is not deleted again.
                if (vHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Find the stored row id of this username, if any
                Cursor cursor = HistoryAdapter.this.dbHelper.queryUsername(HistoryAdapter.this.usernames.get(position));
                // -1 means no match; if several records match, the id in column 0 of the last one
                // is kept.
                int rowId = -1;
                while (cursor.moveToNext()) {
                    rowId = cursor.getInt(0);
                }
                cursor.close();
                // The database delete runs only for a found id, but the row leaves the list either
                // way.
                if (rowId > -1) {
                    HistoryAdapter.this.dbHelper.deleteUsername(rowId, HistoryAdapter.this.usernames.get(position));
                }
                YoYo.with(Techniques.FlipInX).duration(400).repeat(0).playOn(vHolder.viewButton);
                // getAdapterPosition reflects any shifts caused by earlier removals, so the list
                // index matches the row on screen.
                HistoryAdapter.this.removeItem(vHolder.getAdapterPosition());
            }
        });
        vHolder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null active network counts as offline here.
                HistoryAdapter.this.connectivityManager = (ConnectivityManager) HistoryAdapter.this.context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                HistoryAdapter.this.networkInfo = HistoryAdapter.this.connectivityManager.getActiveNetworkInfo();
                if (HistoryAdapter.this.networkInfo != null) {
                    Intent intent = new Intent(HistoryAdapter.this.context, DetailsActivity.class);
                    intent.putExtra("username", HistoryAdapter.this.usernames.get(position));
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the stored context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HistoryAdapter.this.context.startActivity(intent);
                    return;
                }
                HistoryAdapter.this.showNetworkError();
            }
        });
    }

    /**
     * Removing position 2 of 5 leaves 4 items and then calls notifyItemRangeChanged(2, 4); the
     * rebind refreshes the position captured by each later row's click listeners.
     */
    public void removeItem(int position) {
        this.usernames.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.usernames.size());
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.dbHelper = new HistoryDatabase(this.context);
        return new HistoryViewHolder(inflater.inflate(R.layout.dp_custom_history, parent, false));
    }
}
