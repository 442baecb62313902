/*
 * Adapts the local RemoveStatusHelper result for StatusSubmitCallback. The local error has no
 * flag, so false is always passed with the message.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * OverrideSettings.deleteStatus uses this on its local path, which passes the whole status item
 * rather than just its id.
 */
public final class DeleteStatusFallbackCallback implements RemoveStatusHelper.RemoveStatusCallback {
    public final StatusSubmitCallback callback;

    public DeleteStatusFallbackCallback(StatusSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String errorMsg) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        this.callback.onError(false, errorMsg);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }
}
