/*
 * Forwards ScheduleStatusSaver's clearStatus result to ActionCallback. The error flag and message
 * pass through as they are.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Created by OverrideSettings.loadSchedulesForStatus when withStatus is false and remote is true.
 */
public final class LoadAllSchedulesCallback implements ScheduleStatusSaver.Callback {
    public final ActionCallback callback;

    public LoadAllSchedulesCallback(ActionCallback callback) {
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
