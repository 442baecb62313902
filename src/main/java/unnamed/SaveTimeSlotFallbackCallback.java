package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Local single-slot updates carry no error flag, so SlotSaveCallback always receives false on
 * error.
 */
public final class SaveTimeSlotFallbackCallback implements TimeSlotUpdaterLocal.Callback {
    public final SlotSaveCallback callback;

    public SaveTimeSlotFallbackCallback(SlotSaveCallback callback) {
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
