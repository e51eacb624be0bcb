/*
 * Reports whether any network known to the system's ConnectivityManager is currently connected.
 */
package com.landerex.code.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

public class InternetControl {

    /**
     * Returns false when the connectivity service is missing or fetching it throws. Otherwise it
     * scans every entry from getAllNetworkInfo and returns true at the first connected one, or
     * false if none is connected.
     */
    public boolean haveNetworkConnection(@NonNull Context context) {
        ConnectivityManager manager;
        try {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = manager.getAllNetworkInfo();
        for (NetworkInfo networkInfo : allNetworkInfo) {
            if (networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

}
