/*
 * Forwards the remote override cancellation result to ActionCallback. The error flag and message
 * pass through unchanged, and success carries no value.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * OverrideSettings.cancelSchedule builds one of these only when it is in remote mode and the
 * schedule is non-null.
 */
public final class CancelScheduleCallback implements ScheduleOverrideRemover.Callback {
    public final ActionCallback callback;

    public CancelScheduleCallback(ActionCallback callback) {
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
