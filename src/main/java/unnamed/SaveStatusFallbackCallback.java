/*
 * Adapts the local StatusUpdater result for StatusCallback. Errors carry the flag false, because
 * the local callback has no flag.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Used by OverrideSettings.saveStatus when remote is false.
 */
public final class SaveStatusFallbackCallback implements StatusUpdater.Callback {
    public final StatusCallback callback;

    public SaveStatusFallbackCallback(StatusCallback callback) {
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
