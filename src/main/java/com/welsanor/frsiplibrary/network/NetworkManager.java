package com.welsanor.frsiplibrary.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Connectivity receiver. It passes each change on inside the app as the local NETWORK_CHANGE
 * broadcast, which the main screen listens to; subclasses may react to the change themselves.
 */
public class NetworkManager extends BroadcastReceiver {

    public static final String NETWORK_CHANGE = "com.welsanor.frsiplibrary.network.NetworkManager.NETWORK_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(NETWORK_CHANGE));
    }

    /**
     * 0: not connected, 1: Wi-Fi, 2: mobile data (or any other connected network).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
