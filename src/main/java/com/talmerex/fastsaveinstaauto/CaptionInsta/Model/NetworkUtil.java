/*
 * Static helper; MyApplication.getInstance() must return the running application before this is
 * called.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.common.database.NetworkUtils;

/** Whether the device has a connected network (looked up through the application). */
public class NetworkUtil {
    public static boolean isOnline() {
        return NetworkUtils.isNetworkAvailable(MyApplication.getInstance());
    }
}
