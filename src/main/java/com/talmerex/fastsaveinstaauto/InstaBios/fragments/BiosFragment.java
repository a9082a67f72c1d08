/*
 * Shows one paged, pull-to-refresh list of bios for the order passed in the arguments, loading
 * pages from the "contents" endpoint through BioApi and falling back to the rows stored in
 * BioDatabase while offline. onCreateView reads the arguments, builds the adapter over the bios
 * list, registers four broadcast receivers, which onDestroyView unregisters, and starts the first
 * load. Scrolling near the end appends the placeholder row and requests the next page, and the
 * response handler in loadBios removes that row again. Like taps update the row, the favourite
 * table and the shared BioUtils.placeholderBios queue, and onAccept later applies that queue to
 * whatever list is shown.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import com.talmerex.fastsaveinstaauto.InstaBios.MainActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.PreviewBio;
import com.talmerex.fastsaveinstaauto.InstaBios.SearchResultActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.SubmitBio;
import com.talmerex.fastsaveinstaauto.InstaBios.adapter.BioListAdapter;
import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioApi;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioDatabase;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioListener;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.MyLinearLayoutManager;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.PrefsManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements BioListener so that the host can call onAccept to resync likes and offline rows, and
 * onDismiss to scroll back to the top.
 */
