/*
 * Lists every file in DownloadUtils.downloadDirectory as a three-column grid, newest first, and
 * keeps that grid current. getAllFiles rescans the directory into mVideoDatas, the list handed to
 * DownloadedAdapter, and switches between the grid and the empty view. It runs when the view is
 * first created, on pull-to-refresh, and from onComplete. onComplete is registered with the host
 * activity in onCreate and removed in onDestroy. It reacts to "DELETE" by dropping one position,
 * to "DATA" with an immediate rescan, and to download completion with a rescan one second later.
 * Tapping a tile opens FullViewActivity with the whole list and the tapped position.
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
import com.talmerex.fastsaveinstaauto.ads.FacebookAdHelper;
import com.talmerex.fastsaveinstaauto.ads.NativeAdHelper;
import com.talmerex.fastsaveinstaauto.ads.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class StoryDownloadedFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER= "section_number";
    private PageViewModel pageViewModel;
    public Activity activity;
    private RecyclerView recyclerView;
    DownloadedAdapter downloadedAdapter;
    ArrayList<File> mVideoDatas = new ArrayList<>();
    private ViewGroup empty;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Rescans the directory and refreshes the grid. It reads empty, recyclerView and
     * swipeRefreshLayout, so onCreateView must have run first. mVideoDatas is cleared and refilled
     * in place, so it stays the same object that was given to DownloadedAdapter.
     */
    private void getAllFiles() {
        mVideoDatas.clear();
        File[] dirFiles = DownloadUtils.downloadDirectory.listFiles();
        // listFiles returns null when the directory is missing or cannot be read; the list then
        // stays empty and the empty view is shown.
        if (dirFiles != null) {
            mVideoDatas.addAll(Arrays.asList(dirFiles));
        }
        if (downloadedAdapter != null) {
            downloadedAdapter.notifyDataSetChanged();
            new StringBuilder().append("Get Video: ").append(downloadedAdapter.getItemCount()).append(" ").append(mVideoDatas.size());
        }
        Collections.sort(mVideoDatas, new SortVideo());
        if (mVideoDatas.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Stops the pull-to-refresh spinner, whichever caller started the scan.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Stores the tab index in the arguments so onCreate can read it back, including after the
     * system recreates the fragment.
     */
    public static StoryDownloadedFragment newInstance(int index) {
        StoryDownloadedFragment fragment = new StoryDownloadedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void getVideoList() {
        getAllFiles();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only reacts to request code 100 with RESULT_OK, the code used when opening
        // FullViewActivity.
        if (requestCode != 100 || resultCode != Activity.RESULT_OK) {
            return;
        }

        // At most one missing file is removed per result. Returning right after remove also keeps
        // the for-each loop from stepping on after the list changed, which would throw
        // ConcurrentModificationException.
        for (File next : mVideoDatas) {
            if (!next.exists()) {
                mVideoDatas.remove(next);
                downloadedAdapter.notifyDataSetChanged();
                return;
            }
        }

    }

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            new StringBuilder().append("Download DONE ").append(action);
            if (action.equals("DELETE")) {
                // -1 is the default when the sender supplies no "pos"; it and any index past the
                // end are skipped, but the adapter is still notified.
                int position = intent.getIntExtra("pos", -1);
                if (position >= 0 && position < mVideoDatas.size()) {
                    mVideoDatas.remove(position);
                }
                downloadedAdapter.notifyDataSetChanged();
            } else if (action.equals("DATA")) {
                getVideoList();
            } else {
                // For a download completion the rescan waits one second while the toast shows at
                // once. The Handler is bound to the thread running onReceive, which is the main
                // thread for a receiver registered without a handler, so getVideoList runs there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getVideoList();
                    }
                }, 1000);
                DownloadUtils.showToast(activity, activity.getResources().getString(R.string.download_complete));
            }
        }
    };

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = getActivity();
        pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        // Falls back to index 1 when the fragment was created without arguments.
        pageViewModel.setIndex(getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 1);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction("DATA");
        intentFilter.addAction("DELETE");
        // Registered on the host activity for the fragment's whole lifetime; onDestroy removes it
        // with the same activity.
        requireActivity().registerReceiver(onComplete, intentFilter);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.insta_fragment_downloaded, container, false);

        recyclerView = root.findViewById(R.id.rv_downloaded);
        empty = root.findViewById(R.id.empty);
        downloadedAdapter = new DownloadedAdapter(activity, mVideoDatas);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(downloadedAdapter);
        downloadedAdapter.setOnItemClick(new DownloadedAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position, File file) {
                Intent intent = new Intent(activity, FullViewActivity.class);
                // The ArrayList<File> travels as a Serializable extra together with the tapped
                // position. FullViewActivity is started from the activity, not the fragment, with
                // code 100, the code onActivityResult checks.
                intent.putExtra("ImageDataFile", mVideoDatas);
                intent.putExtra("Position", position);
                activity.startActivityForResult(intent, 100);
            }
        });
        swipeRefreshLayout = root.findViewById(R.id.pullToRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVideoList();
            }
        });

        getVideoList();

        NativeAdHelper.loadNativeAd(activity, root, true);

        FacebookAdHelper.loadNativeBannerAd(activity, root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requireActivity().unregisterReceiver(onComplete);
    }

    public void onResume() {
        super.onResume();
    }

    // Sorts files newest first.
    private class SortVideo implements Comparator<File> {
        private SortVideo() {
        }

        public int compare(File file, File file2) {
            // The arguments are swapped to sort in descending order. If file was modified at 200
            // and file2 at 100, Long.compare(100, 200) gives -1, so file comes first. A file that
            // no longer exists reports 0 and sorts last.
            return Long.compare(file2.lastModified(), file.lastModified());
        }
    }

}
