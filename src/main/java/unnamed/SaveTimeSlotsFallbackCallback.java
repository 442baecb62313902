/*
 * Adapts the local TimeSlotsSaverLocal result for SlotsCallback. Errors always carry the flag
 * false, since the local callback has none.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Used by saveTimeSlots on the local path, where slot order values are not rewritten.
 */
public final class SaveTimeSlotsFallbackCallback implements TimeSlotsSaverLocal.Callback {
    public final SlotsCallback callback;

    public SaveTimeSlotsFallbackCallback(SlotsCallback callback) {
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
