/*
 * Forwards the remote StatusReporter result to StatusCallback. The error flag and message are
 * relayed exactly as received.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Created by OverrideSettings.saveStatus in remote mode, where userId is sent along with the
 * status.
 */
public final class SaveStatusCallback implements StatusReporter.StatusCallback {
    public final StatusCallback callback;

    public SaveStatusCallback(StatusCallback callback) {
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
