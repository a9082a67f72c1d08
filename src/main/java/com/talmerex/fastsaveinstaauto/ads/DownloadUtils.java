/*
 * Static helpers for saving and sharing media. downloadFile queues a URL with the system
 * DownloadManager into the public Downloads folder and asks the media scanner to index the
 * expected path. shareImage and shareVideo send a file to a chooser, which can be limited to the
 * Instagram app. The class also keeps one shared progress dialog, toasts, a directory helper and a
 * connectivity check. Only isNetworkConnected needs an instance, because it reads the context
 * stored by the constructor.
 */
package com.talmerex.fastsaveinstaauto.ads;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talmerex.fastsaveinstaauto.R;

import java.io.File;

public class DownloadUtils {
    /**
     * Slashes on both sides let it sit between path parts: with file name story_1.png the download
     * goes to Downloads/Instagram_Saved/story_1.png.
     */
    public static String folderName = "/Instagram_Saved/";
    private static Context appContext;
    /**
     * Computed once when the class loads; it matches the download destination only while subFolder
     * equals folderName.
     */
    public static File downloadDirectory = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/Download" + folderName);
    public static ProgressDialog progressDialog;
    public static String lastDownloadPath;

    public DownloadUtils(Context context) {
        appContext = context;
    }

    /**
     * Returns as soon as the request is enqueued; the system service performs the download.
     */
    public static void downloadFile(String url, String subFolder, Context context, String fileName) {
        showToast(context, context.getResources().getString(R.string.dowloading));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification stays visible after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("" + fileName);
        request.setVisibleInDownloadsUi(true);
        // The media scanner indexes the file once the download has written it.
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalFilesDir(context, subFolder, fileName);
        // This later destination call replaces the app-specific one above, so the request writes
        // to the public Downloads directory under subFolder + fileName.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, subFolder + fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Records where the file is expected to be; the download may not have finished when this
        // is set.
        lastDownloadPath = new File(downloadDirectory, fileName).getAbsolutePath();
        StringBuilder sb = new StringBuilder();
        sb.append("Download: ");
        sb.append(lastDownloadPath);

        try {
            MediaScannerConnection.scanFile(context, new String[]{lastDownloadPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareImage(Context context, String path, boolean toInstagram) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The image is first copied into MediaStore and the returned content URI is shared;
            // any failure, including a null result from insertImage, is printed and nothing is
            // shown.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), path, "", null)));
            intent.setType("image/*");
            if (toInstagram) {
                intent.setPackage("com.instagram.android");
            }
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_image_via)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareVideo(Context context, String path, boolean toInstagram) {
        // getUriForFile throws for a path outside the provider's configured roots, and that
        // exception is not caught below.
        Uri uri = FileProvider.getUriForFile(context, "com.talmerex.fastsaveinstaauto.provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app may read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (toInstagram) {
            intent.setPackage("com.instagram.android");
        }
        try {
            context.startActivity(Intent.createChooser(intent, "Share Video using"));
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, context.getResources().getString(R.string.no_app_installed), Toast.LENGTH_LONG).show();
        }
    }

    public static void showProgressDialog(final Activity activity) {
        System.out.println("Show");
        // Any dialog already tracked is dismissed first, so the static field refers to at most one
        // dialog; a finishing activity gets a dialog that is never shown.
        ProgressDialog existingDialog = progressDialog;
        if (existingDialog != null) {
            existingDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.getting_downloading_link));
        if (!progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.show();
        }
    }

    public static void dismissProgressDialog(Activity activity) {
        // Dismissing a dialog whose window is no longer attached throws IllegalArgumentException,
        // which is printed here.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ensureDownloadDirectory() {
        if (!downloadDirectory.exists()) {
            downloadDirectory.mkdirs();
        }
    }

    public static boolean isNullOrEmpty(String str) {
        // "NULL" and "0" count as empty too, ignoring case, while "00" or " " do not.
        return str == null || str.length() == 0 || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("0");
    }

    public boolean isNetworkConnected() {
        // appContext is null until an instance has been constructed.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    public static void openInstalledApp(Context context, String packageName) {
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null) {
            context.startActivity(launchIntentForPackage);
        } else {
            showToast(context, context.getResources().getString(R.string.app_not_available));
        }
    }
}
