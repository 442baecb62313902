/*
 * Dialog callback for the retry case: confirming starts the stored intent again for a result with
 * the stored request code, and cancelling does nothing.
 */
package com.welsanor.messaging.activities;

import unnamed.DialogHelper;

public class ChatWindowRetryListener implements DialogHelper.DialogCallback {
    public final ChatResultCallback callback;

    public ChatWindowRetryListener(ChatResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.activity.startActivityForResult(callback.intent, callback.requestCode);
    }

    @Override
    public void onCancel() {
        // no-op
    }
}
