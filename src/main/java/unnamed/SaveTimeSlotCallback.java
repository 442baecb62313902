package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Relays the remote single-slot update to SlotSaveCallback, with the error flag and message
 * unchanged.
 */
public final class SaveTimeSlotCallback implements TimeSlotUpdater.Callback {
    public final SlotSaveCallback callback;

    public SaveTimeSlotCallback(SlotSaveCallback callback) {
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
