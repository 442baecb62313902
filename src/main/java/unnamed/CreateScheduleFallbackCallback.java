/*
 * Adapts the local ScheduleRepository.createSchedule result for ActionCallback. Errors are
 * reported with the flag false, because the local callback supplies none.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Used by OverrideSettings.createSchedule when remote is false.
 */
public final class CreateScheduleFallbackCallback implements ScheduleRepository.ScheduleRepositoryCallback {
    public final ActionCallback callback;

    public CreateScheduleFallbackCallback(ActionCallback callback) {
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
