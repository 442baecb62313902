/*
 * Forwards the remote StatusDeleter result to StatusSubmitCallback. The error flag and message are
 * relayed unchanged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * OverrideSettings.deleteStatus creates this in remote mode, after sending only the status id.
 */
public final class Factory implements StatusDeleter.StatusDeleteCallback {

    public final StatusSubmitCallback callback;

    public Factory(StatusSubmitCallback callback) {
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
