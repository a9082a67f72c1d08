package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talmerex.fastsaveinstaauto.MyApplication;

/** Whether the device has a connected network (looked up through the application). */
public class NetworkUtil {
    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
