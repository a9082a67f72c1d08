/*
 * Lists every file in the download directory in a three-column grid, newest first, with an empty
 * placeholder when there are none and pull-to-refresh to scan again. The list in mVideoDatas is
 * shared with the adapter and is rebuilt in place by getAllFiles. A receiver registered in
 * onCreate and removed in onDestroy keeps it current: a "DELETE" broadcast from the full-screen
 * viewer removes one entry by index, "DATA" rescans at once, and a finished system download
 * rescans after a second and shows a toast. Tapping a tile opens FullViewActivity with the whole
 * list and the tapped position.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.ads.DownloadUtils;
import com.talmerex.fastsaveinstaauto.ads.FacebookAdHelper;
import com.talmerex.fastsaveinstaauto.ads.NativeAdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class DownloadedFragment extends Fragment {

    /**
     * Argument key holding the index given to newInstance.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    public Activity activity;
    DownloadedAdapter downloadedAdapter;
    /**
     * Backing list handed to the adapter; it is only cleared and refilled, never replaced, so the
     * adapter keeps seeing it.
     */
    ArrayList<File> mVideoDatas = new ArrayList<>();
    private PageViewModel pageViewModel;
    private ViewGroup empty;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The filter built in onCreate admits only "DATA", "DELETE" and the download-complete action,
     * so the last branch below handles finished downloads.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            StringBuilder sb = new StringBuilder();
            sb.append("Download DONE ");
            sb.append(action);
            if (action.equals("DELETE")) {
                // The index is from the viewer's list, which was serialized from this one in the
                // same order; -1 means the extra was absent, and then only the refresh runs.
                int position = intent.getIntExtra("pos", -1);
                if (position != -1) {
                    DownloadedFragment.this.mVideoDatas.remove(position);
                }
                DownloadedFragment.this.downloadedAdapter.notifyDataSetChanged();
            } else if (action.equals("DATA")) {
                DownloadedFragment.this.getVideoList();
            } else {
                // Rescans 1000 ms later on a handler for the current thread's looper; the toast
                // below shows at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DownloadedFragment.this.getVideoList();
                    }
                }, 1000);
                Activity activity = DownloadedFragment.this.activity;
                DownloadUtils.showToast(activity, activity.getResources().getString(R.string.download_complete));
            }
        }
    };

    /**
     * Refills the shared list from DownloadUtils.downloadDirectory; if listFiles returns null (not
     * a directory, or an I/O error), the list stays empty and the placeholder shows. It reads
     * views that are set in onCreateView, so it must only run after that.
     */
    private void getAllFiles() {
        this.mVideoDatas.clear();
        File[] listFiles = DownloadUtils.downloadDirectory.listFiles();
        if (listFiles != null) {
            this.mVideoDatas.addAll(Arrays.asList(listFiles));
        }
        if (this.downloadedAdapter != null) {
            this.downloadedAdapter.notifyDataSetChanged();
            StringBuilder sb = new StringBuilder();
            sb.append("Get Video: ");
            sb.append(this.downloadedAdapter.getItemCount());
            sb.append(" ");
            sb.append(this.mVideoDatas.size());
        }
        // Sorts in place, so the adapter's positions follow the newest-first order that the viewer
        // and the DELETE indexes rely on.
        Collections.sort(this.mVideoDatas, new SortVideo());
        if (this.mVideoDatas.isEmpty()) {
            this.empty.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.empty.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        this.swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The index is stored in the arguments so it survives re-creation of the fragment; onCreate
     * reads it back and uses 1 when there are no arguments.
     */
    public static DownloadedFragment newInstance(int index) {
        DownloadedFragment downloadedFragment = new DownloadedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        downloadedFragment.setArguments(bundle);
        return downloadedFragment;
    }

    public void getVideoList() {
        getAllFiles();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 100 matches the request code used when opening the viewer. Only the
        // first entry whose file is gone is removed. The break right after the removal keeps the
        // iterator from running on a changed list.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Iterator<File> it = this.mVideoDatas.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                File file = it.next();
                if (!file.exists()) {
                    this.mVideoDatas.remove(file);
                    this.downloadedAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept here because the adapter, the click listener and the receiver's toast all use it.
        this.activity = getActivity();
        this.pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        this.pageViewModel.setIndex(getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 1);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction("DATA");
        intentFilter.addAction("DELETE");
        // Registered on the host activity, so it lives beyond the view; onDestroy unregisters the
        // same receiver object.
        requireActivity().registerReceiver(this.onComplete, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.insta_fragment_downloaded, viewGroup, false);
        this.recyclerView = root.findViewById(R.id.rv_downloaded);
        this.empty = root.findViewById(R.id.empty);
        this.downloadedAdapter = new DownloadedAdapter(this.activity, this.mVideoDatas);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        this.recyclerView.setAdapter(this.downloadedAdapter);
        this.downloadedAdapter.setOnItemClick(new DownloadedAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position, File file) {
                Intent intent = new Intent(DownloadedFragment.this.activity, FullViewActivity.class);
                // The whole list is passed, and the viewer reads it back with
                // getSerializableExtra. The position indexes that list, so its order must match the
                // adapter's.
                intent.putExtra("ImageDataFile", DownloadedFragment.this.mVideoDatas);
                intent.putExtra("Position", position);
                // Started from the host activity with request code 100, the code that
                // onActivityResult checks for.
                DownloadedFragment.this.activity.startActivityForResult(intent, 100);
            }
        });
        this.swipeRefreshLayout = root.findViewById(R.id.pullToRefresh);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rescans the directory; getAllFiles turns off the spinner when it is done.
                DownloadedFragment.this.getVideoList();
            }
        });
        // Fills the list only after the views above exist, since getAllFiles needs recyclerView,
        // empty and swipeRefreshLayout.
        getVideoList();
        NativeAdHelper.loadNativeAd(this.activity, root, true);
        FacebookAdHelper.loadNativeBannerAd(this.activity, root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requireActivity().unregisterReceiver(this.onComplete);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Newest files first
    private class SortVideo implements Comparator<File> {
        private SortVideo() {
        }

        @Override
        public int compare(File file, File file2) {
            // The reversed arguments give descending order: for a newer file (time 200) against an
            // older one (time 100), Long.compare(100, 200) is negative, so the newer file comes
            // first.
            return Long.compare(file2.lastModified(), file.lastModified());
        }
    }
}
