/*
 * Turns system connectivity broadcasts into messages for the ConnectionManager handler. It
 * compares the active network's type name with the one stored in default shared preferences and
 * saves the new value. It then queues a type-changed action when the two differ, followed by
 * exactly one connected or disconnected action. Nothing is sent unless auto-start is enabled, the
 * application has a registered messaging service, and the handler exists.
 */
package com.welsanor.messaging.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ConnectionManager;
import unnamed.Logger;
import unnamed.MessagingManager;

public class NetworkConnectivityReceiver extends BroadcastReceiver {

  /**
   * Called with a broadcast
   */
  @Override
  public void onReceive(final Context context, Intent intent) {
    if (!AppUtils.isAutoStartEnabled(context)) {
      Logger.debug("Ignoring network listeners. User not logged in.");
      return;
    }

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    final SharedPreferences.Editor prefsEditor = prefs.edit();
    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo currentNetwork = connMgr.getActiveNetworkInfo();

    // Returning here leaves the stored network name unchanged, so the next broadcast after the
    // service registers is compared against the older value.
    if (MessagingManager.getInstance().getApplication() == null
        || MessagingManager.getInstance().getApplication().getMessagingService() == null) {
      return;
    }

    // An empty string means no network is recorded; a disconnect also writes an empty string.
    String lastActiveNetwork = prefs.getString("com.welsanor.messaging.pref.last.active.network", "");
    boolean isNetworkChanged = false;
    boolean isNetworkConnected = false;
    List<String> actions = new LinkedList<>();
    if (currentNetwork != null) {
      String currentActiveNetwork = currentNetwork.getTypeName();
      // For example, if the stored value is "WIFI" and the active network is "MOBILE", the change
      // is flagged and "MOBILE" is saved. The same type on both sides queues only a connected
      // action.
      if (!currentActiveNetwork.equals(lastActiveNetwork)) {
        isNetworkChanged = true;
        prefsEditor.putString("com.welsanor.messaging.pref.last.active.network", currentActiveNetwork);
      }

      isNetworkConnected = true;
    } else {
      // Losing the network counts as a change only if a network was recorded. Repeated disconnect
      // broadcasts therefore produce only a disconnected action.
      isNetworkChanged = !lastActiveNetwork.isEmpty();
      prefsEditor.putString("com.welsanor.messaging.pref.last.active.network", "");
    }

    // The synchronous commit finishes the write before any message is posted.
    prefsEditor.commit();
    if (isNetworkChanged) {
      Logger.debug("onNetworkTypeChanged()");
      actions.add("XmppConnectionUtils.NETWORK_TYPE_CHANGED");
    }

    if (isNetworkConnected) {
      Logger.debug("onNetworkConnected()");
      actions.add("XmppConnectionUtils.NETWORK_CONNECTED");
    } else {
      Logger.debug("onNetworkDisconnected()");
      actions.add("XmppConnectionUtils.NETWORK_DISCONNECTED");
    }

    Handler handler = ConnectionManager.getInstance(context).getHandler();
    if (handler == null) {
      return;
    }

    // Actions are sent in the order they were added, so a type change always comes before
    // connected or disconnected. Each message carries the action string as obj and its hashCode as
    // what, so the handler can match on either.
    for (String action : actions) {
      Message message = handler.obtainMessage();
      message.what = action.hashCode();
      message.obj = action;
      handler.sendMessage(message);
    }
  }

}
