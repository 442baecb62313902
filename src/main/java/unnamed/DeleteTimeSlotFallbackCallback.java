package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Local slot removal carries no error flag, so SlotDeleteCallback always receives false on error.
 */
public final class DeleteTimeSlotFallbackCallback implements TimeSlotRemoverLocal.Callback {
    public final SlotDeleteCallback callback;

    public DeleteTimeSlotFallbackCallback(SlotDeleteCallback callback) {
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