public class BiosFragment extends BaseFragment implements BioListener {
    /**
     * Language id used by the latest loadBios call, recorded even when offline; languageReceiver
     * compares it with the saved preference to decide whether to reload. An empty value means no
     * language filter is sent.
     */
    String languageId = "";
    public BioListAdapter adapter;
    public BioDatabase bioDatabase;
    /**
     * The single loading row that is appended while a next page loads. loadBios finds and removes
     * it with contains/remove on the list, so the same instance must be used for both the add and
     * the removal.
     */
    public final BioItem placeholderBio = new BioItem(3);
    public PrefsManager preferences;
    /**
     * Both counters are refreshed on every onScrolled call and are read only by the prefetch check
     * there.
     */
    public int totalItemCount;
    public int lastVisibleItem;
    /**
     * True from the start of a request until onFinish, so the scroll listener can't start a second
     * page load while one is in flight.
     */
    public boolean loading = false;
    /**
     * Set after the first successful page has been saved offline and never reset in this class, so
     * later pages and refreshes in the same fragment instance don't replace the stored rows.
     */
    public boolean dataLoaded = false;
    /**
     * Handed to the adapter at creation; every change here is followed by an adapter notify on the
     * main thread.
     */
    public ArrayList<BioItem> bios = new ArrayList<>();
    /**
     * "nto" sends order_by random or created_at, depending on the API logic preference, and uses
     * the nto offline table. Any other value sends order_by=likes with day=7 and uses the popular
     * table.
     */
    public String order = "nto";
    /**
     * Page number of the latest request, starting at 1. The scroll listener increments it before
     * loading, and onFailure steps it back.
     */
    public int page = 1;
    /**
     * Tab position from the arguments. 0 enables ads and the edit-bio tip, and 2 shows the
     * featured header and sets the adapter's third argument.
     */
    private int position = 0;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public View featuredHeader;
    private View featuredNoButton;
    private View featuredYesButton;
    /**
     * When the bio type changes, starts over from page 1 with the currently selected category.
     * While offline it only shows the snackbar and stops the spinner, and the current rows stay.
     */
    private BroadcastReceiver bioTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!BioUtils.isNetworkAvailable(getActivity())) {
                BioUtils.showNoInternetSnackbar(getActivity());
                swipeRefresh.setRefreshing(false);
                return;
            }
            // parseBios fills this same list, so clearing it first keeps the old rows from staying
            // ahead of the new page 1.
            bios.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            // Re-read from the arguments so that the reload uses the tab's own order.
            order = getArguments().getString("extra_order");
            loadBios(page, order, preferences.getSelectedCategory());
            swipeRefresh.setRefreshing(true);
        }
    };
    /**
     * Marks every row with the broadcast sms_id as a favourite and adds one like. For example,
     * likes "41" becomes "42", and a count that can't be parsed is treated as 0 and becomes "1".
     */
    private BroadcastReceiver favAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String id = intent.getStringExtra("sms_id");
                for (BioItem model : bios) {
                    if (model != null && model.getSmsId() != null && model.getSmsId().equals(id)) {
                        model.setFavourite(true);
                        long likes = 0;
                        try {
                            // The parse failure is caught on its own, so the like count still
                            // updates and the loop goes on to the other rows.
                            likes = Long.parseLong(model.getLikes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        model.setLikes((likes + 1) + "");
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The reverse of the added receiver: clears the favourite flag and subtracts one like from
     * every row matching sms_id, so "42" becomes "41". A count that can't be parsed is treated as
     * 0.
     */
    private BroadcastReceiver favRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String id = intent.getStringExtra("sms_id");
                for (int i = 0; i < bios.size(); i++) {
                    BioItem model = bios.get(i);
                    if (model != null && model.getSmsId() != null && model.getSmsId().equals(id)) {
                        model.setFavourite(false);
                        long likes = 0;
                        try {
                            likes = Long.parseLong(model.getLikes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        model.setLikes((likes - 1) + "");
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reloads from page 1 only when the saved language differs from the one the current rows were
     * loaded with. With the same language it only tries to show the edit-bio tip, and while
     * offline it only stops the spinner.
     */
    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!BioUtils.isNetworkAvailable(getActivity())) {
                BioUtils.showNoInternetSnackbar(getActivity());
                swipeRefresh.setRefreshing(false);
            } else if (!languageId.equals(preferences.getSelectedLangId())) {
                bios.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                order = getArguments().getString("extra_order");
                loadBios(page, order, preferences.getSelectedCategory());
                swipeRefresh.setRefreshing(true);
            } else {
                showEditBioTip();
            }
        }
    };
    /**
     * The bundle needs "extra_order", which onCreateView and the reload receivers read from
     * getArguments(). "position" is optional and defaults to 0.
     */
    public static BiosFragment newInstance(Bundle bundle) {
        BiosFragment biosFragment = new BiosFragment();
        biosFragment.setArguments(bundle);
        return biosFragment;
    }

    /**
     * While offline, shows the stored bios for the current order in place of the list. It then
     * applies like changes queued in BioUtils.placeholderBios and empties that list, so each change
     * is applied once.
     */
    @Override
    public void onAccept() {
        try {
            if (!BioUtils.isNetworkAvailable(getActivity())) {
                bios.clear();
                bios.addAll(bioDatabase.getOfflineBios(order));
                adapter.notifyDataSetChanged();
            }
            // Apply like changes made elsewhere to the bios shown here
            if (!BioUtils.placeholderBios.isEmpty()) {
                // Compares every shown row with every queued change. If one id is queued more than
                // once, the later entry wins, because it is applied last.
                for (int i = 0; i < bios.size(); i++) {
                    BioItem bioItem = bios.get(i);
                    for (BioItem item : BioUtils.placeholderBios) {
                        if (bioItem != null && bioItem.getSmsId() != null && bioItem.getSmsId().equals(item.getSmsId())) {
                            bioItem.setLikes(item.getLikes());
                            bioItem.setFavourite(item.isFavourite());
                        }
                    }
                }
                BioUtils.placeholderBios.clear();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
    /**
     * Writes the given bios to the offline table matching order, on a background thread. The list
     * must not be one the screen still changes.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveToDatabase(final ArrayList<BioItem> bioItems) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // order is read when the task runs, not when it is queued, so the target table
                // follows the field's value at that moment.
                if (order.equals("nto")) {
                    bioDatabase.replaceNtoBios(bioItems);
                } else {
                    bioDatabase.replacePopularBios(bioItems);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();
    }
    /**
     * Total number of bios reported in the server's "count" field. The scroll listener stops
     * paging once BioUtils.bioCount(bios) reaches it. It is 0 until the first response and is
     * reset to 0 by pull-to-refresh.
     */
    public int totalCount = 0;
    /**
     * Number of rows before the end at which the next page is requested. For example, with 20
     * items, loading starts once the last visible position reaches 15, because 20 <= 15 + 5.
     */
    public int prefetchThreshold = 5;

    /**
     * Requests page pageNumber for order and category. While offline it does nothing, and the
     * caller handles the spinner.
     */
    public void loadBios(int pageNumber, String order, String category) {
        // Recorded before the network check, so that languageReceiver compares against the
        // language of the latest attempt.
        languageId = preferences.getSelectedLangId();
        if (BioUtils.isNetworkAvailable(getActivity())) {
            loading = true;
            RequestParams requestParams = new RequestParams();
            requestParams.put("page", String.valueOf(pageNumber));
            requestParams.put("with", "languages");
            // Example: order "nto" with API logic 0 sends order_by=random, API logic 1 sends
            // created_at, and "popular" sends likes for the last 7 days.
            if (order.equals("nto")) {
                if (preferences.getKeyApiLogic() == 0) {
                    requestParams.put("order_by", "random");
                } else {
                    requestParams.put("order_by", "created_at");
                }
            } else {
                requestParams.put("order_by", "likes");
                requestParams.put("day", "7");
            }
            // Category "1" and "2" add the boy or girl filter. Any other value, such as the "3"
            // saved by the welcome screen's both button, sends no filter.
            if (category.equals("1")) {
                requestParams.put("filter", "boy-active");
            } else if (category.equals("2")) {
                requestParams.put("filter", "girl-active");
            }
            if (!TextUtils.isEmpty(languageId)) {
                // Example: language id 5 gives a where value of [{"key":"language_id",
                // "condition":"=", "value":"5"}].
                requestParams.put("where", "[{\"key\":\"language_id\", \"condition\":\"=\", \"value\":\"" + languageId + "\"}]");
            }
            BioApi.sendRequest("contents", requestParams, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                    error.printStackTrace();
                    // Steps page back, so the next scroll asks for page pageNumber again.
                    page = pageNumber - 1;
                    // The loading row is always the last item, so after it is removed its old
                    // index equals bios.size().
                    if (bios.contains(placeholderBio)) {
                        bios.remove(placeholderBio);
                        adapter.notifyItemRemoved(bios.size());
                    }
                    showToast("Failed to load please try again");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        if (bios.contains(placeholderBio)) {
                            bios.remove(placeholderBio);
                            adapter.notifyItemRemoved(bios.size());
                        }
                        // If the body isn't valid JSON, the catch below leaves the list unchanged,
                        // and onFinish still stops the spinner.
                        JSONObject object = new JSONObject(response.trim());
                        if (object.has("count")) {
                            totalCount = object.getInt("count");
                        }
                        if (object.has("data")) {
                            // Passes the stored favourite sms ids, so that parsed rows already in
                            // the favourite table can be marked, along with the app-wide native-ad
                            // setting.
                            BioUtils.parseBios(bios, object.getJSONArray("data"), bioDatabase.getFavSmsIds(), MyApplication.getInstance().isNativeAdDisabled());
                            adapter.notifyDataSetChanged();
                            // Only the first loaded page is stored for offline use
                            if (!dataLoaded) {
                                // A copy is saved so that the background write never reads the
                                // list while the UI thread keeps changing it.
                                saveToDatabase(new ArrayList<>(bios));
                                dataLoaded = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    showEditBioTip();
                }
            });
        }
    }

    public void showEditBioTip() {
        try {
            // The tip shows only on tab 0, only after the language tooltip has been seen, and only
            // until the edit-bio tip has been dismissed once.
            if (recyclerView != null && position == 0 && preferences.isTooltipLanguageShown() && !preferences.isTooltipEditBioShown()) {
                // Posted so that it runs after the pending layout, when view holders for the new
                // rows exist.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView.getChildCount() != 0) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                            // Skip the ad row at the top. Row 0 scrolled off screen has no holder,
                            // and then no tip shows this time.
                            if (holder != null && holder.getItemViewType() == 4) {
                                if (recyclerView != null) {
                                    holder = recyclerView.findViewHolderForAdapterPosition(1);
                                }
                            }

                            if (holder != null) {
                                // The chosen row's itemView is used as a BioItemView to reach its
                                // edit button.
                                final BioListAdapter.BioItemView view = (BioListAdapter.BioItemView) holder.itemView;
                                TapTarget targetTipBuilder = TapTarget.forView(
                                        view.editButton,
                                        "Edit Bio",
                                        "Now you can edit bio and save it");
                                targetTipBuilder.outerCircleColor(R.color.colorPrimary);
                                targetTipBuilder.outerCircleAlpha(0.96f);
                                targetTipBuilder.targetCircleColor(android.R.color.white);
                                targetTipBuilder.titleTextSize(22);
                                targetTipBuilder.titleTextColor(android.R.color.white);
                                targetTipBuilder.descriptionTextSize(16);
                                targetTipBuilder.descriptionTextColor(android.R.color.white);
                                targetTipBuilder.textColor(android.R.color.white);
                                targetTipBuilder.textTypeface(Typeface.SANS_SERIF);
                                targetTipBuilder.dimColor(R.color.black);
                                targetTipBuilder.drawShadow(true);
                                targetTipBuilder.cancelable(true);
                                targetTipBuilder.tintTarget(false);
                                targetTipBuilder.transparentTarget(true);
                                targetTipBuilder.targetRadius(40);

                                TapTargetView.showFor(getActivity(), targetTipBuilder, new TapTargetView.Listener() {
                                    @Override
                                    public void onTargetClick(TapTargetView tapTarget) {
                                        super.onTargetClick(tapTarget);
                                        // Tapping the highlight passes the tap on to the real edit
                                        // button.
                                        view.editButton.performClick();
                                    }

                                    @Override
                                    public void onTargetDismissed(TapTargetView tapTarget, boolean masked) {
                                        super.onTargetDismissed(tapTarget, masked);
                                        // Recording the tip as shown on dismissal makes the check
                                        // above skip it from then on.
                                        preferences.setTooltipEditBioShown();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.bios_fragment_bios, viewGroup, false);
        // Registered here and unregistered in onDestroyView, so the receivers live only as long as
        // the view. The action strings must match the ones the senders broadcast.
        getActivity().registerReceiver(favRemovedReceiver, new IntentFilter("com.instabio.fav.item.removed.from.db"));
        getActivity().registerReceiver(favAddedReceiver, new IntentFilter("com.instabio.fav.item.added.from.db"));
        getActivity().registerReceiver(bioTypeReceiver, new IntentFilter("com.instabio.bio.type.changed.pref"));
        getActivity().registerReceiver(languageReceiver, new IntentFilter("com.instabio.bio.language_changed"));
        // These must be read before loadBios and the adapter setup below, which depend on order
        // and position.
        order = getArguments().getString("extra_order");
        position = getArguments().getInt("position", 0);
        preferences = MyApplication.getInstance().getSettings();
        bioDatabase = new BioDatabase(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewBios);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefreshBio);
        featuredHeader = view.findViewById(R.id.layoutFeaturedHeader);
        featuredNoButton = view.findViewById(R.id.txtBtnFeaturedNo);
        featuredYesButton = view.findViewById(R.id.txtBtnFeaturedYes);

        featuredHeader.setVisibility(View.GONE);
        // The featured header shows only on tab 2 and only until the user answers it once, because
        // both buttons mark it as answered.
        if (position == 2 && !preferences.isFeaturedHeader()) {
            featuredHeader.setVisibility(View.VISIBLE);
            featuredYesButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(getContext()));
            featuredNoButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(getContext()));

            featuredYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    preferences.setFeaturedHeader();
                    startActivity(new Intent(getActivity(), SubmitBio.class));
                    // Hides the header 2000 ms later, once the submit screen has opened over it.
                    // The null check covers the case where the view has gone by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (featuredHeader != null) {
                                featuredHeader.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);
                }
            });

            featuredNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    preferences.setFeaturedHeader();
                    featuredHeader.setVisibility(View.GONE);
                }
            });
        }

        swipeRefresh.setColorSchemeColors(getColor(R.color.colorPrimary));
        adapter = new BioListAdapter(getActivity(), bios, position == 2);
        final MyLinearLayoutManager layoutManagerCustom = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManagerCustom);
        recyclerView.setAdapter(adapter);
        if (position == 0) {
            adapter.setShowAds(true);
        }
        // The spinner starts on, and onFinish in loadBios or the offline branch below turns it
        // off.
        swipeRefresh.setRefreshing(true);
        // Pull-to-refresh starts over: it clears the rows and sets page to 1 and totalCount to 0,
        // so that scrolling can't request more pages until the new count arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!BioUtils.isNetworkAvailable(getActivity())) {
                    BioUtils.showNoInternetSnackbar(getActivity());
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                bios.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                totalCount = 0;
                loadBios(page, order, preferences.getSelectedCategory());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManagerCustom.getItemCount();
                lastVisibleItem = layoutManagerCustom.findLastVisibleItemPosition();
                int firstCompletelyVisiblePosition = layoutManagerCustom.findFirstCompletelyVisibleItemPosition();
                // Offers the go-to-top tooltip once row 20 or a later one is the first fully
                // visible row. NO_POSITION is returned when no row is fully visible.
                if (firstCompletelyVisiblePosition != RecyclerView.NO_POSITION && firstCompletelyVisiblePosition >= 20) {
                    ((MainActivity) getActivity()).showGoToTopTooltip();
                }
                // Load the next page when the end of the list comes near
                if (BioUtils.isNetworkAvailable(getActivity()) && !loading && totalItemCount <= lastVisibleItem + prefetchThreshold) {
                    // Stops when every bio the server counts is shown. For example, with count 45
                    // and 45 bios loaded, no further page is requested. Before any response
                    // totalCount is 0, so no page is requested either.
                    if (BioUtils.bioCount(bios) >= totalCount) {
                        loading = false;
                        return;
                    }
                    loading = true;
                    // The loading row is added and notified in one posted step, because RecyclerView
                    // throws if the adapter is notified inside a scroll callback, or if it lays out
                    // a changed list before the notify.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            bios.add(placeholderBio);
                            adapter.notifyItemInserted(bios.size() - 1);
                        }
                    });
                    // page moves ahead right away, while the row insert waits in the queue, so the
                    // request goes out for the next page at once.
                    page += 1;
                    loadBios(page, order, preferences.getSelectedCategory());
                }
            }
        });
        // First load. While offline it sends no request, and the branch below fills the list from
        // the offline table for this order instead.
        loadBios(page, order, preferences.getSelectedCategory());
        if (!BioUtils.isNetworkAvailable(getActivity())) {
            BioUtils.showNoInternetSnackbar(getActivity());
            swipeRefresh.setRefreshing(false);
            bios.addAll(bioDatabase.getOfflineBios(order));
            adapter.notifyDataSetChanged();
        }
        adapter.setActionListener(new BioListAdapter.OnBioActionListener() {
            @Override
            public void onPreview(BioItem model, int pos) {
                // While BioUtils.previewOpen is set, a second preview launch is blocked, for example from
                // a double tap.
                if (!BioUtils.previewOpen) {
                    BioUtils.previewOpen = true;
                    Intent intent = new Intent(getActivity(), PreviewBio.class);
                    // The whole BioItem goes in the intent extra under "bio_mode", so it must be
                    // Parcelable or Serializable.
                    intent.putExtra("bio_mode", model);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
                }
            }

            @Override
            public void onLike(ImageView imageView, TextView textView, BioItem model, int pos) {
                // Rows without an sms id ignore the tap completely, including the ad counter.
                if (model.getSmsId() != null) {
                    // Runs before the network check, so the ad counter advances on every like tap,
                    // even while offline.
                    BioUtils.countAndShowAd(getActivity());
                    if (!BioUtils.isNetworkAvailable(getActivity())) {
                        BioUtils.showNoInternetSnackbar(getActivity());
                        return;
                    }
                    try {
                        if (model.isFavourite()) {
                            model.setFavourite(false);
                            bioDatabase.removeFavBio(model.getSmsId());
                            long oldLikes = 0;
                            try {
                                oldLikes = Long.parseLong(model.getLikes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An unlike never goes below zero: "0" stays "0", and "5" becomes "4".
                            long likes = oldLikes - 1;
                            if (likes < 0) {
                                likes = 0;
                            }
                            model.setLikes(likes + "");
                            textView.setText(likes + "");
                            showToast("Removed from favorites");
                        } else {
                            // Each new like adds one to the rate counter until it reaches 16,
                            // after which it stays there.
                            if (preferences.getAppRateCounter() <= 15) {
                                preferences.updateRateCounter(preferences.getAppRateCounter() + 1);
                            }
                            model.setFavourite(true);
                            // Checked first so that a bio already in the favourite table is not
                            // stored a second time.
                            if (!bioDatabase.isFavBio(model.getSmsId())) {
                                bioDatabase.addFavBio(model);
                            }
                            long likes = 0;
                            try {
                                likes = Long.parseLong(model.getLikes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            likes++;
                            if (likes < 0) {
                                likes = 0;
                            }
                            model.setLikes(likes + "");
                            textView.setText(likes + "");
                            showToast("Added to favorites");
                        }
                        // Removing before adding keeps one queued entry per model, as judged by
                        // equals, and puts it at the end with the latest like state. onAccept
                        // later applies the queue and empties it.
                        if (BioUtils.placeholderBios.contains(model)) {
                            BioUtils.placeholderBios.remove(model);
                        }
                        BioUtils.placeholderBios.add(model);
                        BioUtils.updateFavourite(model.getSmsId(), model.isFavourite());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters all four receivers registered in onCreateView, which must happen before the
        // view goes away.
        getActivity().unregisterReceiver(favRemovedReceiver);
        getActivity().unregisterReceiver(bioTypeReceiver);
        getActivity().unregisterReceiver(favAddedReceiver);
        getActivity().unregisterReceiver(languageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (SearchResultActivity.isResumed) {
                // Runs only while the search screen has set isResumed, and marks rows whose ids
                // are in the favourite table. Rows are only ever set here, never cleared.
                ArrayList<String> favIds = bioDatabase.getFavSmsIds();
                if (!favIds.isEmpty()) {
                    for (BioItem bioItem : bios) {
                        if (bioItem != null && bioItem.getSmsId() != null && favIds.contains(bioItem.getSmsId())) {
                            bioItem.setFavourite(true);
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();
            // The flag stays set for 2000 ms, so any resume within that window also resyncs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchResultActivity.isResumed = false;
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
