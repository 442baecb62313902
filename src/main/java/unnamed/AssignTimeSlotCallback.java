/*
 * Adapts the local time-slot assignment result for SlotUpdateCallback. Errors are forwarded with
 * the flag set to false, because the local callback supplies no flag.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class AssignTimeSlotCallback implements TimeSlotAssignerLocal.Callback {
    public final SlotUpdateCallback callback;

    public AssignTimeSlotCallback(SlotUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String errorMsg) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        this.callback.onError(false, errorMsg);
    }

    @Override
    public void onSuccess() {
        // A local assignment always reports success with false, the same value OverrideSettings
        // reports after a remote edit that also assigned a status.
        this.callback.onSuccess(false);
    }
}
