package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Relays the remote slot removal result to SlotDeleteCallback, with the error flag and message
 * unchanged.
 */
public final class DeleteTimeSlotCallback implements TimeSlotRemover.Callback {
    public final SlotDeleteCallback callback;

    public DeleteTimeSlotCallback(SlotDeleteCallback callback) {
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
