/*
 * Deferred action that runs once a NetworkUtils check lets the caller proceed; it keeps the chat
 * window, request code and intent so the dialog listeners can start the same request later.
 */
package com.welsanor.messaging.activities;

import android.content.Intent;

import unnamed.NetworkUtils;

public class ChatResultCallback implements NetworkUtils.ProceedCallback {
    public final FrsipChatWindowActivity activity;
    public final int requestCode;
    public final Intent intent;

    public ChatResultCallback(FrsipChatWindowActivity activity, int requestCode, Intent intent) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.intent = intent;
    }

    @Override
    public void onProceed() {
        // Request codes 4 and 5 start the intent at once, and 1234 and 6 show dialog 0 with a
        // retry listener; any other code shows dialog 2 with a dismiss listener, and both
        // listeners start the same intent on confirm.
        switch (requestCode) {
            case 4:
                activity.startActivityForResult(intent, requestCode);
                break;
            case 1234:
            case 6:
                FrsipChatWindowActivity.getTaskFragment(activity).showDialog(0, new ChatWindowRetryListener(this));
                break;
            case 5:
                activity.startActivityForResult(intent, requestCode);
                break;
            default:
                FrsipChatWindowActivity.getTaskFragment(activity).showDialog(2, new ChatWindowDismissListener(this));
                break;

        }
    }
}
