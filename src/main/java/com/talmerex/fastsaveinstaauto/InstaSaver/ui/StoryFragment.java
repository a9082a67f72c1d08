/*
 * Lets a logged-in user browse and download stories. initViews sets up a horizontal user row and a
 * three-column story grid. When the saved IS_LOGGED_IN flag is set, initViews calls
 * callStoriesApi, whose storyObserver fills the row from the returned tray. Tapping a user calls
 * callStoriesDetailApi, whose fresh observer fills the grid from that user's reel. Both requests
 * send a cookie built from the saved USER_ID and SESSION_ID. Starting a download from the grid
 * registers onComplete and shows a progress dialog, which the completion broadcast closes. Login
 * runs in LoginActivity with request code 100, and logout clears the flag and restarts
 * StoryMainActivity.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.fastsaveinstaauto.InstaSaver.api.CommonClassForAPI;
import com.talmerex.fastsaveinstaauto.InstaSaver.model.FullDetailModel;
import com.talmerex.fastsaveinstaauto.InstaSaver.model.StoryModel;
import com.talmerex.fastsaveinstaauto.InstaSaver.model.TrayModel;
import com.talmerex.fastsaveinstaauto.InstaSaver.model.UserListInterface;
import com.talmerex.fastsaveinstaauto.R;
import com.talmerex.fastsaveinstaauto.InterstitialAdManager;
import com.talmerex.fastsaveinstaauto.common.SharedPrefs;
import com.talmerex.fastsaveinstaauto.adapter.StoriesListAdapter;
import com.talmerex.fastsaveinstaauto.adapter.UserListAdapter;
import com.talmerex.fastsaveinstaauto.ads.DownloadUtils;
import com.talmerex.fastsaveinstaauto.ads.FacebookAdHelper;
import com.talmerex.fastsaveinstaauto.ads.NativeAdHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import io.reactivex.observers.DisposableObserver;

public class StoryFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private PageViewModel storyPageViewModel;
    private ClipboardManager clipBoard;
    public EditText editText;
    public TextView tv_story, tvDownload , tvPaste , tvRate , tvPolicy , tvViewStories;
    public RecyclerView RVStories, RVUserList;
    public ProgressBar prLoadingBar;
    public LinearLayout llHowtoDownload, llOpenTikTok;
    public RelativeLayout rl_logout;
    StoriesListAdapter storyStoriesListAdapter;
    UserListAdapter storyUserListAdapter;
    private String VideoUrl, PhotoUrl;
    private boolean isShare;
    public ScrollView scrollviewStory;
    public RelativeLayout loginContainer;
    private int countAd = 2;
    CommonClassForAPI storyCommonClassForAPI;
    public TextView btLogin;

    Activity activity;


    /**
     * Registered only while a download runs (registerListener) and removed on the first
     * completion (or in onDestroy), so each download closes its progress dialog and tries one
     * interstitial.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            new StringBuilder().append("Download DONE ").append(action);
            // Closes the dialog opened by the DownloadListener set up in storyDetailObserver.
            DownloadUtils.dismissProgressDialog(StoryFragment.this.activity);
            StoryFragment.this.unregisterListener();
            InterstitialAdManager.tryShowAd(getActivity());
        }
    };

    /**
     * Fills the stories grid for one user. Any exception while building the adapter, such as a
     * missing reel feed, is printed and the grid keeps its old content. One observer per request,
     * since an observer takes a single subscription.
     */
    private DisposableObserver<FullDetailModel> storyDetailObserver() { return new DisposableObserver<FullDetailModel>() {
        public void onNext(FullDetailModel fullDetailModel) {
            // The row is shown and the loading bar hidden before the adapter is built, so a
            // failure in the try block below still clears the spinner.
            RVUserList.setVisibility(View.VISIBLE);
            prLoadingBar.setVisibility(View.GONE);

            try {
                storyStoriesListAdapter = new StoriesListAdapter(activity, fullDetailModel.getReel_feed().getItems());
                storyStoriesListAdapter.setDownloadListener(new StoriesListAdapter.DownloadListener() {
                    @Override
                    public void onDownload() {
                        registerListener();
                        DownloadUtils.showProgressDialog(activity);
                    }
                });
                RVStories.setAdapter(storyStoriesListAdapter);
                storyStoriesListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onError(Throwable error) {
            prLoadingBar.setVisibility(View.GONE);
            error.printStackTrace();
        }

        public void onComplete() {
            prLoadingBar.setVisibility(View.GONE);
        }
    }; }

    /**
     * Built once as a field and passed to each callStoriesApi call. onNext turns the returned tray
     * into a UserListAdapter whose click handler requests the tapped user's stories.
     */
    private DisposableObserver<StoryModel> storyObserver = new DisposableObserver<StoryModel>() {
        public void onNext(StoryModel storyModel) {
            RVUserList.setVisibility(View.VISIBLE);
            prLoadingBar.setVisibility(View.GONE);

            try {
                storyUserListAdapter = new UserListAdapter(activity, storyModel.getTray(), new UserListInterface() {
                    @Override
                    public void userListClick(int position, TrayModel trayModel) {
                        // The user's pk becomes the string id sent with the detail request.
                        String userId = String.valueOf(trayModel.getUser().getPk());
                        callStoriesDetailApi(userId);
                    }
                });
                RVUserList.setAdapter(storyUserListAdapter);
                storyUserListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onError(Throwable error) {
            prLoadingBar.setVisibility(View.GONE);
            error.printStackTrace();
        }

        public void onComplete() {
            prLoadingBar.setVisibility(View.GONE);
        }
    };

    /**
     * Requests the story tray for the saved session. The loading bar appears only when a network
     * connection exists and the API helper has been created. Without a connection, the no-internet
     * toast is shown instead. Any exception is printed and nothing else happens.
     */
    private void callStoriesApi() {
        try {
            if (new DownloadUtils(activity).isNetworkConnected()) {
                if (storyCommonClassForAPI != null) {
                    prLoadingBar.setVisibility(View.VISIBLE);
                    // The cookie has the form "ds_user_id=<saved id>; sessionid=<saved session>",
                    // with both values read from SharedPrefs on every call.
                    storyCommonClassForAPI.getStories(storyObserver, "ds_user_id=" + SharedPrefs.getInstance(activity).getString(SharedPrefs.USER_ID) + "; sessionid=" + SharedPrefs.getInstance(activity).getString(SharedPrefs.SESSION_ID));
                }
            } else {
                DownloadUtils.showToast(activity, activity.getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the URL from its scheme, authority, path and fragment only, dropping the query. A
     * URL ending in /a/b.jpg?x=1#f comes back ending in /a/b.jpg#f. A string that cannot be parsed
     * shows the invalid-URL toast and returns an empty string.
     */
    private String getUrlWithoutParameters(String url) {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(),
                    uri.getAuthority(),
                    uri.getPath(),
                    null, // Ignore the query part of the input url
                    uri.getFragment()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            DownloadUtils.showToast(activity, getResources().getString(R.string.enter_valid_url));
            return "";
        }
    }

    /**
     * Needs the views from onCreateView plus the activity and storyCommonClassForAPI fields;
     * onCreateView assigns both fields just before calling it.
     */
    private void initViews() {
        // One span with HORIZONTAL orientation makes a single scrolling row of users.
        LinearLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        RVUserList.setLayoutManager(layoutManager);
        RVUserList.setNestedScrollingEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A logged-in user gets the logout and view-stories controls and an immediate tray
        // request.
        if (SharedPrefs.getInstance(activity).getBoolean(SharedPrefs.IS_LOGGED_IN)) {
            layoutCondition();
            callStoriesApi();
        }
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the fragment with code 100, so the result is delivered to this
                // fragment's onActivityResult.
                startActivityForResult(new Intent(activity, LoginActivity.class), 100);
            }
        });
        // Three columns with VERTICAL orientation for the story grid.
        LinearLayoutManager storyLayoutManager = new GridLayoutManager(activity, 3);
        RVStories.setLayoutManager(storyLayoutManager);
        RVStories.setNestedScrollingEnabled(false);
        storyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Exactly one of the story scroll view and the login container is visible, chosen by the
        // saved flag.
        if (SharedPrefs.getInstance(activity).getBoolean(SharedPrefs.IS_LOGGED_IN)) {
            scrollviewStory.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.GONE);
        } else {
            loginContainer.setVisibility(View.VISIBLE);
            scrollviewStory.setVisibility(View.GONE);
        }
    }

    public static StoryFragment newInstance(int index) {
        StoryFragment fragment = new StoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the same checks and cookie as callStoriesApi, plus the user id. Each call gets a new
     * observer from storyDetailObserver.
     */
    public void callStoriesDetailApi(String userId) {
        try {
            if (new DownloadUtils(activity).isNetworkConnected()) {
                if (storyCommonClassForAPI != null) {
                    prLoadingBar.setVisibility(View.VISIBLE);
                    storyCommonClassForAPI.getFullDetailFeed(storyDetailObserver(), userId, "ds_user_id=" + SharedPrefs.getInstance(activity).getString(SharedPrefs.USER_ID) + "; sessionid=" + SharedPrefs.getInstance(activity).getString(SharedPrefs.SESSION_ID));
                }
            } else {
                DownloadUtils.showToast(activity, activity.getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last segment of the URL's path, without the query: path /x/y/abc.jpg gives
     * "abc.jpg". A malformed URL yields the current time in milliseconds followed by ".png".
     */
    public String getImageFilenameFromURL(String url) {
        try {
            return new File(new URL(url).getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return System.currentTimeMillis() + ".png";
        }
    }

    /**
     * Follows the same rule as getImageFilenameFromURL, but the fallback name ends in ".mp4".
     */
    public String getVideoFilenameFromURL(String url) {
        try {
            return new File(new URL(url).getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return System.currentTimeMillis() + ".mp4";
        }
    }

    /**
     * Shows the controls that belong to the logged-in state.
     */
    public void layoutCondition() {
        tvViewStories.setVisibility(View.VISIBLE);
        rl_logout.setVisibility(View.VISIBLE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            // Code 100 comes from the login button. The saved IS_LOGGED_IN flag, not the returned
            // intent, decides which layout is shown.
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                String stringExtra = intent.getStringExtra("key");
                if (SharedPrefs.getInstance(activity).getBoolean(SharedPrefs.IS_LOGGED_IN)) {
                    loginContainer.setVisibility(View.GONE);
                    scrollviewStory.setVisibility(View.VISIBLE);
                    layoutCondition();
                    callStoriesApi();
                } else {
                    loginContainer.setVisibility(View.VISIBLE);
                    scrollviewStory.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        storyPageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        // Falls back to index 1 when the fragment was created without arguments.
        storyPageViewModel.setIndex(getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 1);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.insta_fragment_story, container, false);
        // This local shadows the activity field, which stays unset until the end of this method;
        // the listeners below therefore use getActivity() or this local.
        FragmentActivity activity = getActivity();

        editText = root.findViewById(R.id.editText);
        RVStories = root.findViewById(R.id.RVStories);
        RVUserList = root.findViewById(R.id.RVUserList);
        prLoadingBar = root.findViewById(R.id.pr_loading_bar);
        llHowtoDownload = root.findViewById(R.id.llHowtoDownload);
        llOpenTikTok = root.findViewById(R.id.llOpenTikTok);
        tvViewStories = root.findViewById(R.id.tvViewStories);
        tvPaste = root.findViewById(R.id.tvPaste);
        tvDownload = root.findViewById(R.id.tvDownload);
        tvPolicy = root.findViewById(R.id.tvPolicy);
        tvRate = root.findViewById(R.id.tvRate);
        scrollviewStory = root.findViewById(R.id.scrollview_story);
        loginContainer = root.findViewById(R.id.login_container);
        btLogin = root.findViewById(R.id.btLogin);
        llHowtoDownload.setOnClickListener(view -> new TutorDialog(getActivity()).show());

        NativeAdHelper.loadNativeAd(getActivity(), root, true);

        FacebookAdHelper.loadNativeBannerAd(getActivity(), root);

        rl_logout = root.findViewById(R.id.rl_logout);

        rl_logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An interstitial is attempted before the confirmation dialog appears.
                InterstitialAdManager.tryShowAd(getActivity());
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Clearing the flag, finishing the activity and starting StoryMainActivity
                        // again rebuilds this page in its logged-out state.
                        SharedPrefs.getInstance(getActivity()).setValue(SharedPrefs.IS_LOGGED_IN, false);
                        Toast.makeText(getActivity(), "Applying Changes...", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), StoryMainActivity.class));
                        loginContainer.setVisibility(View.VISIBLE);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setMessage(getResources().getString(R.string.str_logout_confirm));
                dialog.show();
            }
        });

        // Assigned only here, and before initViews, because initViews, both API calls and the
        // observers read activity and storyCommonClassForAPI.
        this.activity = activity;
        this.storyCommonClassForAPI = CommonClassForAPI.getInstance(activity);

        DownloadUtils.ensureDownloadDirectory();
        initViews();
        return root;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        new StringBuilder().append("MainFragment onResume ").append(StoryMainActivity.link);
    }

    public void onDestroy() {
        // A download still running when the screen closes no longer reaches this fragment.
        unregisterListener();
        super.onDestroy();
    }

    public void registerListener() {
        // Listens only for DownloadManager completion and is called once per started download.
        requireActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterListener() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. That
        // happens when onDestroy runs after a completion has already removed it, and the catch
        // absorbs it.
        try {
            requireActivity().unregisterReceiver(onComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
