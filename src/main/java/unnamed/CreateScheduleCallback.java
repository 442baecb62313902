/*
 * Forwards the remote schedule-creation result to ActionCallback, keeping the error flag and
 * message unchanged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only OverrideSettings.createSchedule creates this, and only in remote mode.
 */
public final class CreateScheduleCallback implements ScheduleCreator.Callback {
    public final ActionCallback callback;

    public CreateScheduleCallback(ActionCallback callback) {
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
