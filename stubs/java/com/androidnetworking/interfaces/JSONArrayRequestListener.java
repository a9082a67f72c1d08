/* Stand-in for Fast Android Networking's JSON array listener (see com.androidnetworking.AndroidNetworking).
 * Both methods are called on the main thread. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONArray;

public interface JSONArrayRequestListener {
    void onResponse(JSONArray response);

    void onError(ANError anError);
}
