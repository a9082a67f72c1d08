/* Stand-in for RxDownloader (com.esafirm:rxdownloader, JitPack only), which no registry here serves. It hands the
 * download to Android's DownloadManager and reports through an RxJava 1 Observable: on subscribe the file is queued
 * to the public Downloads folder under the given name; when DownloadManager announces that download complete, the
 * observer gets the file's URI and completion, or an error if it failed. Only the members the app calls. */
package com.esafirm.rxdownloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.IOException;

import rx.Emitter;
import rx.Observable;

public class RxDownloader {
    private final Context context;

    private RxDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A downloader bound to this context's application (cheap, so not kept between calls). */
    public static RxDownloader getInstance(Context context) {
        return new RxDownloader(context);
    }

    /** Downloads url to Downloads/filename (filename may hold folders); emits the local URI once done. */
    public Observable<String> download(final String url, final String filename, final String mimeType) {
        return Observable.create(emitter -> {
            final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(filename)
                    .setMimeType(mimeType)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            final long id = manager.enqueue(request);
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                        return;
                    }
                    try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                        if (cursor != null && cursor.moveToFirst()
                                && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                                == DownloadManager.STATUS_SUCCESSFUL) {
                            emitter.onNext(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)));
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new IOException("Download failed: " + url));
                        }
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            emitter.setCancellation(() -> context.unregisterReceiver(receiver));
        }, Emitter.BackpressureMode.BUFFER);
    }
}
