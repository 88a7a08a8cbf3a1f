/*
 * Two static checks for network access through ConnectivityManager, each returning true when the
 * device looks online.
 */
package com.telnenor.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Connection {
    public static String TAG = "Connection";

    public static boolean Connection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself both available and connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    public static boolean newConnection(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Mobile and Wi-Fi are looked up separately, and either one connected or still connecting
        // counts as online, so a link that is still being set up already gives true.
        NetworkInfo info3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo infoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A device without a mobile or Wi-Fi radio has no info for that type.
        boolean is3g = info3g != null && info3g.isConnectedOrConnecting();
        boolean isWifi = infoWifi != null && infoWifi.isConnectedOrConnecting();

        Log.i(TAG, "newConnection: info is3g " + is3g + " isWifi " + isWifi);
        if (!is3g && !isWifi) {
            Log.i(TAG, "newConnection: false ");
            return false;
        } else {
            Log.i(TAG, "newConnection: true ");
            return true;
        }
    }
}
