/*
 * Forwards the remote TimeSlotsSaver result to SlotsCallback. The error flag and message pass
 * through unchanged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Created by saveTimeSlots in remote mode, after the slots have been renumbered starting from 1.
 */
public final class SaveTimeSlotsCallback implements TimeSlotsSaver.Callback {

    public final SlotsCallback callback;

    public SaveTimeSlotsCallback(SlotsCallback slotsCallback) {
        this.callback = slotsCallback;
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
