/*
 * Welcome screen that asks the user to pick a bio category, greeting the user with the saved name
 * and photo when a username is stored. Each of the three buttons saves a category code ("1", "2"
 * or "3") and calls openMainAfterDelay, which shows a non-cancelable loading dialog and, one
 * second later, opens MainActivity and finishes the host activity.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmerex.fastsaveinstaauto.InstaBios.MainActivity;
import com.talmerex.fastsaveinstaauto.InstaBios.dialog.LoadingDialog;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.PrefsManager;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class WelcomeFragment extends BaseFragment {
    public PrefsManager preferences;
    View welcomeLayout;
    View userLayout;
    View rootView;
    View boyButton, girlButton, bothButton;
    ProgressBar userImageProgress;
    public ImageView userImage;
    private TextView usernameText;

    /**
     * The dialog can't be cancelled, so it stays on screen for the full 1000 ms. If the fragment
     * is no longer attached when the delay ends, getActivity() returns null and nothing opens.
     */
    public void openMainAfterDelay() {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    // finish() removes the welcome screen, so Back from the main screen doesn't
                    // return here.
                    getActivity().finish();
                    // Dismissed after the new activity has been started, and only if the dialog is
                    // still showing.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.bios_fragment_welcome_2, viewGroup, false);
        preferences = MyApplication.getInstance().getSettings();
        rootView = view.findViewById(R.id.rootWc2);
        // Resource id 0 removes any background the layout set on the root view.
        rootView.setBackgroundResource(0);

        boyButton = view.findViewById(R.id.layoutBtnBioBoyWC);
        girlButton = view.findViewById(R.id.layoutBtnBioGirlWC);
        bothButton = view.findViewById(R.id.layoutBtnBioBothWC);

        welcomeLayout = view.findViewById(R.id.layoutWelcome2);
        userLayout = view.findViewById(R.id.layoutUserWel2);
        userImage = (ImageView) view.findViewById(R.id.imgUserWel2);
        usernameText = (TextView) view.findViewById(R.id.txtUsernameWel2);
        userImageProgress = (ProgressBar) view.findViewById(R.id.progressBarUserImage);
        userImageProgress.getIndeterminateDrawable().setColorFilter(getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);
        // The photo stays invisible, with the progress bar over it, until Picasso reports a
        // successful load.
        userImage.setVisibility(View.INVISIBLE);

        // An empty stored username shows the plain welcome. Any other value shows the greeting
        // layout with the name and photo instead.
        if (preferences.getStringValue("username").equals("")) {
            welcomeLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        } else {
            welcomeLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            usernameText.setText("Hi, " + preferences.getStringValue("username"));

            String userImageUrl = preferences.getStringValue("userimage");

            // With no image URL, the progress bar keeps spinning and the photo stays hidden. On a
            // load error nothing changes either, because onError is empty.
            if (!TextUtils.isEmpty(userImageUrl)) {
                RequestCreator request = Picasso.get().load(userImageUrl);
                request.placeholder(R.mipmap.ic_launcher);
                request.error(R.mipmap.ic_launcher);
                // fit() waits until the view has been measured and resizes the image to it. An
                // INVISIBLE view is still measured, unlike a GONE one, and centerCrop then fills
                // the bounds and crops whatever overflows.
                request.fit();
                request.centerCrop();
                request.into(userImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        userImageProgress.setVisibility(View.GONE);
                        userImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception exc) {
                    }
                });
            }
        }

        boyButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(getActivity()));
        girlButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(getActivity()));
        bothButton.setBackgroundResource(BioUtils.getSelectableBackgroundRes(getActivity()));

        boyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Category codes match BiosFragment.loadBios: "1" and "2" add the boy or girl
                // filter, and "3" adds none.
                preferences.setSelectedCategory("1");
                openMainAfterDelay();
            }
        });

        girlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.setSelectedCategory("2");
                openMainAfterDelay();
            }
        });

        bothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.setSelectedCategory("3");
                openMainAfterDelay();
            }
        });
        return view;
    }
}
