/*
 * Activities extend this to run code that needs storage-read permission; a single pending callback
 * links checkPermission to the system's result callback.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of caption screens that read the user's pictures: checkPermission runs the callback once
 * storage reading is allowed, asking the user first when it is not.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code that lets onRequestPermissionsResult ignore the results of other requests.
     */
    private static final int REQUEST_STORAGE = 301;
    private PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onGranted();
    }

    public void checkPermission(PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            // Only one callback waits at a time; a second request made before the answer replaces
            // the first, which then never runs.
            pendingCallback = callback;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && pendingCallback != null) {
            PermissionCallback callback = pendingCallback;
            // Cleared before running, so one answer triggers the callback at most once.
            pendingCallback = null;
            // A denial, or an empty result array as when the dialog is cancelled, drops the
            // callback without notice.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }
}
