/*
 * Forwards the remote EditStatusClient result to StatusChangeCallback. The error flag and message
 * go through unchanged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only OverrideSettings.updateStatus creates this, and only in remote mode.
 */
public final class UpdateStatusCallback implements EditStatusClient.StatusCallback {
    public final StatusChangeCallback callback;

    public UpdateStatusCallback(StatusChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(boolean errorFlag, String errorMsg) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        this.callback.onError(errorFlag, errorMsg);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }
}
