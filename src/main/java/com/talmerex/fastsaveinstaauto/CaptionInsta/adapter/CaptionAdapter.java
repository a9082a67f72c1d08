/*
 * Binds caption rows, a loading row, banner rows and a rating prompt row of a RecyclerView, and
 * wires each row's buttons to clipboard copies, share choosers, activity launches and store links.
 * onCreateViewHolder picks a holder class and layout from the type that getItemViewType reports,
 * and onBindViewHolder casts the holder back to that class from holder.getItemViewType(). Like
 * toggles are handed to CaptionLikeListener, which reaches back into this adapter for likeStore,
 * actionListener, context and countAdImpression. The host must call setRefreshListener before any
 * rating row is clicked, because both of its buttons call refreshListener without a null check.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.like.LikeButton;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.ContentAdViewHolder;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.CaptionDatabase;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.FacebookAdViewHolder;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Hashtag;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.InstallAdViewHolder;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.LanguageSelector;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Post;
import com.talmerex.fastsaveinstaauto.CaptionInsta.Model.Prefs;
import com.talmerex.fastsaveinstaauto.CaptionInsta.SearchItemActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.TagsItemActivity;
import com.talmerex.fastsaveinstaauto.CaptionInsta.listener.ItemActionListener;
import com.talmerex.fastsaveinstaauto.CaptionInsta.util.state.AppState;
import com.talmerex.fastsaveinstaauto.R;

import java.util.ArrayList;
import java.util.List;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Binds a mixed list of Post rows, where Post.viewType picks the row type. It keeps like state in a
 * local CaptionDatabase. Click counters in Prefs drive the interstitial ad and the share and
 * rating prompts.
 */
