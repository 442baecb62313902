/*
 * Adapts the local StatusSaverLocal result for StatusChangeCallback. The local callback has no
 * error flag, so false is supplied.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Used by OverrideSettings.updateStatus when remote is false.
 */
public final class UpdateStatusFallbackCallback implements StatusSaverLocal.Callback {
    public final StatusChangeCallback callback;

    public UpdateStatusFallbackCallback(StatusChangeCallback callback) {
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
