/*
 * Answers whether the device has a connected network from the active NetworkInfo of
 * ConnectivityManager.
 */
package com.telnenor.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connection {

    /**
     * True when a network is connected.
     */
    public static boolean isConnected(Context context) {
        // Any exception, such as a null context or a missing permission, yields false instead of
        // reaching the caller.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
