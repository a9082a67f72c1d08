/*
 * Runs one update check when built, and resume queries the install state again. Both read
 * AppUpdateInfo asynchronously and act only in success callbacks, so a failed query does nothing.
 * startUpdate is the one place that opens the Play flow and tells the listener.
 */
package com.talmerex.fastsaveinstaauto;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Asks Google Play for a newer version and starts the flexible in-app update when one is offered.
 * Its flow result reaches the activity's onActivityResult, which calls onUpdateFailed on anything but
 * RESULT_OK; the listener hears when the update was offered (onAdReady) and when it ended (onAdClosed).
 */
public class InAppUpdateManager {
    /**
     * The request code that identifies the update flow's result in onActivityResult.
     */
    public static final int REQUEST_CODE_UPDATE = 530;

    private final Activity activity;
    private final AppUpdateManager appUpdateManager;
    private AdEventListener listener;

    public InAppUpdateManager(Activity activity) {
        this.activity = activity;
        this.appUpdateManager = AppUpdateManagerFactory.create(activity);
        // The check starts here, so setListener has to be called before the asynchronous answer
        // arrives, or onAdReady is missed.
        checkForUpdate();
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    private void checkForUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Only an available update that allows the flexible type is started; one that allows
            // only the immediate type is ignored.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                startUpdate(info);
            }
        });
    }

    private void startUpdate(AppUpdateInfo info) {
        try {
            // onAdReady follows only a successful start; on a SendIntentException the trace is
            // printed and the listener hears nothing.
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, REQUEST_CODE_UPDATE);
            if (listener != null) {
                listener.onAdReady();
            }
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back on screen: a downloaded flexible update is installed; one in progress is resumed.
     */
    public void resume() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.installStatus() == com.google.android.play.core.install.model.InstallStatus.DOWNLOADED) {
                // completeUpdate installs the downloaded update and restarts the app.
                appUpdateManager.completeUpdate();
            } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // An update already in progress gets its flow shown again, and the listener hears
                // onAdReady again.
                startUpdate(info);
            }
        });
    }

    /**
     * The user declined or the flow failed: nothing more is asked this session.
     */
    public void onUpdateFailed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
