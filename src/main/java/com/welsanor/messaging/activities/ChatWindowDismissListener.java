/*
 * Dialog callback that, when confirmed, starts the stored intent for a result from the stored chat
 * window with the stored request code; cancelling does nothing.
 */
package com.welsanor.messaging.activities;

import unnamed.DialogHelper;

public class ChatWindowDismissListener implements DialogHelper.DialogCallback {
    public final ChatResultCallback callback;

    public ChatWindowDismissListener(ChatResultCallback callback) {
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