public class CaptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after either button of the rating row is handled, so the host can rebuild the list
     * once the "copynever" or "copylater" flags change.
     */
    public RefreshListener refreshListener;

    /**
     * A new instance is created on every loadInterstitialAd call. In this code showInterstitialAd
     * is reached only from that instance's onAdLoaded callback.
     */
    InterstitialAd interstitialAd;

    Context context;
    /**
     * Single sentinel row with viewType 2, which maps to the loading layout. addLoadingItem and
     * removeLoadingItem find it in items with contains and indexOf.
     */
    Post loadingItem = new Post(2);
    /**
     * The constructor keeps the caller's list object itself, so changes made by the caller and by
     * add or removeLoadingItem are seen by both sides.
     */
    public List<Post> items;
    private boolean showCategory = true;
    public ItemActionListener actionListener;
    /**
     * One store per adapter: binding reads it to set the like button, and CaptionLikeListener
     * writes to it when a row is liked or unliked.
     */
    CaptionDatabase likeStore;


    /**
     * showCategory only sets a default visibility for the category label, because the subcategory
     * check later in binding decides the final visibility.
     */
    public CaptionAdapter(Context context, List<Post> quotesList, ItemActionListener actionListener, boolean showCategory) {
        this.items = quotesList;
        this.context = context;
        this.actionListener = actionListener;
        this.likeStore = new CaptionDatabase(context);
        this.showCategory = showCategory;
    }

    /**
     * Appends the sentinel only if it is not already present, so repeated calls add one loading
     * row at most. With 10 posts it lands at index 10, and notifyItemInserted(10) is followed by
     * notifyItemRangeChanged(10, 11).
     */
    public void addLoadingItem() {
        if (!this.items.contains(loadingItem)) {
            this.items.add(loadingItem);
            int indexOf = this.items.indexOf(loadingItem);
            notifyItemInserted(indexOf);
            notifyItemRangeChanged(indexOf, this.items.size());
        }
    }


    /**
     * Every call adds one to the persisted "fullScreenAd" counter; copy, share, like and unlike
     * all call it. An ad load is requested only when the counter equals exactly 15 or 30 and
     * "displayAdCount" is false. Going from 14 to 15 loads an ad. Going from 29 to 30 loads one
     * and sets the flag. Later counts never equal either value again, so no more loads are
     * requested.
     */
    public void countAdImpression() {
        Prefs.putInt("fullScreenAd", Prefs.getInt("fullScreenAd", 0) + 1);
        Prefs.commit();
        if (Prefs.getInt("fullScreenAd", 0) == 15 || Prefs.getInt("fullScreenAd", 0) == 30) {
            if (!Prefs.getBoolean("displayAdCount", false)) {
                loadInterstitialAd();
                if (Prefs.getInt("fullScreenAd", 0) == 30) {
                    Prefs.putBoolean("displayAdCount", true);
                    Prefs.commit();
                }
            }
        }
    }

    /**
     * The ad is shown as soon as it finishes loading, through the onAdLoaded callback, rather than
     * being kept for later.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });

    }

    /**
     * The index is read before the sentinel is removed, because notifyItemRemoved needs the
     * position it held before removal.
     */
    public void removeLoadingItem() {
        if (this.items.contains(loadingItem)) {
            int indexOf = this.items.indexOf(loadingItem);
            this.items.remove(loadingItem);
            notifyItemRemoved(indexOf);
            notifyItemRangeChanged(indexOf, this.items.size());
        }
    }

    public void setEventListener(CaptionAdapter.EventListener optionSelectedListener) {
    }

    public void setRefreshListener(final RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Shows the ad only once it reports loaded; otherwise it does nothing.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {

            interstitialAd.show();
        }
    }


    /**
     * The count includes the loading sentinel while it is in the list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Post.viewType values 0–7 map to the same view type. A null item or any other index gives -1,
     * which onCreateViewHolder sends to its default layout. Types 0, 3, 4 and 5 get no binding in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return -1;
        }
        int index = items.get(position).viewType;
        if (index == 0) {
            return 0;
        }
        if (index == 1) {
            return 1;
        }
        if (index == 3) {
            return 3;
        }
        if (index == 4) {
            return 4;
        }
        if (index == 2) {
            return 2;
        }
        if (index == 5) {
            return 5;
        }
        if (index == 6) {
            return 6;
        }
        if (index == 7) {
            return 7;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null item is typed -1 and reaches only the default case, which never touches post.
        final Post post = this.items.get(position);
        // The switch uses the holder's own type, which onCreateViewHolder fixed from
        // getItemViewType, so each cast below matches the holder class created for that type.
        switch (holder.getItemViewType()) {
            case 1:
                final CaptionViewHolder captionViewHolder = (CaptionViewHolder) holder;
                captionViewHolder.quotesText.setText(post.getCaptionText());
                captionViewHolder.likeCountText.setText(post.getLikes());
                // Every visibility here is set in both branches, because holders are recycled and
                // would otherwise keep the previous row's state. The "more captions" link opens
                // TagsItemActivity with LanguageSelector's current name and id, not with this
                // post's subcategory.
                if (this.items.get(position).isSaved()) {
                    captionViewHolder.moreCaptionLayout.setVisibility(View.VISIBLE);
                    captionViewHolder.moreCaptionLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(context, TagsItemActivity.class);
                            intent.putExtra("name", LanguageSelector.getInstance().getCurrentName());
                            intent.putExtra("tagId", LanguageSelector.getInstance().getCurrentId());
                            context.startActivity(intent);
                        }
                    });

                } else {
                    captionViewHolder.moreCaptionLayout.setVisibility(View.GONE);
                }

                if (post.isFeatured()) {
                    captionViewHolder.dayCaptionText.setVisibility(View.VISIBLE);
                } else {
                    captionViewHolder.dayCaptionText.setVisibility(View.GONE);
                }
                // The image URL is the folder path followed by the image name. It is loaded only
                // when the folder path is non-empty, with gray while loading and on error.
                if (!TextUtils.isEmpty(post.getFolderPath())) {
                    captionViewHolder.quotesImage.setVisibility(View.VISIBLE);
                    Glide.with(this.context).load(post.getFolderPath() + post.getImage()).placeholder(R.color.gray).error(R.color.gray).into(captionViewHolder.quotesImage);
                } else {
                    captionViewHolder.quotesImage.setVisibility(View.GONE);
                }

                if (showCategory) {
                    captionViewHolder.categoryText.setVisibility(View.VISIBLE);
                } else {
                    captionViewHolder.categoryText.setVisibility(View.GONE);
                }

                // This check runs after the showCategory one and sets the final visibility. The
                // label shows exactly when getSubcategoryName() is non-empty.
                if (!TextUtils.isEmpty(post.getSubcategoryName())) {
                    captionViewHolder.categoryText.setText(post.getSubcategoryName());
                    captionViewHolder.categoryText.setVisibility(View.VISIBLE);
                } else {
                    captionViewHolder.categoryText.setVisibility(View.GONE);
                }

                // The click sends the icon as the subcategory folder path joined to the
                // subcategory image name, plus the subcategory id with isCategory set to false.
                captionViewHolder.categoryText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(context, TagsItemActivity.class);
                        intent.putExtra("name", post.getSubcategoryName());
                        intent.putExtra("icon", post.getSubcategoryFolderPath() + post.getSubcategoryImage());
                        intent.putExtra("subCatId", post.getSubcategoryId());
                        intent.putExtra("isCategory", false);
                        context.startActivity(intent);
                    }
                });

                // The initial like state comes only from the local store. A new listener that
                // captures this post, holder and position replaces the previous one on every bind.
                if (likeStore.isLiked(post.getId()))
                    captionViewHolder.likeButton.setLiked(true);
                else
                    captionViewHolder.likeButton.setLiked(false);
                captionViewHolder.likeButton.setOnLikeListener(new CaptionLikeListener(this, post, holder, position));
                // A fresh horizontal layout manager and TagListAdapter are built on every bind
                // from this post's hashtag list. The tag copy click below reads the same list.
                captionViewHolder.tagsList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
                final ArrayList<Hashtag> tags = post.getHashtags();
                captionViewHolder.tagsAdapter = new TagListAdapter(tags, context);
                captionViewHolder.tagsList.setAdapter(captionViewHolder.tagsAdapter);

                // The flag is cleared by the first caption row ever bound, whatever its position.
                // The hint is shown only if that first bind happens at position 1, so a first bind
                // at position 0 clears the flag and no hint ever appears.
                if (Prefs.getBoolean("FirstTimeLaunch", true)) {
                    Prefs.putBoolean("FirstTimeLaunch", false);
                    Prefs.commit();
                    if (position == 1) {
                        try {
                            // Any exception from the Activity cast or from showing the hint is
                            // caught and printed, so the row still binds.
                            Activity activity = (Activity) context;
                            TapTarget tapTarget = TapTarget.forView(((CaptionViewHolder) holder).tagCopyButton, "Copy tags", "Now you can copy all the tags");
                            tapTarget.transparentTarget(true);
                            // Both callbacks only call super, so the hint keeps the library's
                            // default click and dismiss behaviour.
                            TapTargetView.showFor(activity, tapTarget, new TapTargetView.Listener() {
                                @Override
                                public void onTargetClick(TapTargetView tapTargetView) {
                                    super.onTargetClick(tapTargetView);
                                }

                                @Override
                                public void onTargetDismissed(TapTargetView tapTargetView, boolean userInitiated) {
                                    super.onTargetDismissed(tapTargetView, userInitiated);

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Copies the tags that were captured at bind time, not whatever the row shows
                // later.
                captionViewHolder.tagCopyButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Each tag becomes "#" + name followed by two spaces. Tags a and b give "#a
                        // #b  ". An empty list copies an empty string.
                        String data = "";
                        for (int i=0;i<tags.size();i++){
                            data += "#"+tags.get(i).getName()+"  ";
                        }
                        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", data);
                        clipboard.setPrimaryClip(clip);
                        Snackbar.make(view, "Tags copied", Snackbar.LENGTH_LONG).show();
                    }
                });
                // The caption is copied and the snackbar is shown whether or not the app opens. A
                // null launch intent is turned into NameNotFoundException, which is only printed.
                captionViewHolder.instaButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", post.getCaptionText());
                        clipboard.setPrimaryClip(clip);
                        // The package name is fixed; getLaunchIntentForPackage gives null when
                        // that package has no launcher activity.
                        String pkg = "com.instagram.android";
                        Snackbar.make(view, "Caption copied", Snackbar.LENGTH_LONG).show();
                        try {
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                            if (intent != null) {
                                // Adds the launcher category to the returned intent before it is
                                // started.
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                context.startActivity(intent);
                            } else {
                                throw new PackageManager.NameNotFoundException();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Counts an ad impression before copying. Each copy also adds one to the persisted
                // "copycount", which the rating row's No button resets to 0.
                captionViewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        countAdImpression();
                        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", post.getCaptionText());
                        clipboard.setPrimaryClip(clip);
                        Snackbar.make(view, "Caption copied", Snackbar.LENGTH_LONG).show();

                        Prefs.putInt("copycount", Prefs.getInt("copycount", 0) + 1);
                        Prefs.commit();
                        Intent intent = new Intent("");

                        // Send broadcast
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });

                // Counts an ad impression, opens a share chooser for the text this holder shows
                // plus a fixed link, then builds the share-the-app dialog on every click.
                captionViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        countAdImpression();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, ((CaptionViewHolder) holder).quotesText.getText().toString() + '\n' + Uri.parse("\nhttp://share.example/caption"));
                        view.getContext().startActivity(Intent.createChooser(intent, "Share Text"));

                        // The dialog is a new window each time, sized to wrap its content and
                        // centred on screen.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog_back);
                        dialog.setContentView(R.layout.caption_custom_dialog_shared);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(layoutParams);

                        // Shares are counted toward the dialog only while "day" is true.
                        if (Prefs.getBoolean("day", false)) {
                            Prefs.putInt("sharecount", Prefs.getInt("sharecount", 0) + 1);
                            Prefs.commit();
                        }


                        // Each value of "later" sets its own threshold, and "never" must be false:
                        // later 0 needs sharecount above 10, later 1 above 15, later 2 above 20.
                        // With later 1, the share that moves sharecount from 15 to 16 shows the
                        // dialog.
                        if (Prefs.getBoolean("day", false) && ((Prefs.getInt("later", 0) == 0 && Prefs.getInt("sharecount", 0) > 10 && !Prefs.getBoolean("never", false) && !dialog.isShowing())
                                || (Prefs.getInt("later", 0) == 1 && Prefs.getInt("sharecount", 0) > 15 && !Prefs.getBoolean("never", false) && !dialog.isShowing())
                                || (Prefs.getInt("later", 0) == 2 && Prefs.getInt("sharecount", 0) > 20 && !Prefs.getBoolean("never", false) && !dialog.isShowing()))) {
                            dialog.show();
                        }

                        // Each dismissal moves "later" from 0 to 1 or from 1 to 2, and a dismissal
                        // at 2 sets "never". So "later" never goes past 2, and after three
                        // dismissals the dialog stops appearing.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (Prefs.getInt("later", 0) <= 1) {
                                    Prefs.putInt("later", Prefs.getInt("later", 0) + 1);
                                } else {

                                    Prefs.putBoolean("never", true);

                                }
                                Prefs.commit();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // Shares a promotional text with the fixed link and sets "never", so the
                        // dialog will not appear again. The dismiss that follows still runs the
                        // dismiss listener above.
                        dialog.findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, "Find best caption for Instagram and Facebook form thousands of cool captions. \n\n Download Caption Link : \n" + Uri.parse("\nhttp://share.example/caption"));
                                context.startActivity(Intent.createChooser(intent, "Share Text"));
                                Prefs.putBoolean("never", true);
                                Prefs.commit();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }


                });
                return;
            // The loading row has nothing to bind; its layout supplies the indicator.
            case 2:
                return;
            case 6:
                // Loads the banner image only when the post's media URL is non-empty.
                String url = post.getMedia().imageUrl;
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(context).load(url).into(((BannerViewHolder) holder).bannerImage);
                }

                ((BannerViewHolder) holder).bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The action is read from the shared AppState at click time, not from the
                        // post, so every banner uses the same action. Value 2, and any value not
                        // listed, does nothing.
                        switch (AppState.bannerAction) {
                            case 3:
                                // Open Browser
                                String websiteText = post.getMedia().value;
                                if (!websiteText.startsWith("https://") && !websiteText.startsWith("http://")) {
                                    websiteText = "http://" + websiteText;
                                }
                                Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteText));
                                context.startActivity(openBrowserIntent);
                                break;
                            // Sends the media value as "catId" with isCategory set to false.
                            case 0:
                                // Open Category Details

                                Intent categoryIntent = new Intent(context, TagsItemActivity.class);
                                categoryIntent.putExtra("name", post.getMedia().name);
                                categoryIntent.putExtra("catId", post.getMedia().value);
                                categoryIntent.putExtra("isCategory", false);
                                context.startActivity(categoryIntent);
                                break;
                            // Opens search with the media value as the search string.
                            case 1:
                                // Open Search Details

                                Intent tagIntent = new Intent(context, SearchItemActivity.class);
                                tagIntent.putExtra("extra_search_string", post.getMedia().value);
                                context.startActivity(tagIntent);
                                break;
                            case 2:
                                break;

                            // Opens a mailto view for the media value with a fixed subject. If no
                            // app can handle it, ActivityNotFoundException is swallowed and
                            // nothing happens.
                            case 4:
                                String emailId = post.getMedia().value;
                                try {
                                    Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailId));
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Insta Caption");
                                    context.startActivity(emailIntent);
                                } catch (ActivityNotFoundException ignored) {
                                }
                                break;
                        }
                    }
                });
                return;
            case 7:
                // Rating prompt row. Both buttons write their flags, commit them and then call
                // refreshListener.
                NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
                viewHolder.yesButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Opens this app's store page through a market: URI. If no app handles it,
                        // the exception is swallowed, but "copynever" is still set so the prompt
                        // is not offered again.
                        final String appPackageName = context.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }
                        Prefs.putBoolean("copynever",true);
                        Prefs.commit();
                        refreshListener.refresh();


                    }

                });

                // The first two No clicks raise "copylater" from 0 to 1 and then from 1 to 2, each
                // resetting "copycount" to 0. A third click, with copylater at 2, sets
                // "copynever". The reset to 0 is written by the commit that follows the if/else.
                viewHolder.noButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (Prefs.getInt("copylater",0) <= 1) {
                            Prefs.putInt("copylater",Prefs .getInt("copylater",0) + 1);
                            Prefs.commit();
                            Prefs.putInt("copycount", 0);
                        } else {
                            Prefs.putBoolean("copynever", true);
                        }

                        Prefs.commit();
                        refreshListener.refresh();
                    }

                });
                return;
            default:
                return;
        }
    }

    /**
     * Every layout is inflated against the parent with attachToRoot false, so RecyclerView
     * attaches the view itself. Type -1 and any unknown type get a LoadingViewHolder with a
     * different layout from the loading row. The Facebook ad holder also receives the adapter's
     * context.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 1:
                return new CaptionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_item_latestpopularlist, viewGroup, false));
            case 2:
                return new LoadingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_loading_item, viewGroup, false));
            case 3:
                return new InstallAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_activity_install_ad, viewGroup, false));
            case 4:
                return new ContentAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_activity_content_add, viewGroup, false));
            case 5:
                return new FacebookAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_activity_native_facebook, viewGroup, false), context);
            case 6:
                return new BannerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_img_banner, viewGroup, false));
            case 7:
                return new NotificationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_list_item_notification_raw, viewGroup, false));
            default:
                return new LoadingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_item_list_dumy, viewGroup, false));
        }
    }

    /**
     * Looks up the progress bar but keeps no reference to it; the holder only carries the view.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Inner (non-static) holder for caption rows. tagsAdapter is replaced on every bind, and
     * CaptionLikeListener and both callbacks cast back to this class to reach likeButton and
     * likeCountText.
     */
    public class CaptionViewHolder extends RecyclerView.ViewHolder {
        ImageView copyButton;
        ImageView shareButton;
        ImageView quotesImage;
        TextView quotesText;
        public TextView categoryText;
        LikeButton likeButton;
        RecyclerView tagsList;
        TagListAdapter tagsAdapter;
        ImageView tagCopyButton;
        ConstraintLayout moreCaptionLayout;
        TextView dayCaptionText;
        ImageView instaButton;
        TextView likeCountText;


        public CaptionViewHolder(View view) {
            super(view);
            this.copyButton = (ImageView) view.findViewById(R.id.imgcopy);
            this.tagCopyButton = (ImageView) view.findViewById(R.id.imgTagCopy);
            this.shareButton = (ImageView) view.findViewById(R.id.imgshare);
            this.quotesImage = (ImageView) view.findViewById(R.id.imgQuotes);
            this.instaButton = (ImageView) view.findViewById(R.id.imgInsta);
            this.quotesText = (TextView) view.findViewById(R.id.tvquotes);
            this.likeButton = (LikeButton) view.findViewById(R.id.imglike);
            this.tagsList = (RecyclerView) view.findViewById(R.id.idRecyclerViewHorizontalList);
            categoryText = (TextView) view.findViewById(R.id.tvcategory);
            ConstraintLayout clImage = view.findViewById(R.id.clImage);
            dayCaptionText = view.findViewById(R.id.tvCaptionOfDay);
            moreCaptionLayout = view.findViewById(R.id.clMoreCaption);
            likeCountText = view.findViewById(R.id.txtLikeCount);
        }
    }

    public interface EventListener {

    }

    /**
     * Implemented by the host and called after the rating row records a Yes or No.
     */
    public interface RefreshListener {
        void refresh();
    }

    /**
     * Holds the banner image; onBindViewHolder sets both its picture and its click action.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView bannerImage;

        public BannerViewHolder(View view) {
            super(view);
            bannerImage = (ImageView) view.findViewById(R.id.imgBanner);
        }
    }

    /**
     * Holds the Yes and No text views of the rating prompt row, whose click handlers are set in
     * onBindViewHolder.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {

        TextView yesButton;
        TextView noButton;

        public NotificationViewHolder(View view) {
            super(view);
            yesButton = (TextView) view.findViewById(R.id.txtYes);
            noButton = (TextView) view.findViewById(R.id.txtNo);
        }
    }

}
